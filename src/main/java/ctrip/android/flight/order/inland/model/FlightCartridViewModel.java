package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

/**
 * Conditions of a youth (student) fare.
 */
public class FlightCartridViewModel extends ViewModel {
    /**
     * Youngest and oldest age, as "18;24".
     */
    public String youthAgeLimit = "";
    /**
     * Alert shown when a passenger's age is outside youthAgeLimit.
     */
    public String youthMsg = "";
}
