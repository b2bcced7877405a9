/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.google.firebase.iid;

/**
 * The push token of this app installation.
 */
public interface InstanceIdResult {

    /** Returns the push token. */
    String getToken();
}
