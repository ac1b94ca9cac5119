package ctrip.android.flight.constants;

/**
 * Action codes logged by the passenger part of the order page.
 */
public class FlightActionCodeConstant {
    /** A passenger is removed from the order. */
    public static final String c_delete_passenger = "c_delete_passenger";
    /** The edit button of a passenger row. */
    public static final String c_edit_passenger = "c_edit_passenger";
    /** A passenger chip is chosen. */
    public static final String c_passenger_choose = "c_passenger_choose";
    /** A passenger chip is unchosen. */
    public static final String c_passenger_unchoose = "c_passenger_unchoose";
    /** The "more passengers" button that opens the list. */
    public static final String c_passenger_more = "c_passenger_more";
}
