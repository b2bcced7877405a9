package nl.fenrilix.mpki.pinCache;

import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;

/**
 * Stores the pin of the certificate currently in use so it can be automatically used for any next signing or authentication
 */
public interface PinCache {


    /**
     * Caches the pin that will be used for signing
     */
    void cacheSigningPin(final String pin, final CertificateWithPrivateKeyReference certificate) throws IllegalArgumentException;

    /**
     * If same Certificate was used before and a pin was cached, return the cached pin
     */
    String tryGetSigningPin(final CertificateWithPrivateKeyReference certificate) throws IllegalStateException;

    /**
     * Caches the pin that will be used for authentication
     */
    void cacheAuthenticationPin(final String pin, final CertificateWithPrivateKeyReference certificate) throws IllegalArgumentException;

    /**
     * If same Certificate was used before and a pin was cached, return the cached pin
     */
    String tryGetAuthenticationPin(final CertificateWithPrivateKeyReference certificate) throws IllegalStateException;

    /**
     * Forgets the cached signing pin, so tryGetSigningPin returns null until cacheSigningPin is
     * called again.
     */
    void invalidateSigningPin();
    /**
     * Forgets the cached authentication pin, so tryGetAuthenticationPin returns null until a new
     * pin is cached.
     */
    void invalidateAuthenticationPin();
}
