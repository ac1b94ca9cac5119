/*
 * Passenger reference for the frequent-flyer check, identified only by its stored infoId.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * A passenger sent for the frequent-flyer qualification check.
 */
public class FlightQualificationPassengerInformationModel implements Serializable {
    public int infoId = 0;
}
