/*
 * Checks a passenger's basic data before a passenger page takes the passenger into the booking,
 * and writes the outcome into a fresh DataVeryResult. Whether setArguments4Inland was given a
 * booking decides the path. With a booking, FlightPassengerVerifyUtil's domestic rules run against
 * it; without one, the English name and the card are checked here. A passenger who passes leaves
 * the result with nothing set on it.
 */
package ctrip.android.flight.order.common.subbundle.passenger.impl;

import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightInlandPassengerMainFragment;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerVerifyUtil;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.util.StringUtil;

/**
 * Checks the basic data of a passenger before a passenger page takes the passenger into the
 * booking. The bus event "flightPassenger/passengerVerifyProxy" hands out a new proxy: the inland
 * order page gives it its booking (setArguments4Inland) and it then checks for a domestic flight;
 * without a booking it checks for an international one.
 * <p>
 * A failure carries a string resource in errorInfo for the page to show, and the full message in
 * errorContent; a failed public security name-and-card check carries only errorContent (with
 * FlightPersonUtil.NAME_CARD_VERIFY_ERROR_FLAG), which the pages show with an offer to edit the
 * passenger.
 */
public class FlightPassengerVerifyProxy {

    /**
     * The passenger has only a Chinese name and needs an English one.
     */
    private static final int ERROR_ADD_ENGLISH_NAME = 1510539405;
    /**
     * The passenger's name or card is wrong.
     */
    private static final int ERROR_NAME_OR_CARD = 1510539407;
    /**
     * The passenger's name is missing or wrong.
     */
    private static final int ERROR_NAME = 2131231156;

    /**
     * Null until setArguments4Inland gives a booking; a non-null booking alone selects the
     * domestic checks, and passing null switches back to the international ones.
     */
    private FlightDetailBaseCacheBean detailBean;

    /**
     * The inland order page's booking, which the domestic rules read (departure date, fare).
     */
    public void setArguments4Inland(FlightInlandPassengerMainFragment fragment, FlightDetailBaseCacheBean detailBean) {
        // The fragment is not kept; only the booking matters to the checks.
        this.detailBean = detailBean;
    }

    /**
     * @param type where the passenger is being taken: 1 the order page's passenger box, 2 a
     *             passenger list (a tap, or an edited passenger selected again), 3 saving the edit
     *             page, 4 the passenger search, 5 the warning mark of the passenger box
     */
    public DataVeryResult onVerifyBasicData(int type, CtripPassengerModel passenger) {
        // A new result for each call, so an earlier check's outcome never carries over.
        DataVeryResult result = new DataVeryResult();
        if (detailBean != null) {
            verifyInland(type, passenger, result);
        } else {
            verifyIntl(passenger, result);
        }
        return result;
    }

    private void verifyInland(int type, CtripPassengerModel passenger, DataVeryResult result) {
        // The order page's own passengers are checked as its default passengers are (1), the
        // others as passengers of a list (2).
        String error = FlightPassengerVerifyUtil.checkPersonValid(passenger, type == 1 || type == 5 ? 1 : 2, detailBean);
        // A null or empty message means every domestic rule passed, and the result is left
        // untouched.
        if (StringUtil.emptyOrNull(error)) {
            return;
        }
        result.setVarifyPass(false);
        result.setErrorContent(error);
        // A failed name-and-card check leaves errorInfo unset; the pages take that as the sign to
        // offer editing the passenger.
        if (FlightPersonUtil.isNameCardVerifyError(error)) {
            return;
        }
        // A passenger with no usable name gets the name resource; any other domestic failure gets
        // the name-or-card one.
        result.setErrorInfo(StringUtil.emptyOrNull(FlightPersonUtil.getPassengerUseNameForInland(passenger)) ? ERROR_NAME : ERROR_NAME_OR_CARD);
    }

    /**
     * An international passenger flies under the English name: it must be there and valid, and the
     * card must have a type and a number that fits it.
     */
    private void verifyIntl(CtripPassengerModel passenger, DataVeryResult result) {
        // Both English parts are needed. Which message a missing part gives depends on the Chinese
        // name, so a passenger with only a Chinese name is asked to add an English one.
        if (StringUtil.emptyOrNull(passenger.lastName) || StringUtil.emptyOrNull(passenger.firstName)) {
            fail(result, StringUtil.emptyOrNull(passenger.nameCN) ? ERROR_NAME : ERROR_ADD_ENGLISH_NAME, "请填写英文姓名");
        } else if (FlightPersonUtil.isValidEnForPassenger(passenger.lastName + "/" + passenger.firstName) != 1) {
            fail(result, ERROR_NAME, "请填写正确的英文姓名");
        } else {
            IDCardChildModel card = passenger.idCardChildModel;
            // A missing card, or a type of 0 or less, counts as no card type chosen.
            if (card == null || card.iDCardType <= 0) {
                fail(result, ERROR_NAME_OR_CARD, "请选择证件类型");
            } else if (!FlightPersonUtil.flightIntlCardCheck(null, card)) {
                fail(result, ERROR_NAME_OR_CARD, "请填写正确的证件号码");
            }
        }
    }

    /**
     * Sets all three fields together, so every failure carries both the resource and the text.
     */
    private static void fail(DataVeryResult result, int errorInfo, String errorContent) {
        result.setVarifyPass(false);
        result.setErrorInfo(errorInfo);
        result.setErrorContent(errorContent);
    }
}
