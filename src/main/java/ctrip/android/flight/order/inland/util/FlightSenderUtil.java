/*
 * Lists the tickets of a fare that a passenger of a given type may take.
 */
package ctrip.android.flight.order.inland.util;

import ctrip.android.flight.order.inland.model.FlightTicketTypeViewModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;

import java.util.ArrayList;
import java.util.Map;

public class FlightSenderUtil {

    /**
     * The tickets of the fare a passenger of this type (0 adult, 1 child, 2 baby) may take, in the
     * order adult, child, baby ticket. Empty when the fare sells none to him.
     */
    public static ArrayList<FlightTicketTypeViewModel> processAvailableTicket(Map<BasicPassengerTypeEnum, FlightTicketTypeViewModel> availableTickets, int passengerType) {
        ArrayList<FlightTicketTypeViewModel> tickets = new ArrayList<>();
        if (availableTickets == null) {
            return tickets;
        }
        // Walking the enum rather than the map fixes the order to the enum's declaration order,
        // whatever the map type is; types missing from the map are skipped.
        for (BasicPassengerTypeEnum ticketType : BasicPassengerTypeEnum.values()) {
            FlightTicketTypeViewModel ticket = availableTickets.get(ticketType);
            // Each ticket decides for itself whether it accepts passengerType, so a map holding
            // every type can still give an empty list.
            if (ticket != null && ticket.isSupportTicket(passengerType)) {
                tickets.add(ticket);
            }
        }
        return tickets;
    }
}
