/*
 * Keeps a map from passenger inforID to place in the session's list, refreshed by updatePersonMap,
 * and uses it when doTraceLog sends the selection to the action log as
 * "o_flight_passenger_select". The map is shared state of the single instance, so the places
 * logged are those of the last refresh. Calling doTraceLog before any refresh logs -1 for
 * everyone.
 */
package ctrip.android.flight.order.common.util;

import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Traces which passengers of the member's list end up in the order: the list's order is recorded
 * when it is loaded, and each selection taken into the order page is logged with the places its
 * passengers had in that list.
 */
public class PassengerListTraceLog {
    private static final PassengerListTraceLog instance = new PassengerListTraceLog();

    /**
     * Place (from 0) of each passenger, by inforID, in the list loaded last.
     */
    private final HashMap<Integer, Integer> personPositionMap = new HashMap<>();

    public static PassengerListTraceLog getInstance() {
        return instance;
    }

    /**
     * Records the places of the passengers of the session's list.
     */
    public void updatePersonMap() {
        // Cleared first so that passengers gone from the new list lose their old place; a null
        // list leaves the map empty.
        personPositionMap.clear();
        ArrayList<CtripPassengerModel> passengers = FlightPassengerSession.getInstance().getPassengerList();
        if (passengers == null) {
            return;
        }
        for (int i = 0; i < passengers.size(); i++) {
            CtripPassengerModel passenger = passengers.get(i);
            // With a duplicate inforID the first place is kept, so a list of ids [7, 9, 7] maps 7
            // to 0 and 9 to 1.
            if (passenger != null && !personPositionMap.containsKey(passenger.inforID)) {
                personPositionMap.put(passenger.inforID, i);
            }
        }
    }

    /**
     * Logs the selection: the number of passengers, their inforIDs and their places in the list
     * (-1 for a passenger not in it, such as one added just now).
     */
    public void doTraceLog(ArrayList<CtripPassengerModel> selectedPassengers) {
        if (selectedPassengers == null) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        for (CtripPassengerModel passenger : selectedPassengers) {
            if (passenger == null) {
                continue;
            }
            Integer position = personPositionMap.get(passenger.inforID);
            ids.add(passenger.inforID);
            positions.add(position == null ? -1 : position);
        }
        Map<String, Object> data = new HashMap<>();
        // count is the number of non-null passengers, so it can be smaller than the list passed
        // in; ids and positions share the same order.
        data.put("count", ids.size());
        data.put("inforIDs", ids);
        data.put("positions", positions);
        CtripActionLogUtil.logTrace("o_flight_passenger_select", data);
    }
}
