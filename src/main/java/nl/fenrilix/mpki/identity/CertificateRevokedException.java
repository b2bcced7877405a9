package nl.fenrilix.mpki.identity;

/**
 * The certificate has been revoked
 *
 */
public class CertificateRevokedException extends RuntimeException
{
}
