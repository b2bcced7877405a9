/*
 * Checked exception that wraps whatever failure occurred while a signature was being created.
 */
package nl.fenrilix.mpki.identity;

/**
 * Signing failed
 *
 */
public class SigningException extends Exception
{
    public SigningException(Exception e)
    {
        super("Creation of signature failed", e);
    }
}
