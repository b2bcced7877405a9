package nl.fenrilix.mpki.pinCache;

import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;

/**
 * A single-item cache that will keep of the last entered pin.
 *
 * As PIN use is usually limited to one group of certificates only (i.e. those with the same provider and enrollmentStorage),
 * the PIN is also associated with the certificate for which it was provided. When PIN is requested, the caller should provide
 * the same certificate. If a different certificate is used, the TryGet methods will forget the previous PIN. Likewise, if a different
 * PIN is to be cached, it will overwrite the previous one.
 *
 */
public class InMemoryPinCache implements  PinCache{

    /**
     * Signing and authentication each have their own slot and lock, so one can be cached or
     * cleared without blocking the other.
     */
    private Object signingLock = new Object();
    private Object authenticationLock = new Object();

    private String signingPin;
    private CertificateWithPrivateKeyReference signingCertificate;

    private String authenticationPin;
    private CertificateWithPrivateKeyReference authenticationCertificate;

    public InMemoryPinCache() {

    }

    @Override
    public void cacheSigningPin(final String pin, final CertificateWithPrivateKeyReference certificate) {
        synchronized (signingLock) {
            // Overwrites any earlier pin and certificate; there is only one signing entry.
            signingPin = pin;
            signingCertificate = certificate;
        }
    }

    @Override
    public String tryGetSigningPin(final CertificateWithPrivateKeyReference certificate) {
        synchronized (signingLock) {

            // Only SOFT certificates can receive a cached signing pin; any other type clears the
            // slot. invalidateSigningPin takes signingLock again, which is allowed because Java
            // monitors are reentrant.
            if (certificate.getCertificateType() != CertificateType.SOFT) {
                invalidateSigningPin();
                return null;
            }

            if (signingPin != null) {

                //If the new certificate does not have a private key but there is a cached PIN,
                //certificate has changed therefore invalidate pin
                if (((certificate.getCertificateType() == CertificateType.SOFT) && (signingCertificate.getCertificateType() != CertificateType.SOFT)) ||
                        ((certificate.getCertificateType() != CertificateType.SOFT) && (signingCertificate.getCertificateType() == CertificateType.SOFT)) ||
                        (!certificate.hasPrivateKey())) {
                    invalidateSigningPin();
                }
            }

            if (signingPin != null) {
                // Only types are compared, not identity, so a different SOFT certificate with a
                // private key gets the pin and becomes the tracked certificate.
                signingCertificate = certificate;
            }

            return signingPin;
        }
    }

    @Override
    public void cacheAuthenticationPin(final String pin, final CertificateWithPrivateKeyReference certificate) {
        synchronized (authenticationLock) {
            authenticationPin = pin;
            authenticationCertificate = certificate;
        }
    }

    @Override
    public String tryGetAuthenticationPin(final CertificateWithPrivateKeyReference certificate) {
        synchronized (authenticationLock) {

            final CertificateType certType = certificate.getCertificateType();

            // Authentication also accepts SOFT_PRE_ENROLLED, unlike signing.
            if (certType != CertificateType.SOFT && certType != CertificateType.SOFT_PRE_ENROLLED) {
                invalidateAuthenticationPin();
                return null;
            }

            if (authenticationPin != null) {

                //If the new certificate does not have a private key but there is a cached PIN,
                //certificate has changed therefore invalidate pin
                if (((certificate.getCertificateType() == CertificateType.SOFT) && (authenticationCertificate.getCertificateType() != CertificateType.SOFT)) ||
                        ((certificate.getCertificateType() != CertificateType.SOFT) && (authenticationCertificate.getCertificateType() == CertificateType.SOFT)) ||
                        (!certificate.hasPrivateKey())) {
                    invalidateAuthenticationPin();
                }
            }

            if (authenticationPin != null) {
                authenticationCertificate = certificate;
            }

            return authenticationPin;
        }
    }

    @Override
    public void invalidateSigningPin() {
        synchronized (signingLock) {
            signingCertificate = null;
            signingPin = null;
        }
    }

    @Override
    public void invalidateAuthenticationPin() {

        synchronized (authenticationLock) {
            authenticationCertificate = null;
            authenticationPin = null;
        }


    }
}
