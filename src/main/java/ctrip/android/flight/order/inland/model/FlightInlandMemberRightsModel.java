/*
 * Groups the member-rights types of an inland booking; only the package discount is shown here.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

/**
 * Member rights of an inland booking.
 */
public class FlightInlandMemberRightsModel extends ViewModel {

    /**
     * The member discount on one kind of package bought with the tickets.
     */
    public static class PackageDiscountInfo extends ViewModel {
        public String packageName = "";
        /**
         * The boxed fields default to 0 rather than null, so unboxing them does not fail unless
         * null is assigned later.
         */
        public Integer packageType = 0;
        /**
         * Amount saved on this package, in the unit of the ticket prices.
         */
        public Long discount = 0L;
    }
}
