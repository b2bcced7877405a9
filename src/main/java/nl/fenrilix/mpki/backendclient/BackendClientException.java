/*
 * Checked exception that carries a message and the underlying cause of a backend client failure,
 * such as failing to build a client.
 */
package nl.fenrilix.mpki.backendclient;

/**
 * Exception for client communication.
 */
public class BackendClientException extends Exception {

    public BackendClientException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

}
