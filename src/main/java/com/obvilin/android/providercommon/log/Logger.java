package com.obvilin.android.providercommon.log;

/**
 * Base Logging class, provides low-level access to the android log. For AET
 * Provider based classes please use the proxied logging from {@link LogFactory}
 * and {@link Log}.
 */
public class Logger {
	public static final String ANDROID_LOG_TAG = "AETProvider";

	/**
	 * The thresholds below use the android.util.Log priorities: DEBUG 3, WARN 5, ERROR 6. The
	 * default of 3 passes all three levels. Setting 5 drops debug, and anything above 6 silences
	 * everything.
	 */
	static int logLevel = 3;// Default to debug level

	/**
	 * Log as error
	 * 
	 * @param msg
	 *            Log message for level error
	 */
	public static void error(String msg) {
		// Error messages are written while logLevel is 6 or below.
		if (logLevel <= 6) {
			android.util.Log.e(ANDROID_LOG_TAG, msg);
		}
	}

	/**
	 * Log as error
	 * 
	 * @param msg
	 *            Log message for level error
	 * @param ex
	 *            Exception to be logged
	 */
	public static void error(String msg, Exception ex) {
		if (logLevel <= 6) {
			android.util.Log.e(ANDROID_LOG_TAG, msg, ex);
		}
	}

	/**
	 * Log as error
	 * 
	 * @param ex
	 *            Exception to be logged
	 */
	public static void error(Exception ex) {
		// ex must not be null, since ex.getMessage() would throw NullPointerException.
		if (logLevel <= 6) {
			android.util.Log.e(ANDROID_LOG_TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Log as warn
	 * 
	 * @param msg
	 *            Log message for level warn
	 */
	public static void warn(String msg) {
		// Warnings are written while logLevel is 5 or below.
		if (logLevel <= 5) {
			android.util.Log.w(ANDROID_LOG_TAG, msg);
		}
	}

	/**
	 * Log as warn
	 * 
	 * @param msg
	 *            Log message for level warn
	 * @param ex
	 *            Exception to be logged
	 */
	public static void warn(String msg, Exception ex) {
		if (logLevel <= 5) {
			android.util.Log.w(ANDROID_LOG_TAG, msg, ex);
		}
	}

	/**
	 * Log as warn
	 * 
	 * @param ex
	 *            Exception to be logged
	 */
	public static void warn(Exception ex) {
		if (logLevel <= 5) {
			android.util.Log.w(ANDROID_LOG_TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Log as debug
	 * 
	 * @param msg
	 *            Log message for level debug
	 */
	public static void debug(String msg) {
		// Debug messages are written only at logLevel 3 or below.
		if (logLevel <= 3) {
			android.util.Log.d(ANDROID_LOG_TAG, msg);
		}
	}

	/**
	 * Log as debug
	 * 
	 * @param msg
	 *            Log message for level debug
	 * @param ex
	 *            Exception to be logged
	 */
	public static void debug(String msg, Exception ex) {
		if (logLevel <= 3) {
			android.util.Log.d(ANDROID_LOG_TAG, msg, ex);
		}
	}

	/**
	 * Log as debug
	 * 
	 * @param ex
	 *            Exception to be logged
	 */
	public static void debug(Exception ex) {
		if (logLevel <= 3) {
			android.util.Log.d(ANDROID_LOG_TAG, ex.getMessage(), ex);
		}
	}

}
