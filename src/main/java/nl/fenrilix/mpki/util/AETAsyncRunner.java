/*
 * Runs a Runnable on an AsyncTask background thread and turns each Exception it throws into an
 * AETException passed to the error callback.
 */
package nl.fenrilix.mpki.util;

import android.os.AsyncTask;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCallback;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.enrollment.EnrollmentStorageException;

public class AETAsyncRunner extends AsyncTask<Void, String, Void> {

    private Runnable runTask;
    private ErrorCallback callback;

    public AETAsyncRunner(Runnable task, ErrorCallback errorCallback){
        this.runTask = task;
        this.callback = errorCallback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try {
            this.runTask.run();
        } catch (EnrollmentStorageException  e) {
            e.printStackTrace();
            callback.handle(new AETException(ErrorCode.AET_ERROR_ENROLLMENT, e));
        } catch (Exception e) {
            e.printStackTrace();
            callback.handle(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e));
        }

        return null;
    }
}
