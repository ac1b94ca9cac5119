/*
 * Holds the totals and ticket counts from the last price calculation, together with the outbound
 * upgrade offer and whether it was chosen.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

/**
 * The order totals the order page last computed, and the upgrade-class choice they include.
 */
public class FlightCalculateTicketPriceModel extends ViewModel {
    /**
     * The total and the per-ticket price are separate fields. Nothing here derives one from the
     * other.
     */
    public long ticketPriceTotal;
    public long ticketPrice;
    public int ticketNum;
    public int ticketNumForAdult;
    public boolean isUpgradeClassSelected;
    /**
     * May be null. The setters below only assign, with no checks.
     */
    public FlightUpgradeClassViewModel upgradeClassViewModelForGo;

    public void setUpgradeClassSelected(boolean upgradeClassSelected) {
        isUpgradeClassSelected = upgradeClassSelected;
    }

    public void setUpgradeClassViewModelForGo(FlightUpgradeClassViewModel upgradeClassViewModelForGo) {
        this.upgradeClassViewModelForGo = upgradeClassViewModelForGo;
    }
}
