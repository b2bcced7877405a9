package nl.fenrilix.mpki.workflow;

/**
 * The state of a PIN, derived from the number of attempts left.
 */
public enum PinState {
    /**
     * No attempt has failed since the last correct PIN.
     */
    CORRECT,
    /**
     * An attempt failed, and more than one attempt is left.
     */
    ATTEMPTS_LEFT,
    /**
     * One attempt is left.
     */
    LAST_ATTEMPT,
    /**
     * No attempts are left.
     */
    BLOCKED
}
