/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Hands out this installation's push token. Without Google's servers the token is
 * made once from a random UUID and kept for the life of the process; no FirebaseApp is needed.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private static final String ID = UUID.randomUUID().toString().replace("-", "");

    /**
     * Changes with every process start, while the library's stored token survives restarts.
     */
    private static final String TOKEN = ID + ":" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    /** Returns the single instance. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns a completed task holding the token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return TOKEN;
            }
        });
    }
}
