/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * The Google Play services back end; does nothing here.
 */
public class GooglePlayDriver implements Driver {

    /** Creates the driver for a context. */
    public GooglePlayDriver(Context context) {
    }
}
