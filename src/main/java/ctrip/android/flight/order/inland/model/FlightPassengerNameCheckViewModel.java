/*
 * Carries the failed-check list that FlightPassengerNameCheckFragment shows and trims.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * The passengers whose name or card the server's booking check found wrong.
 */
public class FlightPassengerNameCheckViewModel extends ViewModel {
    public ArrayList<InvalidPassengerInfo> invalidPassengerInfoList = new ArrayList<>();

    /**
     * Returns the live list, not a copy. The fragment's removals change this model.
     */
    public ArrayList<InvalidPassengerInfo> getInvalidPassengerInfoList() {
        return invalidPassengerInfoList;
    }

    public static class InvalidPassengerInfo extends ViewModel {
        /**
         * Read without a null check by the name-check page, so every entry needs it set.
         */
        public CtripPassengerModel passengerModel;
        /**
         * What the check found wrong with the passenger's name or card, as the name-check page shows it.
         */
        public String errorMessage = "";
    }
}
