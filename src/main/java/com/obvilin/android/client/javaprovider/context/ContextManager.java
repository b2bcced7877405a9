package com.obvilin.android.client.javaprovider.context;

import android.content.Context;

import com.obvilin.android.ss_ic.common.type.ServicesConnectionException;

/**
 * Owns the connection to the remote service used by the provider. ContextManagerHandler creates
 * the instance.
 */
public interface ContextManager {

	/**
	 * Name of the property that holds the context manager type
	 */
	public static final String CONTEXT_MANAGER_TYPE = "ContextManagerType";

	/**
	 * Perform the necessary operations to establish the connection with the service
	 * @return returns true if connection with the service is successfull.
	 * @throws ServicesConnectionException
	 */
	public boolean connect(Context context) throws ServicesConnectionException;

	/**
	 * Check with the service if the connection still exist.
	 */
	public boolean isConnected();

	/**
	 * Invoke a disconnect from the service
	 */
	public void disconnect();

	/**
	 * If any connection error occurs it should be read here
	 */
	public int getErrorCode();

	/**
	 * Method register a client that is connecting to the Service. If a
	 * callback is registered then the connection result is reported
	 * asynchronously through it
	 * 
	 * @param callback
	 * @return true if the callback was registered
	 */
	public boolean register(ContextManagerCallback callback);

	/**
	 * Needed to be called when the callback is registered and should be freed
	 */
	public void unregister();

	/**
	 * Used to return the version reported by the remote Service.
	 */
	public String getSDKServiceVersion();

	/** Used to return the version of the SDKClient */
	public String getSDKClientVersion();

	/** Used to return the value of the remaining PIN Retries */
	public int getRetryPinCount();
}
