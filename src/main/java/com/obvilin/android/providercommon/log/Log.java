/*
 * Wraps the static Logger so each message carries the class it came from. Callers hold one
 * instance per class and call its level methods, which only build the text and pass it on.
 */
package com.obvilin.android.providercommon.log;

/**
 * Logging proxy for one class, handed out by {@link LogFactory}. Every message
 * is prefixed with the simple name of that class and passed on to
 * {@link Logger}, which decides by its log level what is written.
 */
public class Log {

	private final String prefix;

	/**
	 * Create the logging proxy for the given class.
	 * 
	 * @param clazz
	 *            Class whose messages this proxy logs
	 */
	public Log(Class<?> clazz) {
		// For a class named Foo the prefix is "[Foo] ", so debug("start") logs "[Foo] start".
		this.prefix = "[" + clazz.getSimpleName() + "] ";
	}

	/**
	 * @return true if messages of level debug are written
	 */
	public boolean isDebugEnabled() {
		// Debug counts as enabled when Logger.logLevel is at most 3, so a caller can skip building
		// costly debug text otherwise.
		return Logger.logLevel <= 3;
	}

	/**
	 * Log as debug
	 * 
	 * @param msg
	 *            Log message for level debug
	 */
	public void debug(String msg) {
		Logger.debug(prefix + msg);
	}

	/**
	 * Log as warn
	 * 
	 * @param msg
	 *            Log message for level warn
	 */
	public void warn(String msg) {
		Logger.warn(prefix + msg);
	}

	/**
	 * Log as error
	 * 
	 * @param msg
	 *            Log message for level error
	 */
	public void error(String msg) {
		Logger.error(prefix + msg);
	}

	/**
	 * Log as error
	 * 
	 * @param tag
	 *            Tag put in front of the message
	 * @param msg
	 *            Log message for level error
	 */
	public void error(String tag, String msg) {
		Logger.error(prefix + tag + ": " + msg);
	}

	/**
	 * Log as error
	 * 
	 * @param ex
	 *            Exception to be logged
	 */
	public void error(Exception ex) {
		// A throwable with no message yields the text "[Foo] null", since concatenating null gives
		// "null".
		Logger.error(prefix + ex.getMessage(), ex);
	}

	/**
	 * Log as error
	 * 
	 * @param msg
	 *            Log message for level error
	 * @param ex
	 *            Exception to be logged
	 */
	public void error(String msg, Exception ex) {
		Logger.error(prefix + msg, ex);
	}
}
