/*
 * Bridges the React Native passenger pages and the native booking code. isUseRNPassengerVersion
 * reads the static-data switch and, the first time the switch is on, starts tracking the activity
 * in front. goToNationlityFragment later needs that activity to host the native picker, so the
 * switch must have been read before the picker can open. Passengers cross the bridge as JSON:
 * passengerToRNJson flattens a CtripPassengerModel into the search model's fields plus
 * "idCardChildModel", and passengerFromRNJson rebuilds the passenger through
 * parseJsonModelToViewModel. sendEditPassengerForRN saves an edited passenger with the server,
 * hands the result to the native order page through the edit interface, and answers the RN
 * callback.
 */
package ctrip.android.flight.order.common.subbundle.passenger.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSearchInfomationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserFFPInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserHistoryInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserIDCardSaveInformationModel;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.util.FlightPassengerIdCardListManager;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.passenger.fragment.IntlNationListFragment;
import ctrip.android.flight.passenger.sender.FlightPassengerSender;
import ctrip.android.flight.util.FlightModuleUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.ui.nation.NationalityView;
import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;
import ctrip.business.database.NationDBUtil;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * The React Native version of the domestic passenger pages: the switch that chooses it, the data
 * the RN list and edit pages are opened with, and what the native side does for them (save an
 * edited passenger, show the nationality picker, read the chosen passengers back).
 * <p>
 * An RN page exchanges a passenger as the fields of FlightCommonPassengerSearchInfomationModel
 * plus "idCardChildModel", the card in use.
 */
public class FlightPersonRNVersionUtil {

    /**
     * Static data key of the switch: "1" opens the RN passenger pages; anything else, or no value,
     * the native ones.
     */
    public static final String RN_VERSION_SWITCH_KEY = "FlightPassengerRNVersion";

    /**
     * The RN page reads the chosen nationality back from this storage domain and key, so both
     * sides must use exactly these strings.
     */
    private static final String RN_STORAGE_DOMAIN = "domain_rn_flight_passenger_storage";
    private static final String RN_STORAGE_KEY_NATIONALITY = "key_rn_flight_passenger_nationality";
    /**
     * The same tag is used both to add the picker fragment and to remove it after a choice.
     */
    private static final String TAG_RN_NATION_LIST = "TagNationList";

    /**
     * The activity in front, which hosts an open RN page; tracked once the RN version is in use.
     */
    private static Activity resumedActivity;
    /**
     * Only written inside the synchronized trackResumedActivity, so the lifecycle callbacks are
     * registered at most once.
     */
    private static boolean isTrackingActivities = false;

    public static boolean isUseRNPassengerVersion() {
        // Any other value, including null, gives false, because the comparison starts from the
        // literal "1".
        boolean useRN = "1".equals(FlightModuleUtil.getTableFlightStaticDataByKey(RN_VERSION_SWITCH_KEY));
        // Tracking starts only when the switch is on. While the native pages are in use,
        // resumedActivity stays null and the picker does nothing.
        if (useRN) {
            trackResumedActivity();
        }
        return useRN;
    }

    private static synchronized void trackResumedActivity() {
        // When there is no application instance yet, the method returns without setting the flag,
        // so a later call can register the callbacks.
        if (isTrackingActivities || CtripBaseApplication.getInstance() == null) {
            return;
        }
        isTrackingActivities = true;
        CtripBaseApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The last resumed activity is the one an RN page runs in when it calls back into
                // native code.
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the tracked activity itself is destroyed. The
                // destruction of another activity keeps the current front one, and a destroyed
                // activity is not held on to.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }

    // ---------------------------------------------------------------- passenger <-> RN JSON

    /**
     * The passenger of an RN page's fields, like a passenger of the downloaded list; its card in
     * use is its first card until the page's "idCardChildModel" is set on it.
     */
    public static CtripPassengerModel parseJsonModelToViewModel(FlightCommonPassengerSearchInfomationModel model) {
        // A null model still yields a new, empty passenger, so the caller never gets null.
        CtripPassengerModel passenger = new CtripPassengerModel();
        if (model == null) {
            return passenger;
        }
        passenger.inforID = model.infoId;
        passenger.passengerType = model.passengerType;
        passenger.nameCN = model.nameCN;
        // The given names join the first and middle names: "JOHN" and "PAUL" with surname "SMITH"
        // give firstName "JOHN PAUL" and nameEN "SMITH/JOHN PAUL".
        passenger.firstName = FlightPersonUtil.makeFirstNameBy(model.eNFirstName, model.eNMiddleName);
        passenger.lastName = model.eNLastName;
        passenger.nameEN = FlightPersonUtil.makeEnNameBy(model.eNFirstName, model.eNMiddleName, model.eNLastName);
        passenger.birthday = model.birthday;
        passenger.gender = model.gender;
        passenger.nationality = model.nationality;
        passenger.mobilephone = model.mobilePhone;
        passenger.countryCode = model.countryCode;
        passenger.mobilePhoneForeign = model.mobilePhoneForeign;
        passenger.overseasCountryCode = model.countryCodeForeign;
        passenger.mobilePhoneHK = model.mobilePhoneHK;
        passenger.contactTel = model.contactTel;
        passenger.contactEmail = model.contactEmail;
        passenger.birthPlace = model.birthPlace;
        passenger.thirdPartyType = model.thirdPartyType;
        passenger.bankName = model.bankName;
        passenger.hasOrder = model.hasOrder;
        passenger.firstLetter = model.firstLetter;
        passenger.pinYin = model.pinYin;
        if (model.memberUserIDCardInfoSaveList != null) {
            for (FlightMemberUserIDCardSaveInformationModel cardInfo : model.memberUserIDCardInfoSaveList) {
                // Cards of type 0 are dropped, so they never become the card in use and never get
                // a policy entry.
                if (cardInfo == null || cardInfo.iDCardType == 0) {
                    continue;
                }
                IDCardChildModel card = new IDCardChildModel();
                card.iDCardType = cardInfo.iDCardType;
                card.iDCardNo = cardInfo.iDCardNo;
                card.iDCardTimelimit = cardInfo.iDCardTimelimit;
                card.passportType = cardInfo.passportType;
                // The card's name comes from the card list manager by its type, not from the page
                // data.
                card.idCardName = FlightPassengerIdCardListManager.getInstance().getIdCardName(cardInfo.iDCardType);
                card.flag = 2;
                passenger.iDCardOperateItemList.add(card);
                // Policies are kept per card type and passengerToRNJson reads them back by type,
                // so if two cards share a type, the later card's string is the one kept.
                passenger.passengerExtendModel.policySupportStringsMap.put(cardInfo.iDCardType, cardInfo.policySupportString);
            }
        }
        if (!passenger.iDCardOperateItemList.isEmpty()) {
            // The first kept card becomes the default card in use. passengerFromRNJson replaces it
            // when the page sends its own card.
            passenger.idCardChildModel = passenger.iDCardOperateItemList.get(0).clone();
        }
        if (model.memberUserFFPInfoList != null) {
            for (FlightMemberUserFFPInformationModel ffpInfo : model.memberUserFFPInfoList) {
                if (ffpInfo == null) {
                    continue;
                }
                CtripFFPModel ffp = new CtripFFPModel();
                // Only the airline and the number are carried. passengerToRNJson maps them back
                // the same way, so these two fields survive a round trip.
                ffp.cardType = ffpInfo.airline;
                ffp.cardNumber = ffpInfo.fFPNO;
                passenger.airlinePassengerCardList.add(ffp);
            }
        }
        // passengerToRNJson never writes the history list, so history reaches a passenger only on
        // this path from the page data.
        if (model.memberUserHistoryInfoList != null) {
            for (FlightMemberUserHistoryInformationModel historyInfo : model.memberUserHistoryInfoList) {
                if (historyInfo == null) {
                    continue;
                }
                MemberUserHistoryGetItemModel history = new MemberUserHistoryGetItemModel();
                history.bizType = historyInfo.bizType;
                history.bookingType = historyInfo.bookingType;
                history.inputType = historyInfo.inputType;
                history.editType = historyInfo.editType;
                history.dataChangeLastTime = historyInfo.dataChangeLastTime;
                passenger.memberUserHistoryGetList.add(history);
            }
        }
        return passenger;
    }

    /**
     * The passenger as an RN page gets it: the fields of FlightCommonPassengerSearchInfomationModel
     * and "idCardChildModel".
     */
    private static JSONObject passengerToRNJson(CtripPassengerModel passenger) throws JSONException {
        FlightCommonPassengerSearchInfomationModel model = new FlightCommonPassengerSearchInfomationModel();
        model.infoId = passenger.inforID;
        model.passengerType = passenger.passengerType;
        model.nameCN = passenger.nameCN;
        // The first name holds all the given names and the middle name is always "".
        // parseJsonModelToViewModel therefore rebuilds the same given names: "JOHN PAUL" and ""
        // give "JOHN PAUL".
        model.eNFirstName = FlightPersonUtil.getFirstNameFromPassengerModel(passenger);
        model.eNMiddleName = FlightPersonUtil.getMiddleNameFromPassengerModel(passenger);
        model.eNLastName = passenger.lastName;
        model.birthday = passenger.birthday;
        model.gender = passenger.gender;
        model.nationality = passenger.nationality;
        model.mobilePhone = passenger.mobilephone;
        model.countryCode = passenger.countryCode;
        model.mobilePhoneForeign = passenger.mobilePhoneForeign;
        model.countryCodeForeign = passenger.overseasCountryCode;
        model.mobilePhoneHK = passenger.mobilePhoneHK;
        model.contactTel = passenger.contactTel;
        model.contactEmail = passenger.contactEmail;
        model.birthPlace = passenger.birthPlace;
        model.thirdPartyType = passenger.thirdPartyType;
        model.bankName = passenger.bankName;
        model.hasOrder = passenger.hasOrder;
        model.firstLetter = passenger.firstLetter;
        model.pinYin = passenger.pinYin;
        if (passenger.iDCardOperateItemList != null) {
            for (IDCardChildModel card : passenger.iDCardOperateItemList) {
                if (card == null) {
                    continue;
                }
                FlightMemberUserIDCardSaveInformationModel cardInfo = new FlightMemberUserIDCardSaveInformationModel();
                cardInfo.iDCardType = card.iDCardType;
                cardInfo.iDCardNo = card.iDCardNo;
                cardInfo.iDCardTimelimit = card.iDCardTimelimit;
                cardInfo.passportType = card.passportType;
                String policies = passenger.passengerExtendModel.policySupportStringsMap.get(card.iDCardType);
                // A missing policy entry is sent as "", so the page always gets a string for every
                // card.
                cardInfo.policySupportString = policies == null ? "" : policies;
                model.memberUserIDCardInfoSaveList.add(cardInfo);
            }
        }
        if (passenger.airlinePassengerCardList != null) {
            for (CtripFFPModel ffp : passenger.airlinePassengerCardList) {
                if (ffp == null) {
                    continue;
                }
                FlightMemberUserFFPInformationModel ffpInfo = new FlightMemberUserFFPInformationModel();
                ffpInfo.airline = ffp.cardType;
                ffpInfo.fFPNO = ffp.cardNumber;
                model.memberUserFFPInfoList.add(ffpInfo);
            }
        }
        // fastjson turns the model into text and org.json parses that text, so the model's fields
        // sit at the top level and the card in use can be added beside them.
        JSONObject json = new JSONObject(JSON.toJSONString(model));
        // Without a card in use the key is left out. passengerFromRNJson then keeps the first card
        // as the card in use.
        if (passenger.idCardChildModel != null) {
            json.put("idCardChildModel", new JSONObject(JSON.toJSONString(passenger.idCardChildModel)));
        }
        return json;
    }

    /**
     * The passenger an RN page sent: its fields and its card in use.
     */
    private static CtripPassengerModel passengerFromRNJson(JSONObject json) {
        // The whole object is parsed as the search model; the card in use is read separately
        // afterwards from its own key.
        FlightCommonPassengerSearchInfomationModel model = JSON.parseObject(json.toString(), FlightCommonPassengerSearchInfomationModel.class);
        CtripPassengerModel passenger = parseJsonModelToViewModel(model);
        JSONObject cardJson = json.optJSONObject("idCardChildModel");
        // The page's card replaces the default first card that parseJsonModelToViewModel chose.
        if (cardJson != null) {
            passenger.idCardChildModel = JSON.parseObject(cardJson.toString(), IDCardChildModel.class);
        }
        return passenger;
    }

    // ---------------------------------------------------------------- what the RN pages are opened with

    /**
     * What the RN edit page is opened with: "inland", the passenger to edit ("passenger", absent
     * when a new one is added), "departDate" and "forcePhone" (an adult's phone number is
     * required).
     */
    public static JSONObject getInlandEditPassengerInfoForRN(CtripPassengerModel passenger, FlightDetailBaseCacheBean detailBean) {
        JSONObject info = new JSONObject();
        // If building the JSON fails partway, the error is only printed and the keys put so far
        // are still returned.
        try {
            info.put("inland", true);
            if (passenger != null) {
                info.put("passenger", passengerToRNJson(passenger));
            }
            if (detailBean != null) {
                info.put("departDate", detailBean.departDate);
                // forcePhone is false when the cache bean has no order view model.
                info.put("forcePhone", detailBean.flightOrderViewModel != null
                        && detailBean.flightOrderViewModel.passengerForceWithPhoneNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * What the RN list page is opened with: "inland", the member's passengers ("passengerList"),
     * the inforIDs of those on the order ("selectPersonIDList"), "departDate" and how many may be
     * booked ("maxPersonNum"). The page answers with the same "inland", "passengerList" and
     * "selectPersonIDList".
     */
    public static JSONObject getInlandPassengerListInfoForRN(FlightDetailBaseCacheBean detailBean) {
        JSONObject info = new JSONObject();
        try {
            info.put("inland", true);
            JSONArray passengers = new JSONArray();
            // Null passengers in the session list are skipped, so the page never receives a null
            // entry.
            for (CtripPassengerModel passenger : FlightPassengerSession.getInstance().getPassengerList()) {
                if (passenger != null) {
                    passengers.put(passengerToRNJson(passenger));
                }
            }
            info.put("passengerList", passengers);
            JSONArray selectedIds = new JSONArray();
            // The selected ids are the inforIDs of the order's passengerListV2. The array is empty
            // when there is no order model.
            if (detailBean != null && detailBean.flightOrderViewModel != null && detailBean.flightOrderViewModel.passengerListV2 != null) {
                for (CtripPassengerModel passenger : detailBean.flightOrderViewModel.passengerListV2) {
                    if (passenger != null) {
                        selectedIds.put(passenger.inforID);
                    }
                }
            }
            info.put("selectPersonIDList", selectedIds);
            // Without a cache bean, departDate and maxPersonNum are left out altogether.
            if (detailBean != null) {
                info.put("departDate", detailBean.departDate);
                info.put("maxPersonNum", detailBean.getMaxPersonNum());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * The passengers whose inforID was chosen, in the order of the chosen ids.
     */
    public static ArrayList<CtripPassengerModel> getSelectedPassengerList(ArrayList<CtripPassengerModel> passengers, ArrayList<Integer> selectedIds) {
        ArrayList<CtripPassengerModel> selected = new ArrayList<>();
        if (passengers == null || selectedIds == null) {
            return selected;
        }
        // The result follows the order of the ids, not the order of the list. Ids [7, 3] over
        // passengers with ids [3, 5, 7] give [7, 3]. An unknown id adds nothing, and an id chosen
        // twice adds its passenger twice.
        for (Integer id : selectedIds) {
            if (id == null) {
                continue;
            }
            for (CtripPassengerModel passenger : passengers) {
                if (passenger != null && passenger.inforID == id) {
                    selected.add(passenger);
                    // Only the first passenger with a given id is taken.
                    break;
                }
            }
        }
        return selected;
    }

    // ---------------------------------------------------------------- what the native side does for the RN pages

    /**
     * Shows the nationality picker over the RN page, with the page's "nationality" (a two-letter
     * code) checked. The chosen nation is left for the page in the RN storage
     * (domain_rn_flight_passenger_storage, key_rn_flight_passenger_nationality) as
     * {"nationality", "nationName"}. Nothing happens when no page is in front.
     */
    public static void goToNationlityFragment(JSONObject params) {
        // Nothing opens when no activity is tracked (for example, the switch was never read as
        // on), when that activity is not a FragmentActivity, or when it is finishing.
        if (!(resumedActivity instanceof FragmentActivity) || resumedActivity.isFinishing()) {
            return;
        }
        // Final so that the listener removes the picker from the same activity it was added to.
        final FragmentActivity activity = (FragmentActivity) resumedActivity;
        IntlNationListFragment nationList = new IntlNationListFragment();
        String nationality = params == null ? "" : params.optString("nationality", "");
        // An empty or unknown code finds no nation, and the list then opens with nothing checked.
        OtherNationDataSynchronizeModel current = NationDBUtil.getNationsModelByNationality(nationality);
        if (current != null) {
            nationList.setSelectedNationName(current.nationName, 0);
        }
        nationList.setNationSelectListener(new NationalityView.OnNationSelectListener() {
            @Override
            public void OnNationSelected(OtherNationDataSynchronizeModel nation) {
                // A null choice writes nothing but still closes the picker, so the storage keeps
                // whatever was stored before.
                if (nation != null) {
                    JSONObject chosen = new JSONObject();
                    try {
                        chosen.put("nationality", nation.nationSCode);
                        chosen.put("nationName", nation.nationName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CTStorage.getInstance().set(RN_STORAGE_DOMAIN, RN_STORAGE_KEY_NATIONALITY, chosen.toString(), -1);
                }
                // The picker is removed after every selection callback, whether or not a nation
                // was chosen.
                CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), TAG_RN_NATION_LIST);
            }
        });
        CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), nationList, TAG_RN_NATION_LIST);
    }

    /**
     * Saves the passenger the RN edit page sent ({"isAdd", "passenger"}) and, once saved, hands it
     * to the order page as the native edit page does (tag "TagPassengerEdit"). The page is answered
     * with {"success": true, "passenger"} or {"success": false, "message"}.
     */
    public static void sendEditPassengerForRN(JSONObject params, final Callback callback, final FlightPassengerToEditInterface editCallback) {
        // Missing params or a missing "passenger" key is answered as a failure at once, and no
        // request is sent.
        JSONObject passengerJson = params == null ? null : params.optJSONObject("passenger");
        if (passengerJson == null) {
            answer(callback, false, null, "没有乘机人信息");
            return;
        }
        // The flag defaults to false, so a page that sends no "isAdd" edits an existing passenger.
        final boolean isAdd = params.optBoolean("isAdd", false);
        final CtripPassengerModel passenger = passengerFromRNJson(passengerJson);
        final FlightPassengerSender sender = FlightPassengerSender.getInstance();
        SenderResultModel resultModel = isAdd
                ? sender.sendAddPassenger(passenger, 1, "", true, false, 0)
                : sender.sendEditPassenger(passenger, 1, "", true, false, 0);
        // The cover and the error display are turned off. Every outcome reaches the page only
        // through answer.
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                .setbShowCover(false).setbIsShowErrorInfo(false).create();
        exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String interfaceID, ResponseModel responseModel, boolean isCache) {
                // A non-empty result string means the save was refused even though the call
                // succeeded. The page receives that string as the message.
                String resultString = sender.getPassengerEditResultString();
                if (!StringUtil.emptyOrNull(resultString)) {
                    answer(callback, false, null, resultString);
                    return;
                }
                // When the sender has no saved model, the passenger the page sent is used instead.
                CtripPassengerModel saved = FlightPassengerSender.getModifyPassengerModel();
                if (saved == null) {
                    saved = passenger;
                }
                // As the native editor does: the passenger keeps the card chosen on the page.
                saved.idCardChildModel = passenger.idCardChildModel;
                // The tag and the three calls match what the order page gets from the native edit
                // page. Edit-to-add passes both the page's passenger and the saved one.
                if (editCallback != null) {
                    if (isAdd) {
                        editCallback.onPassengerAddClicked("TagPassengerEdit", saved);
                    } else if (sender.isModify2Add()) {
                        editCallback.onPassengerEdit2AddClicked("TagPassengerEdit", passenger, saved);
                    } else {
                        editCallback.onPassengerEditClicked("TagPassengerEdit", saved);
                    }
                }
                // The page is answered only after the order page has been given the passenger.
                answer(callback, true, saved, "");
            }

            @Override
            public void bussinessFail(String interfaceID, ResponseModel responseModel, boolean isCache) {
                String message = responseModel == null ? "" : responseModel.getErrorInfo();
                // The fixed retry message is used when the server gives no error text.
                answer(callback, false, null, StringUtil.emptyOrNull(message) ? "保存失败，请重试" : message);
            }
        });
        // The request is started only here, after the listener has been attached.
        CtripServerManager.getTargetNow(exchangeModel, null, null);
    }

    private static void answer(Callback callback, boolean success, CtripPassengerModel passenger, String message) {
        // With no callback nothing is answered, but the save and the hand-over to the order page
        // still happen.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            if (passenger != null) {
                // The passenger goes back in the same passengerToRNJson format the pages are
                // opened with.
                result.put("passenger", passengerToRNJson(passenger));
            }
            // The message key is present only on failure.
            if (!success) {
                result.put("message", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page receives the result as a JSON string, not as a map.
        callback.invoke(result.toString());
    }
}
