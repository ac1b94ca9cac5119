/*
 * Stateless helpers for the flight order pages. They build a dialog tag from an error message,
 * look up strings through the application, count passengers by ticket type, run two checks on what
 * was typed as a Chinese name, and check connectivity. The name checks work character by character
 * or by regular expression, and null or empty input fails both of them.
 */
package ctrip.android.flight.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;

import java.util.ArrayList;

/**
 * Helpers of the flight order pages.
 */
public class FlightUtil {

    /**
     * Tag of the dialog that shows this error message.
     */
    public static String getErrorTag(String errorInfo) {
        // Null becomes "", so getErrorTag(null) gives "FLIGHT_ERROR_TAG_", and identical messages
        // always give the same tag.
        return "FLIGHT_ERROR_TAG_" + (errorInfo == null ? "" : errorInfo);
    }

    public static String getString(int resId) {
        return CtripBaseApplication.getInstance().getString(resId);
    }

    /**
     * How many of the passengers take a ticket of the given type (their flightTicketType: 0 adult
     * ticket, 1 child ticket, ...).
     */
    public static int getTicketNum(ArrayList<CtripPassengerModel> passengers, int ticketType) {
        int count = 0;
        if (passengers != null) {
            for (CtripPassengerModel passenger : passengers) {
                // Null entries are skipped, so passengers with types 0, 1 and 0 give 2 for
                // ticketType 0.
                if (passenger != null && passenger.passengerExtendModel.flightTicketType == ticketType) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 1 when the name may stand as the Chinese name on an inland ticket: Han characters, English
     * letters and the middle dot of minority names, nothing else (no spaces); 0 otherwise.
     */
    public static int isValidCnForInland(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Han characters are judged by Unicode script, while letters count only in ASCII. "Li
            // Na" gives 0 because of its space.
            boolean isHan = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            boolean isLetter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            if (!isHan && !isLetter && c != '\u00B7') {
                return 0;
            }
        }
        return 1;
    }

    /**
     * The name, spaces aside, is only English letters: pinyin typed where the Chinese name belongs.
     */
    public static boolean isCnNameAllPinyin(String name) {
        if (name == null) {
            return false;
        }
        // Only plain spaces are removed. So "li na" gives true, " " gives false because nothing is
        // left, and "li3" gives false.
        String letters = name.replace(" ", "");
        return !letters.isEmpty() && letters.matches("[A-Za-z]+");
    }

    public static boolean isNetworkAvailable(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
