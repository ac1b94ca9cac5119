/*
 * Contract between the order page and the passenger name-check page. The order page reports
 * finished edits through the outer methods, and the name-check page reports the user's actions
 * through passengerDetailCheckListener.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

/**
 * Implemented by the passenger name-check page (tag "TagPassengerInfoCheck"): the order page tells it
 * which passenger it asked to fix has been edited, so that the page can drop or replace it.
 */
public interface FlightPassengerCheckInterface {

    /**
     * The passenger was edited and saved under the same id.
     */
    void finishEditPassenger(CtripPassengerModel passengerModel);

    /**
     * The edit of willEditPsgModel was saved as a new passenger, editedPsgModel.
     */
    void finishEdit2AddPassenger(CtripPassengerModel willEditPsgModel, CtripPassengerModel editedPsgModel);

    /**
     * What the name-check page reports back to the order page.
     */
    interface passengerDetailCheckListener {

        /**
         * The positive button was pressed for this passenger.
         */
        void onPositiveClick(CtripPassengerModel passenger);

        /**
         * The user asked to edit this passenger; the finish methods above later report how the
         * edit ended.
         */
        void onEditPassenger(CtripPassengerModel passenger);

        void onConfirm();
    }
}
