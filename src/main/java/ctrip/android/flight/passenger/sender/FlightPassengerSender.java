/*
 * Saves flight passengers to the server, checks that an English name is valid pinyin, and asks the
 * server to turn a Chinese name into pinyin, all through one shared sender instance. Add and edit
 * either build a flight-specific save request, when the passenger session uses flight passengers,
 * or hand the passenger to CtripPassengerManager. On the flight path the save callback turns the
 * server's saved record into a passenger model. That model goes into the static lastSavedPassenger
 * and into the FlightPassengerSession list. A rejection sets the error message and verify code
 * instead, so callers send first and read getPassengerEditResultString, getVerifyType,
 * isModify2Add or getModifyPassengerModel only once the callback has run.
 */
package ctrip.android.flight.passenger.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightCommonPassengerSaveRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSaveResponse;
import ctrip.android.flight.business.common.FlightPassengerNameToPinYinRequest;
import ctrip.android.flight.business.common.FlightPassengerNameToPinYinResponse;
import ctrip.android.flight.business.common.PinYinCheckRequest;
import ctrip.android.flight.business.common.PinYinCheckResponse;
import ctrip.android.flight.business.common.model.CheckPinYinInfoModel;
import ctrip.android.flight.business.common.model.CheckResultInfoModel;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSaveInfomationModel;
import ctrip.android.flight.business.common.model.FlightCommonPassengerVerifyInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserFFPInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserHistoryInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserIDCardSaveInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserIDCardSaveRequestInformationModel;
import ctrip.android.flight.business.common.model.FlightParameterInformationModel;
import ctrip.android.flight.business.common.model.FlightSavePassengerInfomationModel;
import ctrip.android.flight.order.common.util.FlightPassengerIdCardListManager;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.model.PassengerNameCheckModel;
import ctrip.android.flight.passenger.model.FlightTransChineseNameResultModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.CtripPassengerManager;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.enumclass.BusinessTypeEnum;
import ctrip.business.login.CtripLoginManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited createSenderResult and senderService. Each public send method returns
 * its SenderResultModel at once, and the anonymous SenderCallBack fills in results when the
 * response arrives.
 */
public class FlightPassengerSender extends Sender {
    /**
     * Created lazily by getInstance and never replaced afterwards, so the instance fields below
     * are shared by every caller.
     */
    private static FlightPassengerSender instance;
    /**
     * Static, so the last saved passenger is shared by every caller of getModifyPassengerModel until
     * the next non-alert save overwrites it.
     */
    private static CtripPassengerModel lastSavedPassenger = null;
    /**
     * Holds the server's verify message after a rejected save, or a fixed retry text for an
     * unknown verify type. It is empty when the save had no verify failure.
     */
    private String errorMessage = "";
    /**
     * -1 means no usable verify result. Values 1 to 4 copy the server's verifyType in
     * convertSavedPassenger.
     */
    private int verifyResultCode = -1;
    /**
     * True when the last edit came back saved under another infoId: the server kept the old record
     * and stored the edited data as a new passenger.
     */
    private boolean modify2Add = false;

    private FlightPassengerSender() {
    }

    /**
     * lastSavedPassenger is cleared only when the instance is first created. Later calls keep
     * whatever the last save stored.
     */
    public static FlightPassengerSender getInstance() {
        if (instance == null) {
            instance = new FlightPassengerSender();
            lastSavedPassenger = null;
        }
        return instance;
    }

    /**
     * fromAlert, editFrom and version reach the server only on the flight-passenger path. The
     * CtripPassengerManager path gets just the passenger and a business type.
     */
    public SenderResultModel sendAddPassenger(CtripPassengerModel passengerModel, int sourceType, String paramString, boolean editFrom, boolean fromAlert, int version) {
        // Error state is cleared before each call, so getPassengerEditResultString and getVerifyType
        // reflect only the latest add or edit on this shared instance.
        this.errorMessage = "";
        this.verifyResultCode = -1;
        this.modify2Add = false;
        // When the session does not use flight passengers, sourceType 2 maps to OutlandFlight and
        // any other value, 1 for example, maps to InlandFlight. This class then does not touch
        // lastSavedPassenger or the session list.
        return (FlightPassengerSession.getInstance().isUseFlightPassenger() ? addFlightPassenger(passengerModel, sourceType, paramString, editFrom, fromAlert, version) : sourceType == 2 ? CtripPassengerManager.getInstance().sendAddPassenger(passengerModel, BusinessTypeEnum.OutlandFlight) : CtripPassengerManager.getInstance().sendAddPassenger(passengerModel, BusinessTypeEnum.InlandFlight));
    }

    /**
     * Builds one FlightCommonPassengerSaveRequest for the logged-in user's ID. It holds key/value
     * parameter pairs identified by keyType plus a single passenger item. The request is sent
     * asynchronously, and the returned senderModel is the handle the caller waits on.
     */
    private SenderResultModel addFlightPassenger(final CtripPassengerModel ctripPassengerModel, final int sourceType, final String paramString, final boolean editFrom, final boolean fromAlert, int version) {
        final SenderResultModel senderModel = createSenderResult("sendAddFlightPassenger");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        FlightCommonPassengerSaveRequest flightCommonPassengerSaveRequest = new FlightCommonPassengerSaveRequest();
        flightCommonPassengerSaveRequest.sourceType = sourceType;
        flightCommonPassengerSaveRequest.uID = CtripLoginManager.getUserModel().userID;
        FlightParameterInformationModel sourceParam = new FlightParameterInformationModel();
        sourceParam.keyType = 1;
        // Only 1 ("FLT") and 2 ("INT") set a value. For any other sourceType the pair keeps the
        // model's default value but is still added to the list.
        switch (sourceType) {
            case 1:
                sourceParam.value = "FLT";
                break;
            case 2:
                sourceParam.value = "INT";
                break;
        }
        flightCommonPassengerSaveRequest.parameterPairList.add(sourceParam);
        // The keyType 4 pair is "0" here and "1" in editFlightPassenger. It is what marks this
        // request as an add rather than an edit.
        FlightParameterInformationModel operateParam = new FlightParameterInformationModel();
        operateParam.keyType = 4;
        operateParam.value = "0";
        flightCommonPassengerSaveRequest.parameterPairList.add(operateParam);
        FlightParameterInformationModel versionParam = new FlightParameterInformationModel();
        versionParam.keyType = 9;
        // The version number goes over as its decimal string, for example 3 becomes "3".
        versionParam.value = version + "";
        flightCommonPassengerSaveRequest.parameterPairList.add(versionParam);
        // The pid comes from the current FlightPassengerSession, so that session must be set up
        // before saving.
        FlightParameterInformationModel pidParam = new FlightParameterInformationModel();
        pidParam.keyType = 6;
        pidParam.value = FlightPassengerSession.getInstance().getPid();
        flightCommonPassengerSaveRequest.parameterPairList.add(pidParam);
        if (editFrom) {
            FlightParameterInformationModel editFromParam = new FlightParameterInformationModel();
            editFromParam.keyType = 7;
            editFromParam.value = "True";
            flightCommonPassengerSaveRequest.parameterPairList.add(editFromParam);
        }
        // The two flags exclude each other in the request. When editFrom and fromAlert are both
        // true, only the keyType 7 pair is sent.
        if (fromAlert && !editFrom) {
            FlightParameterInformationModel fromAlertParam = new FlightParameterInformationModel();
            fromAlertParam.keyType = 8;
            fromAlertParam.value = "True";
            flightCommonPassengerSaveRequest.parameterPairList.add(fromAlertParam);
        }
        FlightCommonPassengerSaveInfomationModel flightCommonPassengerSaveInfomationModel = new FlightCommonPassengerSaveInfomationModel();
        // With a null or empty map, or a map of exactly one entry, the single card comes from
        // idCardChildModel and not from the map. For example, a map holding one passport still
        // sends idCardChildModel's card. Only a map of two or more entries sends one item per
        // entry.
        if (ctripPassengerModel.passengerExtendModel.multipleCardListMap == null || ctripPassengerModel.passengerExtendModel.multipleCardListMap.isEmpty() || ctripPassengerModel.passengerExtendModel.multipleCardListMap.size() <= 1) {
            FlightMemberUserIDCardSaveRequestInformationModel flightMemberUserIDCardSaveRequestInformationModel = new FlightMemberUserIDCardSaveRequestInformationModel();
            flightMemberUserIDCardSaveRequestInformationModel.iDCardNo = ctripPassengerModel.idCardChildModel.iDCardNo;
            flightMemberUserIDCardSaveRequestInformationModel.iDCardType = ctripPassengerModel.idCardChildModel.iDCardType;
            flightMemberUserIDCardSaveRequestInformationModel.iDCardTimelimit = ctripPassengerModel.idCardChildModel.iDCardTimelimit;
            flightMemberUserIDCardSaveRequestInformationModel.passportType = ctripPassengerModel.idCardChildModel.passportType;
            // The card's sourceType comes from passengerExtendModel, not from the sourceType
            // argument of this method.
            flightMemberUserIDCardSaveRequestInformationModel.sourceType = ctripPassengerModel.passengerExtendModel.sourceType;
            flightCommonPassengerSaveInfomationModel.memberUserIDCardInfoSaveList.add(flightMemberUserIDCardSaveRequestInformationModel);
        } else {
            Iterator it = ctripPassengerModel.passengerExtendModel.multipleCardListMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                FlightMemberUserIDCardSaveRequestInformationModel cardSaveInfo = new FlightMemberUserIDCardSaveRequestInformationModel();
                IDCardChildModel iDCardChildModel = (IDCardChildModel) entry.getValue();
                // Null map values are skipped, so a map of three entries with one null sends two
                // cards.
                if (iDCardChildModel != null) {
                    cardSaveInfo.iDCardNo = iDCardChildModel.iDCardNo;
                    cardSaveInfo.iDCardType = iDCardChildModel.iDCardType;
                    cardSaveInfo.iDCardTimelimit = iDCardChildModel.iDCardTimelimit;
                    cardSaveInfo.passportType = iDCardChildModel.passportType;
                    cardSaveInfo.sourceType = ctripPassengerModel.passengerExtendModel.sourceType;
                    flightCommonPassengerSaveInfomationModel.memberUserIDCardInfoSaveList.add(cardSaveInfo);
                }
            }
        }
        // Both the keyType 5 pair and the FFP items are sent only when the passenger has at least
        // one airline card. The edit request adds the pair even with an empty list.
        if (ctripPassengerModel.airlinePassengerCardList.size() > 0) {
            FlightParameterInformationModel ffpParam = new FlightParameterInformationModel();
            ffpParam.keyType = 5;
            ffpParam.value = "1";
            flightCommonPassengerSaveRequest.parameterPairList.add(ffpParam);
            Iterator ffpIterator = ctripPassengerModel.airlinePassengerCardList.iterator();
            while (ffpIterator.hasNext()) {
                CtripFFPModel ctripFFPModel = (CtripFFPModel) ffpIterator.next();
                FlightMemberUserFFPInformationModel flightMemberUserFFPInformationModel = new FlightMemberUserFFPInformationModel();
                flightMemberUserFFPInformationModel.airline = ctripFFPModel.cardType;
                flightMemberUserFFPInformationModel.fFPNO = ctripFFPModel.cardNumber;
                flightCommonPassengerSaveInfomationModel.memberUserFFPInfoList.add(flightMemberUserFFPInformationModel);
            }
        }
        // infoId and saveID both carry the passenger's inforID.
        flightCommonPassengerSaveInfomationModel.infoId = ctripPassengerModel.inforID;
        flightCommonPassengerSaveInfomationModel.passengerType = ctripPassengerModel.passengerType;
        flightCommonPassengerSaveInfomationModel.nameCN = ctripPassengerModel.nameCN;
        flightCommonPassengerSaveInfomationModel.eNFirstName = ctripPassengerModel.firstName;
        // The middle name is always sent empty, so firstName goes over whole in eNFirstName. The
        // edit request instead splits first and middle names with FlightPersonUtil.
        flightCommonPassengerSaveInfomationModel.eNMiddleName = "";
        flightCommonPassengerSaveInfomationModel.eNLastName = ctripPassengerModel.lastName;
        flightCommonPassengerSaveInfomationModel.birthday = ctripPassengerModel.birthday;
        flightCommonPassengerSaveInfomationModel.gender = ctripPassengerModel.gender;
        flightCommonPassengerSaveInfomationModel.nationality = ctripPassengerModel.nationality;
        flightCommonPassengerSaveInfomationModel.mobilePhone = ctripPassengerModel.mobilephone;
        flightCommonPassengerSaveInfomationModel.contactTel = ctripPassengerModel.contactTel;
        flightCommonPassengerSaveInfomationModel.contactEmail = ctripPassengerModel.contactEmail;
        flightCommonPassengerSaveInfomationModel.mobilePhoneHK = ctripPassengerModel.mobilePhoneHK;
        flightCommonPassengerSaveInfomationModel.mobilePhoneForeign = ctripPassengerModel.mobilePhoneForeign;
        flightCommonPassengerSaveInfomationModel.birthPlace = ctripPassengerModel.birthPlace;
        flightCommonPassengerSaveInfomationModel.thirdPartyType = ctripPassengerModel.thirdPartyType;
        flightCommonPassengerSaveInfomationModel.bankName = ctripPassengerModel.bankName;
        flightCommonPassengerSaveInfomationModel.hasOrder = ctripPassengerModel.hasOrder;
        flightCommonPassengerSaveInfomationModel.saveID = ctripPassengerModel.inforID;
        flightCommonPassengerSaveInfomationModel.countryCode = ctripPassengerModel.countryCode;
        flightCommonPassengerSaveInfomationModel.countryCodeForeign = ctripPassengerModel.overseasCountryCode;
        flightCommonPassengerSaveInfomationModel.paramString = paramString;
        flightCommonPassengerSaveRequest.flightCommonPassengerInfoItemList.add(flightCommonPassengerSaveInfomationModel);
        requestEntity.setRequestBean(flightCommonPassengerSaveRequest);
        senderService(senderModel, new SenderCallBack() {
            public boolean senderSuccess(SenderTask task, int index) {
                // An alert-originated save ignores the response body. lastSavedPassenger, the
                // error fields and the session list stay as they were before the call, and the
                // callback still reports success.
                if (!fromAlert) {
                    FlightCommonPassengerSaveResponse flightCommonPassengerSaveResponse = (FlightCommonPassengerSaveResponse) task.getResponseEntityArr()[index].getResponseBean();
                    // Only the first entry of commonPassengerInfoSaveList is read.
                    // lastSavedPassenger is overwritten even when the conversion returns null, so
                    // a rejected save leaves getModifyPassengerModel returning null.
                    CtripPassengerModel savedPassenger = FlightPassengerSender.this.convertSavedPassenger(flightCommonPassengerSaveResponse.commonPassengerInfoSaveList.get(0), editFrom);
                    FlightPassengerSender.lastSavedPassenger = savedPassenger;
                    if (savedPassenger != null) {
                        FlightPassengerSender.this.fillIdCardNames(savedPassenger);
                        // Only a converted, non-null passenger is added to the session list.
                        FlightPassengerSession.getInstance().updatePassengerList(BasicOperateTypeEnum.Add, savedPassenger);
                    }
                }
                return true;
            }

            // On failure nothing is written, so the error fields keep the reset values from
            // sendAddPassenger ("" and -1).
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, requestEntity);
        return senderModel;
    }

    /**
     * Returns the saved passenger or null, and writes errorMessage and verifyResultCode as a side
     * effect. The verify list is checked only when editFrom is true. For a plain save it is
     * ignored entirely and only infoId decides the outcome.
     */
    private CtripPassengerModel convertSavedPassenger(FlightSavePassengerInfomationModel flightSavePassengerInfomationModel, boolean editFrom) {
        CtripPassengerModel ctripPassengerModel = null;
        // Takes the success branch when editFrom is false, or when there are no verify entries, or
        // when the first entry's verifyType is 0. For example, editFrom true with a first
        // verifyType of 2 goes to the else branch.
        if (!editFrom || flightSavePassengerInfomationModel.verifyInforList.size() <= 0 || flightSavePassengerInfomationModel.verifyInforList.get(0).verifyType == 0) {
            // A non-positive infoId means the server stored nothing usable. The method returns
            // null with cleared error fields, so a caller sees neither a passenger nor an error.
            if (flightSavePassengerInfomationModel.infoId <= 0) {
                this.errorMessage = "";
                this.verifyResultCode = -1;
            } else {
                CtripPassengerModel savedPassenger = new CtripPassengerModel();
                savedPassenger.inforID = flightSavePassengerInfomationModel.infoId;
                savedPassenger.passengerType = flightSavePassengerInfomationModel.passengerType;
                savedPassenger.nameCN = flightSavePassengerInfomationModel.nameCN;
                // The server's first and middle names are joined back into firstName, and nameEN
                // is built from all three parts. This mirrors the flat first name sent by
                // addFlightPassenger.
                savedPassenger.firstName = FlightPersonUtil.makeFirstNameBy(flightSavePassengerInfomationModel.eNFirstName, flightSavePassengerInfomationModel.eNMiddleName);
                savedPassenger.lastName = flightSavePassengerInfomationModel.eNLastName;
                savedPassenger.nameEN = FlightPersonUtil.makeEnNameBy(flightSavePassengerInfomationModel.eNFirstName, flightSavePassengerInfomationModel.eNMiddleName, flightSavePassengerInfomationModel.eNLastName);
                savedPassenger.birthday = flightSavePassengerInfomationModel.birthday;
                savedPassenger.gender = flightSavePassengerInfomationModel.gender;
                savedPassenger.nationality = flightSavePassengerInfomationModel.nationality;
                savedPassenger.mobilephone = flightSavePassengerInfomationModel.mobilePhone;
                savedPassenger.contactTel = flightSavePassengerInfomationModel.contactTel;
                savedPassenger.contactEmail = flightSavePassengerInfomationModel.contactEmail;
                savedPassenger.mobilePhoneHK = flightSavePassengerInfomationModel.mobilePhoneHK;
                savedPassenger.mobilePhoneForeign = flightSavePassengerInfomationModel.mobilePhoneForeign;
                savedPassenger.countryCode = flightSavePassengerInfomationModel.countryCode;
                savedPassenger.overseasCountryCode = flightSavePassengerInfomationModel.countryCodeForeign;
                savedPassenger.birthPlace = flightSavePassengerInfomationModel.birthPlace;
                savedPassenger.thirdPartyType = flightSavePassengerInfomationModel.thirdPartyType;
                savedPassenger.bankName = flightSavePassengerInfomationModel.bankName;
                savedPassenger.hasOrder = flightSavePassengerInfomationModel.hasOrder;
                savedPassenger.firstLetter = flightSavePassengerInfomationModel.firstLetter;
                savedPassenger.pinYin = flightSavePassengerInfomationModel.pinYin;
                savedPassenger.iDCardOperateItemList = new ArrayList();
                Iterator it = flightSavePassengerInfomationModel.memberUserIDCardInfoSaveList.iterator();
                while (it.hasNext()) {
                    FlightMemberUserIDCardSaveInformationModel flightMemberUserIDCardSaveInformationModel = (FlightMemberUserIDCardSaveInformationModel) it.next();
                    // Cards with iDCardType 0 are dropped. The others get their display name from
                    // FlightPassengerIdCardListManager and flag 2, the same marking
                    // fillIdCardNames applies.
                    if (flightMemberUserIDCardSaveInformationModel.iDCardType != 0) {
                        IDCardChildModel iDCardChildModel = new IDCardChildModel();
                        iDCardChildModel.iDCardType = flightMemberUserIDCardSaveInformationModel.iDCardType;
                        iDCardChildModel.iDCardNo = flightMemberUserIDCardSaveInformationModel.iDCardNo;
                        iDCardChildModel.iDCardTimelimit = flightMemberUserIDCardSaveInformationModel.iDCardTimelimit;
                        iDCardChildModel.passportType = flightMemberUserIDCardSaveInformationModel.passportType;
                        iDCardChildModel.idCardName = FlightPassengerIdCardListManager.getInstance().getIdCardName(flightMemberUserIDCardSaveInformationModel.iDCardType);
                        iDCardChildModel.flag = 2;
                        savedPassenger.iDCardOperateItemList.add(iDCardChildModel);
                        // policySupportStringsMap is keyed by card type. If two cards share a
                        // type, both stay in iDCardOperateItemList but only the later one's policy
                        // string is kept.
                        savedPassenger.passengerExtendModel.policySupportStringsMap.put(flightMemberUserIDCardSaveInformationModel.iDCardType, flightMemberUserIDCardSaveInformationModel.policySupportString);
                    }
                }
                // Airline cards are rebuilt from the response, replacing whatever list the new
                // model had. The airline maps back to cardType and the number to cardNumber, the
                // reverse of the request mapping.
                savedPassenger.airlinePassengerCardList = new ArrayList();
                Iterator ffpIterator = flightSavePassengerInfomationModel.memberUserFFPInfoList.iterator();
                while (ffpIterator.hasNext()) {
                    FlightMemberUserFFPInformationModel flightMemberUserFFPInformationModel = (FlightMemberUserFFPInformationModel) ffpIterator.next();
                    CtripFFPModel ctripFFPModel = new CtripFFPModel();
                    ctripFFPModel.cardType = flightMemberUserFFPInformationModel.airline;
                    ctripFFPModel.cardNumber = flightMemberUserFFPInformationModel.fFPNO;
                    savedPassenger.airlinePassengerCardList.add(ctripFFPModel);
                }
                // Booking history entries from the response are appended one for one to the new
                // model's history list.
                Iterator historyIterator = flightSavePassengerInfomationModel.memberUserHistoryInfoList.iterator();
                while (historyIterator.hasNext()) {
                    FlightMemberUserHistoryInformationModel flightMemberUserHistoryInformationModel = (FlightMemberUserHistoryInformationModel) historyIterator.next();
                    MemberUserHistoryGetItemModel memberUserHistoryGetItemModel = new MemberUserHistoryGetItemModel();
                    memberUserHistoryGetItemModel.bizType = flightMemberUserHistoryInformationModel.bizType;
                    memberUserHistoryGetItemModel.bookingType = flightMemberUserHistoryInformationModel.bookingType;
                    memberUserHistoryGetItemModel.inputType = flightMemberUserHistoryInformationModel.inputType;
                    memberUserHistoryGetItemModel.editType = flightMemberUserHistoryInformationModel.editType;
                    memberUserHistoryGetItemModel.dataChangeLastTime = flightMemberUserHistoryInformationModel.dataChangeLastTime;
                    savedPassenger.memberUserHistoryGetList.add(memberUserHistoryGetItemModel);
                }
                ctripPassengerModel = savedPassenger;
            }
        } else {
            FlightCommonPassengerVerifyInformationModel flightCommonPassengerVerifyInformationModel = flightSavePassengerInfomationModel.verifyInforList.get(0);
            // Types 1 and 2 pass the server message through unchanged. Types 3 and 4 append
            // "excute" to it. Any other value, for example 5, gives the fixed retry message and
            // code -1, and the method then returns null.
            switch (flightCommonPassengerVerifyInformationModel.verifyType) {
                case 1:
                    this.errorMessage = flightCommonPassengerVerifyInformationModel.message;
                    this.verifyResultCode = 1;
                    break;
                case 2:
                    this.errorMessage = flightCommonPassengerVerifyInformationModel.message;
                    this.verifyResultCode = 2;
                    break;
                case 3:
                    this.errorMessage = flightCommonPassengerVerifyInformationModel.message + "excute";
                    this.verifyResultCode = 3;
                    break;
                case 4:
                    this.errorMessage = flightCommonPassengerVerifyInformationModel.message + "excute";
                    this.verifyResultCode = 4;
                    break;
                default:
                    this.errorMessage = "保存失败，请重试";
                    this.verifyResultCode = -1;
                    break;
            }
        }
        return ctripPassengerModel;
    }

    /**
     * When the session does not use flight passengers, the sourceType maps to a business type as
     * in sendAddPassenger. Otherwise editFlightPassenger builds the request.
     */
    public SenderResultModel sendEditPassenger(CtripPassengerModel ctripPassengerModel, int sourceType, String paramString, boolean editFrom, boolean fromAlert, int version) {
        // Same reset as sendAddPassenger, because both paths share the singleton's error fields.
        this.errorMessage = "";
        this.verifyResultCode = -1;
        this.modify2Add = false;
        return (FlightPassengerSession.getInstance().isUseFlightPassenger() ? editFlightPassenger(ctripPassengerModel, sourceType, paramString, editFrom, fromAlert, version) : sourceType == 2 ? CtripPassengerManager.getInstance().sendEditPassenger(ctripPassengerModel, BusinessTypeEnum.OutlandFlight) : CtripPassengerManager.getInstance().sendEditPassenger(ctripPassengerModel, BusinessTypeEnum.InlandFlight));
    }

    /**
     * Builds the same kind of save request as addFlightPassenger, but with operate value "1". The
     * passenger must already be in the session list, because name and phone fields are merged with
     * the session's copy.
     */
    private SenderResultModel editFlightPassenger(final CtripPassengerModel passengerInfo, final int sourceType, final String paramString, final boolean editFrom, final boolean fromAlert, int version) {
        SenderResultModel senderModel = createSenderResult("sendEditFlightPassenger");
        // Without a member login no request is sent. The edited passenger becomes
        // lastSavedPassenger and replaces its entry in the session list directly. setUnSync(false)
        // is set on the returned senderModel before it goes back to the caller.
        if (!CtripLoginManager.isMemberLogin()) {
            lastSavedPassenger = passengerInfo;
            FlightPassengerSession.getInstance().updatePassengerList(BasicOperateTypeEnum.Update, passengerInfo);
            senderModel.setUnSync(false);
            return senderModel;
        }
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        FlightCommonPassengerSaveRequest bodyModel = new FlightCommonPassengerSaveRequest();
        bodyModel.sourceType = sourceType;
        bodyModel.uID = CtripLoginManager.getUserModel().userID;
        FlightParameterInformationModel sourceParam = new FlightParameterInformationModel();
        sourceParam.keyType = 1;
        switch (sourceType) {
            case 1:
                sourceParam.value = "FLT";
                break;
            case 2:
                sourceParam.value = "INT";
                break;
        }
        bodyModel.parameterPairList.add(sourceParam);
        FlightParameterInformationModel operateParam = new FlightParameterInformationModel();
        operateParam.keyType = 4;
        operateParam.value = "1";
        bodyModel.parameterPairList.add(operateParam);
        FlightParameterInformationModel versionParam = new FlightParameterInformationModel();
        versionParam.keyType = 9;
        versionParam.value = version + "";
        bodyModel.parameterPairList.add(versionParam);
        FlightParameterInformationModel pidParam = new FlightParameterInformationModel();
        pidParam.keyType = 6;
        pidParam.value = FlightPassengerSession.getInstance().getPid();
        bodyModel.parameterPairList.add(pidParam);
        if (editFrom) {
            FlightParameterInformationModel editFromParam = new FlightParameterInformationModel();
            editFromParam.keyType = 7;
            editFromParam.value = "True";
            bodyModel.parameterPairList.add(editFromParam);
        }
        if (fromAlert && !editFrom) {
            FlightParameterInformationModel fromAlertParam = new FlightParameterInformationModel();
            fromAlertParam.keyType = 8;
            fromAlertParam.value = "True";
            bodyModel.parameterPairList.add(fromAlertParam);
        }
        FlightCommonPassengerSaveInfomationModel commonPassengerSaveInfo = new FlightCommonPassengerSaveInfomationModel();
        // The same one-card versus map rule as in addFlightPassenger applies. Here the card items
        // carry no sourceType.
        if (passengerInfo.passengerExtendModel.multipleCardListMap == null || passengerInfo.passengerExtendModel.multipleCardListMap.isEmpty() || passengerInfo.passengerExtendModel.multipleCardListMap.size() <= 1) {
            FlightMemberUserIDCardSaveRequestInformationModel pidCardSaveModel = new FlightMemberUserIDCardSaveRequestInformationModel();
            pidCardSaveModel.iDCardNo = passengerInfo.idCardChildModel.iDCardNo;
            pidCardSaveModel.iDCardType = passengerInfo.idCardChildModel.iDCardType;
            pidCardSaveModel.iDCardTimelimit = passengerInfo.idCardChildModel.iDCardTimelimit;
            pidCardSaveModel.passportType = passengerInfo.idCardChildModel.passportType;
            pidCardSaveModel.iDCardTimelimit = passengerInfo.idCardChildModel.iDCardTimelimit;
            commonPassengerSaveInfo.memberUserIDCardInfoSaveList.add(pidCardSaveModel);
        } else {
            for (Map.Entry cardItemEntry : passengerInfo.passengerExtendModel.multipleCardListMap.entrySet()) {
                FlightMemberUserIDCardSaveRequestInformationModel cardSaveInfo = new FlightMemberUserIDCardSaveRequestInformationModel();
                IDCardChildModel cardItem = (IDCardChildModel) cardItemEntry.getValue();
                if (cardItem != null) {
                    cardSaveInfo.iDCardNo = cardItem.iDCardNo;
                    cardSaveInfo.iDCardType = cardItem.iDCardType;
                    cardSaveInfo.iDCardTimelimit = cardItem.iDCardTimelimit;
                    cardSaveInfo.passportType = cardItem.passportType;
                    cardSaveInfo.iDCardTimelimit = cardItem.iDCardTimelimit;
                    commonPassengerSaveInfo.memberUserIDCardInfoSaveList.add(cardSaveInfo);
                }
            }
        }
        // This pair is always sent on edit, even with no airline cards. That lets the server
        // handle the FFP list even when it is empty.
        FlightParameterInformationModel ffpParam = new FlightParameterInformationModel();
        ffpParam.keyType = 5;
        ffpParam.value = "1";
        bodyModel.parameterPairList.add(ffpParam);
        Iterator<CtripFFPModel> it = passengerInfo.airlinePassengerCardList.iterator();
        while (it.hasNext()) {
            CtripFFPModel ffpModel = it.next();
            FlightMemberUserFFPInformationModel ffpInformation = new FlightMemberUserFFPInformationModel();
            ffpInformation.airline = ffpModel.cardType;
            ffpInformation.fFPNO = ffpModel.cardNumber;
            commonPassengerSaveInfo.memberUserFFPInfoList.add(ffpInformation);
        }
        // The first session entry with the same inforID is the one used for merging.
        List<CtripPassengerModel> passengerModels = FlightPassengerSession.getInstance().getPassengerList();
        int targetPos = -1;
        for (int i = 0; i < passengerModels.size(); i++) {
            if (passengerModels.get(i).inforID == passengerInfo.inforID) {
                targetPos = i;
                break;
            }
        }
        // If the passenger is not in the session list, the model gets an error text and is
        // returned without any request being sent.
        if (targetPos == -1) {
            senderModel.setErrorInfo("参数处理错误！");
            return senderModel;
        }
        CtripPassengerModel sessionModel = passengerModels.get(targetPos);
        commonPassengerSaveInfo.infoId = passengerInfo.inforID;
        commonPassengerSaveInfo.passengerType = passengerInfo.passengerType;
        // Chinese name, English name parts, mobile phone and foreign mobile phone each pass the
        // session copy's value and the edited value through FlightPersonUtil.replaceBlankString.
        // All other fields come from passengerInfo alone.
        commonPassengerSaveInfo.nameCN = FlightPersonUtil.replaceBlankString(sessionModel.nameCN, passengerInfo.nameCN);
        commonPassengerSaveInfo.eNFirstName = FlightPersonUtil.replaceBlankString(FlightPersonUtil.getFirstNameFromPassengerModel(sessionModel), FlightPersonUtil.getFirstNameFromPassengerModel(passengerInfo));
        commonPassengerSaveInfo.eNMiddleName = FlightPersonUtil.replaceBlankString(FlightPersonUtil.getMiddleNameFromPassengerModel(sessionModel), FlightPersonUtil.getMiddleNameFromPassengerModel(passengerInfo));
        commonPassengerSaveInfo.eNLastName = FlightPersonUtil.replaceBlankString(sessionModel.lastName, passengerInfo.lastName);
        commonPassengerSaveInfo.birthday = passengerInfo.birthday;
        commonPassengerSaveInfo.gender = passengerInfo.gender;
        commonPassengerSaveInfo.nationality = passengerInfo.nationality;
        commonPassengerSaveInfo.mobilePhone = FlightPersonUtil.replaceBlankString(sessionModel.mobilephone, passengerInfo.mobilephone);
        commonPassengerSaveInfo.countryCode = passengerInfo.countryCode;
        commonPassengerSaveInfo.countryCodeForeign = passengerInfo.overseasCountryCode;
        commonPassengerSaveInfo.contactTel = passengerInfo.contactTel;
        commonPassengerSaveInfo.contactEmail = passengerInfo.contactEmail;
        commonPassengerSaveInfo.mobilePhoneHK = passengerInfo.mobilePhoneHK;
        commonPassengerSaveInfo.mobilePhoneForeign = FlightPersonUtil.replaceBlankString(sessionModel.mobilePhoneForeign, passengerInfo.mobilePhoneForeign);
        commonPassengerSaveInfo.birthPlace = passengerInfo.birthPlace;
        commonPassengerSaveInfo.thirdPartyType = passengerInfo.thirdPartyType;
        commonPassengerSaveInfo.bankName = passengerInfo.bankName;
        commonPassengerSaveInfo.hasOrder = passengerInfo.hasOrder;
        commonPassengerSaveInfo.saveID = passengerInfo.inforID;
        commonPassengerSaveInfo.countryCode = passengerInfo.countryCode;
        commonPassengerSaveInfo.countryCodeForeign = passengerInfo.overseasCountryCode;
        commonPassengerSaveInfo.paramString = paramString;
        bodyModel.flightCommonPassengerInfoItemList.add(commonPassengerSaveInfo);
        requestEntity.setRequestBean(bodyModel);
        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int index) {
                // As in the add callback, an alert-originated edit ignores the response and
                // changes no shared state.
                if (!fromAlert) {
                    FlightCommonPassengerSaveResponse commonPassengerSaveResponse = (FlightCommonPassengerSaveResponse) senderTask.getResponseEntityArr()[index].getResponseBean();
                    CtripPassengerModel savedPassenger = FlightPassengerSender.this.convertSavedPassenger(commonPassengerSaveResponse.commonPassengerInfoSaveList.get(0), editFrom);
                    FlightPassengerSender.lastSavedPassenger = savedPassenger;
                    if (savedPassenger != null) {
                        // The server may keep the old record and return the edit under a new ID.
                        // For example, editing inforID 100 and getting back infoId 205 sets
                        // modify2Add to true, while getting back 100 sets it to false.
                        FlightPassengerSender.this.modify2Add = savedPassenger.inforID != passengerInfo.inforID;
                        FlightPassengerSender.this.fillIdCardNames(savedPassenger);
                        // The session list is updated with the converted model, which carries the
                        // server's infoId.
                        FlightPassengerSession.getInstance().updatePassengerList(BasicOperateTypeEnum.Update, savedPassenger);
                    }
                }
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int index) {
                return false;
            }
        };
        senderService(senderModel, callBack, requestEntity);
        return senderModel;
    }

    /**
     * Fills the display name and sets flag 2 on every card whose type is non-zero. Cards of type 0
     * are left untouched. It changes the passed model in place.
     */
    public void fillIdCardNames(CtripPassengerModel passengerModel) {
        Iterator<IDCardChildModel> it = passengerModel.iDCardOperateItemList.iterator();
        while (it.hasNext()) {
            IDCardChildModel idCardChildModel = it.next();
            if (idCardChildModel.iDCardType != 0) {
                idCardChildModel.idCardName = FlightPassengerIdCardListManager.getInstance().getIdCardName(idCardChildModel.iDCardType);
                idCardChildModel.flag = 2;
            }
        }
    }

    /**
     * Sends the last name and then the first name as two pinyin entries, and writes the outcome
     * into nameCheckModel.isChinesePinyinValid and nonPinyinList.
     */
    public SenderResultModel sendCheckChinesePassengerPinyin(final PassengerNameCheckModel nameCheckModel) {
        SenderResultModel senderModel = createSenderResult("sendCheckChinesePassengerPinyin");
        PinYinCheckRequest requestBody = new PinYinCheckRequest();
        CheckPinYinInfoModel lastNameCheck = new CheckPinYinInfoModel();
        lastNameCheck.pinYin = nameCheckModel.passenger.lastName;
        requestBody.checkPinYinList.add(lastNameCheck);
        CheckPinYinInfoModel firstNameCheck = new CheckPinYinInfoModel();
        firstNameCheck.pinYin = nameCheckModel.passenger.firstName;
        requestBody.checkPinYinList.add(firstNameCheck);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(requestBody);
        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int index) {
                PinYinCheckResponse checkPinyinResponse = (PinYinCheckResponse) senderTask.getResponseEntityArr()[index].getResponseBean();
                // The name counts as valid only when the server's result is exactly 0.
                nameCheckModel.isChinesePinyinValid = checkPinyinResponse.result == 0;
                // The list is cleared first, so it holds only the entries the latest response
                // marks as not pinyin.
                nameCheckModel.nonPinyinList.clear();
                Iterator<CheckResultInfoModel> it = checkPinyinResponse.checkResultList.iterator();
                while (it.hasNext()) {
                    CheckResultInfoModel resultModel = it.next();
                    if (!resultModel.isPinYin) {
                        nameCheckModel.nonPinyinList.add(resultModel.pinYin);
                    }
                }
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int index) {
                // A failed request is treated as a failed check. Both name parts are listed as
                // non-pinyin, last name first, in the same order as the request.
                nameCheckModel.isChinesePinyinValid = false;
                nameCheckModel.nonPinyinList.clear();
                nameCheckModel.nonPinyinList.add(nameCheckModel.passenger.lastName);
                nameCheckModel.nonPinyinList.add(nameCheckModel.passenger.firstName);
                return false;
            }
        };
        senderService(senderModel, callBack, requestEntity);
        return senderModel;
    }

    /**
     * Returns null before any save, after a rejected save, and after a response with infoId of 0
     * or less. Otherwise it holds the passenger stored by the latest flight save, the offline
     * edit, or updatePassengerAfterAddOrEdit.
     */
    public static CtripPassengerModel getModifyPassengerModel() {
        return lastSavedPassenger;
    }

    /**
     * Meaningful only after an edit whose callback ran with a non-null result. Each
     * sendAddPassenger or sendEditPassenger call resets it to false.
     */
    public boolean isModify2Add() {
        return this.modify2Add;
    }

    /**
     * Used when a save could not reach the server: the locally kept passenger becomes the last
     * saved one, with its card names filled as after a save.
     */
    public void updatePassengerAfterAddOrEdit(CtripPassengerModel passengerModel) {
        // Card names are filled before the model is stored, so later readers of
        // getModifyPassengerModel see display names set.
        fillIdCardNames(passengerModel);
        lastSavedPassenger = passengerModel;
    }

    /**
     * Asks the server for the pinyin forms of a Chinese name; the answer is written into
     * transNameResult (resultCode and the candidate surname/given-name splits).
     */
    public SenderResultModel sendTranslateChineseToPinYin(final FlightTransChineseNameResultModel transNameResult) {
        SenderResultModel senderModel = createSenderResult("sendTranslateChineseToPinYin");
        FlightPassengerNameToPinYinRequest requestBody = new FlightPassengerNameToPinYinRequest();
        // The Chinese name and the passenger's infoId are the only request inputs.
        requestBody.cNName = transNameResult.CNName;
        requestBody.infoId = transNameResult.infoId;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(requestBody);
        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int index) {
                FlightPassengerNameToPinYinResponse response = (FlightPassengerNameToPinYinResponse) senderTask.getResponseEntityArr()[index].getResponseBean();
                transNameResult.resultCode = response.resultCode;
                // The response's list is assigned directly, not rebuilt entry by entry.
                transNameResult.passengerInfosList = response.passengerInfosList;
                return true;
            }

            // On failure transNameResult keeps its previous resultCode and list.
            public boolean senderFail(SenderTask senderTask, int index) {
                return false;
            }
        };
        senderService(senderModel, callBack, requestEntity);
        return senderModel;
    }

    /**
     * Read after the save callback has run. It is "" both on success and when the server returned
     * no usable record.
     */
    public String getPassengerEditResultString() {
        return this.errorMessage;
    }

    /**
     * Returns -1 unless the last flight save was rejected with verifyType 1 to 4.
     */
    public int getVerifyType() {
        return this.verifyResultCode;
    }
}
