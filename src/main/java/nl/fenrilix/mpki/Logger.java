package nl.fenrilix.mpki;

/**
 * Logging used by the core code. Each call takes a tag, usually the caller's LOG constant, and a
 * message. {@link AndroidLogger} hands the calls on to android.util.Log.
 */
public interface Logger {

    /**
     * Logs an error.
     */
    void e(String tag, String msg);

    /**
     * Logs an error together with the throwable that caused it.
     */
    void e(String tag, String msg, Throwable e);

    /**
     * Logs a debug message.
     */
    void d(String tag, String msg);

    /**
     * Logs an informational message.
     */
    void i(String tag, String msg);
}
