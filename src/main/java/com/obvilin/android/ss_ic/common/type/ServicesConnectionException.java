/*
 * Checked exception with an optional int error code. Constructors that take no code leave it at
 * -1.
 */
package com.obvilin.android.ss_ic.common.type;

public class ServicesConnectionException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * -1 equals AETSSErrorCodes.CONNECTION_PROBLEM, so the constructors that take only a message
	 * or a cause report that code.
	 */
	private int errorCode = -1;

	/**
	 * @param errCode
	 */
	public ServicesConnectionException(int errCode) {
		super();
		errorCode = errCode;
	}

	/**
	 * @param message
	 */
	public ServicesConnectionException(String message) {
		super(message);
	}

	/**
	 * The only constructor that sets both a message and a code.
	 */
	public ServicesConnectionException(String message, int errCode) {
		super(message);
		errorCode = errCode;
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ServicesConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

}
