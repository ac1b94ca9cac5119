/*
 * Reads the airline-membership registration offer from the selected outbound fare and decides
 * which passengers it applies to. Every getter goes through getMbrRegModel, so a missing booking,
 * outbound fare or offer gives false or "" instead of failing. The return fare is never consulted.
 * The shown-state check defers entirely to the booking's hasShownMbrRegView.
 */
package ctrip.android.flight.order.inland.util;

import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.util.StringUtil;

/**
 * Registration for the airline's membership, offered with the outbound fare to adult passengers
 * who hold no card of that airline yet.
 */
public class FlightMbrRegV2Util {

    /**
     * The outbound fare offers the registration.
     */
    public static boolean isAirlineMbrRegPolicy4View(FlightDetailBaseCacheBean cacheBean) {
        return getMbrRegModel(cacheBean) != null;
    }

    /**
     * The passenger may register: an adult at the departure date without a card number of the
     * airline among his frequent-flyer cards.
     */
    public static boolean isAirlineMbrRegPassenger(FlightDetailBaseCacheBean cacheBean, CtripPassengerModel passenger) {
        FlightPolicyInfoViewModel.AirlineMbrRegModel mbrRegModel = getMbrRegModel(cacheBean);
        // getMbrRegModel returns null for a null cacheBean, so the short circuit ensures cacheBean
        // is non-null by the time departDate is read.
        if (mbrRegModel == null || passenger == null || !FlightPersonUtil.isAdultPerson(passenger, cacheBean.departDate)) {
            return false;
        }
        if (passenger.airlinePassengerCardList != null) {
            for (CtripFFPModel card : passenger.airlinePassengerCardList) {
                // The card type is compared with the airline code ignoring case. A matching card
                // with an empty number does not count: cardType "ab" with airlineCode "AB" and
                // number "" still leaves the passenger eligible.
                if (card != null && StringUtil.equalsIgnoreCase(card.cardType, mbrRegModel.airlineCode)
                        && !StringUtil.emptyOrNull(card.cardNumber)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the offer was already shown for this passenger on this booking; the first call
     * for a passenger returns false.
     */
    public static boolean hasShownMbrRegView4Trace(FlightDetailBaseCacheBean cacheBean, CtripPassengerModel passenger) {
        return cacheBean.hasShownMbrRegView(passenger);
    }

    public static String getAirlineMbrRegPolicyIconUrl(FlightDetailBaseCacheBean cacheBean) {
        FlightPolicyInfoViewModel.AirlineMbrRegModel mbrRegModel = getMbrRegModel(cacheBean);
        return mbrRegModel == null ? "" : mbrRegModel.iconUrl;
    }

    public static String getAirlineMbrRegPolicyLabel(FlightDetailBaseCacheBean cacheBean) {
        FlightPolicyInfoViewModel.AirlineMbrRegModel mbrRegModel = getMbrRegModel(cacheBean);
        return mbrRegModel == null ? "" : mbrRegModel.label;
    }

    public static String getAirlineMbrRegPolicyDesc(FlightDetailBaseCacheBean cacheBean) {
        FlightPolicyInfoViewModel.AirlineMbrRegModel mbrRegModel = getMbrRegModel(cacheBean);
        return mbrRegModel == null ? "" : mbrRegModel.desc;
    }

    /**
     * Title of the detail layer.
     */
    public static String getAirlineMbrRegPolicyDescKey(FlightDetailBaseCacheBean cacheBean) {
        FlightPolicyInfoViewModel.AirlineMbrRegModel mbrRegModel = getMbrRegModel(cacheBean);
        return mbrRegModel == null ? "" : mbrRegModel.descKey;
    }

    private static FlightPolicyInfoViewModel.AirlineMbrRegModel getMbrRegModel(FlightDetailBaseCacheBean cacheBean) {
        // Any missing link on the way to the outbound fare yields null, which every public method
        // turns into false or "".
        if (cacheBean == null || cacheBean.flightDetailViewModel4Order == null
                || cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel == null) {
            return null;
        }
        return cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel.airlineMbrRegModel;
    }
}
