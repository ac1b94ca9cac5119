/*
 * Eagerly created singleton that answers whether a route's order page prefills default passengers.
 */
package ctrip.android.flight.data.session;

import ctrip.android.flight.model.common.FlightUseDefaultPsgerConditionModel;
import ctrip.foundation.util.StringUtil;

/**
 * State of the flight app kept for the running session.
 */
public class FlightSession {
    private static final FlightSession instance = new FlightSession();

    public static FlightSession getInstance() {
        return instance;
    }

    /**
     * Whether the order page of the route prefills default passengers: yes for a route with both
     * city codes, no for a route missing a code, and null (no answer) when there is no route.
     */
    public Boolean isUseDefaultPassenger(FlightUseDefaultPsgerConditionModel condition) {
        // With no route, it answers null, so callers can tell "unknown" apart from false.
        if (condition == null) {
            return null;
        }
        // Both codes must be non-empty: ("BJS", "SHA") gives true, while ("BJS", "") gives false.
        return !StringUtil.emptyOrNull(condition.departCityCode) && !StringUtil.emptyOrNull(condition.arriveCityCode);
    }
}
