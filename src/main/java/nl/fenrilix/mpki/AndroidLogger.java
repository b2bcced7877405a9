/*
 * Logger that passes every message through LogHelper.scrub before writing it to android.util.Log
 * at error, debug or info level; an attached Throwable is handed to Log as given.
 */
package nl.fenrilix.mpki;

import android.util.Log;

import nl.fenrilix.mpki.util.LogHelper;

/**
 * Android implementation of {@link Logger} which logs to {@link Log}
 */
public class AndroidLogger implements Logger {

    public void e(String tag, String msg) {
        Log.e(tag, LogHelper.scrub(msg));
    }

    public void e(String tag, String msg, Throwable e) {
        Log.e(tag, LogHelper.scrub(msg), e);
    }

    public void d(String tag, String msg) {
        Log.d(tag, LogHelper.scrub(msg));
    }

    public void i(String tag, String s) {
        Log.i(tag, LogHelper.scrub(s));
    }
}
