/*
 * Holds what goes into the qualification request and what the answer writes back.
 * FlightDetailBaseSender reads policyID and frequencyAirlines and then fills the count, the tag
 * and the map.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

import java.util.HashMap;

/**
 * What the fare asks of its passengers (frequent flyer or government fares) and what the
 * qualification check found for them.
 */
public class FlightPassengerQualificationCheckModel extends ViewModel {
    /**
     * Sent as the request's policyID.
     */
    public String policyID = "";
    /**
     * The fare is only for frequent flyers of the airlines in frequencyAirlines.
     */
    public boolean isFrequency;
    /**
     * Not read by the sender shown here.
     */
    public boolean isGovernment;
    /**
     * Airline codes of the booked segments, joined with ",".
     */
    public String frequencyAirlines = "";
    /**
     * Flights a passenger must have taken to count as a frequent flyer.
     */
    public int frequencyPolicyCount;
    /**
     * Label shown on a passenger who passed the frequent-flyer check.
     */
    public String frequencyTagMsg = "";
    /**
     * Flights taken so far, by passenger inforID.
     */
    public HashMap<Integer, Integer> passengerFrequencyCountMap = new HashMap<>();
}
