/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes completed tasks.
 */
public final class Tasks {

    private Tasks() {
    }

    /** Returns a task that has already completed successfully with the given result. */
    public static <T> Task<T> forResult(final T result) {
        return new Task<T>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public T getResult() {
                return result;
            }

            @Override
            public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
                final Task<T> task = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(task);
                    }
                });
                return this;
            }
        };
    }
}
