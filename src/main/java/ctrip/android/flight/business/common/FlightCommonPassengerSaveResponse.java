/*
 * Response body of a passenger save, holding one outcome per passenger.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightSavePassengerInfomationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One result per passenger sent in {@link FlightCommonPassengerSaveRequest}, in the same order.
 */
public class FlightCommonPassengerSaveResponse implements Serializable {
    /**
     * Matched to the request's passengers by position; an entry with infoId 0 carries check
     * findings instead of a stored passenger.
     */
    public ArrayList<FlightSavePassengerInfomationModel> commonPassengerInfoSaveList = new ArrayList<>();
}
