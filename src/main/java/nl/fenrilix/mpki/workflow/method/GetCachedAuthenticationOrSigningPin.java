/*
 * Always reports "NONE" without reading its arguments or any PIN cache; the service locator is
 * used only to get the logger.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class GetCachedAuthenticationOrSigningPin extends AsyncMethod {

    private static final String LOG = GetCachedAuthenticationOrSigningPin.class.getSimpleName();

    private final Logger logger;

    public GetCachedAuthenticationOrSigningPin(ServiceLocator serviceLocator) {
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        // The whole argument map is logged here, not just its keys.
        logger.d(LOG, "Executing Method GetCachedAuthenticationOrSigningPin: arguments: " + arguments);

        try {
            methodResultHandler.handle(new MethodResult("NONE"));
        } catch (Exception e) {
            // Only a failure inside the handler itself can reach this point. It is printed and
            // logged, and no further result is sent.
            e.printStackTrace();
            logger.e(LOG, "Exception occurred", e);
        }
    }
}
