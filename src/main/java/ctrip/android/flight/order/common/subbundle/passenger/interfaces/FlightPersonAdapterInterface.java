package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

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

    /**
     * Puts one row per passenger into the layout, for pages that show the passengers in a plain
     * layout rather than a list view. Works for implementors that are adapters.
     */
    default void fillPersonList(LinearLayout layout) {
        if (layout == null || !(this instanceof Adapter)) {
            return;
        }
        Adapter adapter = (Adapter) this;
        layout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, layout);
            if (row != null) {
                layout.addView(row);
            }
        }
    }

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

        /**
         * The older form, called by adapters that don't say what changed. Nothing to do by default.
         */
        default void onPassengerChange() {
        }
    }

    interface CheckedHasAdultTicketListener {

        void hasAdult(boolean hasAdult);
    }

    interface OnPersonItemClickListener {

        void onItemClickListener(CtripPassengerModel model);
    }
}
