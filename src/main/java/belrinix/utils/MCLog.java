package belrinix.utils;

import android.util.Log;

import belrinix.MCConfig;

/**
 * Log front end: debug lines only while MCConfig enables them, errors always.
 */
public class MCLog {

    public static void d(String tag, String message) {
        if (MCConfig.isDebugLog()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String message) {
        e(MCConfig.getLogTag(), message);
    }
}
