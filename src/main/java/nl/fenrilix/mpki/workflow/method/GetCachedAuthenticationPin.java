/*
 * Supplies an authentication PIN for a certificate, first from the PIN cache and then from a "pin"
 * argument. A supplied argument is cached so the next lookup for that certificate hits the cache.
 * Both found cases report "PINFOUND" with the PIN under "pin"; otherwise the result is "NONE".
 * Exceptions become a workflow error that wraps the cause.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetCachedAuthenticationPin extends AsyncMethod {

    private static final String LOG = GetCachedAuthenticationPin.class.getSimpleName();
    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public GetCachedAuthenticationPin(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        // Only argument keys are logged, so a supplied PIN stays out of the log.
        logger.d(LOG, "Executing Method GetCachedAuthenticationPin: arguments: " + arguments.keySet());

        try {

            CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
            String pin = serviceLocator.getPinCache().tryGetAuthenticationPin(certificate);

            // An empty cached string counts as a miss and falls through to the argument.
            if(pin != null && !pin.isEmpty()) {
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("PINFOUND").addResult("pin", pin).build());
                // Returning here keeps the handler to a single call, and a cached PIN takes
                // precedence over a supplied one.
                return;
            }

            pin = (String) arguments.get("pin");
            if(pin!=null && !pin.isEmpty()) {
                // The supplied pin is stored through cacheAuthenticationPin for this certificate
                // before it is returned.
                serviceLocator.getPinCache().cacheAuthenticationPin(pin, certificate);
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("PINFOUND").addResult("pin", pin).build());
                return;
            }

            // Reached when both the cache and the argument are null or empty.
            methodResultHandler.handle(MethodResultBuilder.createMethodResult("NONE").build());
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred retrieving the pin", e);
            methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e)));
        }
    }
}
