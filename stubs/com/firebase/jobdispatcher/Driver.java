/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.firebase.jobdispatcher;

/**
 * A scheduling back end.
 */
public interface Driver {
}
