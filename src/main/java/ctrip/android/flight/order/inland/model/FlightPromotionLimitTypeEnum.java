/*
 * Names the two kinds of count an airline promotion limit may test.
 */
package ctrip.android.flight.order.inland.model;

/**
 * What an airline promotion limit counts.
 */
public enum FlightPromotionLimitTypeEnum {
    /**
     * The number of passengers in the order.
     */
    ByTicketNum,
    /**
     * Each passenger's age.
     */
    ByAge
}
