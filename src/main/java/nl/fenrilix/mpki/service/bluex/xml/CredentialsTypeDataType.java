/*
 * Lists the two credential kinds, User and SO, and converts their strings back to constants.
 */
package nl.fenrilix.mpki.service.bluex.xml;

public enum CredentialsTypeDataType {
    USER("User"),
    SO("SO");

    private final String value;

    private CredentialsTypeDataType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * A case-sensitive scan of the value strings: "User" returns USER, but "USER" or null throws
     * IllegalArgumentException.
     */
    public static CredentialsTypeDataType fromValue(String value) {
        if (value != null) {
            for (CredentialsTypeDataType v : CredentialsTypeDataType.values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException(value);
    }
}
