/*
 * Reads the minimum and maximum PIN lengths from the configuration and reports them to the
 * workflow as an "OK" result with "minPinLength" and "maxPinLength" entries. Any exception becomes
 * an "ERROR" result carrying a workflow-configuration AETException.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetSoftPinComplexity extends AsyncMethod {
    private final static String LOG = GetSoftPinComplexity.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public GetSoftPinComplexity(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;

        this.logger = serviceLocator.getLogger();
    }

    /**
     * The configuration is fetched from the locator on each call rather than held in a field, so
     * both lengths come from whatever configuration the locator returns at that moment.
     */
    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, "Executing Method GetSoftPinComplexity: arguments: " + arguments);
        MethodResult result;
        try {
            result = MethodResultBuilder.createMethodResult("OK")
                    .addResult("minPinLength", serviceLocator.getConfiguration().getMinimumPinLength())
                    .addResult("maxPinLength", serviceLocator.getConfiguration().getMaximumPinLength())
                    .build();
            handler.handle(result);
        } catch (Exception e) {
            e.printStackTrace();
            // The caught exception is kept as the cause inside the AETException stored under
            // "error", so a caller can tell the configuration error code apart from the underlying
            // failure.
            result = MethodResultBuilder.createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_WORKFLOW_CONFIGURATION, e))
                    .build();
            handler.handle(result);
        }
    }
}
