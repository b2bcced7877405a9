/*
 * RemoteException that carries an int error code and the exception behind it. The call to super()
 * sets no message, so the detail is reached only through getErrorCode and getEx.
 */
package com.obvilin.android.ss_ic.common.type;

/**
 *
 * Remote Exception
 *
 */
public class RemoteExceptionError extends android.os.RemoteException {

    private static final long serialVersionUID = 1L;
    private int errorCode = -1;

    Exception ex = null;

    public RemoteExceptionError(int errCode, Exception e) {
        super();
        errorCode = errCode;
        // e is kept in ex and not set as the Throwable cause, so getCause does not return it.
        ex = e;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getEx() {
        return ex;
    }
}
