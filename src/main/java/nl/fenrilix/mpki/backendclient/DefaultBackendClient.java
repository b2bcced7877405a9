/*
 * Sends payloads over HTTPS to the configured server URL and presents a client certificate when
 * one is given. The constructor builds one TLS SSLContext that every connection reuses. When both
 * certificate and password are non-null, that context holds a key store from the certificate;
 * otherwise it uses the platform defaults. Each sendData call opens a fresh connection through
 * createHttpsConnection, writes the payload, checks the status and hands back the response stream.
 * HTTP 403 becomes CertificateRevokedException and any other non-200 code becomes an IOException.
 */
package nl.fenrilix.mpki.backendclient;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.identity.CertificateRevokedException;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;

public class DefaultBackendClient implements BackendClient {

    /**
     * Algorithm name passed to KeyManagerFactory.getInstance; if no provider supports it, client
     * construction fails with BackendClientException.
     */
    private final String KEY_MANAGER_ALGORITHM = "X509";

    /**
     * Request header name: createHttpsConnection sets a default value and the three-argument
     * sendData overwrites it.
     */
    public static final String CONTENT_TYPE = "content-type";

    private static final String LOG = DefaultBackendClient.class.getSimpleName();
    private Logger logger;

    /**
     * Built once in the constructor and shared by every connection this client opens.
     */
    private final SSLContext sslContext;

    /** The backend URL to use. */
    private final URL serverUrl;

    /**
     * Create a new backend client, transport certificate is optional
     */
    public DefaultBackendClient(final ServerConfiguration configuration,
                                final CertificateWithPrivateKeyReference certificate, Logger logger, final char[] certificatePassword) throws BackendClientException {

        this.serverUrl = configuration.getUrl();
        this.logger = logger;
        try {
            // Opening the key store needs both values; if either is null, the client connects
            // without a client certificate.
            if (certificate != null && certificatePassword != null) {
                this.sslContext = createSslContext(certificate.getSSLKeyStore(certificatePassword));
            } else {
                SSLContext sc = SSLContext.getInstance("TLS");
                // Null arguments make the context use the installed providers' default key
                // managers, trust managers and random source.
                sc.init(null, null, null);
                sslContext = sc;
            }
        } catch (Exception e) {
            // Any failure, such as a key store or algorithm error, is wrapped so that callers
            // handle a single checked exception type.
            throw new BackendClientException("Failed to create backendclient", e);
        }



    }

    @Override
    public InputStream sendData(String dataToSend, String postfix, String contentType) throws IOException {
        HttpsURLConnection connection = createHttpsConnection(postfix);
        // Replaces the default content type; this must happen before getInputStream opens the
        // output stream, which connects and fixes the headers.
        connection.setRequestProperty(CONTENT_TYPE, contentType);
        return getInputStream(dataToSend, connection);
    }

    @Override
    public InputStream sendData(final String payload) throws IOException {
        // With no suffix, the request goes to the configured URL and keeps the default content
        // type.
        HttpsURLConnection connection = createHttpsConnection(null);
        return getInputStream(payload, connection);
    }

    private InputStream getInputStream(String dataToSend, HttpsURLConnection connection) throws IOException {
        // Getting the output stream connects and sends the headers, so every request property must
        // already be set.
        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
        // getBytes encodes with the platform default charset.
        dos.write(dataToSend.getBytes());

        dos.flush();
        dos.close();

        // Blocks until the server answers; reading the status completes the request.
        int httpResponseCode = connection.getResponseCode();

        logger.i(LOG, "connection response code: " + httpResponseCode + " for url " + connection.getURL());

        // For example, 403 throws CertificateRevokedException, while 404 or 500 throws IOException
        // naming the code and the URL.
        if (httpResponseCode != HttpURLConnection.HTTP_OK)
        {
            if (httpResponseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new CertificateRevokedException();
            }
            throw new IOException("server response is "
                    + httpResponseCode + " not status " + HttpURLConnection.HTTP_OK + " for url "
                    + connection.getURL());

        }
        // If getInputStream throws despite the 200, the error stream is returned instead, and that
        // may be null.
        try {
            return connection.getInputStream();
        } catch (Exception e) {
            return connection.getErrorStream();
        }

    }

    private HttpsURLConnection createHttpsConnection(String postfix) throws IOException {
        URL url = serverUrl;

        // The suffix is appended as plain text: a URL ending in /api plus suffix /status ends in
        // /api/status.
        if (postfix != null) {
            url = new URL(serverUrl.toString() + postfix);
        }
        // The cast throws ClassCastException if the configured URL does not use https.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        connection.setDoOutput(true);
        connection.setRequestProperty(CONTENT_TYPE, "application/mobile-request");
        connection.setSSLSocketFactory(sslContext.getSocketFactory());
        // Ten seconds to connect; only the connect phase is bounded here.
        connection.setConnectTimeout(10000);
        return connection;
    }

    /**
     * Creates SSL Context to be used in https client authentication
     * 
     *
     * @param clientKeyStore
     *            keystore with client certificate
     * @return initialized SSL Context
     */
    private SSLContext createSslContext(KeyStore clientKeyStore)
            throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException,
            UnrecoverableKeyException, KeyManagementException {

        KeyManagerFactory kmf = KeyManagerFactory
                .getInstance(KEY_MANAGER_ALGORITHM);
        // No key password is passed when recovering the private keys from the store.
        kmf.init(clientKeyStore, null);

        KeyManager[] km = kmf.getKeyManagers();

        SSLContext ctx = SSLContext.getInstance("TLS");

        // Only key managers are supplied; null trust managers select the default trust setup.
        ctx.init(km, null, null);

        return ctx;
    }
}
