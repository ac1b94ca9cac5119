/*
 * Names the reason a new search for other passenger types is offered. The constants carry no data
 * of their own.
 */
package ctrip.android.flight.order.intl.model;

/**
 * Why a new search for other passenger types is offered.
 */
public enum FlightIntlReInquireType {
    /**
     * Offered by the user's choice, with no limit behind it.
     */
    NULL,
    TICKET_LIMIT,
    /**
     * The fare's passenger count range does not fit the chosen passengers.
     */
    POLICY_LIMIT,
    /**
     * A baby needs a fare of its own.
     */
    BABY_SPECIAL_ORDER
}
