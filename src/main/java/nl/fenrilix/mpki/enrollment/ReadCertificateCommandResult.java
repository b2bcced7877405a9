/*
 * Command result carrying one X.509 certificate next to the command id that CommandResult keeps.
 */
package nl.fenrilix.mpki.enrollment;

import java.security.cert.X509Certificate;

/**
 * Contains the result of reading a certificate: the certificate of a pre-enrolled key store.
 */
public class ReadCertificateCommandResult extends CommandResult {

    private final X509Certificate certificate;

    /**
     * aId is echoed back as the id of this result in the result message.
     */
    public ReadCertificateCommandResult(String aId, X509Certificate certificate) {
        super(aId);
        // Kept as passed; getCertificate returns this same instance.
        this.certificate = certificate;
    }

    /**
     * Returns the certificate that was read.
     */
    public X509Certificate getCertificate() {
        return certificate;
    }
}
