/*
 * Carries everything needed to check a password again later: the Base64 hash, the Base64 salt used
 * and the iteration count.
 */
package nl.fenrilix.mpki.secureelement;

/**
 * The result of hashing a password with {@link PasswordHasher}: the Base64 hash, the Base64 salt
 * and the iteration count, which are needed to compute the same hash again.
 */
public class PasswordHashResult {

    private String hashedPassword;
    private String salt;
    /**
     * Stays 0, and both strings stay null, until the setters are called.
     */
    private int iterations;

    public String getHashedPassword() {
        return hashedPassword;
    }

    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }
}
