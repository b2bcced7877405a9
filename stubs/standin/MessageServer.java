// Stand-in: the app's message server for exception reports, which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in message server at https://localhost:18446/message/&lt;guid&gt; (no client certificate). It
 * stores each exception report posted (the GUID from the path and the XML body, which must parse)
 * and answers 200.
 */
public class MessageServer extends HttpsStandIn {

    /** Port of the message server URL of the LOC environment. */
    public static final int PORT = 18446;

    /** One stored exception report. */
    public static final class Report {
        private final String guid;
        private final String xml;
        private final Document document;

        Report(String guid, String xml, Document document) {
            this.guid = guid;
            this.xml = xml;
            this.document = document;
        }

        /** The installation GUID from the URL path. */
        public String getGuid() {
            return guid;
        }

        /** The posted XML as text. */
        public String getXml() {
            return xml;
        }

        /** The posted XML, parsed (root element "message"). */
        public Document getDocument() {
            return document;
        }
    }

    private final List<Report> reports = new ArrayList<>();

    /** A server for https://localhost:18446/message; call {@link #start()}. */
    public MessageServer() {
        super(PORT, "/message", false);
    }

    /** The stored reports, oldest first. */
    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String guid = path.startsWith("/message/") ? path.substring("/message/".length()) : "";
        if (!"POST".equals(exchange.getRequestMethod()) || guid.isEmpty()) {
            reply(exchange, 405, "text/plain", "POST to /message/<guid> only");
            return;
        }
        String xml = readBody(exchange);
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", "not XML: " + e.getMessage());
            return;
        }
        synchronized (this) {
            reports.add(new Report(guid, xml, document));
        }
        reply(exchange, 200, "text/plain", "OK");
    }
}
