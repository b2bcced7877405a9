package nl.fenrilix.mpki.secureelement;

/**
 * Class defining an Exception that can be thrown whenever a Password check fails.
 *
 */
public class IncorrectPasswordException extends Exception {
}
