/*
 * Passenger payload of a save: names, birth data, phones, contacts and the lists of identity and
 * frequent-flyer cards to store.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A passenger as sent for adding or editing (infoId 0 on add).
 */
public class FlightCommonPassengerSaveInfomationModel implements Serializable {
    /**
     * 0 on add; on edit, the infoId of the stored passenger being changed.
     */
    public int infoId = 0;
    public int saveID = 0;
    public int passengerType = 0;
    public String nameCN = "";
    public String eNFirstName = "";
    public String eNMiddleName = "";
    public String eNLastName = "";
    /** yyyyMMdd */
    public String birthday = "";
    /** 0 female, 1 male, 2 unknown */
    public int gender = 2;
    public String nationality = "";
    public String mobilePhone = "";
    /**
     * Calling code of mobilePhone; the Foreign pair holds a second number with its own code.
     */
    public String countryCode = "";
    public String mobilePhoneForeign = "";
    public String countryCodeForeign = "";
    public String mobilePhoneHK = "";
    public String contactTel = "";
    public String contactEmail = "";
    public String birthPlace = "";
    public int thirdPartyType = 0;
    public String bankName = "";
    public String hasOrder = "";
    /** The fields the page filled, separated by "|". */
    public String paramString = "";
    public ArrayList<FlightMemberUserIDCardSaveRequestInformationModel> memberUserIDCardInfoSaveList = new ArrayList<>();
    /**
     * Frequent-flyer cards; setting the request's parameter key 5 to "1" marks that this list is
     * sent.
     */
    public ArrayList<FlightMemberUserFFPInformationModel> memberUserFFPInfoList = new ArrayList<>();
}
