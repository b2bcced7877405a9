/*
 * Command result pairing the command id with the renewal signature, which is already Base64 text
 * and is stored and returned unchanged.
 */
package nl.fenrilix.mpki.enrollment;

/**
 * Contains the result of signing the renewal text.
 */
public class SignRenewalCommandResult extends CommandResult {

    private final String data;

    /**
     * aId is echoed back as the id of this result in the result message.
     *
     * @param data the Base64 encoded PKCS#7 signature
     */
    public SignRenewalCommandResult(String aId, String data) {
        super(aId);
        this.data = data;
    }

    /**
     * Returns the Base64 encoded PKCS#7 signature.
     */
    public String getData() {
        return data;
    }
}
