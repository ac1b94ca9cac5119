package ctrip.android.flight.order.inland.interfaces;

/**
 * The submit bar of the inland order page, as the passenger part sees it.
 */
public interface FlightOrderSubmitViewInterface {

    /**
     * Enables the price detail entry while at least one passenger is selected.
     */
    void setPriceDetailEnable(boolean enable);
}
