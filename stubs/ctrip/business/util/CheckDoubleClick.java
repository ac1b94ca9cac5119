/*
 * Stand-in for the host platform's double-click guard.
 */
package ctrip.business.util;

import android.os.SystemClock;

public class CheckDoubleClick {
    /** Clicks closer together than this count as one. */
    private static final long INTERVAL_MILLIS = 500;
    private static long lastClickTime = -INTERVAL_MILLIS;

    /**
     * True when the previous click was less than INTERVAL_MILLIS ago; records this click. A clock
     * that did not move on since (started again, as in a new test run) makes no double click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now > lastClickTime && now - lastClickTime < INTERVAL_MILLIS;
        lastClickTime = now;
        return fast;
    }
}
