/*
 * Response body of the frequent-flyer check.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightQualificationResultInformationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The policy's required number of flights, the tag it shows on qualified passengers, and one
 * result per passenger sent.
 */
public class FlightPassengerQualificationCheckResponse implements Serializable {
    /**
     * Threshold that each result's frequencyCount is compared with; for example, with 3 a
     * passenger who took 3 or more flights qualifies.
     */
    public int frequencyPolicyCount = 0;
    public String frequencyTagMsg = "";
    public ArrayList<FlightQualificationResultInformationModel> resultList = new ArrayList<>();
}
