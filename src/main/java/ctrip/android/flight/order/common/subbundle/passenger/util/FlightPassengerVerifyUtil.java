/*
 * Decides the one message that keeps a passenger off a domestic booking by running a fixed chain
 * of checks, each of which returns early. The chain uses FlightPersonUtil for names, card numbers,
 * dates and ages. It reads the departure date and the fare's sale policy from the detail cache
 * bean. The order matters: later steps rely on what earlier ones have secured, such as a card
 * being present and a name existing that the age and fare messages can include.
 */
package ctrip.android.flight.order.common.subbundle.passenger.util;

import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightSalePolicyViewModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.util.StringUtil;

/**
 * Whether a passenger can be booked on the domestic flight as it is.
 */
public class FlightPassengerVerifyUtil {

    /**
     * The first thing that keeps the passenger from the booking, as the message to show; "" when
     * nothing does. Checked in order: a name to fly under, the card and its number, the birthday
     * and English name the card needs, the card's expiry on the departure date, an infant's least
     * age, whether the fare takes children or infants, the public security name-and-card check (the
     * message then carries FlightPersonUtil.NAME_CARD_VERIFY_ERROR_FLAG) and the server's own
     * verify message of the passenger.
     *
     * @param checkFromType where the check comes from: 1 the order page picking its default
     *                      passengers, 2 a passenger list; the rules are the same for both
     */
    public static String checkPersonValid(CtripPassengerModel person, int checkFromType, FlightDetailBaseCacheBean detailBean) {
        if (person == null) {
            return "请选择乘机人";
        }
        // Computed once, because the same name both gates the booking here and appears in the
        // infant and fare messages below.
        String name = FlightPersonUtil.getPassengerUseNameForInland(person);
        if (StringUtil.emptyOrNull(name)) {
            return "请填写乘机人姓名";
        }
        IDCardChildModel card = person.idCardChildModel;
        // Stopping on a missing card or a non-positive type lets every later step read the card's
        // fields without further null checks.
        if (card == null || card.iDCardType <= 0) {
            return "请选择证件类型";
        }
        // getCardNumberError returns "" rather than null when the number fits its type, so isEmpty
        // is enough.
        String cardError = FlightPersonUtil.getCardNumberError(card);
        if (!cardError.isEmpty()) {
            return cardError;
        }
        // Cards whose number holds the birthday skip the birthday field check, so their birthday
        // field may be blank.
        boolean numberHoldsBirthday = FlightPersonUtil.isForceUseChineseIDCard(card.iDCardType)
                || FlightPersonUtil.isUseFPCCard(card.iDCardType);
        if (!numberHoldsBirthday && FlightPersonUtil.isDateInvalid(person.birthday)) {
            return "请填写出生日期";
        }
        if (FlightPersonUtil.isPassportNeedEnName4Inland(person)) {
            return "请填写英文姓名";
        }

        // With no cache bean the date is "", which parseDate turns into null. The expiry
        // comparison and the infant and child tests then all come out false, so those checks are
        // passed over.
        String departDate = detailBean == null ? "" : detailBean.departDate;
        // Example: a card expiring on 20240301 with departure on 20240305 is refused. A card
        // expiring on the departure day itself passes, because the comparison is strict.
        if (!FlightPersonUtil.isDateInvalid(card.iDCardTimelimit)
                && FlightPersonUtil.isFirstDateBeforeSecondDate(card.iDCardTimelimit, departDate)) {
            return "证件已过有效期，无法乘机。请填写新的有效证件。";
        }
        // Example: a baby born on 20240101 departing on 20240110 is 9 days old, under
        // BABY_MIN_DAYS, so the booking is refused. isBabyPerson already requires a known age, so
        // the -1 of an unknown age never reaches the comparison.
        if (FlightPersonUtil.isBabyPerson(person, departDate)
                && FlightPersonUtil.getAgeInDays(person, departDate) < FlightPersonUtil.BABY_MIN_DAYS) {
            return name + "出生未满" + FlightPersonUtil.BABY_MIN_DAYS + "天，不能乘机";
        }
        // Without an order view model or a sale policy, the check of whether the fare takes
        // children and infants is skipped entirely.
        FlightSalePolicyViewModel salePolicy = detailBean == null || detailBean.flightOrderViewModel == null
                ? null : detailBean.flightOrderViewModel.salePolicyModel;
        if (salePolicy != null) {
            String applyError = FlightPersonUtil.getChildBabyApplyError(person, name, departDate,
                    salePolicy.isSupportChildBuy(), salePolicy.isSupportBabyBuy());
            if (!applyError.isEmpty()) {
                return applyError;
            }
        }

        // false selects the domestic rules. Any alert returned here ends with the blocking flag,
        // so callers can recognise it with isNameCardVerifyError and strip it before showing it.
        String nameCardAlert = FlightPersonUtil.getPassengerNameCardVerifyAlert(person, false);
        if (!nameCardAlert.isEmpty()) {
            return nameCardAlert;
        }
        // The server's message is checked last, so any problem found locally is shown before it.
        if (person.passengerExtendModel != null && !StringUtil.emptyOrNull(person.passengerExtendModel.errorBizVerf)) {
            return person.passengerExtendModel.errorBizVerf;
        }
        return "";
    }
}
