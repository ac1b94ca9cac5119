/*
 * Request body for adding or editing passengers. The parameter pairs choose the operation and any
 * server checks, and the item list carries the passengers themselves.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightCommonPassengerSaveInfomationModel;
import ctrip.android.flight.business.common.model.FlightParameterInformationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds (parameter 4 = "0") or edits (parameter 4 = "1") the member's passengers.
 * Answered by {@link FlightCommonPassengerSaveResponse}.
 */
public class FlightCommonPassengerSaveRequest implements Serializable {
    /** 1 inland, 2 international */
    public int sourceType = 0;
    public String uID = "";
    /**
     * Keyed options of the save (see FlightParameterInformationModel); key 4 decides between add
     * and edit.
     */
    public ArrayList<FlightParameterInformationModel> parameterPairList = new ArrayList<>();
    public ArrayList<FlightCommonPassengerSaveInfomationModel> flightCommonPassengerInfoItemList = new ArrayList<>();
}
