/*
 * Holds the outbound and return segment lists plus the fare chosen for each leg. It also turns the
 * segments into JSON for the React Native pages.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The booked flight: its segments and the fare chosen for each leg.
 */
public class FlightOrderDetailViewModel extends ViewModel {
    /**
     * Both lists start empty and non-null. A one-way trip is expected to leave the return list
     * empty.
     */
    public ArrayList<FlightSegmentBaseViewModel> flightSegmentListForGo = new ArrayList<>();
    public ArrayList<FlightSegmentBaseViewModel> flightSegmentListForReturn = new ArrayList<>();
    public FlightPolicyInfoViewModel selectedGoPolicyModel = new FlightPolicyInfoViewModel();
    public FlightPolicyInfoViewModel selectedReturnPolicyModel = new FlightPolicyInfoViewModel();

    /**
     * The first outbound segment, or null when there is none.
     */
    public FlightSegmentBaseViewModel getGoFirstSegment() {
        // Guards both null and empty, so callers get null instead of an exception when there is no
        // segment.
        if (flightSegmentListForGo == null || flightSegmentListForGo.isEmpty()) {
            return null;
        }
        return flightSegmentListForGo.get(0);
    }

    /**
     * The segments for the React Native passenger pages: one object per segment with its leg
     * ("go" or "return") and airline code.
     */
    public JSONArray genarateSegmentInfoForRN() {
        // Always returns an array, which is empty when both lists are null or empty.
        JSONArray segments = new JSONArray();
        try {
            if (flightSegmentListForGo != null) {
                for (FlightSegmentBaseViewModel segment : flightSegmentListForGo) {
                    // Outbound segments come first, then return segments, each in list order. For
                    // example, one outbound and one return segment give
                    // [{"leg":"go",...},{"leg":"return",...}].
                    segments.put(new JSONObject().put("leg", "go").put("airlineCode", segment.airlineCode));
                }
            }
            if (flightSegmentListForReturn != null) {
                for (FlightSegmentBaseViewModel segment : flightSegmentListForReturn) {
                    segments.put(new JSONObject().put("leg", "return").put("airlineCode", segment.airlineCode));
                }
            }
        } catch (JSONException e) {
            // On a JSONException the error is only printed, and the array keeps the objects added
            // before the failure.
            e.printStackTrace();
        }
        return segments;
    }
}
