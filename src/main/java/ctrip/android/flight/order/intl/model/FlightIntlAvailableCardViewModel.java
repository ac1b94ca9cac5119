package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * The cards an international fare asks of passengers of one nationality. The first group holds
 * the main card; any further group is an extra card the passenger must also give.
 */
public class FlightIntlAvailableCardViewModel extends ViewModel {
    /**
     * Nationality code, for example "CN".
     */
    public String nationality = "";
    /**
     * Accepted card types, grouped by puindex in order of first appearance.
     */
    public ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList = new ArrayList<>();
}
