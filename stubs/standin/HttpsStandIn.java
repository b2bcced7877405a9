// Stand-in: base of the HTTPS stand-ins for servers (enrollment, signing, push, message) that can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;

/**
 * Base of an HTTPS stand-in server on 127.0.0.1 (reached as https://localhost:port/...), serving one
 * POST context with a localhost certificate from {@link TestCa}. With client authentication on, the
 * TLS handshake requires a client certificate issued by the TestCa; the handler reads it with
 * {@link #clientCertificate(HttpExchange)}. The TLS side uses the first provider that offers it
 * (Conscrypt under Robolectric): SunJSSE fails there, because with Conscrypt first its EC
 * parameter set-up throws.
 */
public abstract class HttpsStandIn {

    private static final String LOG = HttpsStandIn.class.getSimpleName();

    private final int port;
    private final String path;
    private final boolean needClientAuth;
    private HttpsServer server;
    private ExecutorService executor;

    /**
     * @param port           the port to listen on (127.0.0.1)
     * @param path           the context path, e.g. "/bluex"; requests below it also arrive here
     * @param needClientAuth whether a client certificate from the TestCa is required
     */
    protected HttpsStandIn(int port, String path, boolean needClientAuth) {
        this.port = port;
        this.path = path;
        this.needClientAuth = needClientAuth;
    }

    /**
     * Handles one request to the context. Use {@link #readBody}, {@link #reply} and
     * {@link #clientCertificate}.
     */
    protected abstract void handle(HttpExchange exchange) throws Exception;

    /** Starts listening. Makes the TestCa (and so sets the trust store properties) if needed. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            TestCa ca = TestCa.get();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ca.newServerKeyStore(), TestCa.PASSWORD.toCharArray());
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("ca", ca.getCertificate());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context) {
                @Override
                public void configure(HttpsParameters params) {
                    // Set on the SSLParameters: once those are set, HttpsServer ignores the separate flag.
                    javax.net.ssl.SSLParameters ssl = context.getDefaultSSLParameters();
                    ssl.setNeedClientAuth(needClientAuth);
                    params.setSSLParameters(ssl);
                }
            });
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot set up TLS for " + getClass().getSimpleName(), e);
        }
        server.createContext(path, exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                System.err.println(LOG + ": " + getClass().getSimpleName() + " failed: " + e);
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /** Stops listening. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The URL this stand-in serves, https://localhost:port + path. */
    public String getUrl() {
        return "https://localhost:" + port + path;
    }

    /** The request body as UTF-8 text. */
    protected static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a reply with the given status, content type and UTF-8 body. */
    protected static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The client's (leaf) certificate of the TLS session, or null if it sent none. */
    protected static X509Certificate clientCertificate(HttpExchange exchange) {
        try {
            Certificate[] chain = ((HttpsExchange) exchange).getSSLSession().getPeerCertificates();
            return chain.length == 0 ? null : (X509Certificate) chain[0];
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }
}
