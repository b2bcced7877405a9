package nl.fenrilix.mpki;

/**
 * Collection of error codes which can be send to callers of the library of Aet Europe
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public enum ErrorCode {

    /** Unknown error during enrollment process */
    AET_ERROR_ENROLLMENT(100),
    /** There are unexpected files in the folder of the newly enrolled encrypted file(s). */
    AET_ERROR_IMPORT_ENROLL_BAD_FILES(101),
    /**
     * The given import password is not correct. Importing with this password failed.
     * */
    AET_ERROR_WRONG_IMPORT_PASS(102),
    /** Unspecified server error */
    AET_ERROR_SERVER_ERROR(103),

    /** workflow error **/
    AET_ERROR_WORKFLOW(200),
    /**
     * Error occurred retrieving the certificates
     */
    AET_ERROR_RETRIEVING_CERTIFICATES(201),
    AET_ERROR_NO_CERTIFICATES_FOUND(202),
    /**
     * Error occurred retrieving the signing requests from the message server
     */
    AET_ERROR_RETRIEVING_SIGNING_REQUESTS(203),

    /**
     * An error occurred handling a signing request
     */
    AET_ERROR_SIGNING_REQUEST(204),
    AET_ERROR_SUBMITTING_SIGNATURE(205),
    AET_ERROR_SIGNING_CANCELED(206),

    AET_ERROR_NO_PIN_ENTERED(207),

    AET_ERROR_CONNECTION(208),
    AET_ERROR_SECURE_ELEMENT_BLOCKED(209),
    AET_ERROR_WORKFLOW_CONFIGURATION(210),

    AET_ERROR_UNABLE_TO_DETERMINE_PINSTATE(211),

    AET_ERROR_UNABLE_TO_UPDATE_CERTIFICATE(212),

    AET_ERROR_PUSH_REGISTRATION_ERROR(220),

    /** errors in union with SafeSign library itself **/
    AET_ERROR_SMARTCARD_INVALID_SAFESIGN_CONFIGURATION(300),
    AET_ERROR_SMARTCARD_SAFESIGN_NOT_INSTALLED(301),
    AET_ERROR_NO_IMPORT_CERTIFICATE(302),

    AET_ERROR_RENEWAL_UNEXPECTED_BX_COMMAND(400);

    // Codes are grouped by hundreds: 1xx enrollment and import, 2xx workflow, 3xx SafeSign, 4xx
    // renewal. Callers get this number from getCode, so changing a value changes what they
    // receive.
    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
