/*
 * Defines the kinds of custom fragment that callers name when they ask the inland order module to
 * add one to its page.
 */
package ctrip.android.flight.subbundle.biztype;

/**
 * Business types the inland order module answers on its bus ("flightOrder/...").
 */
public class FlightInlandOrderBizType {

    /**
     * Custom fragments the inland order module adds on request ("flightOrder/addInlandCustomFragment").
     */
    public enum CustomFragmentType {
        PassengerDetailCheck
    }
}
