/*
 * Maps each supported RDN attribute constant to the exact name string used for it in the XML, and
 * parses such strings back into constants.
 */
package nl.fenrilix.mpki.service.bluex.xml;

/**
 * The RDNAttributeNamedTypeDataType list is a subset of the Object
 * Identifier names, covering those that are suitable for use in the
 * different RDN contexts.
 */
public enum RDNAttributeNamedTypeDataType {

    COMMON_NAME("commonName"),
    SURNAME("surname"),
    SERIAL_NUMBER("serialNumber"),
    COUNTRY_NAME("countryName"),
    LOCALITY_NAME("localityName"),
    STATE_OR_PROVINCE_NAME("stateOrProvinceName"),
    STREET_ADDRESS("streetAddress"),
    ORGANIZATION_NAME("organizationName"),
    ORGANIZATIONAL_UNIT_NAME("organizationalUnitName"),
    TITLE("title"),
    NAME("name"),
    GIVEN_NAME("givenName"),
    INITIALS("initials"),
    GENERATION_QUALIFIER("generationQualifier"),
    PSEUDONYM("pseudonym"),
    USER_ID("userID"),
    DOMAIN_COMPONENT("domainComponent"),
    EMAIL_ADDRESS("emailAddress");
    /**
     * Wire name returned by value() and matched by fromValue; since the scan returns the first
     * match, each string must stay distinct or later constants become unreachable.
     */
    private final String value;

    RDNAttributeNamedTypeDataType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear, case-sensitive scan over all constants: "commonName" yields COMMON_NAME, while
     * "CommonName", an unknown name or null falls through to IllegalArgumentException and never
     * returns null.
     */
    public static RDNAttributeNamedTypeDataType fromValue(String v) {
        if (v != null) {
            for (RDNAttributeNamedTypeDataType c : RDNAttributeNamedTypeDataType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }
}
