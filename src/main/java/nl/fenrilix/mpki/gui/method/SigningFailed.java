/*
 * Shows the failure outcome of a signing step and decides what happens next. executedOnUiThread
 * takes an AETException from the "errorReason" argument, or a generic workflow error if none is
 * given, and picks one of two callbacks. One hands "RESTART" back to the workflow. The other,
 * pinBlockedOrCancelledCallback, ends the activity with result 1 and kills the process. A missing
 * PIN triggers that exit at once. A blocked secure element shows the error dialog with the exit
 * callback, and any other code shows it with the restart callback.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.activities.callbacks.SigningFailedCallback;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class SigningFailed extends AndroidMethod {

    protected static final String LOG = SigningFailed.class.getSimpleName();

    /**
     * mainActivity is read only when restart() runs, after the constructor has assigned it, so
     * declaring this field above it does not leave it null.
     */
    SigningFailedCallback pinBlockedOrCancelledCallback = new SigningFailedCallback() {

        @Override
        public void restart() {
            mainActivity.setResult(1);

            mainActivity.finish();
            //force the app to exit!
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    private MainActivity mainActivity;

    public SigningFailed(AndroidFacilitator facilitator, MainActivity mainActivity) {
        super(facilitator);
        this.mainActivity = mainActivity;
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        Log.d(LOG, LogHelper.scrub("Executing Method SigningFailed: arguments: " + arguments));

        getProgressIndicator().dismiss();
        SigningFailedCallback restartCallback = new SigningFailedCallback() {
            @Override
            public void restart() {
                methodResultHandler.handle(new MethodResult("RESTART"));
            }
        };

        AETException error = null;
        // A reason that is present but not an AETException, such as a String, is ignored and
        // handled as if no reason was given.
        if (arguments.get("errorReason") != null) {
            if (arguments.get("errorReason") instanceof AETException) {
                error = (AETException) arguments.get("errorReason");
            }
        }//no error provided so re-init!!!

        if (error == null) {
            Log.d(LOG, "no exception provided, throwing general workflow exception");
            error = new AETException(ErrorCode.AET_ERROR_WORKFLOW);
            mainActivity.showErrorSigningFailed(restartCallback, error);
        } else {
            Log.d(LOG, LogHelper.scrub("Signing Failed; reason: " + error.getMessage()));


            ErrorCode errorCode = error.getErrorCode();
            if (errorCode == ErrorCode.AET_ERROR_NO_PIN_ENTERED) {
                //treated as cancelled
                pinBlockedOrCancelledCallback.restart();
            } else if (errorCode == ErrorCode.AET_ERROR_SECURE_ELEMENT_BLOCKED) {
                mainActivity.showErrorSigningFailed(pinBlockedOrCancelledCallback, error);
            } else {
                mainActivity.showErrorSigningFailed(restartCallback, error);
            }
        }
    }
}
