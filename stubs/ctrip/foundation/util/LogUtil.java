/*
 * Stand-in for the host platform's log utility: writes to logcat.
 */
package ctrip.foundation.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
