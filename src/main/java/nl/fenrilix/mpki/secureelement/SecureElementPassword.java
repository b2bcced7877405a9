package nl.fenrilix.mpki.secureelement;

/**
 * Salt and iteration count must come from the same PasswordHashResult; pairing either with another
 * hash makes the correct password fail to match.
 */
public interface SecureElementPassword {

    /**
     * Store a salt for the password
     *
     * @param salt the salt to store.
     * @return true if store was successful.
     */
    boolean storeSalt(String salt);

    /**
     * Retrieve the salt.
     *
     * @return the salt
     */
    String retrieveSalt();

    /**
     * Deletes the salt.
     *
     * @return true if deletion was successful.
     */
    boolean deleteSalt();

    /**
     * Store an iteration count.
     *
     * @param iteration the iteration count.
     * @return true if store was successful.
     */
    boolean storeIterationCount(int iteration);

    /**
     * Retrieve the iteration count for the password.
     *
     * @return the iteration count
     */
    Integer retrieveIterationCount();

    /**
     * Deletes the iteration count.
     *
     * @return true if deletion is a success
     */
    boolean deleteIterationCount();
}
