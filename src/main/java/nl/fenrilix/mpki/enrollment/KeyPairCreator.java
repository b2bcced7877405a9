/*
 * Stateless wrapper around KeyPairGenerator: each call creates a new generator and returns a new
 * pair.
 */
package nl.fenrilix.mpki.enrollment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * Creates the key pairs asked for by GenerateKeyPair commands.
 */
public class KeyPairCreator {

    /**
     * Generates a key pair.
     *
     * @param keyType     the algorithm, e.g. "RSA"
     * @param modulusSize the key size in bits, e.g. 2048
     * @return the new key pair
     * @throws NoSuchAlgorithmException when no provider supports the key type
     */
    public KeyPair generateKeyPair(String keyType, int modulusSize) throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(keyType);
        // Only the size is set, so the provider's default parameters and randomness apply; a size
        // it does not support throws InvalidParameterException, which is unchecked.
        generator.initialize(modulusSize);
        return generator.generateKeyPair();
    }
}
