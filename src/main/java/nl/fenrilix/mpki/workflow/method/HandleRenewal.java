/*
 * Continues a renewal session by handing the username, session id, one-time password, PIN and
 * command list from the arguments to the enrollment service. On success it reports "OK" with an
 * empty result map. An IncorrectPasswordException becomes "BADPIN". Any other failure becomes an
 * enrollment error whose cause is only logged.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentService;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class HandleRenewal extends AsyncMethod {
    private static final String LOG = HandleRenewal.class.getSimpleName();

    private final Logger logger;
    private final EnrollmentService enrollmentService;
    private final ServiceLocator serviceLocator;

    public HandleRenewal(ServiceLocator serviceLocator) {
        this.logger = serviceLocator.getLogger();
        this.enrollmentService = serviceLocator.getEnrollmentService();
        this.serviceLocator = serviceLocator;
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        // The arguments include the PIN, so the whole string goes through LogHelper.scrub before
        // it is logged.
        logger.d(LOG, LogHelper.scrub("Executing Method HandleRenewal; arguments: " + arguments));

        try {
            // A missing key yields null, which is passed on unchanged. A value that is not a
            // String throws ClassCastException, which the generic catch turns into an enrollment
            // error.
            String pin = (String) arguments.get("pin");
            String userName = (String) arguments.get("userName");
            String sessionId = (String) arguments.get("sessionId");
            String oneTimePassword = (String) arguments.get("oneTimePassword");

            // This is the raw list that the other renewal methods put under "commands" when they
            // answer "HANDLERENEWAL". HandleRenewalRequest puts the full start command list there,
            // while HandleRenewalPassword and HandleSignRenewal put a one-element list.
            List commandList = (List) arguments.get("commands");
            enrollmentService.continueRenewal(userName, sessionId, oneTimePassword, pin, commandList);

            // The result gets an empty map rather than no map, so a consumer reading results finds
            // an empty map here.
            handler.handle(new MethodResult("OK", new HashMap<String, Object>()));
        } catch (IncorrectPasswordException e) {
            logger.e(LOG, "incorrect password");
            handler.handle(new MethodResult("BADPIN"));
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred during soft enrollment", e);
            // The caught exception is written only to the log and is not attached to the
            // AETException the caller receives.
            handler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
        }
    }

}
