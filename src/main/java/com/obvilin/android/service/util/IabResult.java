/*
 * Holds one billing response code and message; the fields are package-visible and only the message
 * has a getter.
 */
package com.obvilin.android.service.util;

/**
 * Result of an in-app billing operation: a response code and a message. See
 * {@link IabException}.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    /** Returns the message of this result. */
    public String getMessage() {
        return mMessage;
    }
}
