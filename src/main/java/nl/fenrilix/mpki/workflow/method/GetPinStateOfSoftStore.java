/*
 * Reports the PIN state of the enrollment storage together with the minimum and maximum PIN
 * lengths from the domain configuration, as an OK outcome. The arguments are only logged and do
 * not affect the result. If any lookup fails, the handler instead receives the error result built
 * by createErrorResult with the cannot-determine-PIN-state code.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class  GetPinStateOfSoftStore extends AsyncMethod{

    /**
     * The tag is GetPinstate's simple name, so these log entries appear under that tag.
     */
    private static final String LOG = GetPinstate.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final DomainConfiguration domainConfiguration;
    private final Logger logger;

    public GetPinStateOfSoftStore(ServiceLocator serviceLocator){
        this.serviceLocator = serviceLocator;
        // The configuration is fetched once at construction and supplies both PIN-length limits on
        // every call.
        this.domainConfiguration = this.serviceLocator.getConfiguration();
        this.logger = this.serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        logger.d(LOG, LogHelper.scrub("executing: GetPinStateOfSoftStore; arguments: " + arguments));

        try {
            // All three values are read while the result is being built, so a failure in any one
            // of them sends control to the catch before anything is delivered.
            methodResultHandler.handle(
                    MethodResultBuilder.createMethodResult("OK")
                            .addResult("maxPinLength", this.domainConfiguration.getMaximumPinLength())
                            .addResult("minPinLength", this.domainConfiguration.getMinimumPinLength())
                            .addResult("pinState", serviceLocator.getEnrollmentStorage().getPinState())
                            .build());

        } catch (Exception e) {
            logger.e(LOG, "Exception occurred retrieving the pinstate of the softStore", e);
            // The caught exception is logged but not attached to the AETException passed to the
            // handler.
            methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_UNABLE_TO_DETERMINE_PINSTATE)));
        }
    }
}
