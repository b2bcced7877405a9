/*
 * A checked exception, so callers must catch or declare it; NOT_CONNECTED supplies a ready-made
 * message.
 */
package nl.fenrilix.mpki.workflow;

public class MissingIdentityException extends Exception {

	public static final String NOT_CONNECTED = "Smartcard not connected";
	
	public MissingIdentityException(String msg) {
		super(msg);
	}

	public MissingIdentityException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
