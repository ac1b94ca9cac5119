/*
 * Validates a passenger's names in a fixed order and stops at the first failure, returning a
 * PersonVeryResult with the error's string resource and the field to highlight. The English checks
 * run only for ENG input. The Chinese-name check runs only when it is asked for and a Chinese name
 * is present. When every check passes, a PersonVeryResult built with no arguments comes back.
 */
package ctrip.android.flight.order.common.util;

import ctrip.android.flight.R;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.util.FlightStringUtil;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.passenger.PersonVeryResult;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.util.StringUtil;

/**
 * Checks the names of a passenger before his ticket data is saved.
 */
public class FlightPersonNameCheckUtil {
    /** Illegal character in the English surname (string 0x5a09017c). */
    private static final int ERROR_SURNAME_ILLEGAL = 1510539644;
    /** Illegal character in the English given name (string 0x5a09017d). */
    private static final int ERROR_GIVEN_NAME_ILLEGAL = 1510539645;

    /**
     * For English (ENG) input the surname (lastName) and the given name (firstName) must both be
     * filled in, the surname with English letters only and the given name with English letters
     * and spaces. With checkCnName, a Chinese name the passenger has must be made of Han
     * characters, English letters and the middle dot. The result names the message (a string
     * resource) and the field to highlight of the first rule broken.
     */
    public static PersonVeryResult validatePersonNameForFlight(CtripPassengerModel passenger, PassengerParam.NameInputType inputType,
                                                               boolean checkCnName) {
        if (inputType == PassengerParam.NameInputType.ENG) {
            // Both names are trimmed and null is read as empty, so a name of only spaces fails the
            // empty check rather than the character check.
            String surname = passenger.lastName == null ? "" : passenger.lastName.trim();
            String givenName = passenger.firstName == null ? "" : passenger.firstName.trim();
            if (surname.isEmpty()) {
                return fail(R.string.flight_passenger_surname_empty, PersonVeryResult.HighLightType.E_NAME_L);
            }
            // The surname is checked fully before the given name is looked at, so an empty given
            // name goes unreported while the surname is wrong.
            if (!FlightStringUtil.isEnglishString(surname, false)) {
                return fail(ERROR_SURNAME_ILLEGAL, PersonVeryResult.HighLightType.E_NAME_L);
            }
            if (givenName.isEmpty()) {
                return fail(R.string.flight_passenger_given_name_empty, PersonVeryResult.HighLightType.E_NAME_F);
            }
            if (!FlightStringUtil.isEnglishString(givenName, true)) {
                return fail(ERROR_GIVEN_NAME_ILLEGAL, PersonVeryResult.HighLightType.E_NAME_F);
            }
        }
        // A null or empty nameCN skips this check. Otherwise the trimmed name passes only when
        // isValidCnForInland returns exactly 1, and any other code fails.
        if (checkCnName && !StringUtil.emptyOrNull(passenger.nameCN) && FlightUtil.isValidCnForInland(passenger.nameCN.trim()) != 1) {
            return fail(R.string.flight_passenger_cn_name_invalid, PersonVeryResult.HighLightType.CN_NAME);
        }
        return new PersonVeryResult();
    }

    private static PersonVeryResult fail(int errorInfoID, PersonVeryResult.HighLightType highLightType) {
        return new PersonVeryResult(false, errorInfoID, highLightType);
    }
}
