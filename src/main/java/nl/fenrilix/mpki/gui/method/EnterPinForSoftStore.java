/*
 * Asks the user for a PIN in a dialog activity and reports it to the workflow through the given
 * result handler. Execution reads the PIN length bounds from the arguments and launches the dialog
 * with them. The activity callback later turns the returned PIN into a result named after the
 * enrollment type. The handler is kept in a field so the shared error path can reach it from both
 * the launch and the callback.
 */
package nl.fenrilix.mpki.gui.method;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.activities.EnterPinForSoftStorePinDialogActivity;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;
import nl.fenrilix.mpki.workflow.method.DetermineEnrollmentType;

public class EnterPinForSoftStore extends AndroidMethod {

    /**
     * Tags the launch so the callback can recognise its own result; any other request code is
     * reported as a bare ERROR.
     */
    private static final int REQUEST_CODE = 4102;

    protected static final String LOG = EnterPinForSoftStore.class.getSimpleName();
    private MethodResultHandler methodResultHandler;

    public EnterPinForSoftStore(AndroidFacilitator androidFacilitator) {
        super(androidFacilitator);

    }

    @Override
    public void executedOnUiThread(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        Log.d(LOG, "Executing Method EnterPinForSoftStore");
        // Set before the try so that handleError, which reads the field, has a handler even when
        // parsing the bounds fails.
        this.methodResultHandler = methodResultHandler;
        try {
            // Goes through toString, so an Integer 6 or a String "6" both yield 6; a missing key
            // or a non-numeric value throws and ends in handleError.
            final int minPinLength = Integer.parseInt(arguments.get("minPinLength").toString());
            final int maxPinLength = Integer.parseInt(arguments.get("maxPinLength").toString());

            final Intent intent = new Intent(this.getContext(), EnterPinForSoftStorePinDialogActivity.class);
            intent.putExtra("pin_min", minPinLength);
            intent.putExtra("pin_max", maxPinLength);
            this.startActivityForResult(intent, REQUEST_CODE, new ActivityResultHandler() {
                @Override
                public void handleResult(int requestCode, int resultCode, Intent data) {
                    if(requestCode == REQUEST_CODE) {
                        if(resultCode == Activity.RESULT_OK) {
                            final String pin = data.getStringExtra("pin");
                            // A missing type counts as SOFT; SOFT gives a result named "SOFT", any
                            // other type gives "SOFT_PRE".
                            DetermineEnrollmentType.EnrollmentType type = (DetermineEnrollmentType.EnrollmentType) arguments.get("enrollmentType");
                            if(type == null)
                                type = DetermineEnrollmentType.EnrollmentType.SOFT;
                            MethodResult result = MethodResultBuilder.createMethodResult(type == DetermineEnrollmentType.EnrollmentType.SOFT ? "SOFT" : "SOFT_PRE")
                                    .addResult("pin", pin)
                                    .build();
                            methodResultHandler.handle(result);
                        } else {
                            handleError();
                        }
                    } else {
                        methodResultHandler.handle(new MethodResult("ERROR"));
                    }
                }
            });
        } catch(Exception ex) {
            Log.d(LOG, ex.getMessage());
            handleError();
        }
    }

    /**
     * Reports ERROR carrying the no-PIN-entered code; used for a failed launch and for a dialog
     * that did not return RESULT_OK.
     */
    private void handleError() {
        MethodResult result = MethodResultBuilder.createMethodResult("ERROR")
                .addResult("error", new AETException(ErrorCode.AET_ERROR_NO_PIN_ENTERED))
                .build();
        methodResultHandler.handle(result);
    }
}
