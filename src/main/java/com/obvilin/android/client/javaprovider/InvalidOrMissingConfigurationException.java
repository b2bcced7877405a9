package com.obvilin.android.client.javaprovider;

/**
 * This exception is thrown whenever the configuration properties are missing or
 * the defined value isnt valid
 */
public class InvalidOrMissingConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidOrMissingConfigurationException() {
		super();
	}

	public InvalidOrMissingConfigurationException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Used to wrap reflection failures while creating the provider, keeping the original exception
	 * as the cause.
	 */
	public InvalidOrMissingConfigurationException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

}
