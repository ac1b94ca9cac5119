/*
 * Works out whether the booked fare is for a passenger category and whether a passenger belongs to
 * it, then shows the category logo and hint. Every fare-based method starts from getCatzPolicy,
 * which prefers the outbound fare and falls back to the return fare only on a round trip.
 * Membership reuses FlightAgreementPolicyUtil.getCardPolicySupportCodes: a passenger qualifies
 * when the category code is among his chosen card's codes. The list built for a passenger feeds
 * showCatzLogoForPassenger and getCatzHintContent, which only test whether it is empty and read
 * its first entry.
 */
package ctrip.android.flight.order.inland.util;

import android.view.View;
import android.widget.ImageView;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fares for a special passenger category, "CATZ" or "CATZC". A passenger is in the category
 * when the server lists the code in the policy support string of his chosen card.
 */
public class FlightCatzManager {
    public static final String CATZ = "CATZ";
    public static final String CATZC = "CATZC";

    /**
     * The category of a passenger as one fare sees it.
     */
    public static class CatzInfo {
        /**
         * Logo of the category, or "" to show the one the layout holds.
         */
        public String iconUrl = "";
    }

    /**
     * A fare whose catzCode is neither CATZ nor CATZC is still returned by getCatzPolicy but makes
     * this false, while getCatzInfoListFromPassenger and getCatzHintContent still act on it.
     */
    public static boolean isPolicySupport(FlightDetailBaseCacheBean cacheBean) {
        return isPolicySupportCATZC(cacheBean) || isPolicySupportCATZ(cacheBean);
    }

    public static boolean isPolicySupportCATZ(FlightDetailBaseCacheBean cacheBean) {
        FlightPolicyInfoViewModel policy = getCatzPolicy(cacheBean);
        return policy != null && CATZ.equals(policy.catzCode);
    }

    public static boolean isPolicySupportCATZC(FlightDetailBaseCacheBean cacheBean) {
        FlightPolicyInfoViewModel policy = getCatzPolicy(cacheBean);
        return policy != null && CATZC.equals(policy.catzCode);
    }

    /**
     * The category of the booked fare the passenger is in: one entry, or none.
     */
    public static List<CatzInfo> getCatzInfoListFromPassenger(FlightDetailBaseCacheBean cacheBean, CtripPassengerModel passenger) {
        FlightPolicyInfoViewModel policy = getCatzPolicy(cacheBean);
        if (policy == null) {
            return new ArrayList<>();
        }
        // Delegates the membership test, then copies the fare's logo url onto the entry, which the
        // code-only overload leaves as "".
        List<CatzInfo> infoList = getCatzInfoListFromPassenger(policy.catzCode, passenger);
        for (CatzInfo info : infoList) {
            info.iconUrl = policy.catzIconUrl;
        }
        return infoList;
    }

    /**
     * The category catzCode when the passenger is in it: one entry, or none.
     */
    public static List<CatzInfo> getCatzInfoListFromPassenger(String catzCode, CtripPassengerModel passenger) {
        List<CatzInfo> infoList = new ArrayList<>();
        // Codes are compared whole, so a card listing only "CATZC" does not qualify for "CATZ",
        // and the reverse also holds.
        if (passenger != null && !StringUtil.emptyOrNull(catzCode)
                && FlightAgreementPolicyUtil.getCardPolicySupportCodes(passenger).contains(catzCode)) {
            infoList.add(new CatzInfo());
        }
        return infoList;
    }

    /**
     * Shows the logo of the first category, hides the view when the list is empty.
     */
    public static void showCatzLogoForPassenger(ImageView logoView, List catzInfoList) {
        if (logoView == null) {
            return;
        }
        if (catzInfoList == null || catzInfoList.isEmpty()) {
            logoView.setVisibility(View.GONE);
            return;
        }
        logoView.setVisibility(View.VISIBLE);
        // The list must hold CatzInfo objects, as both getCatzInfoListFromPassenger overloads
        // build.
        CatzInfo info = (CatzInfo) catzInfoList.get(0);
        // With no url the view is made visible and keeps whatever image it already holds.
        if (!StringUtil.emptyOrNull(info.iconUrl)) {
            CtripImageLoader.getInstance().displayImage(info.iconUrl, logoView);
        }
    }

    /**
     * The fare's hint for the passenger's category, or "" when he is in none.
     */
    public static String getCatzHintContent(FlightDetailBaseCacheBean cacheBean, List catzInfoList) {
        FlightPolicyInfoViewModel policy = getCatzPolicy(cacheBean);
        if (policy == null || catzInfoList == null || catzInfoList.isEmpty()) {
            return "";
        }
        // The hint text depends only on the fare; the list only decides whether it is returned.
        return policy.catzHint;
    }

    /**
     * The outbound fare when it is for a category, else the return fare of a round trip when that
     * one is, else null.
     */
    private static FlightPolicyInfoViewModel getCatzPolicy(FlightDetailBaseCacheBean cacheBean) {
        if (cacheBean == null || cacheBean.flightDetailViewModel4Order == null) {
            return null;
        }
        FlightPolicyInfoViewModel goPolicy = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
        if (goPolicy != null && !StringUtil.emptyOrNull(goPolicy.catzCode)) {
            return goPolicy;
        }
        FlightPolicyInfoViewModel returnPolicy = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
        // A one-way trip never looks at the return fare, even if that fare carries a code.
        if (cacheBean.tripType == TripTypeEnum.RT
                && returnPolicy != null && !StringUtil.emptyOrNull(returnPolicy.catzCode)) {
            return returnPolicy;
        }
        return null;
    }
}
