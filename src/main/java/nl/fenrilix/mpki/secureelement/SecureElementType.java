/*
 * Enum with exactly two constants, SOFTWARE and SMARTCARD, distinguishing secure element kinds.
 */
package nl.fenrilix.mpki.secureelement;

public enum SecureElementType {
    SOFTWARE, SMARTCARD;
}
