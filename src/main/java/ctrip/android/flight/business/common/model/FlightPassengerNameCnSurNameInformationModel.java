/*
 * Surname half of one candidate split returned by the pinyin call.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The surname part of a Chinese name and its possible spellings.
 */
public class FlightPassengerNameCnSurNameInformationModel implements Serializable {
    public String cNSurName = "";
    /**
     * One entry per possible spelling of the surname.
     */
    public ArrayList<FlightPassengerNameEnSurNameInformationModel> eNSurNamesList = new ArrayList<>();
}
