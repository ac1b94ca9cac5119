/*
 * Builds relative addresses for the React Native passenger pages, returns fixed H5 paths, and
 * opens an H5 address in the container. Both passenger addresses come from rnPassengerPage. It
 * always adds initialPage and isInland first, then every key of params as a string, and the editor
 * address adds isAdd last. Uri.Builder encodes each query value.
 */
package ctrip.android.flight.util;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import ctrip.android.view.h5.CtripH5Manager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Addresses of the flight app's React Native and H5 pages.
 */
public class FlightUrls {
    private static final String RN_PASSENGER_PAGE = "/rn_flight_passenger/index";
    private static final String H5_INTL_FILL_NAME_DESC = "/webapp/flight/passenger/intl-name-guide";
    private static final String H5_FILL_CHINESE_NAME_DESC = "/webapp/flight/passenger/chinese-name-guide";

    /**
     * The React Native passenger editor, opened on initialPage, with the values of params as
     * query parameters.
     */
    public static String getEditPassengerRNUrl(JSONObject params, String initialPage, boolean isInland, boolean isAdd) {
        Uri.Builder builder = rnPassengerPage(params, initialPage, isInland);
        // isAdd becomes "true" or "false". With params null, initialPage "edit", isInland true and
        // isAdd false, the result is
        // "/rn_flight_passenger/index?initialPage=edit&isInland=true&isAdd=false".
        builder.appendQueryParameter("isAdd", String.valueOf(isAdd));
        return builder.build().toString();
    }

    /**
     * The React Native passenger list, opened on initialPage, with the values of params as query
     * parameters.
     */
    public static String getListPassengerRNUrl(JSONObject params, String initialPage, boolean isInland) {
        return rnPassengerPage(params, initialPage, isInland).build().toString();
    }

    /**
     * How to fill in the English name on an international ticket.
     */
    public static String getFlightIntlFillNameDescUrl() {
        return H5_INTL_FILL_NAME_DESC;
    }

    /**
     * How to fill in the Chinese name.
     */
    public static String getFlightFillChineseNameDescUrl() {
        return H5_FILL_CHINESE_NAME_DESC;
    }

    /**
     * Opens the page in the H5 container over the current page.
     */
    public static void goToFlightMaskH5Container(FragmentActivity activity, String url) {
        CtripH5Manager.openUrl(activity, url, "");
    }

    private static Uri.Builder rnPassengerPage(JSONObject params, String initialPage, boolean isInland) {
        Uri.Builder builder = Uri.parse(RN_PASSENGER_PAGE).buildUpon()
                .appendQueryParameter("initialPage", initialPage)
                .appendQueryParameter("isInland", String.valueOf(isInland));
        // A null params adds nothing beyond the fixed parameters.
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and nested objects into their string form. A key named
                // initialPage, isInland or isAdd is appended again rather than replacing the
                // earlier value.
                builder.appendQueryParameter(key, params.optString(key));
            }
        }
        return builder;
    }
}
