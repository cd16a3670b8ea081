/*
 * Wraps android.util.Log with a fixed tag and an integer level, where negative levels also log as
 * info.
 */
package common;

import android.util.Log;

/**
 * Writes a store's log lines under its tag: level 0 is info, 1 a warning, 2 and above an error.
 */
public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public final void log(int level, String message) {
        if (level <= 0) {
            Log.i(tag, message);
        } else if (level == 1) {
            Log.w(tag, message);
        } else {
            Log.e(tag, message);
        }
    }
}
