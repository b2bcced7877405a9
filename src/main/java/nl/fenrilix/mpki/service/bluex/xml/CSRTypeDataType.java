/*
 * Maps the two CSR format strings to constants whose names differ from those strings.
 */
package nl.fenrilix.mpki.service.bluex.xml;

public enum CSRTypeDataType {
    CRMF("CRMF"),
    PKCS_10("PKCS#10");

    private final String value;

    private CSRTypeDataType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the value string, not the constant name: "PKCS#10" gives PKCS_10, while "PKCS_10" or
     * null throws IllegalArgumentException.
     */
    public static CSRTypeDataType fromValue(String value) {
        if (value != null) {
            for (CSRTypeDataType v : CSRTypeDataType.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException(value);
    }
}
