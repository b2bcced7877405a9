/*
 * Sends the user's new renewal password as the result of the current renewal command, then routes
 * the workflow according to the first command in the server's reply. The password is encoded as
 * UTF-8, then as Base64, and wrapped in a RenewalPasswordCommandResult together with the incoming
 * command id. The reply's first command selects "SIGNRENEWAL", "RENEWALPASSWORD" or
 * "HANDLERENEWAL", and each result carries the new "sessionId" and "commandId" so the next step
 * can continue the same session. A bad password becomes "BADPIN", and every other failure becomes
 * an enrollment error.
 */
package nl.fenrilix.mpki.workflow.method;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.CommandResult;
import nl.fenrilix.mpki.enrollment.EnrollmentService;
import nl.fenrilix.mpki.enrollment.RenewalPasswordCommandResult;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class HandleRenewalPassword extends AsyncMethod {
    private static final String LOG = HandleRenewalPassword.class.getSimpleName();

    private final Logger logger;
    private final EnrollmentService enrollmentService;
    private final ServiceLocator serviceLocator;

    public HandleRenewalPassword(ServiceLocator serviceLocator) {

        this.logger = serviceLocator.getLogger();
        this.enrollmentService = serviceLocator.getEnrollmentService();
        this.serviceLocator = serviceLocator;

    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, LogHelper.scrub("Executing Method HandleRenewalPassword Request; Arguments: " + arguments));
        try {
            String pin = (String) arguments.get("pin");
            String userName = (String) arguments.get("userName");
            String otp = (String) arguments.get("oneTimePassword");
            String renewalPassword = (String) arguments.get("renewalPassword");
            // A missing "renewalPassword" gives a NullPointerException here, which is reported as
            // an enrollment error.
            byte[] data = renewalPassword.getBytes("UTF-8");
            // Android's Base64.DEFAULT breaks lines every 76 characters and ends with a newline,
            // so "abc" is sent as "YWJj\n".
            renewalPassword = Base64.encodeToString(data, Base64.DEFAULT);

            String commandId = (String) arguments.get("commandId");
            // The incoming session id is read from the key "session", while the outgoing result
            // stores it under "sessionId". The workflow has to map one key onto the other between
            // steps.
            String sessionId = (String) arguments.get("session");

            RenewalPasswordCommandResult renewalPasswordCommandResult = new RenewalPasswordCommandResult(commandId, renewalPassword);

            List<CommandResult> commandResults = new ArrayList<>();
            commandResults.add(renewalPasswordCommandResult);
            // Exactly one command result, for the current command id, is sent per call.
            PersonalisationResponse response = enrollmentService.continueRenewal(userName, sessionId, commandResults);

            // Only the first command of the reply is examined. An empty command list throws
            // IndexOutOfBoundsException, which ends up as an enrollment error.
            CommandType commandType = response.getCommand().get(0);
            commandId = commandType.getId();
            sessionId = response.getSessionID();

            HashMap<String, Object> results = new HashMap<String, Object>();
            results.put("sessionId", sessionId);
            results.put("commandId", commandId);
                // The order of the checks decides the outcome. A command that has a sign-renewal
                // part is routed to signing even if it also has other parts. The change-passphrase
                // part is checked next, and key generation, CSR generation and certificate writing
                // share the last branch.
                if (commandType.getSignRenewal() != null) {
                    results.put("renewalText", commandType.getSignRenewal().getRenewalText());
                    handler.handle(new MethodResult("SIGNRENEWAL", results));
                } else if (commandType.getChangePassphrase() != null) {

                    handler.handle(new MethodResult("RENEWALPASSWORD", results));
                } else if (commandType.getGenerateKeyPair() != null || commandType.getGenerateCSR() != null || commandType.getWriteCertificate() != null) {
                    // The single command is wrapped in a list under "commands", which is the form
                    // HandleRenewal casts to List.
                    List commandList = new ArrayList();
                    commandList.add(commandType);
                    results.put("commands", commandList);
                    handler.handle(new MethodResult("HANDLERENEWAL", results));
                } else {
                    // This AETException is caught by the generic catch below, so the caller
                    // receives an enrollment error and not the unexpected-command code.
                    throw new AETException(ErrorCode.AET_ERROR_RENEWAL_UNEXPECTED_BX_COMMAND);
                }
        } catch (IncorrectPasswordException e) {
            logger.e(LOG, "incorrect password");
            handler.handle(new MethodResult("BADPIN"));
        } catch (Exception e) {
            // Every failure other than a bad password, including a missing argument or an
            // unexpected command, ends here with the same enrollment error. The cause is only
            // logged.
            logger.e(LOG, "Exception occurred during soft enrollment", e);
            handler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
        }
    }

}
