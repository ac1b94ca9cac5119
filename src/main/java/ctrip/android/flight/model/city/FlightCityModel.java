package ctrip.android.flight.model.city;

import ctrip.business.ViewModel;

/**
 * A city of a flight segment, with the side of the border it lies on.
 */
public class FlightCityModel extends ViewModel {
    public CountryEnum countryEnum = CountryEnum.Domestic;

    public enum CountryEnum {
        /**
         * Inside mainland China.
         */
        Domestic,
        /**
         * Anywhere else.
         */
        Global
    }
}
