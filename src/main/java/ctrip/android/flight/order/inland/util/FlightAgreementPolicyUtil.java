/*
 * Decides which passengers may buy an agreement fare and builds the agreement's notes for them. A
 * fare counts as an agreement fare when its agreement type is non-null. A passenger is a member
 * only when two checks pass: his chosen card's type is in the fare's supported card list, and the
 * agreement id is among the codes parsed from that card's policy support string.
 * getAllAgreementMemberInPassengers applies both checks to split a passenger list. The note
 * methods fill the "{0}" slot of a template from noteMap with one name or several joined names.
 * getCardPolicySupportCodes is package-visible and FlightCatzManager also reads it for category
 * codes.
 */
package ctrip.android.flight.order.inland.util;

import ctrip.android.flight.order.common.model.FlightAgreementTypeEnum;
import ctrip.android.flight.order.common.model.FlightAgreementViewModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Rules of agreement fares. Such a fare is sold only to the passengers of the agreement: those
 * whose chosen card is tied to the agreement's id by the server (the card's policy support
 * string lists it) and whose card type the fare accepts.
 */
public class FlightAgreementPolicyUtil {

    /**
     * The agreement kind of the fare, or null when the fare is not an agreement fare.
     */
    public static FlightAgreementTypeEnum getAgreementPolicyType(FlightAgreementViewModel agreementViewModel) {
        return agreementViewModel == null ? null : agreementViewModel.agreementType;
    }

    /**
     * Any non-null agreement type is enough here; the agreement id is only checked in
     * isPassengerCanBuyAgreementPrd.
     */
    public static boolean isAgreementPolicy(FlightAgreementViewModel agreementViewModel) {
        return getAgreementPolicyType(agreementViewModel) != null;
    }

    /**
     * The passenger's chosen card is of a type the fare accepts. An empty list accepts every type.
     */
    public static boolean isPassengerCanBuyPolicySale(ArrayList<Integer> supportIDList, CtripPassengerModel passenger) {
        // A passenger without a chosen card is refused before the empty-list case is reached, so
        // even a fare that accepts every type returns false for him.
        if (passenger == null || passenger.idCardChildModel == null) {
            return false;
        }
        if (supportIDList == null || supportIDList.isEmpty()) {
            return true;
        }
        // For example, list [1, 2] with card type 2 returns true, and with card type 3 returns
        // false.
        return supportIDList.contains(passenger.idCardChildModel.iDCardType);
    }

    /**
     * The passenger belongs to the agreement of an agreement fare. Always false for other fares.
     */
    public static boolean isPassengerCanBuyAgreementPrd(FlightAgreementViewModel agreementViewModel, CtripPassengerModel passenger) {
        // The empty-id guard keeps a fare without an id from matching any passenger.
        if (!isAgreementPolicy(agreementViewModel) || passenger == null || StringUtil.emptyOrNull(agreementViewModel.agreementID)) {
            return false;
        }
        // The match is exact and case-sensitive against trimmed codes; for example, support string
        // "A1, B2" with id "B2" gives true.
        return getCardPolicySupportCodes(passenger).contains(agreementViewModel.agreementID);
    }

    /**
     * The members (isMember true) or the non-members (false) of the agreement among the
     * passengers, in list order. A member belongs to the agreement and holds a card the agreement
     * accepts.
     */
    public static ArrayList<CtripPassengerModel> getAllAgreementMemberInPassengers(boolean isMember, FlightAgreementViewModel agreementViewModel, ArrayList<CtripPassengerModel> passengers) {
        // Never null: a null passenger list yields an empty result.
        ArrayList<CtripPassengerModel> result = new ArrayList<>();
        if (passengers == null) {
            return result;
        }
        for (CtripPassengerModel passenger : passengers) {
            // The card-type check runs first and returns false when the passenger has no chosen
            // card, so the agreement check, which reads that card, only runs when the card exists.
            boolean member = agreementViewModel != null
                    && isPassengerCanBuyPolicySale(agreementViewModel.getSupportedCardList(), passenger)
                    && isPassengerCanBuyAgreementPrd(agreementViewModel, passenger);
            // Comparing with isMember lets one loop serve both splits; with a null model every
            // passenger lands on the non-member side.
            if (member == isMember) {
                result.add(passenger);
            }
        }
        return result;
    }

    public static String getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum noteType,
                                                           FlightAgreementViewModel agreementViewModel, CtripPassengerModel passenger) {
        // Uses the inland name, as for a non-international page.
        return getAgreementNoteContentByNoteType(noteType, agreementViewModel, passenger, false);
    }

    /**
     * The agreement's note of this type with "{0}" replaced by the passenger's name: the English
     * name on international pages, the name used for inland tickets otherwise. "" when the
     * agreement has no such note.
     */
    public static String getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum noteType,
                                                           FlightAgreementViewModel agreementViewModel, CtripPassengerModel passenger,
                                                           boolean isGlobal) {
        // The template is "" rather than null when missing, so the replace below never fails on
        // it.
        String note = getNoteTemplate(noteType, agreementViewModel);
        String name = "";
        if (passenger != null) {
            name = isGlobal ? passenger.nameEN : FlightPersonUtil.getPassengerUseNameForInland(passenger);
        }
        // replace swaps every "{0}", not only the first; for example, "{0}不可预订" with the name 张三
        // gives "张三不可预订". A null name becomes "".
        return note.replace("{0}", name == null ? "" : name);
    }

    /**
     * The note shown at submit when some passengers are not members: the "passenger unavailable"
     * note with "{0}" replaced by their names joined with "，".
     */
    public static String getAgreementNoteContentByNoteTypeForCreateOrder(FlightAgreementViewModel agreementViewModel, ArrayList<CtripPassengerModel> nonMembers) {
        StringBuilder names = new StringBuilder();
        if (nonMembers != null) {
            for (CtripPassengerModel passenger : nonMembers) {
                // The separator goes only between names, so non-members 张三 and 李四 give "张三，李四". A
                // null or empty list fills "{0}" with "".
                if (names.length() > 0) {
                    names.append("，");
                }
                names.append(FlightPersonUtil.getPassengerUseNameForInland(passenger));
            }
        }
        String note = getNoteTemplate(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.POPUP_PASSENGER_UAVAILABLE, agreementViewModel);
        return note.replace("{0}", names.toString());
    }

    private static String getNoteTemplate(FlightAgreementViewModel.FlightAgreementNoteTypeEnum noteType, FlightAgreementViewModel agreementViewModel) {
        if (noteType == null || agreementViewModel == null || agreementViewModel.noteMap == null) {
            return "";
        }
        // Looked up by the enum constant's name, so the noteMap keys must be spelled like the
        // constants.
        String note = agreementViewModel.noteMap.get(noteType.name());
        return note == null ? "" : note;
    }

    /**
     * The policy codes the server ties to the passenger's chosen card: its policy support string
     * split at ",". Empty when the card has none.
     */
    static ArrayList<String> getCardPolicySupportCodes(CtripPassengerModel passenger) {
        ArrayList<String> codes = new ArrayList<>();
        // Without a map, or (below) without an entry for the card type, the list is empty, so the
        // passenger is in no agreement and no category.
        if (passenger.passengerExtendModel.policySupportStringsMap == null) {
            return codes;
        }
        Object supportString = passenger.passengerExtendModel.policySupportStringsMap.get(passenger.idCardChildModel.iDCardType);
        if (supportString == null) {
            return codes;
        }
        // The map value is an Object and is read through toString. split keeps empty pieces
        // between commas, so trimming and skipping blanks turns "A, ,B " into [A, B].
        for (String code : supportString.toString().split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }
}
