/*
 * Performs one step of a multi-request signing pass and reports a result named after the
 * "requestResponse" argument. The result carries the processed request, the queue and that
 * response. Before reporting, it shows progress text built from the request's display data and a
 * count of signed entries. Any exception, such as an empty or missing queue or null display data,
 * is reported as ERROR with AET_ERROR_WORKFLOW.
 */
package nl.fenrilix.mpki.gui.method;

import java.util.Deque;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class SignMultipleRequest extends AndroidMethod {
    /**
     * Display data longer than this many characters is cut to this length and suffixed with "...",
     * so the shown text is at most 55 characters.
     */
    private static int MAX_SIZE = 52;

    public SignMultipleRequest(AndroidFacilitator facilitator) {
        super(facilitator);
    }


    @Override
    public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        // Take the head of the queue, mark it as signed, move it to the back and pass it with the queue back to the workflow.
        try {
            Deque<SignatureRequest> requests = (Deque<SignatureRequest>)arguments.get("selectedRequests");

            String requestResponse = (String)arguments.get("requestResponse");

            SignatureRequest request = requests.pop();
            request.setSigned(true);
            requests.addLast(request);


            // Counts every signed entry, including those signed in earlier steps; for example,
            // three requests on the first step give 1, shown as "1 \ 3".
            int numberSigned = 0;
            for (SignatureRequest selectedReq : requests) {
                numberSigned += selectedReq.isSigned() ? 1 : 0;
            }

            String displayData = request.getDisplayData();
            if (displayData.length() > MAX_SIZE) {
                displayData = displayData.substring(0, MAX_SIZE) + "...";
            }

            // A queue holding a single request shows no count, only the processing text and the
            // display data.
            String text = (requests.size() > 1) ?  numberSigned + " \\ " + requests.size() : "";

            getProgressIndicator().start();
            getProgressIndicator().update(getString(R.string.processing_requests) + "\n\n" + displayData + "\n\n" + text);

            methodResultHandler.handle(MethodResultBuilder.createMethodResult(requestResponse)
                    .addResult("request", request)
                    .addResult("selectedRequests", requests)
                    .addResult("requestResponse", requestResponse)
                    .build()
            );

        } catch (Exception e) {
            e.printStackTrace();
            methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_WORKFLOW, e))
                    .build());
        }
    }
}
