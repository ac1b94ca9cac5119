/*
 * Response body of the pinyin spelling call: an outcome code and the candidate splits into surname
 * and given name.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightPassengerNameToPinYinResultInformationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * resultCode 0 spelled, 2 name too long for the English name fields, 1 not spelled (not a Chinese
 * name); one entry per way to split the name into surname and given name.
 */
public class FlightPassengerNameToPinYinResponse implements Serializable {
    public int resultCode = 0;
    /**
     * Each entry is one candidate split, holding the spellings of both its surname part and its
     * given-name part.
     */
    public ArrayList<FlightPassengerNameToPinYinResultInformationModel> passengerInfosList = new ArrayList<>();
}
