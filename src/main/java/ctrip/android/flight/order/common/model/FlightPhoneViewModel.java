/*
 * Mutable view model for a phone field, with plain getters and setters and no validation.
 */
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

/**
 * A phone number being edited: its country code ("86", "852", ...), the number without spaces and
 * the number of digits it may hold.
 */
public class FlightPhoneViewModel extends ViewModel {
    /**
     * Defaults to the mainland calling code 86, which goes with the 11-digit default length below.
     */
    private String districtNumber = "86";
    private String phoneNumber = "";
    /**
     * setDistrictNumber does not change this value, so a caller switching to a code such as 852
     * must set the matching length itself.
     */
    private int approLength = 11;

    public String getDistrictNumber() {
        return districtNumber;
    }

    public void setDistrictNumber(String districtNumber) {
        this.districtNumber = districtNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getApproLength() {
        return approLength;
    }

    public void setApproLength(int approLength) {
        this.approLength = approLength;
    }
}
