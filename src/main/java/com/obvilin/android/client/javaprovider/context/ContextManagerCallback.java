package com.obvilin.android.client.javaprovider.context;

/**
 * Receives the connection result asynchronously when registered, instead of the caller waiting in
 * connect.
 */
public interface ContextManagerCallback {

	/**
	 * Method that will notify when connection with the Service is successful
	 * @param message
	 */
	public void onConnectionSuccessful(String message);
	
	/**
	 * Notifies when connection with the service is not successful
	 * @param message 
	 */
	public void onConnectionError(String message);

	
}
