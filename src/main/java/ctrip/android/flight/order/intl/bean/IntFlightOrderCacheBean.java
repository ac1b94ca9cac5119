/*
 * Holds the international booking that the order page parses from JSON, and checks a passenger
 * against the fare's limits. getPassengerPromptByDataAllow tests nationality first and checks age
 * only when nationality passed, so it returns at most one message. getPassengerPromptByTicketType
 * compares the passenger's age class at lastSegmentDepartDate with the ticket types searched.
 * Fields start with non-null defaults, so they keep them when the JSON omits them.
 */
package ctrip.android.flight.order.intl.bean;

import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardViewModel;
import ctrip.android.flight.order.intl.model.FlightIntlTicketType;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * The booking the international order page shows: the flight, the fare's conditions and the page
 * state the passenger rows keep on it.
 */
public class IntFlightOrderCacheBean {
    /**
     * Legs of the flight, grouped by segment.
     */
    public ArrayList<ArrayList<IntlFlightSegmentDetailViewModel>> segmentList = new ArrayList<>();
    /**
     * Departure date of the last segment, yyyyMMdd; passenger ages are taken on it.
     */
    public String lastSegmentDepartDate = "";
    /**
     * Carries the cards the fare accepts; the order page hands its list to the passenger list and
     * editor screens.
     */
    public PolicyInfoViewModel policyInfoViewModel = new PolicyInfoViewModel();
    /**
     * The passenger types the fare was searched for.
     */
    public FlightIntlTicketType intlTicketType = FlightIntlTicketType.ADULT;
    /**
     * Ages the fare allows, as "2-11|18" (2 to 11 or 18), or "" for any age.
     */
    public String ageAllowed = "";
    /**
     * Nationality codes the fare allows, or "" for any; when empty, nationalityDisallowed lists
     * the ones it refuses.
     */
    public String nationalityAllowed = "";
    /**
     * Consulted only when nationalityAllowed is empty.
     */
    public String nationalityDisallowed = "";
    /**
     * Frequent-flyer cards the airline accepts.
     */
    public ArrayList<CtripFFPModel> airlinePassengerCardList = new ArrayList<>();
    /**
     * Adults must give a phone number.
     */
    public boolean forceWithPassengerPhone;
    /**
     * Passengers whose name-correction tip was closed, by inforID.
     */
    public ArrayList<Integer> alreadyCheckCorrectNamePassengers = new ArrayList<>();

    /**
     * Why the fare does not allow the passenger (nationality or age), or "" when it does. Ages
     * are taken at the departure of the first and of the last segment.
     */
    public String getPassengerPromptByDataAllow(CtripPassengerModel passenger) {
        String limitError = "";
        if (!StringUtil.emptyOrNull(nationalityAllowed)) {
            // contains is a substring test on the whole string: for example, "CN,HK" allows a
            // passenger whose nationality is "HK".
            if (!nationalityAllowed.contains(passenger.nationality)) {
                // The first element of the returned array is used as the message.
                limitError = FlightPersonUtil.getPsgNationErrorPromt(passenger)[0];
            }
        } else if (!StringUtil.emptyOrNull(nationalityDisallowed)) {
            if (nationalityDisallowed.contains(passenger.nationality)) {
                limitError = FlightPersonUtil.getPsgNationErrorPromt(passenger)[0];
            }
        }
        // Age is checked only when there is no nationality error, an age rule exists, at least one
        // segment exists, and PersonUtil.isBirthdayOrDateEmpty returns non-zero for the
        // passenger's birthday.
        if (StringUtil.emptyOrNull(limitError) && !StringUtil.emptyOrNull(ageAllowed) && !segmentList.isEmpty()
                && PersonUtil.isBirthdayOrDateEmpty(FlightPersonUtil.getPersonBirthDay(passenger)) != 0) {
            // Age is taken at the first leg of the first segment and of the last segment, so every
            // segment must hold at least one leg; limitAgeMatch judges both ages against
            // ageAllowed.
            float travelAgeFirst = FlightPersonUtil.getLimitAge(passenger, segmentList.get(0).get(0).departDateTime);
            float travelAgeLast = FlightPersonUtil.getLimitAge(passenger, segmentList.get(segmentList.size() - 1).get(0).departDateTime);
            if (!FlightPersonUtil.limitAgeMatch(travelAgeFirst, travelAgeLast, ageAllowed)) {
                // "2-11|18" gives "本产品限2~11周岁、18周岁乘客预订。"
                limitError = "本产品限" + ageAllowed.replace("|", "周岁、").replace("-", "~") + "周岁乘客预订。";
            }
        }
        return limitError;
    }

    /**
     * The note for a baby or child whose ticket type the fare was not searched for, and the text
     * of the button that searches again: {note, button}. The note is "" when the ticket fits.
     */
    public String[] getPassengerPromptByTicketType(CtripPassengerModel passenger) {
        String note = "";
        String button = "";
        // The baby test runs before the child test, so a passenger classed as a baby never gets
        // the child note.
        if (FlightPersonUtil.isBabyPerson(passenger, lastSegmentDepartDate)) {
            // A baby on a search whose type is neither of these gets an empty note but still the
            // button text.
            if (intlTicketType == FlightIntlTicketType.ADULT) {
                note = FlightCommonUtil.getStaticDataByKey("FltBabyToAduRmk", "正以成人票价格为婴儿购票，建议另购婴儿票");
            } else if (intlTicketType == FlightIntlTicketType.ADULT_AND_CHILD || intlTicketType == FlightIntlTicketType.CHILD) {
                note = FlightCommonUtil.getStaticDataByKey("FltBabyToChdRmk", "正以儿童票价格为婴儿购票，建议另购婴儿票");
            }
            button = "查询婴儿票";
        } else if (FlightPersonUtil.isChildPerson(passenger, lastSegmentDepartDate)) {
            // A child on a search that already includes child tickets gets an empty note, but the
            // button text is still set.
            if (intlTicketType == FlightIntlTicketType.ADULT || intlTicketType == FlightIntlTicketType.ADULT_AND_BABY) {
                note = FlightCommonUtil.getStaticDataByKey("FltChdToAduRmk", "正以成人票价格为儿童购票，建议另购儿童票");
            }
            button = "查询儿童票";
        }
        // Adults, and anyone neither baby nor child, get {"", ""}.
        return new String[]{note, button};
    }

    public static class PolicyInfoViewModel extends ViewModel {
        /**
         * Cards the fare accepts, by nationality.
         */
        public ArrayList<FlightIntlAvailableCardViewModel> supportCardIDList = new ArrayList<>();
    }
}
