/*
 * Sends messages and exceptions to the Android log under one fixed tag, gating each call by
 * comparing the static level against a fixed threshold per severity.
 */
package com.obvilin.android.providercommon.log;

public class Logger_old {

	public static final String ANDROID_LOG_TAG = "AETProvider";

	/**
	 * At level 2 every check passes (2 < 6, 2 < 5, 2 < 3), so errors, warnings and debug output
	 * are all written.
	 */
	static int logLevel = 2;

	public static void error(String msg) {
		if (logLevel < 6) {
			android.util.Log.e(ANDROID_LOG_TAG, msg);
		}
	}

	public static void error(String msg, Exception ex) {
		if (logLevel < 6) {
			android.util.Log.e(ANDROID_LOG_TAG, msg, ex);
		}
	}

	public static void error(Exception ex) {
		if (logLevel < 6) {
			android.util.Log.e(ANDROID_LOG_TAG, ex.getMessage(), ex);
		}
	}

	public static void warn(String msg) {
		if (logLevel < 5) {
			android.util.Log.w(ANDROID_LOG_TAG, msg);
		}
	}

	public static void warn(String msg, Exception ex) {
		if (logLevel < 5) {
			android.util.Log.w(ANDROID_LOG_TAG, msg, ex);
		}
	}

	public static void warn(Exception ex) {
		if (logLevel < 5) {
			android.util.Log.w(ANDROID_LOG_TAG, ex.getMessage(), ex);
		}
	}

	public static void debug(String msg) {
		// Strict less-than means a level of 3 would silence debug here.
		if (logLevel < 3) {
			android.util.Log.d(ANDROID_LOG_TAG, msg);
		}
	}

	public static void debug(String msg, Exception ex) {
		if (logLevel < 3) {
			android.util.Log.d(ANDROID_LOG_TAG, msg, ex);
		}
	}
	public static void debug(Exception ex) {
		if (logLevel < 3) {
			android.util.Log.d(ANDROID_LOG_TAG, ex.getMessage(), ex);
		}
	}

}
