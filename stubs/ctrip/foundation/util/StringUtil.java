/*
 * Stand-in for the host platform's string utility.
 */
package ctrip.foundation.util;

import java.math.BigDecimal;

public class StringUtil {

    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Equal ignoring case; two nulls are equal. */
    public static boolean equalsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /** The parts of str between separators; null for an empty str. */
    public static String[] getStringArray(String str, String separator) {
        if (emptyOrNull(str)) {
            return null;
        }
        return str.split(java.util.regex.Pattern.quote(separator));
    }

    /** The first num characters of str, followed by suffix (when not null) if anything was cut. */
    public static String cutStringByNum(String str, int num, String suffix) {
        if (str == null || str.length() <= num) {
            return str;
        }
        return str.substring(0, num) + (suffix == null ? "" : suffix);
    }

    /**
     * True when the name holds only allowed name characters: Chinese characters, Latin letters and
     * the middle dot of transcribed names; false when it contains any other (special) character.
     */
    public static boolean isConSpeCharacters(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5a-zA-Z·]+");
    }

    /** 1 when str is a non-empty string of digits, else 0. */
    public static int isNumString(String str) {
        return str != null && str.matches("[0-9]+") ? 1 : 0;
    }

    /** An amount in cents as a decimal number of yuan, without trailing zeros: 12350 gives "123.5". */
    public static String toDecimalString(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    /** The integer in str, or -1 when str is not one. */
    public static int toInt(String str) {
        return toInt(str, -1);
    }

    /** The integer in str, or defaultValue when str is not one. */
    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
