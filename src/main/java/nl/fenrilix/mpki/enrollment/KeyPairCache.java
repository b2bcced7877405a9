package nl.fenrilix.mpki.enrollment;

import java.math.BigInteger;
import java.security.KeyPair;

/**
 * Keeps generated key pairs between the enrollment commands, keyed by the RSA modulus, so that a
 * later CSR or certificate finds its private key.
 */
public interface KeyPairCache {

    /**
     * Stores the key pair under the modulus of its RSA public key.
     */
    void cache(KeyPair keyPair);

    /**
     * Returns the key pair whose public key has this modulus, or null if none is cached.
     */
    KeyPair lookup(BigInteger modulus);

    /**
     * Removes every cached key pair.
     */
    void clear();
}
