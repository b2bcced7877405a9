/*
 * Closes a renewal in a single synchronous call on the UI thread. It starts the progress indicator
 * with the renewal-finished text, deactivates the shared EnrollmentArguments instance and removes
 * the stored push notification URL. It then shows the enrollment-communication message and hands
 * "RESTART" to the workflow.
 */
package nl.fenrilix.mpki.gui.method;

import android.util.Log;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class RenewalFinished extends AndroidMethod {
    protected static final String LOG = RenewalFinished.class.getSimpleName();

    /**
     * Activity given at construction; here it only serves as the Context for removing the stored
     * setting.
     */
    private MainActivity mainActivity;

    public RenewalFinished(AndroidFacilitator facilitator, MainActivity mainActivity) {
        super(facilitator);
        this.mainActivity = mainActivity;
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        Log.d(LOG, LogHelper.scrub("Executing Method RenewalFinished: arguments: " + arguments));

        getProgressIndicator().start();

        getProgressIndicator().update(getString(R.string.renewal_finished));

        EnrollmentArguments.getInstance().deactivate();

        // remove push notification url
        AETSharedPreferencesUtil.removeSetting("pushNotificationURL", mainActivity);

        // show message to inform user that the app is communicating for the enrollment
        MainActivity.showMessage(getString(R.string.communicating_enrollment));


        // RESTART is the only outcome, and the arguments are read only for the debug log, so any
        // arguments map gives the same result.
        methodResultHandler.handle(new MethodResult("RESTART"));
    }
}
