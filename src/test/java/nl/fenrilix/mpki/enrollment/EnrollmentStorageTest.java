/*
 * Checks that PasswordHasher's salted hash can be repeated from its salt and iteration count and
 * tells two PINs apart. Also checks that EnrollmentStorageImpl treats an unreadable keystore file
 * as no PIN.
 */
package nl.fenrilix.mpki.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import nl.fenrilix.mpki.secureelement.PasswordHashResult;
import nl.fenrilix.mpki.secureelement.PasswordHasher;

/**
 * The PIN hash that the soft key store keeps and checks a PIN against, and its keystore file.
 */
public class EnrollmentStorageTest {

    private static final String PIN = "24680";

    @Test
    public void pinHashIsReproducibleFromSaltAndIterations() {
        PasswordHasher hasher = new PasswordHasher();
        // The one-argument form picks its own salt and iteration count and returns them, which
        // lets the next line repeat the hash with the same inputs.
        PasswordHashResult result = hasher.encrypt(PIN);
        assertEquals(result.getHashedPassword(), hasher.encrypt(PIN, result.getSalt(), result.getIterations()));
        // A different PIN under the same salt and iteration count must give a different hash.
        assertNotEquals(result.getHashedPassword(), hasher.encrypt("13579", result.getSalt(), result.getIterations()));
    }

    /** A keystore file that is not a keystore counts as no PIN set. */
    @Test
    public void corruptKeystoreFileCountsAsNoPin() throws Exception {
        File directory = Files.createTempDirectory("keystore").toFile();
        Files.write(new File(directory, "identities.keystore").toPath(), "not a keystore".getBytes(StandardCharsets.UTF_8));
        // Only the directory and the enrollment file are real here; the two null arguments are
        // left out of the hasPin check.
        EnrollmentStorage storage = new EnrollmentStorageImpl(directory, null, new File(directory, "enrollment"), null);
        assertFalse(storage.hasPin());
    }
}
