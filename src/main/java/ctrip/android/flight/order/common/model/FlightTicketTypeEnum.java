/*
 * Enum naming each pairing of a passenger's age with the ticket taken, for example
 * BabyBuyChildTicket.
 */
package ctrip.android.flight.order.common.model;

/**
 * Which ticket a passenger of which age takes.
 */
public enum FlightTicketTypeEnum {
    AdultBuyAdultTicket,
    ChildBuyAdultTicket,
    BabyBuyAdultTicket,
    BabyBuyChildTicket,
    ChildBuyChildTicket,
    BabyBuyBabyTicket,
    /**
     * A child on the fare of another cabin class sold to children.
     */
    ChildChangeClassTicket,
    /**
     * Marks that no pairing applies.
     */
    TicketNone
}
