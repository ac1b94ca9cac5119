/*
 * View model describing an agreement (corporate) fare's rules for passengers: which agreement id a
 * card must carry, which card types count, and the note text for each outcome.
 */
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FlightAgreementViewModel extends ViewModel {
    /**
     * Null when the fare is not an agreement fare.
     */
    public FlightAgreementTypeEnum agreementType;
    /**
     * Id of the agreement; a passenger's card belongs to it when the server lists this id in the
     * card's policy support string.
     */
    public String agreementID = "";
    /**
     * Card types (PassengerParam.CardTypeEnum values) the agreement accepts; empty accepts all.
     */
    public ArrayList<Integer> supportedCardList = new ArrayList<>();
    /**
     * Note texts keyed by FlightAgreementNoteTypeEnum name; "{0}" stands for passenger names.
     */
    public HashMap<String, String> noteMap = new HashMap<>();

    /**
     * Returns the field itself, not a copy, so changes made through the result change the model.
     */
    public ArrayList<Integer> getSupportedCardList() {
        return supportedCardList;
    }

    public enum FlightAgreementNoteTypeEnum {
        LABLE_PASSENGER_AVAILABLE,
        POPUP_PASSENGER_UAVAILABLE,
        /** Label of a passenger whose card type the fare does not accept. */
        LABLE_PASSENGER_NON_CARD,
        /**
         * Label of a passenger whose cards' policy notes do not list agreementID.
         */
        LABLE_PASSENGER_NON_AGREEMENTID
    }
}
