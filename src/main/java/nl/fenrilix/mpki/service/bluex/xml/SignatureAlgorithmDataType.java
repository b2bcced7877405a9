/*
 * Holds the RSA signature scheme names used in the XML and converts between each constant and its
 * exact string form.
 */
package nl.fenrilix.mpki.service.bluex.xml;

/**
 * Signature schemes: RSA signature schemes with appendix (PKCS#1) using
 * SHA-1, SHA-256, SHA-384, SHA-512 or SHA-224.
 */
public enum SignatureAlgorithmDataType {

    SHA_1_WITH_RSA_ENCRYPTION("sha1WithRSAEncryption"),
    SHA_256_WITH_RSA_ENCRYPTION("sha256WithRSAEncryption"),
    SHA_384_WITH_RSA_ENCRYPTION("sha384WithRSAEncryption"),
    SHA_512_WITH_RSA_ENCRYPTION("sha512WithRSAEncryption"),
    SHA_224_WITH_RSA_ENCRYPTION("sha224WithRSAEncryption");
    private final String value;

    SignatureAlgorithmDataType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns the constant whose string equals v exactly, so "sha256WithRSAEncryption" gives
     * SHA_256_WITH_RSA_ENCRYPTION; any other string, including a change of case, or null throws
     * IllegalArgumentException.
     */
    public static SignatureAlgorithmDataType fromValue(String v) {
        if (v != null) {
            for (SignatureAlgorithmDataType c : SignatureAlgorithmDataType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }
}
