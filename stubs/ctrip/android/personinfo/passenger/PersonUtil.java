/*
 * Stand-in for the host app's common-passenger module: checks on passenger data.
 * Chinese resident ID card: 18 characters, 6 region digits, the birthday as yyyyMMdd, 3 sequence
 * digits (the last one odd for men, even for women) and an ISO 7064 MOD 11-2 check character
 * (0-9 or X); the first-generation card has 15 digits with the birthday as yyMMdd of the 1900s.
 */
package ctrip.android.personinfo.passenger;

import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class PersonUtil {

    /** isValidIDCard: the number is valid. */
    public static final int ID_CARD_VALID = 1;
    /** isValidIDCard: no number. */
    public static final int ID_CARD_EMPTY = 0;
    /** isValidIDCard: wrong length or characters. */
    public static final int ID_CARD_BAD_FORMAT = 2;
    /** isValidIDCard: the birthday in it is no real date, or lies in the future. */
    public static final int ID_CARD_BAD_BIRTHDAY = 3;
    /** isValidIDCard: the check character does not match. */
    public static final int ID_CARD_BAD_CHECK_CODE = 4;

    private static final int[] CHECK_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Checks a Chinese resident ID card number as typed (use resetIDCardNo first to clean it).
     *
     * @return ID_CARD_VALID (1) or one of the other ID_CARD_ codes
     */
    public static int isValidIDCard(String idCardNo) {
        if (idCardNo == null || idCardNo.length() == 0) {
            return ID_CARD_EMPTY;
        }
        if (idCardNo.length() == 18) {
            if (!idCardNo.substring(0, 17).matches("[0-9]{17}") || "0123456789X".indexOf(idCardNo.charAt(17)) < 0) {
                return ID_CARD_BAD_FORMAT;
            }
            if (!isPastDate(idCardNo.substring(6, 14))) {
                return ID_CARD_BAD_BIRTHDAY;
            }
            if (getCheckCode(idCardNo) != idCardNo.charAt(17)) {
                return ID_CARD_BAD_CHECK_CODE;
            }
            return ID_CARD_VALID;
        }
        if (idCardNo.length() == 15) {
            if (!idCardNo.matches("[0-9]{15}")) {
                return ID_CARD_BAD_FORMAT;
            }
            if (!isPastDate("19" + idCardNo.substring(6, 12))) {
                return ID_CARD_BAD_BIRTHDAY;
            }
            return ID_CARD_VALID;
        }
        return ID_CARD_BAD_FORMAT;
    }

    /** The ISO 7064 MOD 11-2 check character of the first 17 digits. */
    private static char getCheckCode(String idCardNo) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCardNo.charAt(i) - '0') * CHECK_WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    /** True for a real calendar date yyyyMMdd from 1900 up to today. */
    private static boolean isPastDate(String yyyyMMdd) {
        Calendar date = parseDate(yyyyMMdd);
        return date != null && !yyyyMMdd.startsWith("18") && !date.after(Calendar.getInstance());
    }

    /** The date of exactly eight digits yyyyMMdd; null for anything else. */
    private static Calendar parseDate(String yyyyMMdd) {
        return yyyyMMdd != null && yyyyMMdd.matches("[0-9]{8}") ? DateUtil.getCalendarByDateStr(yyyyMMdd) : null;
    }

    /**
     * Cleans a typed ID card number: full-width digits and letters become ASCII, white space is
     * dropped and a lower-case x becomes X. For example "１１０１ 0119x" gives "11010119X".
     */
    public static String resetIDCardNo(String idCardNo) {
        if (idCardNo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < idCardNo.length(); i++) {
            char c = idCardNo.charAt(i);
            if (c >= '\uFF01' && c <= '\uFF5E') {
                c = (char) (c - 0xFEE0);
            }
            if (Character.isWhitespace(c) || c == '\u3000') {
                continue;
            }
            builder.append(c == 'x' ? 'X' : c);
        }
        return builder.toString();
    }

    /** The birthday (yyyyMMdd) in a valid ID card number, "" when it is not valid. */
    public static String getBirthdayFromIDCard(String idCardNo) {
        if (isValidIDCard(idCardNo) != ID_CARD_VALID) {
            return "";
        }
        return idCardNo.length() == 18 ? idCardNo.substring(6, 14) : "19" + idCardNo.substring(6, 12);
    }

    /** The gender in a valid ID card number: 1 male, 0 female; 2 when it is not valid. */
    public static int getGenderFromIDCard(String idCardNo) {
        if (isValidIDCard(idCardNo) != ID_CARD_VALID) {
            return 2;
        }
        int sequence = idCardNo.charAt(idCardNo.length() == 18 ? 16 : 14) - '0';
        return sequence % 2 == 1 ? 1 : 0;
    }

    /** 1 when the text starts with a Chinese character, else 0. */
    public static int isFirstChCnStr(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        char c = text.charAt(0);
        return c >= '\u4e00' && c <= '\u9fa5' ? 1 : 0;
    }

    /**
     * 0 when a birthday or date (yyyyMMdd or yyyy-MM-dd) is missing: null, blank, no real date,
     * or the placeholder of year 0 ("0001..."); 1 when there is one.
     */
    public static int isBirthdayOrDateEmpty(String date) {
        if (date == null || date.trim().length() == 0 || date.trim().charAt(0) == '0') {
            return 0;
        }
        return parseDate(date.trim().replace("-", "")) == null ? 0 : 1;
    }
}
