/*
 * Given-name half of one candidate split of a Chinese name.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The given-name part of a Chinese name and its possible spellings.
 */
public class FlightPassengerNameCnGivenNameInformationModel implements Serializable {
    public String cNGivenName = "";
    /**
     * A given name can have several spellings; each one is a separate entry.
     */
    public ArrayList<FlightPassengerNameEnGivenNameInformationModel> eNGivenNamesList = new ArrayList<>();
}
