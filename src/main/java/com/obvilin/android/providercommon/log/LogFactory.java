package com.obvilin.android.providercommon.log;

/**
 * Logging proxy factory, use this class to get an access to the logging
 * methods.
 * 
 */

public class LogFactory {

	/**
	 * Get the logging proxy for the given class.
	 * @param clazz Class to create the logging for
	 * @return A logger proxy based logging class
	 */
	public static Log getLog(Class<?> clazz) {
		// A new Log is created on every call, with no caching per class.
		return new Log(clazz);
	}
}
