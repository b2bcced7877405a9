/*
 * Checked exception built only from a message string, keeping no cause.
 */
package nl.fenrilix.mpki.secureelement;

public class SmartCardException extends Exception {

    public SmartCardException(String message) {
        super(message);
    }
}
