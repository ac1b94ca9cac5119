/*
 * Pairs a ticket type with the passenger type codes that may take it.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * A ticket type the fare sells (adult, child or baby ticket) and the passengers who may take it.
 */
public class FlightTicketTypeViewModel extends ViewModel {
    /**
     * Has no default and stays null until it is set.
     */
    public BasicPassengerTypeEnum type;
    /**
     * Passenger types that may take this ticket: 0 adult, 1 child, 2 baby.
     */
    public ArrayList<Integer> supportPassengerTypes = new ArrayList<>();

    /**
     * True when a passenger of this type (0 adult, 1 child, 2 baby) may take this ticket.
     */
    public boolean isSupportTicket(int passengerType) {
        // The int is boxed to Integer, so this compares values. An empty list supports no
        // passenger type.
        return supportPassengerTypes.contains(passengerType);
    }
}
