/*
 * Turns an AETException into text for the user. It looks up the exception's error code in a table
 * of localized strings, which is filled once from the activity's resources when the mapper is
 * built.
 */
package nl.fenrilix.mpki.gui.util;

import java.util.HashMap;
import java.util.Map;

import nl.fenrilix.mpki.AETActivity;
import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.R;

import static nl.fenrilix.mpki.ErrorCode.*;

public class AETExceptionToMessageMapper {

    public final static String ERROR = "ERROR: ";

    private Map<ErrorCode, String> errorMessages = new HashMap<>();

    /**
     * The strings are read here, so the messages use the locale that is active at construction. A
     * mapper kept across a language change keeps the older texts.
     */
    public AETExceptionToMessageMapper(AETActivity context) {
        errorMessages.put(AET_ERROR_ENROLLMENT, context.getString(R.string.enrollment_error));
        errorMessages.put(AET_ERROR_IMPORT_ENROLL_BAD_FILES, context.getString(R.string.enrollment_bad_files));
        errorMessages.put(AET_ERROR_WRONG_IMPORT_PASS, context.getString(R.string.enrollment_bad_password));
        errorMessages.put(AET_ERROR_RETRIEVING_CERTIFICATES, context.getString(R.string.certificate_error));
        errorMessages.put(AET_ERROR_CONNECTION, context.getString(R.string.connection_error));
        errorMessages.put(AET_ERROR_SERVER_ERROR, context.getString(R.string.server_error));
        errorMessages.put(AET_ERROR_NO_CERTIFICATES_FOUND, context.getString(R.string.no_certificates__error));
        errorMessages.put(AET_ERROR_SIGNING_REQUEST, context.getString(R.string.signing__error));
        errorMessages.put(AET_ERROR_WORKFLOW, context.getString(R.string.workflow__error));
        errorMessages.put(AET_ERROR_RETRIEVING_SIGNING_REQUESTS, context.getString(R.string.requests__error));
        errorMessages.put(AET_ERROR_SUBMITTING_SIGNATURE, context.getString(R.string.submit__error));
        errorMessages.put(AET_ERROR_NO_PIN_ENTERED, context.getString(R.string.nopin__error));
        errorMessages.put(AET_ERROR_SECURE_ELEMENT_BLOCKED, context.getString(R.string.blocked__error));
        errorMessages.put(AET_ERROR_SMARTCARD_INVALID_SAFESIGN_CONFIGURATION, context.getString(R.string.invalid_safesign_configuration));
        errorMessages.put(AET_ERROR_SMARTCARD_SAFESIGN_NOT_INSTALLED, context.getString(R.string.safesign_not_installed));
        errorMessages.put(AET_ERROR_NO_IMPORT_CERTIFICATE, context.getString(R.string.no_import_certificate));
    }

    public String getErrorMessage(AETException exception) {
        String returnString = errorMessages.get(exception.getErrorCode());

        // Codes without an entry fall back to the ERROR prefix followed by the code's getCode
        // value, for example "ERROR: " plus that code, so an unmapped error still shows something.
        return (returnString == null) ? ERROR + exception.getErrorCode().getCode() : returnString;
    }
}
