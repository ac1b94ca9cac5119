/*
 * Pairs a surname part with a given-name part, so each split of the name can be offered as one
 * choice.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * One way to split a Chinese name into surname and given name, with the spellings of each.
 */
public class FlightPassengerNameToPinYinResultInformationModel implements Serializable {
    /**
     * Both parts start as empty objects rather than null.
     */
    public FlightPassengerNameCnSurNameInformationModel cNSurNameInfoModel = new FlightPassengerNameCnSurNameInformationModel();
    public FlightPassengerNameCnGivenNameInformationModel cNGivenNameInfoModel = new FlightPassengerNameCnGivenNameInformationModel();
}
