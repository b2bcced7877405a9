/*
 * Looks up the signing PIN cached for the certificate argument and reports "PINFOUND" with it
 * under "pin", or "NONE" when the cache returns null. It never reads a "pin" argument and never
 * writes to the cache. Exceptions become a workflow error that wraps the cause.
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

public class GetCachedSigningPin extends AsyncMethod {

    private static final String LOG = GetCachedSigningPin.class.getSimpleName();
    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public GetCachedSigningPin(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        // The full argument map is logged, not only its keys.
        logger.d(LOG, "Executing Method GetCachedSigningPin: arguments: " + arguments);

        try {

            CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");

            String pin = serviceLocator.getPinCache().tryGetSigningPin(certificate);
            // Only null counts as a miss. An empty string would be reported as PINFOUND, whereas
            // GetCachedAuthenticationPin treats it as missing.
            if (pin != null) {
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("PINFOUND").addResult("pin", pin).build());
            } else {
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("NONE").build());
            }
        } catch (Exception e) {
            // The exception is printed and logged, then handed on as the cause of the workflow
            // error.
            e.printStackTrace();
            logger.e(LOG, "Exception occurred retrieving the pin", e);
            methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e)));
        }

    }
}
