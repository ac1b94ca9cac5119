/*
 * Holds the order state: the chosen fare id, its sale rules, its ticket types, phone rule,
 * joint-card holder and passengers.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The order being filled on the inland order page.
 */
public class FlightOrderViewModel extends ViewModel {
    public String policyID = "";
    public FlightSalePolicyViewModel salePolicyModel = new FlightSalePolicyViewModel();
    /**
     * Keyed by passenger type. A type missing from the map gives null from get.
     */
    public Map<BasicPassengerTypeEnum, FlightTicketTypeViewModel> availableTickets = new HashMap<>();
    /**
     * Adults must give a mobile phone number.
     */
    public boolean passengerForceWithPhoneNumber;
    /**
     * The holder of the airline joint card the fare is tied to, with his cards.
     */
    public CtripPassengerModel holdGuoHangJointCardPerson = new CtripPassengerModel();
    /**
     * Starts empty and non-null.
     */
    public ArrayList<CtripPassengerModel> passengerListV2 = new ArrayList<>();
}
