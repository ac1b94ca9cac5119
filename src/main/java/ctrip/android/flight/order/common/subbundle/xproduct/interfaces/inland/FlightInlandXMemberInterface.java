package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;

/**
 * The member-rights part of the inland order page, handed out by the x-product module on its bus
 * ("flightXProduct/getInlandMemberDataConnector"). The passenger part tells it the member discount
 * on the packages of the current passengers.
 */
public interface FlightInlandXMemberInterface {

    /**
     * Forgets the discount details shown for the previous passengers.
     */
    void clearMidDiscountDetailInfo();

    /**
     * Adds the member discount on one kind of package to the details shown.
     */
    void updateDiscountInfo(FlightInlandMemberRightsModel.PackageDiscountInfo discountInfo);
}
