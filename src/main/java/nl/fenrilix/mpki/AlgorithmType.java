/*
 * Maps each signature choice to a JCA signature algorithm name ending in withRSA.
 */
package nl.fenrilix.mpki;

public enum AlgorithmType {
    NONE("NONEwithRSA"),
    SHA1("SHA1withRSA"),
    SHA256("SHA256withRSA"),
    ;

    private String text;

    AlgorithmType(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Returns the first constant, in declaration order, whose text contains the given string; for
     * example "SHA256" gives SHA256, because "SHA1withRSA" does not contain it. Null or no match
     * throws.
     */
    public static AlgorithmType fromString(String string) throws IllegalArgumentException {
        if(string != null) {
            for(AlgorithmType alg : AlgorithmType.values()) {
                if(alg.text.contains(string)) {
                    return alg;
                }
            }
        }
        throw new IllegalArgumentException("Unable to convert " + string +" to enum AlgorithmType");
    }
}
