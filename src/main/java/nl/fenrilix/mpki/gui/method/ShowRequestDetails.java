/*
 * Shows the details of one signature request on MainActivity by copying its display data, MIME
 * type, type of signing and brand into an InquiryDetails. The handler is stored in a field but is
 * not called here, so this class reports no result itself.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class ShowRequestDetails extends AndroidMethod {
    protected static final String LOG = ShowRequestDetails.class.getSimpleName();

    private final static int REQUEST_CODE = 4099;


    private final MainActivity activity;
    private MethodResultHandler methodResultHandler;

    public ShowRequestDetails(AndroidFacilitator facilitator, MainActivity activity) {
        super(facilitator);
        this.activity = activity;
    }


    @Override
    public void executedOnUiThread(Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        Log.d(LOG, LogHelper.scrub("Executing Method ShowRequestDetails: arguments: " + arguments));
        this.methodResultHandler = methodResultHandler;


        SignatureRequest request = (SignatureRequest) arguments.get("request");
        String displayData = request.getDisplayData();
        String signDataMimetype = request.getSignDataMimetype();
        SignatureRequest.TypeOfSigning typeOfSigning = request.getTypeOfSigning();
        String brand = request.getBrand();
        // Position 0 is used because only a single request is shown. A missing "request" argument
        // makes the first getter throw a NullPointerException, which nothing here catches.
        InquiryDetails details = new InquiryDetails(displayData, signDataMimetype, typeOfSigning, brand, 0);

        activity.showDetails(details);

    }

}
