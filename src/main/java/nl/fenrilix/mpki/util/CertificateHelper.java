package nl.fenrilix.mpki.util;

import com.leansoft.nano.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import nl.fenrilix.mpki.ExtendedCertificate;
import nl.fenrilix.mpki.enrollment.CertificateMetadata;

/**
 * Utility for retrieving information from certificate.
 */
public final class CertificateHelper {

    public static final String X_509 = "X509";

    private CertificateHelper() {

    }

    /**
     * Generate a hash for an X509Certificate
     *
     * @param certificate the certificate to get the string from
     * @return the Base64 encoded SHA-1 hash of the encoded certificate
     */
    public static String generateCertificateHash(X509Certificate certificate) {
        try {

            // A SHA-1 digest of the DER encoding is 20 bytes, 28 Base64 characters; the same
            // certificate always gives the same string, which serves as its alias.
            MessageDigest messageDigestAlg = MessageDigest.getInstance("SHA-1");
            messageDigestAlg.reset();
            messageDigestAlg.update(certificate.getEncoded());
            return Base64.encode(messageDigestAlg.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the Base64 helpers below, this throws instead of returning null, and the
            // cause is not attached.
            throw new RuntimeException("unable to create an Alias for the selected certificate");
        }
    }

    /**
     * Find the index of a certificate for a specific alias
     *
     * @param certificates the certificates
     * @param alias        the alias to find
     * @return an int specifying the position in the collection
     */
    public static int getCertificateIndexByAlias(List<CertificateMetadata> certificates, String alias) {

        for (int i = 0; i < certificates.size(); i++) {
            CertificateMetadata certificate = certificates.get(i);
            // Returns the first match, or -1 for no match or an empty list. A null alias in the
            // metadata throws NullPointerException; a null argument never matches.
            if (certificate.getAlias().equals(alias)) {
                return i;
            }
        }
        return -1;
    }

    public static int getExtendedCertificateIndexByAlias(List<ExtendedCertificate> certificates, String alias) {

        for (int i = 0; i < certificates.size(); i++) {
            ExtendedCertificate certificate = certificates.get(i);
            // Same lookup as above, reached through each entry's metadata.
            if (certificate.getCertificateMetadata().getAlias().equals(alias)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Encodes a certificate as a Base64 string.
     *
     * @param certificate the certificate to encode
     * @return the Base64 encoded certificate, or null on failure
     */
    public static String getBase64EncodedCertificate(X509Certificate certificate) {

        try {

            // Returns null on an encoding failure instead of throwing.
            return Base64.encode(certificate.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Decodes a Base64 encoded certificate.
     *
     * @param base64Certificate the Base64 encoded certificate
     * @return the certificate, or null on failure
     */
    public static X509Certificate getCertificateFromBase64EncodedCertificate(String base64Certificate) {

        try {

            CertificateFactory factory = CertificateFactory.getInstance(X_509);
            // Invalid Base64 or bytes that are not a certificate return null; the cast assumes
            // this factory yields X509Certificate.
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(base64Certificate)));
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
}
