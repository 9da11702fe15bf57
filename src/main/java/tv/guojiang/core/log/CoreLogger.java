/*
 * Writes debug and error lines through android.util.Log, turning a null message into the text
 * "null" first.
 */
package tv.guojiang.core.log;

import android.util.Log;

/**
 * The core library's own log.
 */
public final class CoreLogger {

    private CoreLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
