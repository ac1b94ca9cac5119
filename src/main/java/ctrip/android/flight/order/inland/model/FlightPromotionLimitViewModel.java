/*
 * Holds one promotion limit and tests a count or an age against it.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

/**
 * A limit of an airline promotion fare: the passenger count or each passenger's age must lie in
 * [minValue, maxValue].
 */
public class FlightPromotionLimitViewModel extends ViewModel {
    public FlightPromotionLimitTypeEnum flightPromotionLimitTypeEnum;
    /**
     * The defaults, 0 to Integer.MAX_VALUE, accept every non-negative value.
     */
    public int minValue = 0;
    public int maxValue = Integer.MAX_VALUE;
    /**
     * The alert shown when the limit is broken. For an age limit "{0}" stands for the names of the
     * passengers that break it.
     */
    public String alertMsg = "";

    /**
     * Returns the alert when value (a passenger count or an age, as the type says) lies outside
     * the limit, and "" when it lies inside. For example, with 2..5 the value 6 gives the alert.
     */
    public String getAlertMsg(int value) {
        // Both bounds are inclusive: with 2..5, both 2 and 5 give "". A negative value is outside
        // the default range, so it returns the alert.
        if (value < minValue || value > maxValue) {
            return alertMsg;
        }
        return "";
    }
}
