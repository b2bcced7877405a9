/*
 * Lists the accepted key-algorithm strings, which here is only RSA, and looks them up by their
 * exact value.
 */
package nl.fenrilix.mpki.service.bluex.xml;

public enum AsymmetricKeysDataType {
    RSA("RSA");

    private final String value;

    private AsymmetricKeysDataType(String value) {
        this.value = value;
    }
    public String value() {
        return value;
    }

    /**
     * The match on value is exact and case-sensitive, so "rsa" or null throws
     * IllegalArgumentException.
     */
    public static AsymmetricKeysDataType fromValue(String value) {
        if (value != null) {
            for (AsymmetricKeysDataType v : AsymmetricKeysDataType.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException(value);
    }
}
