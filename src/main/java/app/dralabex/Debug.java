/*
 * Provides a logger whose methods mirror Android's Log levels. Only i(String) reaches Log, always
 * under one fixed tag. Callers either construct it directly or share the lazily created instance
 * from getInstance.
 */
package app.dralabex;

import android.util.Log;

@SuppressWarnings("unused")
public class Debug {
    private static final String PREFIX = "@ ";
    private final String TAG;
    /**
     * Created on the first getInstance call and reused after that; a Debug built with new is a
     * separate object.
     */
    private static Debug sDebug;

    public Debug() {
        TAG = "LockSmart";
    }

    public static Debug getInstance() {
        if (sDebug == null) {
            sDebug = new Debug();
        }
        return sDebug;
    }

    /**
     * Overwrites in place each args entry whose index is listed in indexes with the text
     * [REDACTED], and skips negative or too-large indexes; with indexes {0, 5} and two args, only
     * args[0] changes. A caller that passes an existing array sees the change.
     */
    public void redact(final String tag, final String format, final int[] indexes, final Object... args) {
        for (int i : indexes) {
            if (i >= 0 && i < args.length) {
                args[i] = "[REDACTED]";
            }
        }
    }

    // Apart from i(String), all logging methods are no-ops.
    public void v(final String message) {
    }

    public void v(final String tag, final String format, final Object... args) {
    }

    public void d(final String message) {
    }

    public void d(final String tag, final String message) {
    }

    public void d(final String tag, final String format, final Object... args) {
    }

    public void i(final String message) {
        // Concatenating with an empty string turns a null message into the text null.
        Log.i(TAG, "" + message);

    }

    public void i(final String tag, final String format, final Object... args) {
    }

    public void e(final String message) {
    }

    public void e(final String tag, final String message) {
    }

    public void e(final String tag, final String format, final Object... args) {
    }

    public void e(final String tag, final Object... args) {
    }

    public void error(final String error, final Throwable throwable) {
    }

    public void e(final String tag, final Throwable throwable) {
    }

    public void w(final String message) {
    }

    public void w(final String tag, final String format, final Object... args) {
    }

    public void w(final String tag, final Throwable throwable) {
    }

    public void log(final String tag, final String format, final Object... args) {
    }

    public void log(final String tag, Object... args) {
    }
}
