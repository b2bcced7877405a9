/*
 * Command result that keeps a generated key pair, private key included, next to the command id
 * held by CommandResult; the pair is stored as given and returned unchanged.
 */
package nl.fenrilix.mpki.enrollment;

import java.security.KeyPair;

/**
 * Contains the result of generating a key pair.
 */
public class KeyPairCommandResult extends CommandResult {

    private final KeyPair keyPair;

    /**
     * aId is echoed back as the id of this result in the result message.
     */
    public KeyPairCommandResult(String aId, KeyPair keyPair) {
        super(aId);
        this.keyPair = keyPair;
    }

    /**
     * Returns the generated key pair; only its public key is sent to the server.
     */
    public KeyPair getKeyPair() {
        return keyPair;
    }
}
