/*
 * Contract of the domestic order page's selected-passenger adapter. The adapter prices one ticket
 * of a type, and its nested listeners report the totals, changes to the passengers, the adult
 * check and row taps to the page.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.flight.order.common.model.FlightTicketTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

/**
 * The adapter of the passengers chosen on the domestic order page.
 */
public interface FlightPersonAdapterInterface {

    /**
     * The ticket price of one ticket of that type, over all flight segments.
     */
    long getTicketAmount(FlightTicketTypeEnum ticketType);

    interface OnOrderAmountChangeListener {

        /**
         * @param totalPrice  the order total
         * @param totalFee    the ticket price of the order
         * @param personCount the number of passengers
         * @param ticketCount the number of tickets
         */
        void onOrderAmountChangeChange(long totalPrice, long totalFee, int personCount, int ticketCount);
    }

    interface OnPassengerChangeListener {

        /**
         * The chosen passengers changed.
         *
         * @param lostAdultPassenger the change left no adult passenger
         * @param hasHideIcon        a row hides its icon
         */
        void onPassengerChange(boolean lostAdultPassenger, boolean hasHideIcon);
    }

    /**
     * hasAdult tells whether the chosen passengers include an adult ticket.
     */
    interface CheckedHasAdultTicketListener {

        void hasAdult(boolean hasAdult);
    }

    interface OnPersonItemClickListener {

        /**
         * The row of this passenger was tapped.
         */
        void onItemClickListener(CtripPassengerModel model);
    }
}
