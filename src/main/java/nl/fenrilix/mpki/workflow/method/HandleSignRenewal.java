/*
 * Signs the server's renewal text with the key behind the supplied certificate, unlocked with the
 * user's PIN, and sends the Base64 PKCS#7 signature back as the result of the current command. It
 * then routes the workflow by the first command in the reply, in the same way as
 * HandleRenewalPassword. A bad password gives "BADPIN". Every other failure, including an
 * unexpected command, is reported with the unexpected-command error code.
 */
package nl.fenrilix.mpki.workflow.method;

import com.leansoft.nano.util.Base64;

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
import nl.fenrilix.mpki.enrollment.SignRenewalCommandResult;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class HandleSignRenewal extends AsyncMethod {
    private static final String LOG = HandleSignRenewal.class.getSimpleName();

    private final Logger logger;
    private final EnrollmentService enrollmentService;
    private final ServiceLocator serviceLocator;

    public HandleSignRenewal(ServiceLocator serviceLocator) {

        this.logger = serviceLocator.getLogger();
        this.enrollmentService = serviceLocator.getEnrollmentService();
        this.serviceLocator = serviceLocator;

    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, LogHelper.scrub("Executing Method HandleSignRenewal Request; Arguments: " + arguments));
        try {
            String pin = (String) arguments.get("pin");
            String userName = (String) arguments.get("userName");
            String otp = (String) arguments.get("oneTimePassword");
            String renewalText = (String) arguments.get("renewalText");
            // The certificate is the object itself, taken from the arguments map, not an
            // identifier that is looked up.
            CertificateWithPrivateKeyReference certificateWithPrivateKeyReference = (CertificateWithPrivateKeyReference) arguments.get("certificate");
            String commandId = (String) arguments.get("commandId");
            String sessionId = (String) arguments.get("session");

            // Text that the decoder accepts is signed exactly as received. Any other text is
            // converted to bytes with the platform default charset and then Base64 encoded. Plain
            // text that happens to be valid Base64, such as "abcd", is therefore signed without
            // extra encoding.
            String dataToSign = isBase64(renewalText) ? renewalText : Base64.encode(renewalText.getBytes());

            // A null PIN throws NullPointerException here and is reported as an error, not as
            // "BADPIN". An IncorrectPasswordException from this call or from the later service
            // call becomes "BADPIN".
            byte[] signature = certificateWithPrivateKeyReference.signPKCS7(dataToSign, pin.toCharArray());

            String signatureb64 = Base64.encode(signature);

            SignRenewalCommandResult signRenewalCommandResult = new SignRenewalCommandResult(commandId, signatureb64);
            List<CommandResult> commandResults = new ArrayList<>();
            commandResults.add(signRenewalCommandResult);
            // Exactly one command result, the signature for the incoming command id, is sent. The
            // reply supplies the next session id and command.
            PersonalisationResponse response = enrollmentService.continueRenewal(userName, sessionId, commandResults);

            CommandType commandType = response.getCommand().get(0);
            commandId = commandType.getId();
            sessionId = response.getSessionID();

            HashMap<String, Object> results = new HashMap<String, Object>();
            results.put("sessionId", sessionId);
            results.put("commandId", commandId);
            // The checks run in the same order as in HandleRenewalPassword. A reply that asks for
            // another signature returns only "renewalText", without the display text that the
            // start step provides.
            if (commandType.getSignRenewal() != null) {
                results.put("renewalText", commandType.getSignRenewal().getRenewalText());
                handler.handle(new MethodResult("SIGNRENEWAL", results));
            } else if (commandType.getChangePassphrase() != null) {

                handler.handle(new MethodResult("RENEWALPASSWORD", results));
            } else if (commandType.getGenerateKeyPair() != null || commandType.getGenerateCSR() != null || commandType.getWriteCertificate() != null) {
                // The single command is wrapped in a list under "commands", in the form
                // HandleRenewal expects.
                List commandList = new ArrayList();
                commandList.add(commandType);
                results.put("commands", commandList);
                handler.handle(new MethodResult("HANDLERENEWAL", results));
            } else {
                // This enrollment error is caught by the generic catch below and replaced, so the
                // caller sees the unexpected-command code instead.
                throw new AETException(ErrorCode.AET_ERROR_ENROLLMENT);
            }

        } catch (IncorrectPasswordException e) {
            logger.e(LOG, "incorrect password");
            handler.handle(new MethodResult("BADPIN"));
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred during soft enrollment", e);
            // The caught exception is only logged. Every non-password failure reaches the caller
            // with this one error code.
            handler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_RENEWAL_UNEXPECTED_BX_COMMAND)));
        }

    }

    // Returns true when the text can be decoded as Base64 by the decoder that signPKCS7 uses.
    private boolean isBase64(String renewalText) {
        // Any exception from the decoder, whatever its type, makes the answer false. No result is
        // kept; the call is made only to test whether decoding succeeds.
        try {
            org.spongycastle.util.encoders.Base64.decode(renewalText);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
