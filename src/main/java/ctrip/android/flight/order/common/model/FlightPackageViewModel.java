/*
 * View model for a fare's add-on package: its kind, its price per adult and whether the user takes
 * it.
 */
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

/**
 * A package (lounge, insurance, ...) bound to or offered with a fare.
 */
public class FlightPackageViewModel extends ViewModel {
    public Integer packageType = 0;
    public String packageName = "";
    /**
     * Price per adult and the number each adult buys.
     */
    public PackagePrice adultPrice = new PackagePrice();
    /**
     * Member price per adult; null when there is none.
     */
    public FlightPriceViewModel.Price memberAdultPrice;
    /**
     * Goes with memberAdultPrice, which can still be null.
     */
    public boolean isSupportMemberPrice;
    /**
     * The user chose to buy it.
     */
    public boolean isSelectBuy;
    /**
     * A lounge of the middle page; babies do not pay for it.
     */
    public boolean isInlandMidPageLounge;

    public static class PackagePrice extends ViewModel {
        public FlightPriceViewModel.Price price = new FlightPriceViewModel.Price();
        /**
         * Starts at 1, meaning one unit per adult unless it is set otherwise.
         */
        public int minCount = 1;
    }
}
