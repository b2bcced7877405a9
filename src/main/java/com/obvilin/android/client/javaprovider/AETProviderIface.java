package com.obvilin.android.client.javaprovider;

import com.obvilin.android.ss_ic.common.type.ServicesConnectionException;

import java.util.Properties;

/**
 * This abstraction layer is intended to represent the general capabilities for
 * the AETProvider.
 */
public interface AETProviderIface {

	/**
	 * Used to configure the AETProvider specific system properties
	 * @param properties
	 * @throws ServicesConnectionException
	 */
	public void configure(Properties properties)
	throws ServicesConnectionException ;
	
	/**
	 * Used to disconnect the remote Service and release any used resources.
	 * 
	 * @throws ServicesConnectionException
	 */
	public void disconnect() throws ServicesConnectionException;

	/**
	 * Return the version of the remote Service that the application connects with.
	 */
	public String getSDKServiceVersion();

	/**
	 * Return the version of the SDK client.
	 */
	public String getSDKClientVersion();

	/** Used to return the retry-pin count of the Security Element */
	public int getRetryPinCount();
	
}
