/*
 * Pairs an enrolled private key with its certificate and derives the metadata that describes them.
 * The alias is a hash computed from the certificate by CertificateHelper. That same alias becomes
 * the metadata's identifier, together with the type, source, name and Base64-encoded certificate.
 */
package nl.fenrilix.mpki.enrollment;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.util.CertificateHelper;

public class EnrollmentResult {
    private final PrivateKey privateKey;
    private final X509Certificate certificate;
    private final String alias;

    private CertificateMetadata certificateInfo;

    public EnrollmentResult(PrivateKey privateKey, X509Certificate certificate, String name, CertificateType type, CertificateSource source) {
        this.privateKey = privateKey;
        this.certificate = certificate;
        // The alias is assigned first because building the metadata on the next line reads it.
        this.alias = CertificateHelper.generateCertificateHash(certificate);
                this.certificateInfo = new CertificateMetadata(alias, type, source, name,
                        CertificateHelper.getBase64EncodedCertificate(certificate));
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public CertificateMetadata getCertificateInfo() {
        return certificateInfo;
    }

    public String getAlias() {
        return alias;
    }
}
