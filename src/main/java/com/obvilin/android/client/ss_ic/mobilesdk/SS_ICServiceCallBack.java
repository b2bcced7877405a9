package com.obvilin.android.client.ss_ic.mobilesdk;

/** The responses of the remote service will be dispatched to registered listeners */
public interface SS_ICServiceCallBack {
	/**
	 * Both callbacks take no arguments, so listeners get no data with the notification.
	 */
	public void onServiceReady();

	public void onServiceConnectedFromService();
}
