/*
 * Stand-in for the host app's common-passenger module: a passenger of the member.
 * Dates are yyyyMMdd; gender is 0 female, 1 male, 2 unknown.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class CtripPassengerModel extends ViewModel {
    /** Server id of the passenger; 0 for one not yet saved. */
    public int inforID = 0;
    public int passengerType = 0;
    public String nameCN = "";
    /** "LASTNAME/FIRSTNAME" */
    public String nameEN = "";
    public String firstName = "";
    public String lastName = "";
    public String pinYin = "";
    public String firstLetter = "";
    public String birthday = "";
    public int gender = 2;
    public String nationality = "";
    public String birthPlace = "";

    public String mobilephone = "";
    public String countryCode = "";
    public String mobilePhoneForeign = "";
    public String overseasCountryCode = "";
    public String mobilePhoneHK = "";
    public String contactTel = "";
    public String contactEmail = "";

    public int thirdPartyType = 0;
    public String bankName = "";
    /** Business line of the passenger's orders ("FLT", "INT"), "" when none. */
    public String hasOrder = "";

    /** The card in use. */
    public IDCardChildModel idCardChildModel = new IDCardChildModel();
    /** Every card of the passenger. */
    public ArrayList<IDCardChildModel> iDCardOperateItemList = new ArrayList<>();
    public ArrayList<CtripFFPModel> airlinePassengerCardList = new ArrayList<>();
    /** Latest entry first. */
    public ArrayList<MemberUserHistoryGetItemModel> memberUserHistoryGetList = new ArrayList<>();

    public PassengerExtendModel passengerExtendModel = new PassengerExtendModel();

    /** A deep copy: cards, lists and the extend model are copied too. */
    @Override
    public CtripPassengerModel clone() {
        CtripPassengerModel copy = (CtripPassengerModel) super.clone();
        if (idCardChildModel != null) {
            copy.idCardChildModel = idCardChildModel.clone();
        }
        if (iDCardOperateItemList != null) {
            copy.iDCardOperateItemList = new ArrayList<>();
            for (IDCardChildModel card : iDCardOperateItemList) {
                copy.iDCardOperateItemList.add(card == null ? null : card.clone());
            }
        }
        if (airlinePassengerCardList != null) {
            copy.airlinePassengerCardList = new ArrayList<>();
            for (CtripFFPModel card : airlinePassengerCardList) {
                copy.airlinePassengerCardList.add(card == null ? null : card.clone());
            }
        }
        if (memberUserHistoryGetList != null) {
            copy.memberUserHistoryGetList = new ArrayList<>();
            for (MemberUserHistoryGetItemModel item : memberUserHistoryGetList) {
                copy.memberUserHistoryGetList.add(item == null ? null : item.clone());
            }
        }
        if (passengerExtendModel != null) {
            copy.passengerExtendModel = passengerExtendModel.clone();
        }
        return copy;
    }
}
