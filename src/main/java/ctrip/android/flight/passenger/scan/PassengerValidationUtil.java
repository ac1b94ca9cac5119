/*
 * Provides static checks and helpers for the flight passenger screens: whether passengers may be
 * edited, whether travel-permit holders fly a domestic leg, which promotion limits a passenger
 * list breaks, and how frequent-flyer cards are grouped for picking. The edit flags read static
 * data from IncrementDBUtil. The promotion checks rely on the shared FlightPassengerSession
 * verifier and on FlightPersonUtil for ages and display names. The card helpers copy the models
 * they return, so changing the results leaves the caller's input lists untouched. The method that
 * reports an edit turning into an add only emits a trace log.
 */
package ctrip.android.flight.passenger.scan;

import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.data.db.FlightDBUtils;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightPromotionLimitTypeEnum;
import ctrip.android.flight.order.inland.model.FlightPromotionLimitViewModel;
import ctrip.android.flight.order.inland.model.FlightSalePolicyViewModel;
import ctrip.android.flight.order.inland.util.FlightAgreementPolicyUtil;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every method is static and reads shared data only through the session
 * singleton and the database helpers.
 */
public class PassengerValidationUtil {

    public static boolean canEditInland(FlightDetailBaseCacheBean cacheBean) {
        // Passes 1 as the fallback to StringUtil.toInt, so only a stored value other than 1 turns
        // editing off.
        int canEdit = StringUtil.toInt(IncrementDBUtil.getTableFlightStaticDataByKey("CanEditPassangerInland"), 1);

        // When a cache bean is given, an agreement policy on it also blocks editing even if the
        // stored flag allows it.
        if (cacheBean != null) {
            return canEdit == 1 && !FlightAgreementPolicyUtil.isAgreementPolicy(cacheBean.agreementViewModel);
        }
        return canEdit == 1;
    }

    public static boolean canEditIntl() {
        // Same flag pattern as the inland check but with its own key and no agreement-policy test.
        int canEdit = StringUtil.toInt(IncrementDBUtil.getTableFlightStaticDataByKey("CanEditPassangerIntl"), 1);

        return canEdit == 1;
    }

    public static boolean requiresTravelPermit(List<CtripPassengerModel> passengerList) {
        // Passing null segments makes the answer depend only on the passengers' card types.
        return requiresTravelPermitForSegments(passengerList, null);
    }

    public static boolean requiresTravelPermitForSegments(List<CtripPassengerModel> passengerList,
                                                          ArrayList<ArrayList<IntlFlightSegmentDetailViewModel>> segmentsGroupedByCountry) {
        // An empty or null passenger list never needs a permit.
        if (passengerList == null || passengerList.isEmpty()) return false;

        boolean hasPermit = false;
        // Stops at the first non-null passenger whose ID card is one of the two travel-permit
        // types; null entries are skipped.
        for (CtripPassengerModel ctripPassengerModel : passengerList) {
            if (ctripPassengerModel != null && isTravelPermitCardType(ctripPassengerModel.idCardChildModel.iDCardType)) {
                hasPermit = true;
                break;
            }
        }

        // Without segment information only the card type decides
        if (segmentsGroupedByCountry == null || segmentsGroupedByCountry.isEmpty()) {
            return hasPermit;
        }
        // With segments given, a permit holder alone is not enough. For example, a permit holder
        // on a trip with no leg whose depart and arrive cities are both Domestic yields false.
        boolean hasDomesticSection = hasDomesticSegment(segmentsGroupedByCountry);

        return hasPermit && hasDomesticSection;
    }

    /**
     * True for exactly the GATXZ and TWTXZ card type values of PassengerParam.CardTypeEnum.
     */
    public static boolean isTravelPermitCardType(int cardType) {
        return cardType == PassengerParam.CardTypeEnum.GATXZ.getValue()
                || cardType == PassengerParam.CardTypeEnum.TWTXZ.getValue();
    }

    public static boolean hasDomesticSegment(ArrayList<ArrayList<IntlFlightSegmentDetailViewModel>> segmentsGroupedByCountry) {
        if (segmentsGroupedByCountry == null || segmentsGroupedByCountry.isEmpty()) {
            return false;
        }

        // Each inner list is scanned until a segment has both its depart and arrive city marked
        // Domestic. A segment missing either city does not count.
        boolean hasDomesticSegment = false;
        for (List<IntlFlightSegmentDetailViewModel> flightSegmentDetailViewModels : segmentsGroupedByCountry) {
            // The check sits at the top of the outer loop, so after a hit the method either
            // returns on the next group or falls through to the final return. Both give true.
            if (hasDomesticSegment) {
                return true;
            }

            if (flightSegmentDetailViewModels != null) {
                for (IntlFlightSegmentDetailViewModel intlFlightSegmentDetailViewModel : flightSegmentDetailViewModels) {
                    if (intlFlightSegmentDetailViewModel.departCity != null && intlFlightSegmentDetailViewModel.departCity.countryEnum.equals(FlightCityModel.CountryEnum.Domestic)
                            && intlFlightSegmentDetailViewModel.arriveCity != null && intlFlightSegmentDetailViewModel.arriveCity.countryEnum.equals(FlightCityModel.CountryEnum.Domestic)) {
                        hasDomesticSegment = true;
                        break;
                    }
                }
            }
        }
        return hasDomesticSegment;
    }

    /**
     * Walks the limits in list order and returns the first non-empty alert; returns "" when either
     * list is null or empty or no limit produces a message.
     */
    public static String getPromotionLimitAlert(
            ArrayList<FlightPromotionLimitViewModel> promotionLimitModelList,
            ArrayList<CtripPassengerModel> passengerList, String adultPromotionType, int ticketOrderTypeEnum) {

        if (passengerList == null || passengerList.size() == 0
                || promotionLimitModelList == null || promotionLimitModelList.size() == 0) {
            return "";
        }

        for (FlightPromotionLimitViewModel flightPromotionLimitModel : promotionLimitModelList) {
            // Null limit entries are skipped, so they never end the scan early.
            if (flightPromotionLimitModel == null) {
                continue;
            }

            if (flightPromotionLimitModel.flightPromotionLimitTypeEnum == FlightPromotionLimitTypeEnum.ByTicketNum) {
                // Defaults to every passenger. For order types 1 and 2 the count is replaced by
                // the number of passengers the session verifier accepts under check kind 2.
                int passengerCount = passengerList.size();
                switch (ticketOrderTypeEnum) {
                    // For example, 3 passengers of whom 2 pass the verifier with order type 1 make
                    // getAlertMsg receive 2 rather than 3.
                    case 1:
                        int intlCount = 0;
                        for (CtripPassengerModel ctripPassengerModel : passengerList) {
                            if (FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(2,
                                    adultPromotionType, ctripPassengerModel, ticketOrderTypeEnum)) {
                                intlCount++;
                            }
                        }
                        passengerCount = intlCount;
                        break;
                    case 2:
                        int count = 0;
                        for (CtripPassengerModel ctripPassengerModel : passengerList) {
                            if (FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(2,
                                    adultPromotionType, ctripPassengerModel, ticketOrderTypeEnum)) {
                                count++;
                            }
                        }
                        passengerCount = count;
                        break;
                    default:
                        break;
                }

                // A ticket-count limit with an empty message lets the loop go on to the next
                // limit.
                String alertMsg = flightPromotionLimitModel.getAlertMsg(passengerCount);
                if (!StringUtil.emptyOrNull(alertMsg)) {
                    return alertMsg;
                }
            } else if (flightPromotionLimitModel.flightPromotionLimitTypeEnum == FlightPromotionLimitTypeEnum.ByAge) {
                StringBuilder invalidPassengerSb = new StringBuilder();
                // Stays true while no passenger has drawn an alert; the first passenger who draws
                // one sets it false.
                boolean invalidPassenger = true;
                for (CtripPassengerModel ctripPassengerModel : passengerList) {
                    // The age is computed for every passenger, even those the verifier later
                    // leaves out.
                    int age = FlightPersonUtil.getAge(ctripPassengerModel, adultPromotionType);

                    String alertMsg = "";
                    // For order types 1 and 2 a passenger is tested only if the verifier accepts
                    // them under check kind 4. Any other order type tests every passenger.
                    switch (ticketOrderTypeEnum) {
                        case 1:
                            if (FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(4,
                                    adultPromotionType, ctripPassengerModel, ticketOrderTypeEnum)) {
                                alertMsg = flightPromotionLimitModel.getAlertMsg(age);
                            }
                            break;
                        case 2:
                            if (FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(4,
                                    adultPromotionType, ctripPassengerModel, ticketOrderTypeEnum)) {
                                alertMsg = flightPromotionLimitModel.getAlertMsg(age);
                            }
                            break;
                        default:
                            alertMsg = flightPromotionLimitModel.getAlertMsg(age);
                            break;
                    }
                    if (!StringUtil.emptyOrNull(alertMsg)) {
                        invalidPassenger = false;
                        // Joins offending names with commas, so passengers A and B give "A,B".
                        if (invalidPassengerSb.length() != 0) {
                            invalidPassengerSb.append(",");
                        }
                        invalidPassengerSb.append(FlightPersonUtil.getPassengerUseNameForInland(ctripPassengerModel));
                    }
                }
                if (!invalidPassenger) {
                    // The joined names go into the limit's own alertMsg template at the "{0}"
                    // placeholder, not into the per-age message from getAlertMsg.
                    return flightPromotionLimitModel.alertMsg.replace("{0}", invalidPassengerSb.toString());
                }
            }
        }

        return "";
    }

    /**
     * Returns false at the first failed rule; a null passenger is never allowed.
     */
    public static boolean isPassengerAllowed(CtripPassengerModel ctripPassengerModel, String promotionType, ArrayList<FlightPromotionLimitViewModel> promotionLimitModelList, FlightSalePolicyViewModel salePolicyModel) {
        if (ctripPassengerModel == null) {
            return false;
        }

        if (salePolicyModel != null) {
            // Children count as allowed if the policy permits adult tickets, child change-class
            // tickets or child tickets; any one of the three is enough.
            boolean isAllowChild = salePolicyModel.isAllowAdultTicket()
                    || salePolicyModel.isChildCanBuyChangeClassTicket() || salePolicyModel.isAllowChildTicket();
            boolean isAllowBaby = salePolicyModel.isSupportBabyBuy();

            String passengerName = FlightPersonUtil.getPassengerUseNameForInland(ctripPassengerModel);
            // A non-empty error from the child/baby check rejects the passenger. Without a sale
            // policy this check is skipped entirely.
            if (!StringUtil.emptyOrNull(FlightPersonUtil.getChildBabyApplyError(ctripPassengerModel, passengerName, promotionType, isAllowChild, isAllowBaby))) {
                return false;
            }
        }

        // Only age limits matter here; ticket-count limits apply to the whole list and are checked
        // in getPromotionLimitAlert.
        if (promotionLimitModelList != null && promotionLimitModelList.size() > 0) {
            for (FlightPromotionLimitViewModel flightPromotionLimitModel : promotionLimitModelList) {
                if (flightPromotionLimitModel != null) {
                    if (flightPromotionLimitModel.flightPromotionLimitTypeEnum == FlightPromotionLimitTypeEnum.ByAge) {
                        if (!StringUtil.emptyOrNull(flightPromotionLimitModel.getAlertMsg(FlightPersonUtil.getAge(ctripPassengerModel, promotionType)))) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds a map from the upper-cased first letter of each card's cardNamePY to copies of the
     * cards, plus an optional history entry. Cards without cardNamePY are grouped under "".
     */
    public static HashMap<String, ArrayList<CtripFFPModel>> groupFfpCardsByInitial(
            ArrayList<CtripFFPModel> ffpList, int passengerInforId) {

        HashMap<String, ArrayList<CtripFFPModel>> group = new HashMap<>();

        // A zero id skips the database lookup, so no history entry is added.
        if (passengerInforId != 0) {
            HashMap passengerAirlineCardHashMap = FlightDBUtils.getPassengerAirlineCard(passengerInforId);
            if (passengerAirlineCardHashMap != null) {
                CtripFFPModel newCardFFPModel = new CtripFFPModel();
                newCardFFPModel.cardType = (String) passengerAirlineCardHashMap.get("cardType");
                newCardFFPModel.cardName = (String) passengerAirlineCardHashMap.get("cardName");
                newCardFFPModel.cardNumber = (String) passengerAirlineCardHashMap.get("cardNumber");
                // The stored card is shown as history only when its card type also appears in
                // ffpList.
                if (newCardFFPModel.cardType != null && newCardFFPModel.cardType.length() > 0) {
                    for (CtripFFPModel ffpModel : ffpList) {
                        if (newCardFFPModel.cardType.equals(ffpModel.cardType)) {
                            // Previously used card is grouped under the history key
                            ArrayList<CtripFFPModel> ffpModelList = new ArrayList<>();
                            ffpModelList.add(newCardFFPModel);
                            group.put("历史", ffpModelList);
                            break;
                        }
                    }
                }
            }
        }

        CtripPassengerModel currentPassenger = null;
        // Finds the session passenger with the same inforID so their saved card numbers can fill
        // in the copies below.
        for (CtripPassengerModel passenger : FlightPassengerSession.getInstance().getPassengerList()) {
            if (passenger.inforID == passengerInforId) {
                currentPassenger = passenger;
                break;
            }
        }

        String title;
        for (CtripFFPModel nt : ffpList) {
            final CtripFFPModel ntClone = new CtripFFPModel();
            ntClone.cardType = nt.cardType;
            ntClone.cardNamePY = nt.cardNamePY;
            ntClone.cardName = nt.cardName;
            ntClone.ticketAirlineName = nt.ticketAirlineName;
            ntClone.ticketAirlineCode = nt.ticketAirlineCode;
            ntClone.cardNumber = nt.cardNumber;
            ArrayList<CtripFFPModel> passengerCardList;
            // For example, cardNamePY "dongfang" gives the key "D".
            title = StringUtil.isNotEmpty(nt.cardNamePY) ? nt.cardNamePY.substring(0, 1).toUpperCase() : "";
            if (currentPassenger != null) {
                // Every saved card of the same type overwrites the number, so when several match
                // the last one in the list wins.
                for (CtripFFPModel card : currentPassenger.airlinePassengerCardList) {
                    if (nt.cardType.equals(card.cardType)) {
                        ntClone.cardNumber = card.cardNumber;
                    }
                }
            }
            // Creates the group list on first use of a key and appends to it after that, keeping
            // ffpList order within each group.
            passengerCardList = group.get(title);
            if (passengerCardList != null) {
                passengerCardList.add(ntClone);
            } else {
                passengerCardList = new ArrayList<>();
                passengerCardList.add(ntClone);
                group.put(title, passengerCardList);
            }
        }

        return group;
    }

    /**
     * Returns at most two copies: the first entry of each list whose cardType equals its
     * ticketAirlineCode. The copies carry no card number.
     */
    public static ArrayList<CtripFFPModel> buildTicketAirlineCards(ArrayList<CtripFFPModel> pageList, ArrayList<CtripFFPModel> tempList) {
        ArrayList<CtripFFPModel> list = new ArrayList<>();
        if (pageList != null) {
            // A pageList with no such entry adds nothing to the result.
            for (CtripFFPModel nt : pageList) {
                if (nt.cardType.equals(nt.ticketAirlineCode)) {
                    CtripFFPModel ntClone = new CtripFFPModel();
                    ntClone.cardType = nt.cardType;
                    ntClone.cardName = nt.cardName;
                    ntClone.ticketAirlineCode = nt.ticketAirlineCode;
                    ntClone.ticketAirlineName = nt.ticketAirlineName;
                    ntClone.cardNamePY = nt.cardNamePY;
                    list.add(ntClone);
                    break;
                }
            }
        }

        if (tempList != null) {
            for (CtripFFPModel nt : tempList) {
                if (nt.cardType.equals(nt.ticketAirlineCode)) {
                    CtripFFPModel ntClone = new CtripFFPModel();
                    ntClone.cardType = nt.cardType;
                    ntClone.cardName = nt.cardName;
                    ntClone.ticketAirlineCode = nt.ticketAirlineCode;
                    ntClone.ticketAirlineName = nt.ticketAirlineName;
                    ntClone.cardNamePY = nt.cardNamePY;
                    list.add(ntClone);
                    break;
                }
            }
        } else {
            CtripFFPModel noCardNo = new CtripFFPModel();
            list.add(noCardNo);
        }

        return list;
    }

    /**
     * Records the ids of the edited and the newly added passenger as a trace event.
     */
    public static void logPassengerEditToAdd(CtripPassengerModel ctripPassengerModel, CtripPassengerModel ctripPassengerModelEdit) {
        // The try block also catches the NullPointerException from a null model and logs it
        // instead of throwing to the caller.
        try {
            Map<String, Object> lastEdit = new HashMap<>();
            lastEdit.put("lastEditModelId", ctripPassengerModel.inforID);
            lastEdit.put("newAddModelId", ctripPassengerModelEdit.inforID);
            CtripActionLogUtil.logTrace("dev_flight_passenger_edit_to_add", lastEdit);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException("FlightPassengerUtil", e);
        }
    }
}
