/*
 * Stand-in for the host app's common-passenger module: the booking-time state the flight pages
 * keep on a passenger (CtripPassengerModel.passengerExtendModel; the code never names this type).
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PassengerExtendModel extends ViewModel {
    public int sourceType = 0;
    public int flightTicketType = 0;
    public int hasModifyPhoneNumType = 0;
    public String errorBizVerf = "";
    public boolean isSavePassengerFailed = false;
    public boolean isUseEnglishName = false;
    public boolean isMemberRegister = false;

    public String nameBeforeCorrect = "";
    public String correctNameTipString = "";
    public String correctOtherInfoTipString = "";
    public int correctType = 0;

    public boolean isFrequencyPassenger = false;
    public boolean hasCheckFrequency = false;
    public boolean isGovernmentPassenger = false;
    public boolean isConglomerate = false;
    public int selectGovernmentType = 0;
    public String conglomerateName = "";

    public String localAddress = "";
    public String arrivalAddress = "";
    public String arrivalPostCode = "";

    /** Cards of a multi-card policy, by group key. */
    public LinkedHashMap<String, IDCardChildModel> multipleCardListMap = new LinkedHashMap<>();
    /** Policy note per card type, as the server returned it. */
    public HashMap<Integer, String> policySupportStringsMap = new HashMap<>();
    public ArrayList<CtripFFPModel> didSelectedAirlineCardList = new ArrayList<>();

    @Override
    public PassengerExtendModel clone() {
        PassengerExtendModel copy = (PassengerExtendModel) super.clone();
        if (multipleCardListMap != null) {
            copy.multipleCardListMap = new LinkedHashMap<>();
            for (Map.Entry<String, IDCardChildModel> entry : multipleCardListMap.entrySet()) {
                copy.multipleCardListMap.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
            }
        }
        if (policySupportStringsMap != null) {
            copy.policySupportStringsMap = new HashMap<>(policySupportStringsMap);
        }
        if (didSelectedAirlineCardList != null) {
            copy.didSelectedAirlineCardList = new ArrayList<>();
            for (CtripFFPModel card : didSelectedAirlineCardList) {
                copy.didSelectedAirlineCardList.add(card == null ? null : card.clone());
            }
        }
        return copy;
    }
}
