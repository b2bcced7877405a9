/*
 * Either passes an in-progress batch of signature requests straight back to the workflow, or lets
 * the user pick requests to sign or reject on MainActivity. When the "selectedRequests" queue
 * exists and its head is not yet signed, it returns MULTIPLE_SELECTED at once with that queue and
 * the incoming "requestResponse". Otherwise it lists each request as an InquiryDetails, installs
 * refresh and sign/reject callbacks on the activity, and reports later from whichever callback
 * fires first. The isHandled flag shared by the callbacks lets only one of them report per
 * listing.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.activities.callbacks.MultipleRequestCallback;
import nl.fenrilix.mpki.gui.activities.callbacks.RefreshRequestCallback;
import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class SelectSigningRequest extends AndroidMethod {
    protected static final String LOG = SelectSigningRequest.class.getSimpleName();

    private final static int REQUEST_CODE = 4098;


    private MainActivity mainActivity;
    /**
     * Kept from the latest execution; the callbacks look selected requests up in it by position.
     */
    private List<SignatureRequest> signatureInquiries;
    /**
     * True once a result has been reported for the current listing. Each callback returns early
     * while it is set, and building a new listing clears it.
     */
    private boolean isHandled = false;

    public SelectSigningRequest(AndroidFacilitator facilitator, MainActivity mainActivity) {
        super(facilitator);
        this.mainActivity = mainActivity;
    }


    @Override
    public void executedOnUiThread(Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        Log.d(LOG, LogHelper.scrub("Executing Method SelectSignatureInquiry: arguments: " + arguments));

        signatureInquiries = (List<SignatureRequest>) arguments.get("requests");
        ArrayList<InquiryDetails> inquiries = new ArrayList<>();

        Deque<SignatureRequest> selectedRequests = (Deque<SignatureRequest>) arguments.get("selectedRequests");
        // Only the head is checked, so a queue whose first element is still unsigned counts as
        // unfinished. Null or empty queues fall through to the listing.
        boolean containsSigningRequest = selectedRequests != null  && selectedRequests.size() > 0 && !selectedRequests.peek().isSigned();

        if (containsSigningRequest) {
            // get the response to all selected requests when returning the result.
            String requestResponse = (String) arguments.get("requestResponse");
            methodResultHandler.handle(MethodResultBuilder.createMethodResult("MULTIPLE_SELECTED")
                    .addResult("selectedRequests", selectedRequests)
                    .addResult("requestResponse", requestResponse)
                    .build()
            );
            isHandled = true;
        } else {
            for (int i = 0; i < signatureInquiries.size(); i++) {
                SignatureRequest request = signatureInquiries.get(i);

                String displayData = request.getDisplayData();
                String signDataMimetype = request.getSignDataMimetype();
                SignatureRequest.TypeOfSigning typeOfSigning = request.getTypeOfSigning();
                String brand = request.getBrand();
                // The loop index i is stored as the inquiry's position, which is the key the
                // callbacks use to map a choice back into signatureInquiries.
                inquiries.add(new InquiryDetails(displayData, signDataMimetype, typeOfSigning, brand, i));
            }
            mainActivity.setRequests(inquiries);
            // Reset before the callbacks are installed, so that a refresh or choice made on this
            // listing is not swallowed by a flag left over from a previous one.
            isHandled = false;

            getProgressIndicator().dismiss();

            try {
                mainActivity.setRefreshCallback(new RefreshRequestCallback() {
                    @Override
                    public void refresh() {
                        if (isHandled) {
                            return;
                        }
                        // REFRESH carries no data and, like the sign and reject results, is
                        // reported at most once per listing.
                        methodResultHandler.handle(MethodResultBuilder.createMethodResult("REFRESH").build());
                        isHandled = true;
                    }
                });

                mainActivity.setSignCallback(new MultipleRequestCallback() {
                    @Override
                    public void signRequests(List<InquiryDetails> inquiries) {
                        if (isHandled) {
                            return;
                        }

                        // Requests are queued in the order the inquiries arrive; for example,
                        // choosing positions 2 and then 0 gives the queue [request 2, request 0],
                        // with request 2 at the head.
                        Deque<SignatureRequest> selectedRequest = new ArrayDeque<>();

                        for (InquiryDetails inquiry : inquiries) {
                            selectedRequest.add(signatureInquiries.get(inquiry.position));
                        }

                        MethodResult result = MethodResultBuilder.createMethodResult("MULTIPLE_SELECTED")
                                .addResult("selectedRequests", selectedRequest)
                                .addResult("requestResponse", "SIGN")
                                .build();



                        methodResultHandler.handle(result);
                        isHandled = true;
                    }

                    @Override
                    public void rejectRequests(List<InquiryDetails> inquiries) {
                        if (isHandled) {
                            return;
                        }

                        Deque<SignatureRequest> selectedRequest = new ArrayDeque<>();

                        for (InquiryDetails inquiry : inquiries) {
                            selectedRequest.add(signatureInquiries.get(inquiry.position));
                        }

                        MethodResult result = MethodResultBuilder.createMethodResult("MULTIPLE_SELECTED")
                                .addResult("selectedRequests", selectedRequest)
                                .addResult("requestResponse", "REJECT")
                                .build();


                        methodResultHandler.handle(result);
                        isHandled = true;
                    }
                });

            } catch (Exception e) {
                Log.e(LOG, LogHelper.scrub("Exception occurred in SelectSigningRequest" + e));

                // A failure while installing the callbacks reports ERROR with AET_ERROR_WORKFLOW.
                // It also marks the listing handled, so a callback already installed cannot report
                // a second result.
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                        .addResult("error", new AETException(ErrorCode.AET_ERROR_WORKFLOW, e))
                        .build());
                isHandled = true;
            }
        }
    }
}
