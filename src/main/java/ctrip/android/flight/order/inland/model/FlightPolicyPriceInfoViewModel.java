/*
 * Holds the four per-ticket prices of one fare.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.android.flight.order.common.model.FlightPriceViewModel;
import ctrip.business.ViewModel;

/**
 * The prices of one fare by ticket: adult, child, baby and the child change-class ticket.
 */
public class FlightPolicyPriceInfoViewModel extends ViewModel {
    /**
     * None of the four has a default, so any price the fare does not set stays null.
     */
    public FlightPriceViewModel adultPriceModel;
    public FlightPriceViewModel childPriceModel;
    public FlightPriceViewModel babyPriceModel;
    public FlightPriceViewModel childChangeClassPriceModel;
}
