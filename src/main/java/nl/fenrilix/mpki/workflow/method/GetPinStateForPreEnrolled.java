/*
 * Handles the pre-enrolled PIN-state step by logging the scrubbed arguments and handing the call
 * unchanged to its own GetPinstate instance. That instance does all the work and calls the
 * handler, so the outcomes and results are the same as GetPinstate's.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class GetPinStateForPreEnrolled extends AsyncMethod {

    private static final String LOG = GetPinStateForPreEnrolled.class.getSimpleName();

    private final Logger logger;
    private final GetPinstate getPinstate;

    public GetPinStateForPreEnrolled(ServiceLocator serviceLocator) {
        this.logger = serviceLocator.getLogger();
        // Built with the same locator, so it reads the same configuration and enrollment storage.
        this.getPinstate = new GetPinstate(serviceLocator);
    }

    @Override
    public void executeAsynchronous(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        logger.d(LOG, LogHelper.scrub("executing: GetPinStateForPreEnrolled; arguments: " + arguments));
        getPinstate.executeAsynchronous(arguments, methodResultHandler);
    }
}
