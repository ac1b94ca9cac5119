/*
 * Names the mix of passenger types that the fare search covered.
 */
package ctrip.android.flight.order.intl.model;

/**
 * The passenger types the international fare was searched for.
 */
public enum FlightIntlTicketType {
    ADULT,
    ADULT_AND_CHILD,
    CHILD,
    ADULT_AND_BABY
}
