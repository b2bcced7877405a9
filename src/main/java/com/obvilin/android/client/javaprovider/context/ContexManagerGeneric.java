/*
 * Connects to a remote service through an AETProviderSDKClient and reports the connection result
 * either synchronously or through a registered ContextManagerCallback. The instance passes itself
 * to the SDK client as its service callback, so onServiceConnectedFromService runs when the
 * service binds; that method initialises the provider and forwards readiness to the registered
 * callback. Without a callback, connect polls isConnected on the calling thread; with one, connect
 * returns false at once and the outcome arrives through onConnectionError or
 * onConnectionSuccessful. Version and PIN queries go to the SDK client only while it is connected.
 */
package com.obvilin.android.client.javaprovider.context;

import android.content.Context;

import com.obvilin.android.client.ss_ic.mobilesdk.AETProviderSDKClient;
import com.obvilin.android.client.ss_ic.mobilesdk.SS_ICServiceCallBack;
import com.obvilin.android.providercommon.context.ContextWrapper;
import com.obvilin.android.providercommon.log.Log;
import com.obvilin.android.providercommon.log.LogFactory;

import com.obvilin.android.ss_ic.common.type.AETSSErrorCodes;
import com.obvilin.android.ss_ic.common.type.ServicesConnectionException;

import java.util.Properties;

public class ContexManagerGeneric implements ContextManager,
		SS_ICServiceCallBack {

	AETProviderSDKClient instance;

	String contextManagerType = null;

	private static final Log log = LogFactory
			.getLog(ContexManagerGeneric.class);

	/**
	 * Holds at most one callback; register refuses a second one until unregister clears it.
	 */
	private ContextManagerCallback ctxcallback;

	private int errorCode = 0;

	public ContexManagerGeneric(Context context, String type,
			Properties properties) {
		if (log.isDebugEnabled()) {
			log.debug("New ContextManagerGeneric - Type selected: " + type);
		}
		this.contextManagerType = type;
		instance = AETProviderSDKClient.getInstance(context, this, properties);
	}

	public boolean connect(Context context) throws ServicesConnectionException {
		if (log.isDebugEnabled()) {
			log.debug("ContexManagerGeneric - connect");
		}
		int i = 0;

		// A registered callback means the result is delivered asynchronously, so no waiting
		// happens and false is returned.
		if (ctxcallback == null) {

			// wait up to 5 seconds for the service to connect
			while (!this.isConnected() && i < 10) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// An interrupt only prints the stack trace; polling continues.
					e.printStackTrace();
				}

				++i;
			}
			// The loop checks isConnected before each 500 ms sleep, so i counts the sleeps taken:
			// connected at once gives i = 0 and true, connected after three sleeps gives i = 3 and
			// true, and never connected ends with i = 10 and false, about five seconds later.
			if (i < 10) {
				return true;
			}
		}
		return false;
	}

	public boolean isConnected() {
		if (log.isDebugEnabled()) {
			log.debug("ContextManagerGeneric - isConnected");
		}

		if (instance == null) {
			return false;
		}

		return instance.isConnected();
	}

	public void disconnect() {
		if (instance == null) {
			return;
		}
		if (instance.isConnected()) {

			instance.disconnect();
			if (log.isDebugEnabled()) {
				log.debug("ContextManager is now Disconnected!");
			}
		}
	}

	@Override
	public int getErrorCode() {
		// last error code invoked
		return errorCode;
	}

	@Override
	public boolean register(ContextManagerCallback callback) {
		if (log.isDebugEnabled()) {
			log.debug("ContextManager Generic Register callback!");
		}

		if (ctxcallback == null) {
			this.ctxcallback = callback;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void unregister() {
		this.ctxcallback = null;
	}

	@Override
	public void onServiceConnectedFromService() {
		if (log.isDebugEnabled()) {
			log.debug("ContextManagerGeneric - onServiceConnectedFromService!");

		}
		// This fallback client is obtained without a service callback or properties.
		if (instance == null) {
			instance = AETProviderSDKClient.getInstance(
					ContextWrapper.getContext(), null, null);
		}
		if (instance.isConnected()) {
			// log that service is connected
			if (log.isDebugEnabled()) {
				log.debug("Remote Service Version is: " + instance.getVersion());
			}
			if (log.isDebugEnabled()) {
				log.debug("ContextManagerGeneric - initProvider Service!");
			}

			// Only EXCEPTION and CONNECTION_PROBLEM reach the callback as errors; any other
			// non-success code is neither logged nor reported.
			int res = instance.initProvider();
			if (res == AETSSErrorCodes.OK_SUCCESS) {
				// service was successfully initiated
				log.debug("Service Provider was inited successfull!");
			} else if (res == AETSSErrorCodes.EXCEPTION) {
				// error initing provider
				log.error("Service Provider was NOT inited due to EXCEPTION!");
				if (ctxcallback != null)
					ctxcallback
							.onConnectionError("Error initializing the Service Provider!!!");
			} else if (res == AETSSErrorCodes.CONNECTION_PROBLEM) {
				// error onservice connected - not possible to init provider
				log.error("Service Provider was NOT inited due to Connection ERROR!");
				if (ctxcallback != null)
					ctxcallback
							.onConnectionError("Error initializing the Service Provider!!!");
			}
		} else {
			log.error("ContextManagerGeneric - SERVICE INIT METHODS FAILED TO LOAD!!!");
		}

		// a registered callback that is also a service callback gets notified
		// that the service is ready
		if (ctxcallback != null) {
			// Readiness is forwarded only when the registered callback also implements
			// SS_ICServiceCallBack; a plain ContextManagerCallback gets no ready notice from this
			// step.
			if (ctxcallback instanceof SS_ICServiceCallBack)
				((SS_ICServiceCallBack) ctxcallback).onServiceReady();
		}
	}

	@Override
	public void onServiceReady() {
		if (log.isDebugEnabled()) {
			log.debug("ContextManagerGeneric: onServiceReady!");
		}
		// A success notice is sent only if the client is still connected at this moment, and its
		// message argument is null.
		if (ctxcallback != null && isConnected()) {
			ctxcallback.onConnectionSuccessful(null);
		}
	}

	@Override
	public String getSDKServiceVersion() {
		String remoteRes = null;
		if (instance.isConnected()) {
			remoteRes = instance.getVersion();
			if (log.isDebugEnabled()) {
				log.debug("Remote Service Version is: " + remoteRes);
			}
		}
		return remoteRes;
	}

	@Override
	public String getSDKClientVersion() {
		String remoteRes = null;
		if (instance.isConnected()) {
			remoteRes = instance.getVersion();
			if (log.isDebugEnabled()) {
				log.debug("Remote Client Version is: " + remoteRes);
			}
		}
		return remoteRes;
	}

	@Override
	public int getRetryPinCount() {
		if (log.isDebugEnabled()) {
			log.debug("ContextManagerGeneric getRetryPinCount()");
		}
		// -1 is returned when not connected, since the remote count is read only while the client
		// is connected.
		int remoteRes = -1;
		if (instance.isConnected()) {
			remoteRes = instance.getRetryPinCount();
		}
		return remoteRes;
	}
}
