/*
 * Maps the four encoding names for an other-name value to constants, in both directions.
 */
package nl.fenrilix.mpki.service.bluex.xml;

public enum OtherNameEncodingDataType {

    IA_5_STRING("IA5String"),
    OCTET_STRING("OCTET STRING"),
    PRINTABLE_STRING("PrintableString"),
    UTF_8_STRING("UTF8String");
    private final String value;

    OtherNameEncodingDataType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in order and returns the first whose name matches exactly, case
     * included. For example, "OCTET STRING" gives OCTET_STRING, while "octet string" or null
     * matches nothing and throws IllegalArgumentException.
     */
    public static OtherNameEncodingDataType fromValue(String v) {
        for (OtherNameEncodingDataType c : OtherNameEncodingDataType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
