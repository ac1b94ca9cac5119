package ctrip.android.flight.model.city;

/**
 * Cities of flight segments: the side of the border a city lies on.
 */
public class FlightCityModel {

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
