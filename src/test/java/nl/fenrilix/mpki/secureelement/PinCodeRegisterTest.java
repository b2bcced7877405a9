/*
 * Checks PinCodeRegister's attempt counting with a limit of 3. Failures move the PinState from
 * CORRECT through ATTEMPTS_LEFT and LAST_ATTEMPT to BLOCKED, and processCorrectPinCode resets it.
 * A register built on the same directory reads the saved state, while one built with a null
 * directory counts only in memory.
 */
package nl.fenrilix.mpki.secureelement;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import nl.fenrilix.mpki.workflow.PinState;

/**
 * The PIN attempt rules: each wrong PIN takes an attempt, the state says how many are left, it
 * survives a new start, and the right PIN gives all attempts back.
 */
public class PinCodeRegisterTest {

    @Test
    public void wrongPinsLowerTheStateUntilBlockedAndTheRightOneRestoresIt() throws Exception {
        File directory = Files.createTempDirectory("pins").toFile();
        PinCodeRegister register = new PinCodeRegister(3, directory);
        assertEquals(PinState.CORRECT, register.getPinState());

        register.processAttempt();
        // One failure of three leaves two attempts.
        assertEquals(PinState.ATTEMPTS_LEFT, register.getPinState());
        register.processAttempt();
        // A new register on the same directory reads the second failure.
        assertEquals(PinState.LAST_ATTEMPT, new PinCodeRegister(3, directory).getPinState());
        register.processCorrectPinCode();
        assertEquals(PinState.CORRECT, new PinCodeRegister(3, directory).getPinState());

        // After the reset, three new failures reach the limit.
        for (int attempt = 0; attempt < 3; attempt++) {
            register.processAttempt();
        }
        assertEquals(PinState.BLOCKED, register.getPinState());
        assertEquals(3, register.getFailedAttempts());
    }

    /** Without a directory the register counts in memory. */
    @Test
    public void withoutDirectoryTheAttemptsAreCountedInMemory() {
        PinCodeRegister register = new PinCodeRegister(3, null);
        register.processAttempt();
        assertEquals(PinState.ATTEMPTS_LEFT, register.getPinState());
        assertEquals(1, register.getFailedAttempts());
    }
}
