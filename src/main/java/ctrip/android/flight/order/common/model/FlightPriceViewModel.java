/*
 * View model grouping the nullable price parts of one ticket type.
 */
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

/**
 * The price parts of one ticket type of a fare. A part the fare does not have is null.
 */
public class FlightPriceViewModel extends ViewModel {
    /**
     * Check each part for null before reading priceValue; a fare without tax, for example, leaves
     * taxPrice null.
     */
    public Price ticketPrice;
    public Price taxPrice;
    public Price fuelChargePrice;
    public Price serviceCharge;
    /**
     * Tax and fuel charge a child or baby pays when it takes a ticket of another type.
     */
    public Price applyChildTax;
    public Price applyBabyTax;
    public Price applyChildOilFee;
    public Price applyBabyOilFee;

    /**
     * An amount of money, in the unit the order page adds up (StringUtil.toDecimalString shows it).
     */
    public static class Price extends ViewModel {
        /**
         * A whole number, so amounts add up without rounding.
         */
        public long priceValue;
    }
}
