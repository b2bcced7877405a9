package nl.fenrilix.mpki.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import nl.fenrilix.mpki.secureelement.PasswordHashResult;
import nl.fenrilix.mpki.secureelement.PasswordHasher;

/**
 * The PIN hash that the soft key store keeps and checks a PIN against.
 */
public class EnrollmentStorageTest {

    private static final String PIN = "24680";

    @Test
    public void pinHashIsReproducibleFromSaltAndIterations() {
        PasswordHasher hasher = new PasswordHasher();
        PasswordHashResult result = hasher.encrypt(PIN);
        assertEquals(result.getHashedPassword(), hasher.encrypt(PIN, result.getSalt(), result.getIterations()));
        assertNotEquals(result.getHashedPassword(), hasher.encrypt("13579", result.getSalt(), result.getIterations()));
    }
}
