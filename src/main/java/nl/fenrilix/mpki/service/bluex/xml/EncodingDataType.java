/*
 * Names the three ASN.1 string encodings IA5String, PrintableString and UTF8String, and maps
 * between the constants and those exact spellings.
 */
package nl.fenrilix.mpki.service.bluex.xml;

public enum EncodingDataType {
    IA_5_STRING("IA5String"),
    PRINTABLE_STRING("PrintableString"),
    UTF_8_STRING("UTF8String");

    private final String value;

    private EncodingDataType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * A linear search over values(): "UTF8String" gives UTF_8_STRING, while the constant name
     * "UTF_8_STRING" or null throws IllegalArgumentException.
     */
    public static EncodingDataType fromValue(String value) {
        if (value != null) {
            for (EncodingDataType v : EncodingDataType.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException(value);
    }

}
