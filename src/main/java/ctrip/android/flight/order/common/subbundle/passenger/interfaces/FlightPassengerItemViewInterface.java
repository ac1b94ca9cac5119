/*
 * Callbacks that a passenger row of the international order page uses to ask the page to delete or
 * edit the passenger at a position, or to handle the re-search entry.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

/**
 * A passenger row drawn for the international order page.
 */
public interface FlightPassengerItemViewInterface {

    /**
     * What a row reports back to the order page that draws it.
     */
    interface OperationCallback {

        /**
         * position is the row's index in the order page's list.
         */
        void onDeletePassenger(int position);

        void onEditPassenger(int position);

        void onClickResearchPromt();

        void onShowResearchEntry();
    }
}
