/*
 * Shows enrollment and request progress in one non-cancelable ProgressDialog owned by the given
 * activity. Each dialog call is posted with runOnUiThread, so start, update and dismiss may be
 * called from worker threads. The dialog is created on the first start and reused after that. The
 * named update methods only look up a string resource and pass it to update.
 */
package nl.fenrilix.mpki.gui.enrollment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.gui.R;

/**
 * Default implementation of the {@link ProgressIndicator} interface.
 *
 */
public class DefaultProgressIndicator implements ProgressIndicator {

    private static final String LOG = DefaultProgressIndicator.class.getSimpleName();
    private final Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Volatile because the UI thread writes it and isBusy may read it from any thread. When start
     * is called off the UI thread, it becomes true only once the posted runnable has run.
     */
    private volatile boolean isBusy = false;

    public DefaultProgressIndicator(Activity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void start() {
        Log.d(LOG, "Progress Start");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBusy = true;
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                }
                // Applied on every start, so a reused dialog keeps the title and stays
                // non-cancelable; only dismiss closes it.
                progressDialog.setCancelable(false);
                progressDialog.setTitle(activity.getString(R.string.progress_title));
                progressDialog.show();
            }
        });
    }

    @Override
    public void update(final String message) {
        Log.d(LOG, message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Messages sent before the first start are logged and then dropped, because no
                // dialog exists yet.
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    @Override
    public void updateEnrollmentStart() {
        update(activity.getString(R.string.start_enrollment));
    }

    @Override
    public void updateEnrollmentCommunicating() {
        update(activity.getString(R.string.communicating_enrollment));
    }

    @Override
    public void updateEnrollmentHandlingCommands() {
        update(activity.getString(R.string.commands_enrollmentt));
    }

    @Override
    public void dismiss() {
        Log.d(LOG, "Progress Dismiss");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBusy = false;
                if (progressDialog != null) {
                    // Dismissing keeps the dialog object, so the next start shows the same
                    // instance again.
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void updateGetRequests() {
        update(activity.getString(R.string.fetching_requests));
    }

    public boolean isBusy() {
        return isBusy;
    }
}
