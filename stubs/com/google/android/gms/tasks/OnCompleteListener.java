/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.google.android.gms.tasks;

/**
 * Called when a {@link Task} completes.
 *
 * @param <T> the result type
 */
public interface OnCompleteListener<T> {

    /** Called on the main thread with the completed task. */
    void onComplete(Task<T> task);
}
