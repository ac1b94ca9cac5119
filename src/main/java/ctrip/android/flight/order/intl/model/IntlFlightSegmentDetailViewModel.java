/*
 * Plain data for one flight leg: the city at each end, with its country, and the departure time.
 * It holds no logic.
 */
package ctrip.android.flight.order.intl.model;

import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.business.ViewModel;

/**
 * One leg of a booked international flight.
 */
public class IntlFlightSegmentDetailViewModel extends ViewModel {
    public CityInfo departCity;
    public CityInfo arriveCity;
    /**
     * Departure date and time of the leg, starting with the date as yyyyMMdd.
     */
    public String departDateTime = "";

    /**
     * One end of the leg: the city code and the country it lies in.
     */
    public static class CityInfo extends ViewModel {
        public String cityCode = "";
        public FlightCityModel.CountryEnum countryEnum;
    }
}
