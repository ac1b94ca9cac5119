/*
 * Stand-in for the host platform's user-behaviour tracking: action codes and traces go to logcat.
 */
package ctrip.business.ubt;

import android.util.Log;

import java.util.Map;

public class CtripActionLogUtil {
    private static final String TAG = "CtripActionLog";

    public static void logCode(String code) {
        Log.d(TAG, "code " + code);
    }

    public static void logCode(String code, Map<String, Object> data) {
        Log.d(TAG, "code " + code + " " + data);
    }

    public static void logTrace(String key, String data) {
        Log.d(TAG, "trace " + key + " " + data);
    }

    public static void logTrace(String key, Map<String, Object> data) {
        Log.d(TAG, "trace " + key + " " + data);
    }
}
