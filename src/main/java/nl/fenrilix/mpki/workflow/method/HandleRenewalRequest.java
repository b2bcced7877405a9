/*
 * Starts a renewal with the enrollment service from a username and a one-time password, then
 * routes the workflow according to the first command returned, in the same way as the renewal
 * continuation methods. An AETException is sorted by error code: an enrollment error becomes
 * "ERROR_CREDENTIALS", and any other code is passed through unchanged. Other exceptions become a
 * generic enrollment error.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.HashMap;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentService;
import nl.fenrilix.mpki.enrollment.EnrollmentStartResult;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class HandleRenewalRequest extends AsyncMethod {
    private static final String LOG = HandleRenewalRequest.class.getSimpleName();

    private final Logger logger;
    private final EnrollmentService enrollmentService;
    private final ServiceLocator serviceLocator;

    public HandleRenewalRequest(ServiceLocator serviceLocator) {

        this.logger = serviceLocator.getLogger();
        this.enrollmentService = serviceLocator.getEnrollmentService();
        this.serviceLocator = serviceLocator;
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, LogHelper.scrub("Executing Method Handlerenewal Request; Arguments: " + arguments));

        try {
            String pin = (String) arguments.get("pin");
            String userName = (String) arguments.get("userName");
            String otp = (String) arguments.get("oneTimePassword");
            // An OTP longer than three characters is first passed through the configuration's
            // getOTP. For example, "1234" is transformed and "123" is sent as typed. A null OTP is
            // sent as null.
            if (otp != null && otp.length() > 3) {
                otp = serviceLocator.getConfiguration().getOTP(otp);
            }

            EnrollmentStartResult enrollmentStartResult = enrollmentService.performStartRequest(userName, otp);

            // Only the first start command decides the next step. An empty command list throws an
            // exception that is reported as an enrollment error.
            CommandType commandType = enrollmentStartResult.getCommands().get(0);
            final String commandId = commandType.getId();
            final String sessionId = enrollmentStartResult.getSessionId();

            HashMap<String, Object> results = new HashMap<String, Object>();
            results.put("sessionId", sessionId);
            results.put("commandId", commandId);
            if (commandType.getSignRenewal() != null) {
                String commandText = commandType.getSignRenewal().getRenewalText();
                // Only this start step also returns "renewalDisplayText". The signing step that
                // follows a continuation gets "renewalText" alone.
                String renewalDisplayText = commandType.getSignRenewal().getRenewalDisplayText();

                results.put("renewalText", commandText);
                results.put("renewalDisplayText", renewalDisplayText);
                handler.handle(new MethodResult("SIGNRENEWAL", results));
            } else if (commandType.getChangePassphrase() != null) {
                handler.handle(new MethodResult("RENEWALPASSWORD", results));
            } else if (commandType.getGenerateKeyPair() != null || commandType.getGenerateCSR() != null || commandType.getWriteCertificate() != null) {
                // Unlike the continuation methods, which wrap only the first command, this passes
                // on every command from the start result.
                results.put("commands", enrollmentStartResult.getCommands());
                handler.handle(new MethodResult("HANDLERENEWAL", results));
            } else {
                // Because this is thrown inside the try, the AETException catch handles it. Its
                // code matches neither enrollment nor connection, so it reaches the caller
                // unchanged through createErrorResult.
                throw new AETException(ErrorCode.AET_ERROR_RENEWAL_UNEXPECTED_BX_COMMAND);
            }
        } catch (AETException e) {
            // Error codes are compared by identity, so this relies on ErrorCode values being
            // single instances.
            if (e.getErrorCode() == ErrorCode.AET_ERROR_ENROLLMENT) {
                logger.e(LOG, "AET_ERROR_ENROLLMENT : " + e.getMessage());
                // The "error" entry holds the ErrorCode value itself, not an exception, so this
                // result has a different shape from the ones built by createErrorResult.
                MethodResult resultError = MethodResultBuilder.createMethodResult("ERROR_CREDENTIALS")
                        .addResult("error", ErrorCode.AET_ERROR_ENROLLMENT)
                        .build();
                handler.handle(resultError);

            } else if (e.getErrorCode() == ErrorCode.AET_ERROR_CONNECTION) {
                // This branch differs from the final else only in its log line; both pass the
                // original exception to the caller.
                logger.e(LOG, "Connection error");
                handler.handle(createErrorResult(e));
            } else {
                handler.handle(createErrorResult(e));
            }
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred starting renewal", e);
            // A non-AETException, such as a ClassCastException from the arguments, becomes an
            // enrollment error through createErrorResult and not "ERROR_CREDENTIALS", because this
            // new exception never reaches the AETException handler.
            handler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
        }
    }

}
