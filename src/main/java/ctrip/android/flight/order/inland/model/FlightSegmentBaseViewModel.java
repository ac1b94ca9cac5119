/*
 * Stores the airline code of one booked segment.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

/**
 * One flown segment of the booked flight.
 */
public class FlightSegmentBaseViewModel extends ViewModel {
    /**
     * Read into the JSON built by genarateSegmentInfoForRN.
     */
    public String airlineCode = "";
}
