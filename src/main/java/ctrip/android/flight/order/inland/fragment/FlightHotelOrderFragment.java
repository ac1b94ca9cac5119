/*
 * Order page for flight and hotel: the same page, with the amount prefixed by "机票+酒店 ".
 * initFlightAndHotelPriceDes needs the page's view to exist, since updatePackageField writes to
 * priceView.
 */
package ctrip.android.flight.order.inland.fragment;

/**
 * The flight and hotel order page: the inland order page for a booking that comes with a hotel,
 * whose amount covers both.
 */
public class FlightHotelOrderFragment extends FlightOrderFragment {

    public static FlightHotelOrderFragment getNewInstance(String bookingJson) {
        return withBooking(new FlightHotelOrderFragment(), bookingJson);
    }

    public void initFlightAndHotelPriceDes() {
        pricePrefix = "机票+酒店 ";
        updatePackageField();
    }
}
