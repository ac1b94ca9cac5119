/*
 * Callbacks from the passenger list page to the order page that opened it. The two default methods
 * let only the international order page react to the re-search features.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.flight.order.intl.model.FlightIntlReInquireType;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

import java.util.ArrayList;

/**
 * What the passenger list page reports back to the order page that opened it.
 */
public interface FlightPassengerOrderPagetoListInterface {

    /**
     * The selection is finished; false keeps the list page open.
     */
    boolean FinishSelectPassengerClicked(ArrayList<CtripPassengerModel> selectedPassengerList);

    /**
     * The selection was cancelled; lastOrderId and the passengers selected so far go back to the
     * order page.
     */
    void cancleSelectPsgClikcked(String lastOrderId, ArrayList<CtripPassengerModel> selectedPassengerList);

    /**
     * A passenger was edited from the list; fragmentTag names the page that made the edit.
     */
    void onPassengerEditClicked(String fragmentTag, CtripPassengerModel model);

    void onCloseCorrectNameTips();

    /**
     * The member linked a passenger as himself, and the order page refreshes the list.
     */
    void FinishSelfConfirmToRefeshList();

    /**
     * The list page shows the re-search entry of a row. Only the international order page follows it.
     */
    default void onShowResearchEntry() {
    }

    /**
     * The list page asks for a new search for the selected passengers. Only the international order
     * page offers it.
     */
    default void showNewResearchPsgDialog(ArrayList<CtripPassengerModel> selectedPassengerList, int passengerType,
                                          FlightIntlReInquireType reInquireType) {
    }
}
