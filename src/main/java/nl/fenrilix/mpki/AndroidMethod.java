/*
 * Base for workflow methods that must run on the Android UI thread: execute posts the work through
 * the facilitator, and the subclass does the real work in executedOnUiThread. The remaining public
 * methods forward to the same facilitator, so subclasses can start activities, show dialogs, read
 * strings and reach the progress indicator and Context without holding the facilitator themselves.
 */
package nl.fenrilix.mpki;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Map;

import nl.fenrilix.mpki.workflow.Method;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public abstract class AndroidMethod implements Method {

    private AndroidFacilitator facilitator;

    public AndroidMethod(AndroidFacilitator facilitator) {

        this.facilitator = facilitator;
    }

    @Override
    public void execute(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        // Returns at once; the work runs later on the UI thread, so results reach the caller only
        // through methodResultHandler.
        facilitator.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A run that a restart replaced while this waited for the UI thread does nothing.
                if (methodResultHandler.isActive()) {
                    executedOnUiThread(arguments, methodResultHandler);
                }
            }
        });
    }

    /**
     * Called on the UI thread with the same arguments and handler that were passed to execute, and
     * only while that handler reports itself active.
     */
    public abstract void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler);

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultHandler resultHandler) {
        facilitator.startActivityForResult(intent, requestCode, resultHandler);

    }

    public void overridePendingTransition(int animationIn, int animationOut) {
        facilitator.overridePendingTransition(animationIn, animationOut);
    }

    public void showError(AETException exceptionToShow) {
        facilitator.showError(exceptionToShow);
    }

    public void showMessage(String message) {
        facilitator.showMessage(message);
    }

    public void alert(String title, String message, DialogInterface.OnClickListener callback) {
        facilitator.alert(title, message, callback);
    }

    public String getString(int resId) {
        return facilitator.getString(resId);
    }

    public ProgressIndicator getProgressIndicator() {
        return facilitator.getProgressIndicator();
    }
    
    public Context getContext() {
    	return facilitator.getContext();
    }
}
