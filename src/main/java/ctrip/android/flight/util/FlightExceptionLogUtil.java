/*
 * Sends a caught exception to logcat under the tag, with its stack trace, and also logs a trace
 * holding the tag and the exception's text.
 */
package ctrip.android.flight.util;

import android.util.Log;

import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports exceptions the flight app caught and went on from.
 */
public class FlightExceptionLogUtil {

    public static void logException(String tag, Exception e) {
        Log.e(tag, "caught", e);
        Map<String, Object> data = new HashMap<>();
        data.put("tag", tag);
        // String.valueOf gives "null" for a null exception instead of throwing.
        data.put("exception", String.valueOf(e));
        CtripActionLogUtil.logTrace("o_flight_exception", data);
    }
}
