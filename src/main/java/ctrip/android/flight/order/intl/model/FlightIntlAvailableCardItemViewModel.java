/*
 * Plain data for one accepted card type; FlightIntlMulCardUtil groups these items by puindex and
 * reads their flags, and the class holds no logic of its own.
 */
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

/**
 * One card type a fare accepts for passengers of a nationality. Items with the same puindex form
 * a group: the passenger must hold one card of each group.
 */
public class FlightIntlAvailableCardItemViewModel extends ViewModel {
    /**
     * The card type (IDCardChildModel.iDCardType).
     */
    public int cardType;
    /**
     * Key of the group; the chosen card of the group is kept under it.
     */
    public String puindex = "";
    /**
     * Marks the group's preferred card type. FlightIntlMulCardUtil takes the first marked item in
     * a group.
     */
    public boolean isDefault;
}
