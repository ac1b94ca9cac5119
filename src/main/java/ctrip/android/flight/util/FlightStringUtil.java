/*
 * Checks and cleans text from the passenger input fields one character at a time, using five
 * private character classes. These are: ASCII English letters; ASCII digits; ASCII non-letters,
 * which include digits, spaces and control characters; Han characters, judged by Unicode script;
 * and Chinese or full-width punctuation. The public checks return as soon as a character matches,
 * while replaceAllSpec builds a new string from the characters it keeps. Two date helpers produce
 * yyyyMMdd strings, one from date picker fields and one by strict parsing of a date written in a
 * given pattern.
 */
package ctrip.android.flight.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Character checks and clean-ups of the passenger input fields, and date strings.
 */
public class FlightStringUtil {

    /**
     * A date in the yyyyMMdd form. The month counts from 0, as the date pickers report it: (2024,
     * 0, 5) gives "20240105".
     */
    public static String getSimpleFormatString(int year, int month, int day) {
        // Only the month gets +1, and the format pads with zeros, so (2024, 11, 31) gives
        // "20241231". The values themselves are not checked.
        return String.format(Locale.US, "%04d%02d%02d", year, month + 1, day);
    }

    /**
     * The date written in the given pattern (for example "2024-1-5" in "yyyy-M-d"), in the
     * yyyyMMdd form; "" when the text is empty or not such a date.
     */
    public static String getSimpleFormatString(String date, String pattern) {
        if (date == null || date.trim().isEmpty()) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects fields that are out of range, such as "2024-2-30", instead
        // of rolling them over into March.
        format.setLenient(false);
        try {
            // A new SimpleDateFormat is made on each call because instances are not thread-safe.
            // parse reads from the start of the text and ignores anything after a complete date,
            // so "2024-1-5x" gives "20240105".
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(format.parse(date.trim()));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Only English letters, and spaces when allowSpace. An empty text passes.
     */
    public static boolean isEnglishString(String value, boolean allowSpace) {
        // Both null and "" pass.
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only the plain space is allowed; tabs and the full-width space fail even when
            // allowSpace is set.
            if (!isEnglishLetter(c) && !(allowSpace && c == ' ')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds a character other than an English letter or digit.
     */
    public static boolean isContainSpecialChar(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Spaces, accented letters and Han characters all count as special, so "AB 12" returns
            // true because of its space.
            if (!isEnglishLetter(c) && !isDigit(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds a half-width symbol: an ASCII character that is not a letter, leaving out digits when
     * allowDigit and spaces when allowSpace. Letters of any script pass.
     */
    public static boolean isConSpeCharacters(String value, boolean allowDigit, boolean allowSpace) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // isAsciiSymbol covers every character below 128 that is not a letter, so digits and
            // spaces count as symbols unless they are exempted, and full-width punctuation never
            // matches. For example, "Li3" returns true when allowDigit is false and false when it
            // is true.
            if (isAsciiSymbol(c) && !(allowDigit && isDigit(c)) && !(allowSpace && c == ' ')) {
                return true;
            }
        }
        return false;
    }

    /**
     * The kind of the first half-width symbol in the text: 1 a digit, 2 a space, 3 any other
     * symbol, 0 none.
     */
    public static int getContainSymbolType(String value) {
        if (value == null) {
            return 0;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only the first ASCII non-letter decides the result, so "A 1" gives 2 and "A1 " gives
            // 1.
            if (isAsciiSymbol(c)) {
                if (isDigit(c)) {
                    return 1;
                }
                // Tabs and line breaks are whitespace too, so they also give 2.
                if (Character.isWhitespace(c)) {
                    return 2;
                }
                return 3;
            }
        }
        return 0;
    }

    /**
     * What a Chinese input method leaves in a text. Type 1: any Han character or full-width
     * symbol, as in a number field. Type 0: full-width or Chinese punctuation only, the symbols a
     * Chinese name may not hold (its Han characters are fine).
     */
    public static boolean isContainHanZi(String value, int type) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Chinese punctuation matches for either type, but Han characters match only for type
            // 1, so a name written only in Han characters gives false for type 0 and true for type
            // 1.
            if (isChineseSymbol(c) || (type == 1 && isHanZi(c))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes what a field may not hold. Type 1 (given name): keeps English letters and spaces.
     * Type 2 (surname): keeps English letters. Type 3 (card and phone numbers): keeps English
     * letters and digits. Type 4 (Chinese name): removes full-width and Chinese punctuation. Type
     * 5 (Chinese name): removes half-width symbols, digits and spaces.
     */
    public static String replaceAllSpec(String value, int type) {
        // Null gives "" rather than null.
        if (value == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean keep;
            // Types 1 to 3 keep only the characters they list, while types 4 and 5 drop the
            // characters they list. For example, "Zhang San1!" gives "Zhang San" for type 1,
            // "ZhangSan" for type 2 and "ZhangSan1" for type 3.
            switch (type) {
                case 1:
                    keep = isEnglishLetter(c) || c == ' ';
                    break;
                case 2:
                    keep = isEnglishLetter(c);
                    break;
                case 3:
                    keep = isEnglishLetter(c) || isDigit(c);
                    break;
                case 4:
                    keep = !isChineseSymbol(c);
                    break;
                case 5:
                    keep = !isAsciiSymbol(c);
                    break;
                // Any other type returns the text unchanged.
                default:
                    keep = true;
                    break;
            }
            if (keep) {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static boolean isEnglishLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isAsciiSymbol(char c) {
        // Because only letters are excluded, this includes digits, the space, punctuation and
        // control characters.
        return c < 128 && !isEnglishLetter(c);
    }

    private static boolean isHanZi(char c) {
        // Judged by Unicode script rather than by block, and one char at a time.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * CJK symbols and punctuation, full-width forms, and the Chinese quotes, dash and ellipsis.
     */
    private static boolean isChineseSymbol(char c) {
        // The ranges U+3000–U+303F and U+FF00–U+FFEF also hold the ideographic space and the
        // full-width digits and letters, so type 4 of replaceAllSpec removes those as well.
        return (c >= '\u3000' && c <= '\u303F') || (c >= '\uFF00' && c <= '\uFFEF')
                || c == '\u2014' || c == '\u2018' || c == '\u2019' || c == '\u201C' || c == '\u201D' || c == '\u2026';
    }
}
