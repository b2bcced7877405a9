package nl.fenrilix.mpki.secureelement;

import com.leansoft.nano.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility for Hashing Passwords.
 *
 */
public class PasswordHasher {

    private static final int KEYLENGTH = 128;
    public static final String PBKDF_2_WITH_HMAC_SHA_1 = "PBKDF2WithHmacSHA1";
    public static final String AES = "AES";
    private PasswordHashResult passwordHashResult;

    public PasswordHasher() {
    }

    /**
     * Generates a random salt and encrypts the mobileSecret with that salt.
     *
     * @param mobileSecret the mobileSecret to encrypt
     * @return a PasswordHashResult with the password salt and the iteration count
     */
    public PasswordHashResult encrypt(String mobileSecret) {
        // Each call gets a fresh salt, and the null iteration count makes getRawKey time this
        // device to pick one; store both from the result so the hash can be recomputed later.
        return encryptPassword(mobileSecret, generateSalt(), null);
    }

    /**
     * Encrypts the password with the given salt and the given number of iterations.
     *
     * @param password       the password to hash
     * @param salt           the salt used to hash the password
     * @param iterationCount the number of iterations used in the hashing process
     * @return the hashed password
     */
    public String encrypt(String password, String salt, int iterationCount) {
        // To reproduce a stored hash, pass the same Base64 salt and iteration count that the
        // one-argument encrypt returned; only the hash string comes back.
        return encryptPassword(password, salt, iterationCount).getHashedPassword();
    }

    /**
     * Encrypts the password with the given salt and optional the number of iterations.
     *
     * @param password       the password to use
     * @param salt           the salt to use
     * @param iterationCount the number of iterations to use: if null, the iteration count is estimated for this
     *                       device.
     * @return a PasswordHashResult with the password salt and the iteration count
     */
    private PasswordHashResult encryptPassword(final String password, final String salt, final Integer iterationCount) {

        // Held in a field because getRawKey records the chosen iteration count on it; a new object
        // per call leaves earlier results unchanged.
        passwordHashResult = new PasswordHashResult();
        passwordHashResult.setSalt(salt);

        try {
            final byte[] saltBytes = Base64.decode(salt);
            byte[] rawKey = getRawKey(saltBytes, password, iterationCount);
            if (rawKey != null) {
                // getBytes uses the platform default charset, so for non-ASCII passwords the hash
                // depends on it. Checking a password by recomputing assumes equal inputs give
                // equal output here.
                byte[] result = encrypt(rawKey, password.getBytes());
                passwordHashResult.setHashedPassword(org.spongycastle.util.encoders.Base64.toBase64String(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Bad Base64, a null password or any provider failure all surface as this unchecked
            // exception, with the cause attached.
            throw new RuntimeException("Exception occurred hashing the password", e);
        }

        return passwordHashResult;
    }

    /**
     * Calculate a hash-key based on salt, password and iterationCount.
     *
     * @param salt           the salt to use
     * @param password       the password used in the hashing process
     * @param iterationCount the number of iterations
     * @return the key that can be used to encrypt the password
     */
    private byte[] getRawKey(byte[] salt, String password, Integer iterationCount) {

        try {
            // With no count given, timing picks one; it is written onto the result so the same
            // count can be reused when verifying.
            final int iterationCountFinal = iterationCount == null ? getIterationCount(salt, password) : iterationCount;
            passwordHashResult.setIterations(iterationCountFinal);
            // KEYLENGTH of 128 bits yields a 16-byte key, which AES accepts as AES-128.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCountFinal, KEYLENGTH);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(PBKDF_2_WITH_HMAC_SHA_1);
            SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);

            return secretKey.getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Exception occurred computing key", e);
        }
    }

    private byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        // "AES" without mode or padding leaves both to the provider's defaults; changing this
        // string changes every stored hash.
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    /**
     * Estimates the number of iteration to use with this device based on its computing power.
     *
     * @param salt     the salt used in the hash computation
     * @param password the password used in the hash computation
     * @return the number of iterations to use
     * @throws NoSuchAlgorithmException gets thrown when key factory fails
     * @throws InvalidKeySpecException  gets thrown when key factory fails
     */
    private int getIterationCount(byte[] salt, String password) throws NoSuchAlgorithmException, InvalidKeySpecException {

        SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF_2_WITH_HMAC_SHA_1);

        // Starts at 1000 and doubles until a single derivation takes over 500 ms, e.g. 1000, 2000,
        // 4000, 8000; if 8000 is the first run above 500 ms, 8000 is returned. The loop ends only
        // on such a run.
        int i = 1000;

        while (true) {
            final long startTime = System.currentTimeMillis();
            // The key length is KEYLENGTH, as in getRawKey, so the timed work equals the real
            // derivation.
            factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, i, KEYLENGTH)).getEncoded();
            final long totalTime = System.currentTimeMillis() - startTime;
            if (totalTime > 500) {
                break;
            }
            i *= 2;
        }

        return i;
    }

    /**
     * A random salt.
     *
     * @return the generated Salt
     */
    private String generateSalt() {
        SecureRandom random = new SecureRandom();
        // Standard Base64 turns these 20 bytes into 28 characters.
        byte bytes[] = new byte[20];
        random.nextBytes(bytes);
        return Base64.encode(bytes);
    }
}
