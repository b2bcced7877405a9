/*
 * Finishes a soft-enrollment import by handing the user name, PIN, private key and certificate
 * from the arguments to EnrollmentService.continueImportSoftEnrollment. Missing inputs, a false
 * return and any exception all produce the same AET_ERROR_ENROLLMENT error result, and only
 * success gives "OK".
 */
package nl.fenrilix.mpki.workflow.method;

import java.security.Key;
import java.security.cert.Certificate;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentService;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * Method run by background-thread.
 */
public class ImportSoftEnroll extends AsyncMethod {
    private static final String LOG = ImportSoftEnroll.class.getSimpleName();
    private final Logger logger;
    private final EnrollmentService enrollmentService;
    private final ServiceLocator serviceLocator;

    public ImportSoftEnroll(ServiceLocator serviceLocator) {
        logger = serviceLocator.getLogger();
        enrollmentService = serviceLocator.getEnrollmentService();
        this.serviceLocator = serviceLocator;
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, LogHelper.scrub("Executing Method " + ImportSoftEnroll.class.getSimpleName() + "; arguments: ... "));

        try {
            String pin = (String) arguments.get("pin");
            String userName = (String) arguments.get("userName");
            // The key is read under the name "keystore", but it must be a Key, not a KeyStore; any
            // other type throws ClassCastException and ends in the catch below.
            Key key = (Key) arguments.get("keystore");
            Certificate certificate = (Certificate) arguments.get("certificate");
            // The PIN is not checked, so a null PIN goes on to the enrollment service as it is.
            if (userName == null || key == null || certificate == null || userName.isEmpty()) {
                resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
                return;
            }
            boolean enrolled = enrollmentService.continueImportSoftEnrollment(userName, certificate, pin, key);
            if (enrolled) {
                resultHandler.handle(new MethodResult("OK"));
            } else {
                resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
            }
        } catch (Exception e) {
            // Every failure, a bad argument cast included, is logged and then mapped to
            // AET_ERROR_ENROLLMENT, so callers cannot tell the causes apart.
            logger.e(LOG, "Exception occurred during soft enrollment import", e);
            resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
        }
    }
}
