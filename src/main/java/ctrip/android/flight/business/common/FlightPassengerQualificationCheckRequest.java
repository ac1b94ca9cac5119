/*
 * Request body for checking whether the given passengers count as frequent flyers under a policy
 * on the trip's airlines.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightQualificationPassengerInformationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Checks passengers against a frequent-flyer policy. Answered by
 * {@link FlightPassengerQualificationCheckResponse}; an unknown policy fails with error 90005.
 */
public class FlightPassengerQualificationCheckRequest implements Serializable {
    public String policyID = "";
    /** The airline codes of the trip, separated by ",". */
    public String frequencyAirlines = "";
    /**
     * Only each passenger's infoId is sent; the response returns one result per entry, keyed by
     * the same infoId.
     */
    public ArrayList<FlightQualificationPassengerInformationModel> passengerList = new ArrayList<>();
}
