/*
 * Stand-in for the host app's common-passenger module: the member's passenger list as the module
 * downloads it page by page from the server (through the network layer and the server stand-in),
 * and adding and editing passengers. It keeps the downloaded list (getPassengerList) and tells the
 * registered GetPassengerListInterface listeners, on the main thread, when a download ends.
 */
package ctrip.android.personinfo.passenger;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightCommonPassengerSaveRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSaveResponse;
import ctrip.android.flight.business.common.FlightCommonPassengerSearchRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSearchResponse;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSaveInfomationModel;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSearchInfomationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserFFPInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserHistoryInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserIDCardSaveInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserIDCardSaveRequestInformationModel;
import ctrip.android.flight.business.common.model.FlightParameterInformationModel;
import ctrip.android.flight.business.common.model.FlightSavePassengerInfomationModel;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.enumclass.BusinessTypeEnum;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

import java.util.ArrayList;
import java.util.List;

public class CtripPassengerManager extends Sender {
    private static final int PAGE_SIZE = 20;
    private static CtripPassengerManager instance;

    private final ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    private final List<GetPassengerListInterface> listeners = new ArrayList<>();
    /** Last page downloaded (from 1); null before the first download. */
    private Integer passengerListPageIndex = null;
    private int totalPage = 0;
    /** isLoading while a page is being downloaded, else null. */
    private DownloaderStateEnum loadingState = null;

    private CtripPassengerManager() {
    }

    public static synchronized CtripPassengerManager getInstance() {
        if (instance == null) {
            instance = new CtripPassengerManager();
        }
        return instance;
    }

    /** Read returns the loading state; Update sets it to the given one and returns it. */
    public DownloaderStateEnum getLoadingState(OperateStateEnum operate, DownloaderStateEnum state) {
        if (operate == OperateStateEnum.Update) {
            loadingState = state;
        }
        return loadingState;
    }

    public Integer getPassengerListPageIndex() {
        return passengerListPageIndex;
    }

    /** Number of pages of the member's list, as text. */
    public String getTotalPage() {
        return String.valueOf(totalPage);
    }

    /** The passengers downloaded so far, with those added or edited since. */
    public ArrayList<CtripPassengerModel> getPassengerList() {
        return passengerList;
    }

    public void registGetPassengerData(GetPassengerListInterface listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegistGetPersonData(GetPassengerListInterface listener) {
        listeners.remove(listener);
    }

    /**
     * Downloads the first page again (the kept list restarts with it). With useCache and a list
     * already downloaded, the listeners are told at once and nothing is sent.
     */
    public void downloadPassenger(boolean useCache) {
        if (useCache && passengerListPageIndex != null) {
            notifyListeners(true, null);
            return;
        }
        requestPage(1);
    }

    /** Downloads one page (from 1) and adds it to the kept list; page 1 restarts the list. */
    public void sendGetPassengerList(Integer pageIndex) {
        requestPage(pageIndex == null || pageIndex < 1 ? 1 : pageIndex);
    }

    private void requestPage(int pageIndex) {
        loadingState = DownloaderStateEnum.isLoading;
        FlightCommonPassengerSearchRequest request = new FlightCommonPassengerSearchRequest();
        request.pageIndex = pageIndex;
        request.pageSize = PAGE_SIZE;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        SenderResultModel resultModel = createSenderResult("sendGetPassengerList");
        final BusinessResponseEntity[] failure = new BusinessResponseEntity[1];
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                FlightCommonPassengerSearchResponse response = (FlightCommonPassengerSearchResponse) task.getResponseEntityArr()[index].getResponseBean();
                if (response.pageIndex <= 1) {
                    passengerList.clear();
                }
                for (FlightCommonPassengerSearchInfomationModel item : response.commonPassengerInfoList) {
                    putPassenger(toPassenger(item), false);
                }
                passengerListPageIndex = response.pageIndex;
                totalPage = response.totalPage;
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                failure[0] = task.getResponseEntityArr()[index];
                return false;
            }
        }, requestEntity);
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).create();
        exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String interfaceID, ResponseModel responseModel, boolean isCache) {
                loadingState = null;
                notifyListeners(true, null);
            }

            @Override
            public void bussinessFail(String interfaceID, ResponseModel responseModel, boolean isCache) {
                loadingState = null;
                notifyListeners(false, failure[0]);
            }
        });
        CtripServerManager.getTargetNow(exchangeModel, null, null);
    }

    private void notifyListeners(boolean success, BusinessResponseEntity errorInfo) {
        for (GetPassengerListInterface listener : new ArrayList<>(listeners)) {
            listener.GetPassengerFinished(success, errorInfo);
        }
    }

    /** Adds a passenger; once saved, it heads the kept list. Run the result with getTargetNow. */
    public SenderResultModel sendAddPassenger(CtripPassengerModel passenger, BusinessTypeEnum businessType) {
        return sendSave(passenger, businessType, false, "sendAddPassenger");
    }

    /**
     * Edits a passenger; once saved, it replaces the kept one (when the server saved the edit as a
     * new passenger, that one heads the list and the old one stays). Run it with getTargetNow.
     */
    public SenderResultModel sendEditPassenger(CtripPassengerModel passenger, BusinessTypeEnum businessType) {
        return sendSave(passenger, businessType, true, "sendEditPassenger");
    }

    private SenderResultModel sendSave(final CtripPassengerModel passenger, BusinessTypeEnum businessType, final boolean isEdit, String serviceName) {
        FlightCommonPassengerSaveRequest request = new FlightCommonPassengerSaveRequest();
        request.sourceType = businessType == BusinessTypeEnum.OutlandFlight ? 2 : 1;
        addParameter(request, 1, request.sourceType == 2 ? "INT" : "FLT");
        addParameter(request, 4, isEdit ? "1" : "0");
        addParameter(request, 5, "1");
        request.flightCommonPassengerInfoItemList.add(toSaveItem(passenger));
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        SenderResultModel resultModel = createSenderResult(serviceName);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                FlightCommonPassengerSaveResponse response = (FlightCommonPassengerSaveResponse) task.getResponseEntityArr()[index].getResponseBean();
                FlightSavePassengerInfomationModel saved = response.commonPassengerInfoSaveList.get(0);
                if (saved.infoId <= 0) {
                    return false;
                }
                CtripPassengerModel savedPassenger = toPassenger(JSON.parseObject(JSON.toJSONString(saved), FlightCommonPassengerSearchInfomationModel.class));
                putPassenger(savedPassenger, true);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /** Replaces the kept passenger of the same id, or adds it (at the head, or at the end). */
    private void putPassenger(CtripPassengerModel passenger, boolean atHead) {
        for (int i = 0; i < passengerList.size(); i++) {
            if (passengerList.get(i).inforID == passenger.inforID) {
                passengerList.remove(i);
                passengerList.add(atHead ? 0 : i, passenger);
                return;
            }
        }
        if (atHead) {
            passengerList.add(0, passenger);
        } else {
            passengerList.add(passenger);
        }
    }

    private static void addParameter(FlightCommonPassengerSaveRequest request, int keyType, String value) {
        FlightParameterInformationModel parameter = new FlightParameterInformationModel();
        parameter.keyType = keyType;
        parameter.value = value;
        request.parameterPairList.add(parameter);
    }

    /** The passenger as sent: every card, the card in use taking the place of its type's entry. */
    private static FlightCommonPassengerSaveInfomationModel toSaveItem(CtripPassengerModel passenger) {
        FlightCommonPassengerSaveInfomationModel item = new FlightCommonPassengerSaveInfomationModel();
        item.infoId = passenger.inforID;
        item.saveID = passenger.inforID;
        item.passengerType = passenger.passengerType;
        item.nameCN = passenger.nameCN;
        item.eNFirstName = passenger.firstName;
        item.eNLastName = passenger.lastName;
        item.birthday = passenger.birthday;
        item.gender = passenger.gender;
        item.nationality = passenger.nationality;
        item.mobilePhone = passenger.mobilephone;
        item.countryCode = passenger.countryCode;
        item.mobilePhoneForeign = passenger.mobilePhoneForeign;
        item.countryCodeForeign = passenger.overseasCountryCode;
        item.mobilePhoneHK = passenger.mobilePhoneHK;
        item.contactTel = passenger.contactTel;
        item.contactEmail = passenger.contactEmail;
        item.birthPlace = passenger.birthPlace;
        item.thirdPartyType = passenger.thirdPartyType;
        item.bankName = passenger.bankName;
        item.hasOrder = passenger.hasOrder;
        ArrayList<IDCardChildModel> cards = new ArrayList<>();
        for (IDCardChildModel card : passenger.iDCardOperateItemList) {
            if (passenger.idCardChildModel == null || card.iDCardType != passenger.idCardChildModel.iDCardType) {
                cards.add(card);
            }
        }
        if (passenger.idCardChildModel != null && passenger.idCardChildModel.iDCardType != 0) {
            cards.add(0, passenger.idCardChildModel);
        }
        for (IDCardChildModel card : cards) {
            FlightMemberUserIDCardSaveRequestInformationModel cardItem = new FlightMemberUserIDCardSaveRequestInformationModel();
            cardItem.iDCardType = card.iDCardType;
            cardItem.iDCardNo = card.iDCardNo;
            cardItem.iDCardTimelimit = card.iDCardTimelimit;
            cardItem.passportType = card.passportType;
            cardItem.sourceType = passenger.passengerExtendModel.sourceType;
            item.memberUserIDCardInfoSaveList.add(cardItem);
        }
        for (CtripFFPModel ffp : passenger.airlinePassengerCardList) {
            FlightMemberUserFFPInformationModel ffpItem = new FlightMemberUserFFPInformationModel();
            ffpItem.airline = ffp.cardType;
            ffpItem.fFPNO = ffp.cardNumber;
            item.memberUserFFPInfoList.add(ffpItem);
        }
        return item;
    }

    /** A passenger of the server's list; the first card becomes the card in use. */
    private static CtripPassengerModel toPassenger(FlightCommonPassengerSearchInfomationModel item) {
        CtripPassengerModel passenger = new CtripPassengerModel();
        passenger.inforID = item.infoId;
        passenger.passengerType = item.passengerType;
        passenger.nameCN = item.nameCN;
        passenger.firstName = (item.eNFirstName + " " + item.eNMiddleName).trim();
        passenger.lastName = item.eNLastName;
        passenger.nameEN = passenger.lastName.isEmpty() && passenger.firstName.isEmpty() ? "" : passenger.lastName + "/" + passenger.firstName;
        passenger.birthday = item.birthday;
        passenger.gender = item.gender;
        passenger.nationality = item.nationality;
        passenger.mobilephone = item.mobilePhone;
        passenger.countryCode = item.countryCode;
        passenger.mobilePhoneForeign = item.mobilePhoneForeign;
        passenger.overseasCountryCode = item.countryCodeForeign;
        passenger.mobilePhoneHK = item.mobilePhoneHK;
        passenger.contactTel = item.contactTel;
        passenger.contactEmail = item.contactEmail;
        passenger.birthPlace = item.birthPlace;
        passenger.thirdPartyType = item.thirdPartyType;
        passenger.bankName = item.bankName;
        passenger.hasOrder = item.hasOrder;
        passenger.firstLetter = item.firstLetter;
        passenger.pinYin = item.pinYin;
        for (FlightMemberUserIDCardSaveInformationModel cardItem : item.memberUserIDCardInfoSaveList) {
            IDCardChildModel card = new IDCardChildModel();
            card.iDCardType = cardItem.iDCardType;
            card.iDCardNo = cardItem.iDCardNo;
            card.iDCardTimelimit = cardItem.iDCardTimelimit;
            card.passportType = cardItem.passportType;
            passenger.iDCardOperateItemList.add(card);
            passenger.passengerExtendModel.policySupportStringsMap.put(cardItem.iDCardType, cardItem.policySupportString);
        }
        if (!passenger.iDCardOperateItemList.isEmpty()) {
            passenger.idCardChildModel = passenger.iDCardOperateItemList.get(0).clone();
        }
        for (FlightMemberUserFFPInformationModel ffpItem : item.memberUserFFPInfoList) {
            CtripFFPModel ffp = new CtripFFPModel();
            ffp.cardType = ffpItem.airline;
            ffp.cardNumber = ffpItem.fFPNO;
            passenger.airlinePassengerCardList.add(ffp);
        }
        for (FlightMemberUserHistoryInformationModel historyItem : item.memberUserHistoryInfoList) {
            MemberUserHistoryGetItemModel history = new MemberUserHistoryGetItemModel();
            history.bizType = historyItem.bizType;
            history.bookingType = historyItem.bookingType;
            history.inputType = historyItem.inputType;
            history.editType = historyItem.editType;
            history.dataChangeLastTime = historyItem.dataChangeLastTime;
            passenger.memberUserHistoryGetList.add(history);
        }
        return passenger;
    }
}
