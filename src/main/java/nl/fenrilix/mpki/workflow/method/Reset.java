/*
 * Resets the SDK state through the state service and logs any exception thrown. It never calls
 * resultHandler, on success or on failure.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * This method resets the SDK state through the state service.
 */
public class Reset extends AsyncMethod {
    private static final String LOG = Reset.class.getSimpleName();
    private final ServiceLocator serviceLocator;
    private final Logger logger;


    public Reset(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, "Executing Method " + Reset.class.getSimpleName() + ": arguments: " + arguments);
        try {
            // Exceptions from the reset are only logged; the caller receives no error result.
            serviceLocator.getStateService().reset();
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred during reset", e);
        }
    }
}
