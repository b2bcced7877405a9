/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base class of a service that runs scheduled jobs.
 */
public abstract class JobService extends Service {

    /** Creates the service. */
    public JobService() {
    }

    /**
     * Called when the job starts.
     *
     * @return true when work is still going on
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Called when the job is stopped early.
     *
     * @return true when the job should be retried
     */
    public abstract boolean onStopJob(JobParameters job);

    /** Not bindable: returns null. */
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, unlike the library, whose JobService hands the scheduler a binder here.
        return null;
    }
}
