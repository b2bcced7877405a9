/*
 * Passes the pre-enrollment data from the arguments (command, user name, session ID, one-time
 * password, PIN and a KeyStore) unchanged to EnrollmentService.continuePreEnrollment, and reports
 * "OK" once that call returns. No argument is checked here, so null values reach the service as
 * they are. Any exception, wrong argument types included, is logged and reported as
 * AET_ERROR_ENROLLMENT.
 */
package nl.fenrilix.mpki.workflow.method;

import java.security.KeyStore;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentService;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class PreEnrolled extends AsyncMethod {
    private static final String LOG = PreEnrolled.class.getSimpleName();
    private final EnrollmentService enrollmentService;
    private final Logger logger;

    public PreEnrolled(ServiceLocator serviceLocator) {
        enrollmentService = serviceLocator.getEnrollmentService();
        logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, "Executing Method PreEnroll; arguments: ...");
        try {
            CommandType command = (CommandType) arguments.get("command");
            String username = (String) arguments.get("userName");
            String sessionId = (String) arguments.get("sessionId");
            String otp = (String) arguments.get("oneTimePassword");
            String pin = (String) arguments.get("pin");
            // Here "keystore" must hold a KeyStore. A value of another type, such as a plain Key,
            // throws ClassCastException and ends in the error result.
            KeyStore keyStore = (KeyStore) arguments.get("keystore");

            // The call returns nothing, so "OK" means only that it finished without throwing.
            enrollmentService.continuePreEnrollment(username, sessionId, otp, keyStore, pin, command);
            resultHandler.handle(new MethodResult("OK"));
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred during PreEnroll", e);
            resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
        }
    }
}
