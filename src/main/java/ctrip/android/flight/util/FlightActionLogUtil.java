/*
 * Passes flight page actions to CtripActionLogUtil, either as a bare code, as a code with a small
 * map of values, or as a trace with data. Every method builds its own HashMap for each call, so no
 * state is shared between calls and the calls can come in any order.
 */
package ctrip.android.flight.util;

import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Action logs of the flight pages.
 */
public class FlightActionLogUtil {

    public static void logCode(String code) {
        CtripActionLogUtil.logCode(code);
    }

    /**
     * Does the same as logCode: both send the code alone, with no data.
     */
    public static void logCodeForCommonAction(String code) {
        CtripActionLogUtil.logCode(code);
    }

    /**
     * Logs the code with one value, for example the airline code of the flight.
     */
    public static void logCodeForCommonAction(String code, String key, String value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        CtripActionLogUtil.logCode(code, data);
    }

    /**
     * The child-buys-adult-ticket option: action 0 shown, 1 checked, 2 unchecked; isChangeClass
     * when the child's alternative is a ticket of another cabin class.
     */
    public static void logCodeForChildBuyAdult(int action, boolean isChangeClass) {
        Map<String, Object> data = new HashMap<>();
        // The int and boolean are boxed into the map, so action 1 with isChangeClass true is
        // logged as {action=1, isChangeClass=true}.
        data.put("action", action);
        data.put("isChangeClass", isChangeClass);
        CtripActionLogUtil.logCode("c_child_buy_adult", data);
    }

    /**
     * Children put back from adult tickets to child tickets.
     */
    public static void logTraceForChildBuyAdultReverted(boolean isChangeClass, int count) {
        Map<String, Object> data = new HashMap<>();
        data.put("isChangeClass", isChangeClass);
        data.put("count", count);
        // Unlike the other methods, this one logs a trace rather than a code.
        CtripActionLogUtil.logTrace("o_flight_child_buy_adult_reverted", data);
    }
}
