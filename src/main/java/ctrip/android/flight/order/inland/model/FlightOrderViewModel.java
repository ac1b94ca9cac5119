package ctrip.android.flight.order.inland.model;

import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The order being filled on the inland order page: the fare's sale rules, the tickets it sells
 * and the chosen passengers.
 */
public class FlightOrderViewModel extends ViewModel {
    public String policyID = "";
    public FlightSalePolicyViewModel salePolicyModel = new FlightSalePolicyViewModel();
    /**
     * Ticket types the fare sells, by ticket type.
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
     * The chosen passengers.
     */
    public ArrayList<CtripPassengerModel> passengerListV2 = new ArrayList<>();
}
