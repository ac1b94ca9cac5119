/*
 * Part of the server stand-in: the data of the logged-in member, in memory. It starts empty.
 * Passengers are kept in the form the list call returns them, latest changed first; ids are
 * given out from 1 up. Orders and frequent-flyer policies come from outside this module (booking
 * and sales), so they are put in through addOrder / putFrequencyPolicy, and so are changes of
 * passengers made in other business lines (addHistory); reset() empties it all.
 */
package ctrip.business.sotp.server;

import ctrip.android.flight.business.common.model.FlightCommonPassengerSearchInfomationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserHistoryInformationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PassengerStore {
    private static final PassengerStore instance = new PassengerStore();

    /** A booked trip of a passenger: the airline flown. */
    static class Order {
        final int infoId;
        final String airline;

        Order(int infoId, String airline) {
            this.infoId = infoId;
            this.airline = airline;
        }
    }

    /** A frequent-flyer policy: flights needed on its airlines, and the tag qualified passengers get. */
    static class FrequencyPolicy {
        final int requiredCount;
        final String tagMsg;

        FrequencyPolicy(int requiredCount, String tagMsg) {
            this.requiredCount = requiredCount;
            this.tagMsg = tagMsg;
        }
    }

    /** By infoId; iteration order is latest changed first. */
    private LinkedHashMap<Integer, FlightCommonPassengerSearchInfomationModel> passengers = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, FrequencyPolicy> frequencyPolicies = new HashMap<>();
    private int nextInfoId = 1;
    private int selfInfoId = 0;

    private PassengerStore() {
    }

    public static PassengerStore getInstance() {
        return instance;
    }

    /** Empties the store: no passengers, orders or policies; ids start from 1 again. */
    public synchronized void reset() {
        passengers.clear();
        orders.clear();
        frequencyPolicies.clear();
        nextInfoId = 1;
        selfInfoId = 0;
    }

    /**
     * Records a booked trip of a passenger on an airline: the passenger then has an order of that
     * business line ("FLT" or "INT"), and the trip counts for frequent-flyer policies of the airline.
     */
    public synchronized void addOrder(int infoId, String bizType, String airline) {
        orders.add(new Order(infoId, airline == null ? "" : airline.trim().toUpperCase()));
        FlightCommonPassengerSearchInfomationModel passenger = passengers.get(infoId);
        if (passenger != null) {
            passenger.hasOrder = bizType;
        }
    }

    /**
     * Records a change of the passenger made in another business line (e.g. "HTL" when the member
     * edited him while booking a hotel): it heads the passenger's history.
     */
    public synchronized void addHistory(int infoId, String bizType) {
        FlightMemberUserHistoryInformationModel entry = new FlightMemberUserHistoryInformationModel();
        entry.bizType = bizType;
        entry.editType = 2;
        passengers.get(infoId).memberUserHistoryInfoList.add(0, entry);
    }

    /** Sets up a frequent-flyer policy: requiredCount flights on the trip's airlines qualify. */
    public synchronized void putFrequencyPolicy(String policyID, int requiredCount, String tagMsg) {
        frequencyPolicies.put(policyID, new FrequencyPolicy(requiredCount, tagMsg));
    }

    synchronized int newInfoId() {
        return nextInfoId++;
    }

    /** Stores (or replaces) a passenger and makes it the latest changed. */
    synchronized void put(FlightCommonPassengerSearchInfomationModel passenger) {
        LinkedHashMap<Integer, FlightCommonPassengerSearchInfomationModel> reordered = new LinkedHashMap<>();
        reordered.put(passenger.infoId, passenger);
        for (Map.Entry<Integer, FlightCommonPassengerSearchInfomationModel> entry : passengers.entrySet()) {
            if (entry.getKey() != passenger.infoId) {
                reordered.put(entry.getKey(), entry.getValue());
            }
        }
        passengers = reordered;
    }

    synchronized FlightCommonPassengerSearchInfomationModel get(int infoId) {
        return passengers.get(infoId);
    }

    synchronized FlightCommonPassengerSearchInfomationModel remove(int infoId) {
        if (selfInfoId == infoId) {
            selfInfoId = 0;
        }
        return passengers.remove(infoId);
    }

    /** Every passenger, latest changed first. */
    synchronized List<FlightCommonPassengerSearchInfomationModel> list() {
        return new ArrayList<>(passengers.values());
    }

    synchronized int getSelfInfoId() {
        return selfInfoId;
    }

    synchronized void setSelfInfoId(int infoId) {
        selfInfoId = infoId;
    }

    synchronized FrequencyPolicy getFrequencyPolicy(String policyID) {
        return frequencyPolicies.get(policyID);
    }

    /** Trips of the passenger on any of the airlines. */
    synchronized int countTrips(int infoId, Set<String> airlines) {
        int count = 0;
        for (Order order : orders) {
            if (order.infoId == infoId && airlines.contains(order.airline)) {
                count++;
            }
        }
        return count;
    }
}
