/*
 * Registers a push token for a certificate, unlocking it with the PIN from the arguments, and
 * reports "OK". Any failure becomes a push-registration error result.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class CheckAndRegisterPushToken extends AsyncMethod {

    private static final String LOG = CheckAndRegisterPushToken.class.getSimpleName();

    private final ServiceLocator serviceLocator;

    private final Logger logger;

    public CheckAndRegisterPushToken(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        // Only the argument keys are logged, so the PIN and token values stay out of the log.
        logger.d(LOG, "Executing Method CheckAndRegisterPushToken: arguments: " + arguments.keySet());

        try {
            CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
            String pushToken = (String) arguments.get("pushToken");
            String pin = (String) arguments.get("pin");
            // The PIN is passed on as a char array. A missing "pin" argument makes toCharArray
            // throw, which ends in the push-registration error instead of a call with null.
            serviceLocator.getPushService().registerForPush(pushToken, certificate, pin.toCharArray());

            methodResultHandler.handle(new MethodResult("OK"));
        } catch (Exception e) {
            // The caught exception is neither logged nor attached, so the handler sees only the
            // error code.
            methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_PUSH_REGISTRATION_ERROR)));
        }
    }
}
