/*
 * Command result pairing the command id with the new renewal passphrase. The passphrase is already
 * Base64 text, so it is stored and returned without decoding.
 */
package nl.fenrilix.mpki.enrollment;

/**
 * Contains the result of a ChangePassphrase command: the new renewal password.
 */
public class RenewalPasswordCommandResult extends CommandResult {

    private final String data;

    /**
     * aId is echoed back as the id of this result in the result message.
     *
     * @param data the Base64 encoded new passphrase
     */
    public RenewalPasswordCommandResult(String aId, String data) {
        super(aId);
        this.data = data;
    }

    /**
     * Returns the Base64 encoded new passphrase.
     */
    public String getData() {
        return data;
    }
}
