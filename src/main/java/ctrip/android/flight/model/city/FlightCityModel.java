/*
 * Holder of the country scope enum for flight cities.
 */
package ctrip.android.flight.model.city;

public class FlightCityModel {

    public enum CountryEnum {
        /**
         * Inside mainland China.
         */
        Domestic,
        /**
         * Any city outside mainland China.
         */
        Global
    }
}
