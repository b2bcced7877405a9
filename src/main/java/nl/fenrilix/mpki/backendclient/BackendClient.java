/*
 * Sends a string payload to the backend and returns the reply as a stream; the three-argument form
 * also takes a URL suffix and content type.
 */
package nl.fenrilix.mpki.backendclient;

import java.io.IOException;
import java.io.InputStream;

public interface BackendClient {

    InputStream sendData(final String payload) throws IOException;

    InputStream sendData(String dataToSend, String postfix, String contentType) throws IOException ;
}
