/*
 * A stored passenger as the server returns it, with its cards, frequent-flyer numbers and a
 * history of additions and changes; the save result extends this model.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A passenger of the member's list, as the list call returns it (and a save returns it, in
 * FlightSavePassengerInfomationModel).
 */
public class FlightCommonPassengerSearchInfomationModel implements Serializable {
    /**
     * Server id of the passenger, above 0 for a stored one; delete, edit and the qualification
     * check all use it as the key.
     */
    public int infoId = 0;
    public int passengerType = 0;
    public String nameCN = "";
    public String eNFirstName = "";
    public String eNMiddleName = "";
    public String eNLastName = "";
    public String birthday = "";
    public int gender = 2;
    public String nationality = "";
    public String mobilePhone = "";
    public String countryCode = "";
    public String mobilePhoneForeign = "";
    public String countryCodeForeign = "";
    public String mobilePhoneHK = "";
    public String contactTel = "";
    public String contactEmail = "";
    public String birthPlace = "";
    public int thirdPartyType = 0;
    public String bankName = "";
    /** Business line of the passenger's latest order ("FLT", "INT"), "" when none. */
    public String hasOrder = "";
    public String firstLetter = "";
    public String pinYin = "";
    /**
     * Cards as returned, each with an expiry date and the server's policy note, which is matched
     * against agreement fares.
     */
    public ArrayList<FlightMemberUserIDCardSaveInformationModel> memberUserIDCardInfoSaveList = new ArrayList<>();
    /**
     * Frequent-flyer cards, each an airline code plus a number.
     */
    public ArrayList<FlightMemberUserFFPInformationModel> memberUserFFPInfoList = new ArrayList<>();
    /** Latest entry first. */
    public ArrayList<FlightMemberUserHistoryInformationModel> memberUserHistoryInfoList = new ArrayList<>();
}
