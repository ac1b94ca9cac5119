/*
 * Stand-in for the host platform's date utility. Date strings are digits: yyyyMMdd, optionally
 * followed by HHmm or HHmmss. Output formats are chosen by number:
 * 6 = "yyyyMMdd", 8 = "yyyy-MM-dd".
 */
package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    private static String pattern(int formatType) {
        switch (formatType) {
            case 6:
                return "yyyyMMdd";
            case 8:
                return "yyyy-MM-dd";
            default:
                throw new IllegalArgumentException("unknown date format " + formatType);
        }
    }

    /** The date string in the numbered format; "" when the string holds no valid date. */
    public static String CalendarStrBySimpleDateFormat(String dateStr, int formatType) {
        Calendar calendar = getCalendarByDateStr(dateStr);
        return calendar == null ? "" : getCalendarStrBySimpleDateFormat(calendar, formatType);
    }

    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int formatType) {
        SimpleDateFormat format = new SimpleDateFormat(pattern(formatType), Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** The date (and time) of a yyyyMMdd[HHmm[ss]] string; null when it holds no valid date. */
    public static Calendar getCalendarByDateStr(String dateStr) {
        if (dateStr == null || dateStr.length() < 8) {
            return null;
        }
        String pattern;
        if (dateStr.length() >= 14) {
            pattern = "yyyyMMddHHmmss";
        } else if (dateStr.length() >= 12) {
            pattern = "yyyyMMddHHmm";
        } else {
            pattern = "yyyyMMdd";
        }
        String digits = dateStr.substring(0, pattern.length());
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return null;
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(digits));
        } catch (ParseException e) {
            return null;
        }
        return calendar;
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /** Now, as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(getCurrentCalendar().getTime());
    }

    /**
     * Compares two calendars down to the given level; level 2 compares the dates (the day), and
     * the result is the number of days from the second date to the first: positive when the
     * first is later, 0 on the same day.
     */
    public static Long compareCalendarByLevel(Calendar first, Calendar second, int level) {
        if (level != 2) {
            throw new IllegalArgumentException("unknown comparison level " + level);
        }
        return toLocalDate(first).toEpochDay() - toLocalDate(second).toEpochDay();
    }

    private static LocalDate toLocalDate(Calendar calendar) {
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
