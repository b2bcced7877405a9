/*
 * Routes the workflow's UI requests to the current MainActivity and routes screen results back to
 * whichever handler started the screen. Almost every facilitator call forwards to mainActivity, so
 * it must be set through setMainActivity first; isOnline and showMessage do not touch it.
 * startActivityForResult records the handler under the request code and handleResult takes it out
 * again, so each start expects at most one result.
 */
package nl.fenrilix.mpki.gui;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseArray;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ActivityResultHandler;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.ErrorCallback;
import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.gui.flow.FlowUtil;

/**
 * The application. It is the facilitator of the workflow's screen methods: screens are started
 * from the MainActivity, and their results come back through handleResult to the handler that was
 * kept for the request code.
 */
public class AETApplication extends Application implements AndroidFacilitator, ActivityResultHandler {

    private static final String LOG = AETApplication.class.getSimpleName();

    /**
     * The main screen, set in its onCreate. Screen calls go to it.
     */
    private MainActivity mainActivity;

    /**
     * The result handler of each request code, replaced by the latest start with that code and
     * dropped once a result has reached it.
     */
    private final SparseArray<ActivityResultHandler> resultHandlers = new SparseArray<>();

    public void setMainActivity(MainActivity activity) {
        this.mainActivity = activity;
    }

    public MainActivity getActivity() {
        return mainActivity;
    }

    /**
     * Starts the workflow on behalf of the MainActivity.
     *
     * @param callback  receives the errors of the flow
     * @param indicator shows the progress of the flow
     */
    public void startFlow(ErrorCallback callback, ProgressIndicator indicator) {
        // This object is passed twice, in the first and fourth positions, together with
        // mainActivity as it is at this moment.
        FlowUtil.startFlow(this, mainActivity, callback, this, indicator);
    }

    /**
     * Hands the result of a screen to the handler kept for its request code.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHandler handler = resultHandlers.get(requestCode);
        if (handler == null) {
            // A result for a code with no stored handler, for example a second result for the same
            // code, is logged and dropped.
            Log.w(LOG, "No result handler for request code " + requestCode);
            return;
        }
        // Removed before the handler runs, so a handler that starts a new screen with the same
        // code keeps its new registration.
        resultHandlers.remove(requestCode);
        handler.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, ActivityResultHandler resultHandler) {
        // Stored before the screen starts so it is in place when the result comes; a handler still
        // waiting under the same code is replaced and never called.
        resultHandlers.put(requestCode, resultHandler);
        mainActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void overridePendingTransition(int animationIn, int animationOut) {
        mainActivity.overridePendingTransition(animationIn, animationOut);
    }

    @Override
    public void showError(AETException exceptionToShow) {
        mainActivity.showError(exceptionToShow);
    }

    @Override
    public void showMessage(String message) {
        // Static call, so it works without a mainActivity.
        MainActivity.showMessage(message);
    }

    @Override
    public void alert(String title, String message, DialogInterface.OnClickListener callback) {
        mainActivity.alert(title, message, callback);
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        mainActivity.runOnUiThread(runnable);
    }

    @Override
    public ProgressIndicator getProgressIndicator() {
        return mainActivity.getProgressIndicator();
    }

    /**
     * The MainActivity, so that screens and dialogs get an activity context.
     */
    @Override
    public Context getContext() {
        return mainActivity;
    }
}
