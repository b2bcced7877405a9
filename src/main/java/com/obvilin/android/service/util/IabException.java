/*
 * Checked exception that carries an IabResult. Every constructor funnels into the (IabResult,
 * Exception) one, which passes the result's message and the optional cause to Exception and keeps
 * the result for getResult.
 */
package com.obvilin.android.service.util;

/**
 * Exception thrown when something went wrong with in-app billing. An
 * IabException has an associated IabResult (an error). To get the error that
 * caused this exception, use {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r, Exception cause) {
        // r must not be null, since its message is read here before the result is stored.
        super(r.getMessage(), cause);
        mResult = r;
    }

    /** Returns the IabResult (error) that this exception signals. */
    public IabResult getResult() {
        return mResult;
    }
}
