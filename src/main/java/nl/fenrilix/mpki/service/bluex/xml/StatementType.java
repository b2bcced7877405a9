/*
 * Wraps the one fixed statement text carried in the XML as a single enum constant.
 */
package nl.fenrilix.mpki.service.bluex.xml;

public enum StatementType {

    I_AM_A_E_T_EUROPE_B_V_SAFE_SIGN_OR_BLUE_X_APPROVED_SOFTWARE("I am A.E.T. Europe B.V. SafeSign or BlueX approved software.");
    private final String value;

    StatementType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Accepts only that exact text; null or any variation, even in spacing or case, throws
     * IllegalArgumentException.
     */
    public static StatementType fromValue(String v) {
        if (v != null) {
            for (StatementType c : StatementType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException(v);
    }
}
