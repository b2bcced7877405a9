/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous operation.
 *
 * @param <T> the result type
 */
public abstract class Task<T> {

    /** Returns true when the task completed with a result. */
    public abstract boolean isSuccessful();

    /** Returns the result of a successful task. */
    public abstract T getResult();

    /**
     * Adds a listener that is called, through the main Looper, once the task is complete.
     *
     * @return this task
     */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
