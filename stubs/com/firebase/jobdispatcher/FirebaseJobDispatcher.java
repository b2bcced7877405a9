/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.firebase.jobdispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules jobs. Here jobs are only kept in a list; none is run.
 */
public class FirebaseJobDispatcher {

    private final List<Job> scheduled = new ArrayList<>();

    /** Creates a dispatcher on a driver. */
    public FirebaseJobDispatcher(Driver driver) {
    }

    /** Returns a new job builder. */
    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Keeps the job.
     *
     * @return 0, meaning success
     */
    public int schedule(Job job) {
        // Only stored, never passed to the driver, which in the library schedules it.
        scheduled.add(job);
        return 0;
    }
}
