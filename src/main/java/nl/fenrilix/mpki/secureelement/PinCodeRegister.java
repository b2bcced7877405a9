package nl.fenrilix.mpki.secureelement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import nl.fenrilix.mpki.workflow.PinState;

/**
 * Class keeping track of the lock status for the pin code.
 */
public class PinCodeRegister {

    private final File persistenceDirectory;
    private File persistenceFile;
    private File failedAttemptsFile;
    /**
     * Two separate counters in two files: attemptsLeft alone drives getPinState; processAttempt
     * and processCorrectPinCode change both.
     */
    private int attemptsLeft;
    private int failedAttempts;
    private final int MAX_INCORRECT_PIN_ATTEMPTS;
    private static final String LOG = PinCodeRegister.class.getSimpleName();

    public PinCodeRegister(int maxIncorrectPinAttempts, File persistenceDirectory) {
        this.MAX_INCORRECT_PIN_ATTEMPTS = maxIncorrectPinAttempts;
        this.persistenceDirectory = persistenceDirectory;
        // With a null directory this concatenation gives the relative path "null/PinCodeRegister";
        // later writes are skipped in that case.
        this.persistenceFile = new File(persistenceDirectory + File.separator + "PinCodeRegister");
        if (persistenceFile.canRead()) {
            attemptsLeft = readPersistedState();
        } else {
            attemptsLeft = MAX_INCORRECT_PIN_ATTEMPTS;
        }
        // Clamps a persisted value when the maximum is lower now than when it was written, e.g.
        // stored 5 with a maximum of 3 gives 3. Zero or negative values are kept.
        if (attemptsLeft > MAX_INCORRECT_PIN_ATTEMPTS) {
            attemptsLeft = MAX_INCORRECT_PIN_ATTEMPTS;
        }

        this.failedAttemptsFile = new File(persistenceDirectory + File.separator + "FailedAttemptsRegister");
        if (failedAttemptsFile.canRead()) {
            failedAttempts = getFailedAttempts();
        } else {
            failedAttempts = 0;
            // Creates the file holding 0 so later reads find it; without a directory nothing is
            // written.
            if (persistenceDirectory != null) {
                writeFailedAttempts();
            }
        }
    }

    /**
     * Returns the pin state derived from the number of attempts left.
     */
    public PinState getPinState() {

        // With a maximum of 3: 3 is CORRECT, 2 is ATTEMPTS_LEFT, 1 is LAST_ATTEMPT, 0 or less is
        // BLOCKED. With a maximum of 1, a value of 1 hits this branch and is CORRECT; a maximum of
        // 0 or less always gives BLOCKED.
        if (attemptsLeft > 0 && attemptsLeft == MAX_INCORRECT_PIN_ATTEMPTS) {
            return PinState.CORRECT;
        } else if (attemptsLeft < MAX_INCORRECT_PIN_ATTEMPTS && attemptsLeft > 1) {
            return PinState.ATTEMPTS_LEFT;
        } else if (attemptsLeft == 1) {
            return PinState.LAST_ATTEMPT;
        } else {
            return PinState.BLOCKED;
        }
    }

    /**
     * Compares the current pin state with the blocked state; the result is not used.
     */
    public void checkPinState() {
        PinState pinState = getPinState();
        pinState.equals(PinState.BLOCKED);
    }

    /**
     * When a pin has been set again, the counter needs to be reset to max.
     */
    public void resetPinState() {
        // Without a directory the reset is kept in memory only and lost on the next construction.
        attemptsLeft = MAX_INCORRECT_PIN_ATTEMPTS;
        if (persistenceDirectory != null) {
            writePersistentState();
        }
    }

    /**
     * Processes a failed pin attempt.
     */
    public void processAttempt() {
        failedAttempts++;
        attemptsLeft--;
        if (persistenceDirectory != null) {
            writeFailedAttempts();
            writePersistentState();
        }
    }

    /**
     * Processes the correct pin code
     */
    public void processCorrectPinCode() {
        failedAttempts = 0;
        resetPinState();
        if (persistenceDirectory != null) {
            writeFailedAttempts();
        }
    }

    /**
     * Reads the persisted number of attempts left from file
     */
    private int readPersistedState() {
        ObjectInputStream objectInputStream = null;
        try {
            try {
                // The file holds one int written through ObjectOutputStream, so it must be read
                // back through ObjectInputStream, which first checks the stream header.
                objectInputStream = new ObjectInputStream(new FileInputStream(persistenceFile));
                return objectInputStream.readInt();
            } catch (IOException e) {
                // An empty or corrupt file makes construction fail rather than fall back to the
                // maximum; the IOException is not attached.
                throw new RuntimeException("Could not read file " + persistenceFile);
            }
        } finally {
            /*
            Close the reader in any case
             */
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                /* do nothing; we tried */
            }
        }
    }

    /**
     * Persists state to file
     */
    private void writePersistentState() {
        try {
            // Each write replaces the file with a new stream header and a single int, the layout
            // readPersistedState expects.
            FileOutputStream fos = new FileOutputStream(persistenceFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeInt(attemptsLeft);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the number of failed attempts from file.
     */
    public int getFailedAttempts() {

        // Reads the file on every call, so it reports the last persisted count; without a
        // directory the count is kept in memory only.
        if (persistenceDirectory == null) {
            return failedAttempts;
        }
        ObjectInputStream objectInputStream = null;
        try {
            try {
                objectInputStream = new ObjectInputStream(new FileInputStream(failedAttemptsFile));
                return objectInputStream.readInt();
            } catch (IOException e) {
                throw new RuntimeException("Could not read file " + failedAttemptsFile);
            }
        } finally {
            /*
            Close the reader in any case
             */
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                /* do nothing; we tried */
            }
        }
    }

    /**
     * Writes the number of failed attempts to file.
     */
    private void writeFailedAttempts() {
        try {
            FileOutputStream fos = new FileOutputStream(failedAttemptsFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeInt(failedAttempts);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
