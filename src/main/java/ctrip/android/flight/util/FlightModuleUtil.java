/*
 * Answers questions about the flight module's features and configuration with fixed values: both
 * card scanners are reported as present, and every experiment resolves to version "A". Each
 * request for an experiment version also logs an exposure trace, so repeated calls log repeated
 * exposures. Lookups in the static table go straight through to IncrementDBUtil.
 */
package ctrip.android.flight.util;

import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What the flight module offers in this app, and its configuration.
 */
public class FlightModuleUtil {
    /**
     * The version every A/B experiment runs in this app: no experiment version is rolled out.
     */
    private static final String AB_TEST_DEFAULT_VERSION = "A";

    /**
     * Card scanning in the inland passenger list: the host's scanner is always present.
     */
    public static boolean canInlandPassengerUseCardScan() {
        return true;
    }

    /**
     * Passport scanning in the international passenger pages: the host's scanner is always
     * present.
     */
    public static boolean canIntlPassengerUseCardScan() {
        return true;
    }

    /**
     * The version of the experiment this user is in; asking records that the user saw it.
     */
    public static String getIntlABTestVersion(String experimentCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("experiment", experimentCode);
        // The trace records the fixed version, so every logged exposure shows "A" whatever the
        // experiment code is.
        data.put("version", AB_TEST_DEFAULT_VERSION);
        CtripActionLogUtil.logTrace("o_flight_abtest_exposure", data);
        return AB_TEST_DEFAULT_VERSION;
    }

    /**
     * The value of the flight static table under the key, or "".
     */
    public static String getTableFlightStaticDataByKey(String key) {
        return IncrementDBUtil.getTableFlightStaticDataByKey(key);
    }
}
