/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * The parameters a job runs with.
 */
public interface JobParameters {

    /** Returns the extras given to the job. */
    Bundle getExtras();
}
