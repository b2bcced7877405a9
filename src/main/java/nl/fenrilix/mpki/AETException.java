/*
 * Checked exception that carries an ErrorCode, optionally with a cause, which callers read back
 * with getErrorCode.
 */
package nl.fenrilix.mpki;

public class AETException extends Exception {
    private final ErrorCode code;

    public AETException(ErrorCode code) {
        this.code = code;
    }

    public AETException(ErrorCode code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public ErrorCode getErrorCode() {
        return code;
    }
}
