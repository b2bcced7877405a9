/*
 * Wipes the workflow state held by the state service but passes the "selectedRequests" deque and
 * the "requestResponse" string through unchanged in an "OK" result, so later steps still receive
 * them after the clear.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Deque;
import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class ClearWorkflowState extends AsyncMethod {

    private static final String LOG = ClearWorkflowState.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public ClearWorkflowState(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        logger.d(LOG, "Executing Method ClearWorkflowState: arguments: " + arguments.toString());
        try {
            // The generic cast is unchecked at runtime, so a deque holding other element types
            // only fails where its elements are read later. Both arguments are read before the
            // state is cleared.
            Deque<SignatureRequest> selectedRequests = (Deque<SignatureRequest>) arguments.get("selectedRequests");
            String requestResponse = (String) arguments.get("requestResponse");
            serviceLocator.getStateService().clear();

            methodResultHandler.handle(MethodResultBuilder.createMethodResult("OK").addResult("selectedRequests", selectedRequests).
                    addResult("requestResponse", requestResponse).build());
        } catch (Exception e) {
            // On an exception the error is only logged and the handler is not called, so no result
            // is delivered for this step.
            logger.e(LOG, "Exception occurred during clearing of workflowstate.", e);
        }
    }
}
