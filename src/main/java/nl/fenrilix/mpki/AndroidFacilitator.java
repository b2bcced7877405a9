/*
 * Host-side services that Android workflow methods call: starting activities with a result
 * callback, transitions, error, message and alert dialogs, connectivity checks, UI-thread
 * dispatch, progress display, string resources and the Context.
 */
package nl.fenrilix.mpki;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public interface AndroidFacilitator {

    void startActivityForResult(Intent intent, int requestCode, ActivityResultHandler resultHandler);

    void overridePendingTransition(int animationIn, int animationOut);

    void showError(AETException exceptionToShow);

    void showMessage(String message);

    void alert(String title, String message, DialogInterface.OnClickListener callback);

    boolean isOnline();

    void runOnUiThread(Runnable runnable);

    ProgressIndicator getProgressIndicator();

    String getString(int resId);
    Context getContext();
}
