/*
 * Route input to FlightSession.isUseDefaultPassenger.
 */
package ctrip.android.flight.model.common;

import ctrip.business.ViewModel;

/**
 * The route for which the order page asks whether to prefill default passengers.
 */
public class FlightUseDefaultPsgerConditionModel extends ViewModel {
    public String departCityCode = "";
    public String arriveCityCode = "";

    /**
     * Codes are stored as given, so a null passed here replaces the "" default, and the session
     * check then treats that code as missing.
     */
    public FlightUseDefaultPsgerConditionModel(String departCityCode, String arriveCityCode) {
        this.departCityCode = departCityCode;
        this.arriveCityCode = arriveCityCode;
    }
}
