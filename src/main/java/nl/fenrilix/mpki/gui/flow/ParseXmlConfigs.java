/*
 * Walks the bundled environments XML with a pull parser on each parse() call, turning each
 * environment element and its server children into an Environment in document order. The default
 * code is stored as soon as the root tag is read, but the list of codes is stored only when the
 * whole document has parsed, so both getters depend on parse() having run.
 */
package nl.fenrilix.mpki.gui.flow;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nl.fenrilix.mpki.Environment;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.gui.R;

/**
 * Reads the environment settings that ship with the app (res/xml/environments.xml): a root
 * {@code environments} naming the default code, and per {@code environment} its code,
 * includePrefix and one {@code server} (type, url) per server type.
 */
public class ParseXmlConfigs {

    private static final String LOG = ParseXmlConfigs.class.getSimpleName();

    private final Context context;
    private String defaultEnvironmentCode;
    private List<String> validEnvironmentCodes;

    public ParseXmlConfigs(Context context) {
        this.context = context;
    }

    /**
     * Parses the settings.
     *
     * @return the environments, or null when the settings cannot be read
     */
    public List<Environment> parse() {
        List<Environment> environments = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.environments);
        try {
            // These carry the current environment from its start tag to its end tag.
            String code = null;
            String includePrefix = null;
            List<ServerConfiguration> servers = null;
            // Starts from the current event, the document start, and advances with next() until
            // the end of the document.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    switch (parser.getName()) {
                        case "environments":
                            defaultEnvironmentCode = parser.getAttributeValue(null, "default");
                            break;
                        case "environment":
                            code = parser.getAttributeValue(null, "code");
                            includePrefix = parser.getAttributeValue(null, "includePrefix");
                            // A fresh list per environment keeps servers from leaking into the
                            // next one.
                            servers = new ArrayList<>();
                            break;
                        case "server":
                            // A server tag before any environment finds servers null. An unknown
                            // type makes valueOf throw IllegalArgumentException and a bad url
                            // throws MalformedURLException; both are caught below.
                            servers.add(new ServerConfiguration(
                                    ServerConfiguration.Type.valueOf(parser.getAttributeValue(null, "type")),
                                    new URL(parser.getAttributeValue(null, "url"))));
                            break;
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG && "environment".equals(parser.getName())) {
                    // E.g. code ABC with two server children becomes Environment("ABC",
                    // includePrefix, two servers).
                    environments.add(new Environment(code, includePrefix, servers));
                    codes.add(code);
                }
            }
        } catch (Exception e) {
            // Any failure discards the environments read so far; validEnvironmentCodes keeps its
            // earlier value, which is null on a first call.
            Log.e(LOG, "Could not read the environment settings", e);
            return null;
        } finally {
            // Runs on both the normal and the error return, releasing the parser.
            parser.close();
        }
        validEnvironmentCodes = codes;
        return environments;
    }

    /**
     * Only set after parse().
     */
    public String getDefaultEnvironmentCode() {
        return defaultEnvironmentCode;
    }

    /**
     * Only set after a successful parse().
     */
    public List<String> getValidEnvironmentCodes() {
        return validEnvironmentCodes;
    }
}
