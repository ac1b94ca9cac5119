/*
 * Runs the passenger section of a flight order page. Chosen passengers live in
 * orderViewModel.passengerListV2, are drawn by a PassengerAdapter into passengerListView, and are
 * mirrored in a FlightPassengerBox of tappable candidates. Passengers arrive from box taps, from a
 * list or edit page (native fragments or RN pages, chosen by FlightPersonRNVersionUtil), or from
 * RN native-method calls. Each route checks counts, policy rules, duplicate ID cards and promotion
 * limits before changing the list, then calls fillPassenger or updatePassenger to re-render.
 * setViewData and setSubmitViewInterface must run before any list update, and
 * initPassengerVerifyProxy wires the box's listeners. Dialog results come back by tag through
 * onPositiveBtnClick, onSingleBtnClick and getCustomerView.
 */
package ctrip.android.flight.passenger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSearchInfomationModel;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.constants.FlightActionCodeConstant;
import ctrip.android.flight.data.session.FlightSession;
import ctrip.android.flight.model.common.FlightUseDefaultPsgerConditionModel;
import ctrip.android.flight.order.common.model.FlightTicketTypeEnum;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightInlandPassengerMainFragment;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerCheckInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerOrderPagetoListInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerPhoneEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPersonAdapterInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightUpgradeClassLayerHandleCallback;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.OnAirlineMbrRegHandleCallbackV2;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerVerifyUtil;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonRNVersionUtil;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.common.util.PassengerListTraceLog;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.fragment.FlightHotelOrderFragment;
import ctrip.android.flight.order.inland.fragment.FlightMaskFragment;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.inland.interfaces.FlightOrderSubmitViewInterface;
import ctrip.android.flight.order.inland.model.FlightActionSettingViewModel;
import ctrip.android.flight.order.inland.model.FlightBindHotelNoteInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightPassengerQualificationCheckModel;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightPromotionLimitViewModel;
import ctrip.android.flight.order.inland.model.FlightSalePolicyViewModel;
import ctrip.android.flight.order.inland.model.FlightSegmentBaseViewModel;
import ctrip.android.flight.order.inland.model.FlightTicketTypeViewModel;
import ctrip.android.flight.order.inland.util.FlightAgreementPolicyUtil;
import ctrip.android.flight.order.inland.util.FlightBindHotelUtil;
import ctrip.android.flight.order.inland.util.FlightCatzManager;
import ctrip.android.flight.order.inland.util.FlightSenderUtil;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.adapter.PassengerAdapter;
import ctrip.android.flight.passenger.scan.PassengerValidationUtil;
import ctrip.android.flight.passenger.view.FlightInlandUpgradeClassView;
import ctrip.android.flight.passenger.view.FlightOrderPassengerBoxItem;
import ctrip.android.flight.passenger.view.FlightPassengerBox;
import ctrip.android.flight.subbundle.biztype.FlightInlandOrderBizType;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDialogManager;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.flight.view.common.widget.FlightCommonInfoBar;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the passenger sub-view of a parent order fragment, stored through setParentFrgt. Many
 * steps act only when that parent is a FlightOrderFragment (or a FlightHotelOrderFragment for the
 * hotel price text) and are skipped otherwise. The dialog interfaces it implements let the shared
 * dialog manager fetch custom views and report button taps back here by tag.
 */
public class FlightPassengerBaseFragment extends FlightInlandPassengerMainFragment implements
        View.OnClickListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent,
        CtripSingleDialogFragmentCallBack {

    /**
     * Tag of the mask dialog opened by showPromptView; getCustomerView returns promptView,
     * stretched to fill the dialog, when asked for this tag.
     */
    public static final String TAG_CUSTOMER_VIEW_2 = "tag_customer_view_2";

    //乘机人信息
    private FlightPassengerBox passengerBox;
    /**
     * Container into which personAdapter renders the selected passengers. The upgrade callback
     * adds or removes a trailing divider here, and handlePassengerPhoneMobileValid finds a
     * passenger's row by child index, so both depend on how the adapter lays out rows.
     */
    protected LinearLayout passengerListView;
    /**
     * Set by setViewData from detailBean.flightOrderViewModel. Its passengerListV2 is the selected
     * list that every add, edit and delete path mutates, and the list and edit fragments receive
     * the same object through setOrderViewModel.
     */
    protected FlightOrderViewModel orderViewModel;
    protected FlightDetailBaseCacheBean detailBean;
    protected FlightOrderSubmitViewInterface mSubmitViewInterface;
    protected FlightSalePolicyViewModel salePolicyModel;
    protected FlightPolicyInfoViewModel selectGoPolicyInfo = null;
    protected FlightPolicyInfoViewModel selectReturnPolicyInfo = null;
    protected boolean bIsLogin = false;                                // 是否已登录
    protected boolean bIsNotMember = false;                            // 是否非会员登录

    /**
     * Parent set through setParentFrgt; while it is null, or is not a FlightOrderFragment, the
     * pre-booking checks pass and the parent refresh calls are skipped.
     */
    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;
    //乘机人资格校验
    protected FlightPassengerQualificationCheckModel mPassengerQualificationCheckModel = new FlightPassengerQualificationCheckModel();
    /**
     * Promotion limits of the go and return policies, appended in setViewData. They are checked
     * when a box item is selected, by checkAndHandlePassengerWithPolicy, and are handed to the
     * native list page under "key_promotion_limit_model".
     */
    protected ArrayList<FlightPromotionLimitViewModel> promotionLimitViewModels = new ArrayList<>();

    //定义默认的机票种类
    public final static int TYPE_ADULT = 0;
    /**
     * Together with TYPE_ADULT and TYPE_BABY these serve as ticket-type values in
     * passengerExtendModel.flightTicketType, as person types from getPersontype, and as the
     * indices returned by findCheapestIndex, so the three must stay 0, 1 and 2 in step with one
     * another.
     */
    public final static int TYPE_CHILD = 1;
    public final static int TYPE_BABY = 2;
    protected View rootView;
    protected View promptView;
    protected View ticketPromptInfoView;
    protected View personLayout;
    protected TextView mChildCanOnlyBuyAdultTipsTV;
    //升舱
    protected FlightInlandUpgradeClassView flightInlandUpgradeClassView;
    protected FlightCommonInfoBar flightBindedHotelNumBar;
    protected LinearLayout flightBindHotelPrdTipsLayout;
    protected TextView flightBindHotelPrdTipsTV;
    protected TextView mTextAddPersonTips;
    protected TextView selectPassengerTitleTV;//乘机人选项标题
    protected PassengerAdapter personAdapter;
    public boolean hasActivate;
    protected FlightPersonAdapterInterface.OnOrderAmountChangeListener fromOrderAmountChangeListener;
    protected FlightPersonAdapterInterface.OnPassengerChangeListener passengerChangeListener;
    /**
     * Registered on the upgrade view in initUpgradeClassView; it keeps the passenger list layout,
     * the order amount and the upgrade view in step with upgrade state.
     */
    FlightInlandUpgradeClassView.UpgradeClassCallback upgradeClassHandleCallback = new FlightInlandUpgradeClassView.UpgradeClassCallback() {
        @Override
        public void onUpgradeVisibilityChanged(boolean available) {
            // Keeps the child count of passengerListView in step with upgrade visibility: an odd
            // count with the upgrade hidden gets a 1px divider with a 17dp left margin appended,
            // and an even count with the upgrade shown loses its last child. For example 3
            // children and available=false become 4, and 4 children with available=true become 3.
            if (passengerListView != null && passengerListView.getChildCount() > 0) {
                int count = passengerListView.getChildCount();
                if (count % 2 == 1 && !available) {
                    Context context = CtripBaseApplication.getInstance();
                    View dividerView = new View(context);
                    LinearLayout.LayoutParams vLayoutP = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    vLayoutP.setMargins(DeviceInfoUtil.getPixelFromDip(17), 0, 0, 0);
                    dividerView.setBackgroundColor(context.getResources().getColor(
                            1510408220));
                    dividerView.setLayoutParams(vLayoutP);

                    passengerListView.addView(dividerView);
                } else if (count % 2 == 0 && available) {
                    passengerListView.removeViewAt(count - 1);
                }

            }
        }

        //升舱勾选
        @Override
        public void onUpgradeChecked(boolean isChecked) {
            // Re-sends the current totals held in calculateTicketPriceModel to the outer listener
            // so the order amount reflects the checkbox; nothing is sent when there is no outer
            // listener or no price model.
            if (fromOrderAmountChangeListener != null && detailBean.calculateTicketPriceModel != null) {
                fromOrderAmountChangeListener.onOrderAmountChangeChange(detailBean.calculateTicketPriceModel.ticketPriceTotal,
                        detailBean.calculateTicketPriceModel.ticketPrice,
                        detailBean.calculateTicketPriceModel.ticketNum,
                        detailBean.calculateTicketPriceModel.ticketNumForAdult);
            }
        }

        @Override
        public void showUpgradeLayer(String title, String desc, boolean isNewUI, FlightUpgradeClassLayerHandleCallback handleCallback) {
            // The floating layer is shown only by a FlightOrderFragment parent; under any other
            // parent the request is dropped and handleCallback is never invoked.
            if (mParentFrgt != null && mParentFrgt instanceof FlightOrderFragment) {
                ((FlightOrderFragment) mParentFrgt).showUpgradeClassFloatingLayer(title, desc, isNewUI, handleCallback);
            }
        }

        @Override
        public void onPassengersChanged(ArrayList<CtripPassengerModel> passengerList, int type) {
            if (flightInlandUpgradeClassView != null) {
                flightInlandUpgradeClassView.onPassengerChangedCalled(passengerList, type);
            }
        }
    };

    /**
     * Set on personAdapter in updatePassenger, so it fires whenever the adapter recomputes the
     * amount. It refreshes the summary text, the section title, the bind-hotel widgets and the
     * upgrade view's passengers, then forwards the same four values to
     * fromOrderAmountChangeListener.
     */
    FlightPersonAdapterInterface.OnOrderAmountChangeListener orderAmountChangeListener = new FlightPersonAdapterInterface.OnOrderAmountChangeListener() {
        @Override
        public void onOrderAmountChangeChange(long totalPrice, long totalFee, int ticketCount,
                                              int adultTicketCount) {
            // The summary is written before the mode branch because
            // handleViewInFlightBindHotelMode clears this same text in bind-hotel mode; calling
            // that first would let the summary overwrite the cleared text.
            mTextAddPersonTips.setText(personAdapter.getPassengerSummary());
            //添加乘机人选项的标题
            if (detailBean.isFlightHotelMore()) {
                if (selectPassengerTitleTV != null) {
                    selectPassengerTitleTV.setText("请选择出行人");
                }
            } else if (detailBean.isFlightBindHotelMode) {
                handleViewInFlightBindHotelMode();

            }

            //升舱乘机人更新
            if (detailBean.isUpgradeClassAvailable4View()) {
                // Passes the full selected list with type 1 so the upgrade view can recompute
                // which passengers the upgrade covers; this runs only when detailBean reports the
                // upgrade as available for the view.
                upgradeClassHandleCallback.onPassengersChanged(orderViewModel.passengerListV2, 1);
            }
            if (fromOrderAmountChangeListener != null) {
                fromOrderAmountChangeListener.onOrderAmountChangeChange(totalPrice, totalFee,
                        ticketCount, adultTicketCount);
            }
        }
    };

    // 记录固定的baseInfo初始化的乘机人的id
    private HashSet<Integer> initNamePassengerIds = new HashSet<Integer>();
    /**
     * Replaced in setViewData by detailBean.getAllRecordData(); filterLastPassengers reads its
     * "lastPassengerList" entry to restore previously used passengers.
     */
    private HashMap<String, Object> recordData = new HashMap<String, Object>();

    /**
     * Set by handleChildBuyAdultCheck as childCount minus childCanBuyAdultCount, and read back by
     * onSingleBtnClick when the user confirms the restore-child-ticket dialog.
     */
    private int childCannotBuyAdultCount = 0;
    private boolean pendingAddPassenger = false;//添加新的乘机人
    private boolean pendingAddAfterEdit = false;//编辑乘机人
    /**
     * Holds the existing and the new passenger shown in the duplicate ID card dialog, in that
     * order. After an edit started from that dialog, each entry whose inforID is not yet selected
     * is inserted at the front of the list.
     */
    private ArrayList<CtripPassengerModel> pendingPassengerList = new ArrayList<>();
    /**
     * Receives results from the passenger edit page, both the native PersonEditViewForFlightV2
     * (through setFlightPassengerToEditInterface) and the RN page (through submitEditMethod).
     */
    private FlightPassengerToEditInterface passengerToEditCallback = new FlightPassengerToEditInterface() {
        @Override
        public void onPassengerAddClicked(String fragmentTag, CtripPassengerModel model) {
            // Only results tagged "TagPassengerEdit" with a non-null model are handled; anything
            // else leaves the list unchanged.
            if ("TagPassengerEdit".equalsIgnoreCase(fragmentTag)
                    && model != null) {
                if (detailBean != null) {
                    detailBean.alreadyCheckCorrectNamePassengers.add(model.inforID);
                }

                // Starts true and is cleared by a government or group-purchase mismatch when the
                // government flag is set, or by a frequent-traveller mismatch, so one failing rule
                // blocks the add.
                boolean isSatisfyGovernmentPatter = true;
                //政企
                if (mPassengerQualificationCheckModel != null) {
                    if (mPassengerQualificationCheckModel.isGovernment) {
                        if (model.passengerExtendModel.selectGovernmentType == 1) {
                            if (!model.passengerExtendModel.isGovernmentPassenger) {
                                isSatisfyGovernmentPatter = false;
                            }
                        } else {//联采
                            if (!model.passengerExtendModel.isConglomerate) {
                                isSatisfyGovernmentPatter = false;
                            }
                        }
                    }

                    //频旅
                    //验证乘机人是否满足频旅
                    boolean isLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(3, detailBean.departDate,
                            model, 2);
                    // A frequent-traveller failure needs all three conditions: the policy is
                    // frequent-traveller, the passenger is not marked as one, and
                    // isPassengerLimits reports the passenger as limited for check type 2.
                    if (mPassengerQualificationCheckModel.isFrequency && !model.passengerExtendModel.isFrequencyPassenger && isLimit) {
                        isSatisfyGovernmentPatter = false;
                    }
                }

                // A clone is compared so the lookup cannot change the edited model; any selected
                // passenger with the same ID card for the departure date blocks the add.
                boolean existSameIdCardInfo = FlightPersonUtil.findDuplicateIDCardPeronModel(orderViewModel.passengerListV2, model.clone(), detailBean.departDate) != null;

                // The agreement check applies only under an agreement policy; otherwise the
                // passenger counts as meeting it.
                boolean isSatisfyAgreementPoicy = isAgreementPolicy() ? isPassengerAccordToAgreementPolicy(model) : true;

                // When any condition fails the model is not added, and no dialog is shown on this
                // path. When all pass, a passenger already selected (same inforID) is replaced in
                // place; a new one goes to the front of the list and is also added to the box.
                if (isSatisfyGovernmentPatter && !existSameIdCardInfo && isSatisfyAgreementPoicy) {
                    if (orderViewModel.passengerListV2 != null) {
                        int pindex = -1;
                        for (int i = 0; i < orderViewModel.passengerListV2.size(); i++) {
                            if (orderViewModel.passengerListV2.get(i).inforID == model.inforID) {
                                pindex = i;
                                break;
                            }
                        }
                        if (pindex >= 0) {
                            orderViewModel.passengerListV2.set(pindex, model);
                        }

                        if (pindex < 0) {
                            orderViewModel.passengerListV2.add(0, model);
                            passengerBox.addPassenger(model);
                        }
                    }
                    // fillPassenger re-renders through updatePassenger and then saves the list
                    // with saveLastPassenger.
                    fillPassenger(orderViewModel.passengerListV2);
                }
            }
        }

        @Override
        public void onPassengerEditClicked(String fragmentTag, CtripPassengerModel model) {
            // The edited passenger is marked as already name-checked so later name-correction
            // prompts skip it.
            if (model != null && detailBean != null) {
                detailBean.alreadyCheckCorrectNamePassengers.add(model.inforID);
            }
            //修改数据
            ArrayList<CtripPassengerModel> list = orderViewModel.passengerListV2;
            if (list != null) {
                int pindex = -1;
                for (CtripPassengerModel p : list) {
                    if (p != null && model != null && p.inforID == model.inforID) {
                        pindex = list.indexOf(p);
                        break;
                    }
                }
                // An existing inforID is replaced in place. Otherwise the model is inserted at
                // index 0 only when an add is pending, either pendingAddPassenger from a box tap
                // on an incomplete or invalid passenger, or pendingAddAfterEdit from the duplicate
                // ID card dialog; with neither set, the edit is dropped from the list.
                if (pindex > -1) {
                    list.set(pindex, model);
                } else {
                    if (pendingAddPassenger) {
                        pendingAddPassenger = false;
                        list.add(0, model);
                    }
                    if (pendingAddAfterEdit) {
                        list.add(0, model);
                    }
                }
                //新添加的乘机人，即编辑添加
                if (pendingAddAfterEdit) {
                    pendingAddAfterEdit = false;
                    // After a duplicate-dialog edit, the other dialog passengers not yet selected
                    // are also inserted at the front. For pending [A, B] where B was edited into
                    // B' with B's inforID, B' is placed first and then only A is added, because
                    // B's inforID is now found.
                    for (CtripPassengerModel pPendingModel : pendingPassengerList) {
                        CtripPassengerModel existedPsgModel = findSelectPassenger(pPendingModel.inforID);
                        if (existedPsgModel == null) {
                            list.add(0, pPendingModel);
                        }
                    }
                }
                // This path re-renders through updatePassenger and does not call
                // saveLastPassenger, unlike the add path, which uses fillPassenger.
                updatePassenger(list);
            }
            // The box updates its own item for the edited model whether or not the model joined
            // the selected list.
            passengerBox.onPassengerEdited(model);

            // If a name-check fragment is open under "TagPassengerInfoCheck" it is told the edit
            // finished, so it can refresh its list.
            FlightPassengerCheckInterface flightPassengerCheckInterface = findPassengerCheckInterface();
            if (flightPassengerCheckInterface != null) {
                flightPassengerCheckInterface.finishEditPassenger(model);
            }
        }

        // Replaces a selected passenger with a new one. The old entry is removed by inforID, the
        // box item is deselected, and the edited model then goes through onPassengerAddClicked
        // with all its checks. If those checks fail, the old passenger stays removed and nothing
        // takes its place.
        @Override
        public void onPassengerEdit2AddClicked(String fragmentTag, CtripPassengerModel willEditPsgModel, CtripPassengerModel editedPsgModel) {
            if (orderViewModel == null || orderViewModel.passengerListV2 == null) {
                return;
            }
            //修改数据
            ArrayList<CtripPassengerModel> list = orderViewModel.passengerListV2;
            int pindex = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).inforID == willEditPsgModel.inforID) {
                    pindex = i;
                    break;
                }
            }
            if (pindex > -1) {
                list.remove(pindex);
            }
            fillPassenger(list);
            //取消选中态
            passengerBox.setItemSelected(willEditPsgModel, false);

            onPassengerAddClicked(fragmentTag, editedPsgModel);

            FlightPassengerCheckInterface flightPassengerCheckInterface = findPassengerCheckInterface();
            if (flightPassengerCheckInterface != null) {
                flightPassengerCheckInterface.finishEdit2AddPassenger(willEditPsgModel, editedPsgModel);
            }
        }
    };

    /**
     * Returns the fragment tagged "TagPassengerInfoCheck" when it implements
     * FlightPassengerCheckInterface, or null when there is no activity, no such fragment, or a
     * fragment of another type.
     */
    private FlightPassengerCheckInterface findPassengerCheckInterface() {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            Fragment checkFrgt = getActivity().getSupportFragmentManager().findFragmentByTag("TagPassengerInfoCheck");

            if (checkFrgt instanceof FlightPassengerCheckInterface) {
                return (FlightPassengerCheckInterface) checkFrgt;
            }
        }
        return null;
    }

    /**
     * Receives results from the native list page PersonListForFlight. FinishSelectPassengerClicked
     * returns false after showing an error and true after the selection is stored.
     */
    private FlightPassengerOrderPagetoListInterface passengerListCallback = new FlightPassengerOrderPagetoListInterface() {

        @Override
        public boolean FinishSelectPassengerClicked(ArrayList<CtripPassengerModel> selectedPassengerList) {

            // The parent's package field is refreshed before validation, so it runs even when the
            // selection is then rejected.
            if (getParentFrgt() != null && getParentFrgt() instanceof FlightOrderFragment) {
                ((FlightOrderFragment) getParentFrgt()).updatePackageField();
            }

            // Checks run in a fixed order and stop at the first failure: empty selection, fewer
            // than minTicketCount, too many adults, policy rules, and finally the ID card
            // verification of each passenger.
            if (selectedPassengerList == null || selectedPassengerList.size() < 1) {
                String strErrorInfo = FlightUtil.getString(1510539282);
                FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this,
                        CtripBaseApplication.getInstance().getString(2131231885), strErrorInfo, "", true, true, "click_tag_for_action_code_1");
                return false;
            }

            // For example minTicketCount 2 with one passenger selected shows the minimum-count
            // error and returns false.
            int minTicketCount = orderViewModel.salePolicyModel.minTicketCount;
            if (selectedPassengerList.size() < minTicketCount) {

                String strErrorInfo = CtripBaseApplication.getInstance().getString(1510539279, minTicketCount);
                FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885), strErrorInfo, "", true, true, null);
                return false;
            }

            // Only adults count against getMaxTicketCount. With a maximum of 2, three adults fail,
            // while two adults and two children pass this step.
            ArrayList<CtripPassengerModel> adultPersonList = FlightPersonUtil.getAdultPersonList(detailBean.departDate,
                    selectedPassengerList);
            if (adultPersonList != null && adultPersonList.size() > salePolicyModel.getMaxTicketCount()) {

                String str;
                // When the sale policy's maxTicketCount is below the available quantity the
                // message quotes maxTicketCount; otherwise it quotes quantity, passed as both
                // format arguments.
                if (salePolicyModel.maxTicketCount < orderViewModel.salePolicyModel.quantity) {
                    str = getResources().getString(1510539286,
                            orderViewModel.salePolicyModel.maxTicketCount);
                } else {
                    str = getResources().getString(1510539285,
                            orderViewModel.salePolicyModel.quantity, orderViewModel.salePolicyModel.quantity);
                }
                FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885), str,
                        "", true, true, null);
                return false;
            }

            // 乘机人政策校验
            if (!checkAndHandlePassengerWithPolicy(selectedPassengerList, 2)) {
                return false;
            }

            //校验乘机人证件是否可以购买
            for (CtripPassengerModel model : selectedPassengerList) {

                // A verify text containing the "POLICE_FAIL_MODIFY" marker blocks the selection;
                // the marker is stripped before the text is shown. Texts without the marker do not
                // block here.
                String verifyResultString = FlightPersonUtil.getPassengerNameCardVerifyAlert(model, false);
                if (verifyResultString.contains("POLICE_FAIL_MODIFY")) {
                    String message = verifyResultString.replace("POLICE_FAIL_MODIFY", "");
                    FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885),
                            message, "", true, true, null);
                    return false;
                }
            }


            // On success the passengers get first-seen name defaults and are recorded as
            // name-confirmed, the list from the page becomes passengerListV2 itself (not a copy),
            // and the list is re-rendered, saved and trace-logged.
            addPassengerToInitNameSet(selectedPassengerList);
            //本地数据源添加到已校验数据源
            detailBean.addConfirmNamePassengers(selectedPassengerList);
            orderViewModel.passengerListV2 = selectedPassengerList;
            fillPassenger(orderViewModel.passengerListV2);
            PassengerListTraceLog.getInstance().doTraceLog(selectedPassengerList);
            return true;
        }

        @Override
        public void onPassengerEditClicked(String fragmentTag, CtripPassengerModel model) {
            if (model != null && detailBean != null) {
                detailBean.alreadyCheckCorrectNamePassengers.add(model.inforID);
            }
            //修改数据
            ArrayList<CtripPassengerModel> list = orderViewModel.passengerListV2;
            if (list != null) {
                int pindex = -1;
                for (CtripPassengerModel p : list) {
                    if (p != null && model != null && p.inforID == model.inforID) {
                        pindex = list.indexOf(p);
                        break;
                    }
                }
                if (pindex > -1) {
                    list.set(pindex, model);
                } else {
                    if (pendingAddPassenger) {
                        pendingAddPassenger = false;
                        list.add(0, model);
                    }
                    if (pendingAddAfterEdit) {
                        list.add(0, model);
                    }
                }
                //新添加的乘机人，即编辑添加
                if (pendingAddAfterEdit) {
                    pendingAddAfterEdit = false;
                    for (CtripPassengerModel pPendingModel : pendingPassengerList) {
                        CtripPassengerModel existedPsgModel = findSelectPassenger(pPendingModel.inforID);
                        if (existedPsgModel == null) {
                            list.add(0, pPendingModel);
                        }
                    }
                }
                updatePassenger(list);
            }
            passengerBox.onPassengerEdited(model);
        }

        // Runs when the list page is cancelled. An empty selection returns at once. Under an
        // agreement policy with at least one non-member, the non-members are named in an alert and
        // only the members are kept as the selection.
        @Override
        public void cancleSelectPsgClikcked(String lastOrderId, ArrayList<CtripPassengerModel> selectedPassengerList) {
            if (selectedPassengerList.size() == 0) {
                return;
            }
            if (isAgreementPolicy()) {
                ArrayList<CtripPassengerModel> agreementMembers = FlightAgreementPolicyUtil.getAllAgreementMemberInPassengers(true,
                        detailBean.agreementViewModel, selectedPassengerList);
                if (agreementMembers != null && selectedPassengerList != null && agreementMembers.size() != selectedPassengerList.size()) {
                    ArrayList<CtripPassengerModel> nonAgreementMembers = FlightAgreementPolicyUtil.getAllAgreementMemberInPassengers(false,
                            detailBean.agreementViewModel, selectedPassengerList);
                    StringBuilder builder = new StringBuilder();
                    for (CtripPassengerModel model : nonAgreementMembers) {
                        builder.append(model.nameCN == null ? "" : model.nameCN).append("，");
                    }
                    // Drops the trailing separator, so names A and B give "A，B"; an empty builder
                    // gives "".
                    String defStr = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
                    String strErrorInfo = CtripBaseApplication.getInstance().getString(1510539283, defStr);
                    FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885)
                            , strErrorInfo, "知道了", true, true, null);

                    addPassengerToInitNameSet(agreementMembers);
                    //本地数据源添加到已校验数据源
                    detailBean.addConfirmNamePassengers(agreementMembers);
                    orderViewModel.passengerListV2 = agreementMembers;
                    // resetPassenger passes the non-members as the second list so the box can show
                    // them alongside the kept members.
                    resetPassenger(orderViewModel.passengerListV2, nonAgreementMembers);

                    if (getParentFrgt() != null && getParentFrgt() instanceof FlightOrderFragment) {
                        ((FlightOrderFragment) getParentFrgt()).updatePackageField();
                    }
                }
            }

        }

        @Override
        public void onCloseCorrectNameTips() {
            // Re-renders the current list so the closed name-correction tips disappear from the
            // rows; nothing happens without a list.
            if (orderViewModel != null && orderViewModel.passengerListV2 != null) {
                updatePassenger(orderViewModel.passengerListV2);
            }
        }

        @Override
        public void FinishSelfConfirmToRefeshList() {
            refreshSelectPsgDisplay();
        }
    };

    /**
     * Result of the phone edit page opened by onNotifyPassengerPhoneNum. OK logs the action, marks
     * the model for member registration and re-renders; cancel changes nothing.
     */
    private FlightPassengerPhoneEditInterface.OperationCallback phoneEditCallback = new FlightPassengerPhoneEditInterface.OperationCallback() {
        @Override
        public void onPhoneEditOk(CtripPassengerModel model) {
            if (model != null) {
                FlightActionLogUtil.logCodeForCommonAction("c_mujf_register_clicked");
                model.passengerExtendModel.isMemberRegister = true;
            }
            fillPassenger(orderViewModel.passengerListV2);
        }

        @Override
        public void onPhoneEditCancel() {

        }

    };

    /**
     * Handles airline member-registration events from personAdapter: the floating description goes
     * to a FlightOrderFragment parent (type 6), and a missing phone number opens the phone edit
     * fragment.
     */
    protected OnAirlineMbrRegHandleCallbackV2 mbrRegHandleCallback = new OnAirlineMbrRegHandleCallbackV2() {

        @Override
        public void onCheckStateChanged(boolean isMemberRegistered) {

        }

        //会员注册浮层回调
        @Override
        public void onShowMbrRegFloatingLayer(String title, String introduction) {
            if (mParentFrgt != null && mParentFrgt instanceof FlightOrderFragment) {
                ((FlightOrderFragment) mParentFrgt).showDescFloatingLayer(6, title, introduction);
            }
        }

        @Override
        public void onNotifyPassengerPhoneNum(CtripPassengerModel model) {
            //弹出填写电话号码的界面
            FlightPassengerPhoneEditFragment fragment = new FlightPassengerPhoneEditFragment();
            // The phone edit fragment gets phoneEditCallback and the passenger model in its
            // arguments, and is shown under "TagPassengerPhoneEdit", the tag
            // onPassengerFragmentKeyBack dismisses.
            fragment.setPhoneEditCallback(phoneEditCallback);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_PASSENGER_MODEL_FOR_PHONE_EDIT", model);
            fragment.setArguments(bundle);
            CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(),
                    fragment, "TagPassengerPhoneEdit");
        }
    };


    /* RN */
    private RNFlightNativeMethod completePassengerSelectionMethod = new RNFlightNativeMethod() {

        @Override
        public void execute(JSONObject readableMap, Callback callback) {
            try {
                // Only results flagged inland are taken. The ids in "selectPersonIDList" choose
                // which parsed passengers become the selection. Any JSON or parse exception is
                // caught and printed, and because the list is replaced only after parsing, a
                // parsing failure leaves the current selection unchanged.
                boolean isInland = readableMap.getBoolean("inland");
                if (isInland) {
                    JSONArray selectedIdList = readableMap.getJSONArray("selectPersonIDList");
                    ArrayList<Integer> selectedIdArray = new ArrayList<>();
                    for (int i = 0; i < selectedIdList.length(); i++) {
                        selectedIdArray.add(selectedIdList.getInt(i));
                    }
                    ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
                    JSONArray jsonList = readableMap.getJSONArray("passengerList");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObject = jsonList.getJSONObject(i);
                        // Each entry must carry an "idCardChildModel" object, parsed separately
                        // and attached after the main model is converted; an entry without it
                        // raises and stops the whole selection.
                        JSONObject childModelJson = jsonObject.getJSONObject("idCardChildModel");
                        FlightCommonPassengerSearchInfomationModel model = JSON.parseObject(jsonObject.toString(),
                                FlightCommonPassengerSearchInfomationModel.class);
                        IDCardChildModel childModel = JSON.parseObject(childModelJson.toString(), IDCardChildModel.class);
                        CtripPassengerModel passengerModel = FlightPersonRNVersionUtil
                                .parseJsonModelToViewModel(model);
                        passengerModel.idCardChildModel = childModel;
                        passengerList.add(passengerModel);
                    }
                    ArrayList<CtripPassengerModel> selectedPassengerList = FlightPersonRNVersionUtil.getSelectedPassengerList(passengerList, selectedIdArray);
                    // An empty or null filtered selection leaves the current list as it was;
                    // otherwise the same steps as the native list page's success path follow.
                    if (selectedPassengerList != null && selectedPassengerList.size() > 0) {
                        addPassengerToInitNameSet(selectedPassengerList);
                        //本地数据源添加到已校验数据源
                        detailBean.addConfirmNamePassengers(selectedPassengerList);
                        orderViewModel.passengerListV2 = selectedPassengerList;
                        fillPassenger(orderViewModel.passengerListV2);
                        PassengerListTraceLog.getInstance().doTraceLog(selectedPassengerList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private RNFlightNativeMethod showNationalityWidgetMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject readableMap, Callback callback) {
            // The fast double-click guard drops a repeated request before the nationality page is
            // opened twice.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                FlightPersonRNVersionUtil.goToNationlityFragment(readableMap);
            }
        }
    };

    private RNFlightNativeMethod submitEditMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject readableMap, Callback callback) {
            // Forwards the RN edit result into passengerToEditCallback, so RN edits go through the
            // same add and edit handling as native ones.
            FlightPersonRNVersionUtil.sendEditPassengerForRN(readableMap, callback, passengerToEditCallback);
        }
    };

    /**
     * Registers the three RN methods under "flight_rn_passenger". It is called before every RN
     * page is opened, after the page data has been written to storage.
     */
    private void registerRNNativeMethods() {
        HashMap<String, RNFlightNativeMethod> methodHashMap = new HashMap<>();
        methodHashMap.put("showNationalWidget", showNationalityWidgetMethod);
        methodHashMap.put("submit4Edit", submitEditMethod);
        methodHashMap.put("completePassengerSelection", completePassengerSelectionMethod);
        registerNativeMethod4RN("flight_rn_passenger", methodHashMap);
    }

    /**
     * The more and add items open the full list after the pre-booking check, and the more item
     * also logs. A normal item toggles one passenger.
     */
    private FlightOrderPassengerBoxItem.ItemClickListener passengerBoxItemClickListener = new FlightOrderPassengerBoxItem.ItemClickListener() {
        @Override
        public void onItemClick(FlightOrderPassengerBoxItem orderPassengerBoxItem, int type) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                if (type == FlightOrderPassengerBoxItem.ITEM_TYPE_MORE) {
                    if (performPreBookingCheckInPassenger()) {
                        showPassengerListPage();
                        FlightActionLogUtil.logCode(FlightActionCodeConstant.c_passenger_more);
                    }
                } else if (type == FlightOrderPassengerBoxItem.ITEM_TYPE_ADD) {
                    if (performPreBookingCheckInPassenger()) {
                        showPassengerListPage();
                    }
                } else if (type == FlightOrderPassengerBoxItem.ITEM_TYPE_NORMAL) {
                    // A selected item is deselected and removed from the list by object identity.
                    // An unselected item must pass the parent's booking check and the count limit,
                    // and is then routed by its note type, by basic validation and by the
                    // duplicate ID check before it is added.
                    if (orderPassengerBoxItem.isItemSelected()) {
                        orderPassengerBoxItem.setItemSelected(false);
                        orderViewModel.passengerListV2.remove(orderPassengerBoxItem.getPassengerModel());
                        updatePassenger(orderViewModel.passengerListV2);
                        FlightActionLogUtil.logCode(FlightActionCodeConstant.c_passenger_unchoose);
                    } else {
                        // 选择乘机人，并进行单个校验
                        CtripPassengerModel passengerModel = orderPassengerBoxItem.getPassengerModel();
                        if (performBookingCheckInPassenger() && checkMaxPassengerCount()) {
                            // Child and infant items the policy cannot book show the parent's
                            // cannot-book dialog and are not added; this needs a
                            // FlightOrderFragment parent, otherwise the tap does nothing.
                            if (orderPassengerBoxItem.getDataNoteType() == FlightPassengerBox.DATA_NOTE_TYPE_CHILD_NOT_SUPPORT) {
                                if (mParentFrgt != null && mParentFrgt instanceof FlightOrderFragment) {
                                    ((FlightOrderFragment) mParentFrgt).showCannotBookingDialog(true, false);
                                }
                            } else if (orderPassengerBoxItem.getDataNoteType() == FlightPassengerBox.DATA_NOTE_TYPE_BADY_NOT_SUPPORT) {
                                if (mParentFrgt != null && mParentFrgt instanceof FlightOrderFragment) {
                                    ((FlightOrderFragment) mParentFrgt).showCannotBookingDialog(false, true);
                                }
                            } else if (orderPassengerBoxItem.getDataNoteType() == FlightPassengerBox.DATA_NOTE_TYPE_INFO_NOT_COMPLETE) {
                                // Incomplete or invalid passengers open the edit page with
                                // pendingAddPassenger set, so the saved result is inserted into
                                // the list by onPassengerEditClicked.
                                pendingAddPassenger = true;
                                openPassengerEditPage(false, passengerModel);
                                CommonUtil.showToast("信息不全，请补充");
                            } else if (!validatePassengerBeforeAdd(passengerModel)) {
                                //不可预订信息待弹出添加界面
                                pendingAddPassenger = true;
                                openPassengerEditPage(false, passengerModel);
                            } else if (!handleDuplicateIdCard(passengerModel)) {
                                orderPassengerBoxItem.setItemSelected(true);
                                // The passenger is inserted first so the promotion and bind-hotel
                                // checks see the whole prospective list; each check removes it
                                // again on failure, and the list is re-rendered either way.
                                orderViewModel.passengerListV2.add(0, passengerModel);

                                //验证PromotionLimits
                                String promotionMsg = PassengerValidationUtil.getPromotionLimitAlert(promotionLimitViewModels, orderViewModel.passengerListV2, detailBean.departDate, 2);
                                if (!StringUtil.emptyOrNull(promotionMsg)) {
                                    orderViewModel.passengerListV2.remove(passengerModel);
                                    FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, "", promotionMsg,
                                            "知道了", true, true, null);
                                }
                                //验证往返绑定酒店预订
                                boolean isBindHotelAllowed = checkFlightBindHotel(orderViewModel.passengerListV2);
                                // checkFlightBindHotel shows its own dialog on failure, so only
                                // the removal is needed here.
                                if (!isBindHotelAllowed) {
                                    orderViewModel.passengerListV2.remove(passengerModel);
                                }

                                addPassengerToInitNameSet(orderViewModel.passengerListV2);

                                updatePassenger(orderViewModel.passengerListV2);
                                FlightActionLogUtil.logCode(FlightActionCodeConstant.c_passenger_choose);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 当前页的主入口是否可以继续预定
     */
    protected boolean performPreBookingCheckInPassenger() {
        if (getParentFrgt() != null && getParentFrgt() instanceof FlightOrderFragment) {
            // The pre-booking check belongs to a FlightOrderFragment parent; any other parent, or
            // none, lets the action continue.
            return ((FlightOrderFragment) getParentFrgt()).performPreBookingCheck();
        } else {
            return true;
        }
    }

    /**
     * 当前页的添加动作是否可以继续预定
     */
    protected boolean performBookingCheckInPassenger() {
        if (getParentFrgt() != null && getParentFrgt() instanceof FlightOrderFragment) {
            // Passes false to the parent's performBookingCheck; as above, without a
            // FlightOrderFragment parent the check passes.
            return ((FlightOrderFragment) getParentFrgt()).performBookingCheck(false);
        } else {
            return true;
        }
    }

    /**
     * Fills the shared qualification model that the adapter and edit pages receive.
     * frequencyAirlines joins the airline codes of the go segments and then the return segments
     * with commas, so go segments XX and YY with return segment ZZ give "XX,YY,ZZ". Without
     * detailBean the model is left untouched.
     */
    protected void initPassengerQualificationCheckModel() {
        //顺便初始化Model
        if (detailBean != null) {
            mPassengerQualificationCheckModel.policyID = detailBean.flightOrderViewModel.policyID;
            mPassengerQualificationCheckModel.isFrequency = isFrequencyPolicy();
            mPassengerQualificationCheckModel.isGovernment = isGovernmentPolicy();
            StringBuilder builder = new StringBuilder();
            if (detailBean.flightDetailViewModel4Order.flightSegmentListForGo != null) {
                for (FlightSegmentBaseViewModel model : detailBean.flightDetailViewModel4Order.flightSegmentListForGo) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(model.airlineCode);
                }
            }
            if (detailBean.flightDetailViewModel4Order.flightSegmentListForReturn != null) {
                for (FlightSegmentBaseViewModel model : detailBean.flightDetailViewModel4Order.flightSegmentListForReturn) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(model.airlineCode);
                }
            }
            mPassengerQualificationCheckModel.frequencyAirlines = builder.toString();
        }
    }

    protected Fragment getParentFrgt() {
        return mParentFrgt;
    }

    /**
     * Store the parent before a box item is tapped or a page is opened; the stored request code is
     * kept with it.
     */
    public void setParentFrgt(Fragment fragment, int requestCode) {
        mParentFrgt = fragment;
        mParentFrgtRequestCode = requestCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Login state is read once, when the view is created.
        rootView = inflater.inflate(1560477706, null);
        bIsLogin = !CtripLoginManager.isLoginOut();
        bIsNotMember = CtripLoginManager.isNonMemberLogin();

        //乘机人信息
        passengerListView = (LinearLayout) rootView.findViewById(R.id.layout_person_list);
        //乘机人选项整体布局
        personLayout = rootView.findViewById(R.id.layout_form_item);
        //添加乘机人的提示文案
        mTextAddPersonTips = (TextView) personLayout.findViewById(R.id.confirm_cash_text);
        // The summary line is always shown; orderAmountChangeListener writes its text.
        mTextAddPersonTips.setVisibility(View.VISIBLE);

        ticketPromptInfoView = rootView.findViewById(R.id.ly_flight_passenger_ticket_prompt_info);
        TextView tvTicketPromptInfo = (TextView) ticketPromptInfoView.findViewById(R.id.flight_passenger_ticket_prompt_tv);
        tvTicketPromptInfo.setText(getResources().getString(1510539305));

        View promptCloseBtn = ticketPromptInfoView.findViewById(R.id.flight_passenger_prompt_info_close);
        promptCloseBtn.setOnClickListener(this);
        // The ticket prompt starts hidden; the adapter's hasAdult listener shows it when no adult
        // ticket is selected, and its close button hides it again through onClick.
        ticketPromptInfoView.setVisibility(View.GONE);

        mChildCanOnlyBuyAdultTipsTV = (TextView) rootView.findViewById(R.id.flight_child_buy_adult_tips);
        //升舱
        flightInlandUpgradeClassView = (FlightInlandUpgradeClassView) rootView.findViewById(R.id.flight_inland_upgrade_class_fl);
        //添加已绑定的酒店数目
        flightBindedHotelNumBar = (FlightCommonInfoBar) rootView.findViewById(R.id.flight_binded_hotel_number_bar);
        flightBindedHotelNumBar.setHasArrow(true);
        // The label width falls back to a fixed pixel value when the activity or resources are
        // unavailable.
        int hotelWidth = (getActivity() == null || getResources() == null) ? 214 : (int) getActivity().getResources().getDimension(1510473736);
        flightBindedHotelNumBar.setLabelWidth(hotelWidth);
        flightBindedHotelNumBar.setOnClickListener(this);
        //往返绑定酒店产品提示文案
        flightBindHotelPrdTipsLayout = (LinearLayout) rootView.findViewById(R.id.flight_bind_hotel_prd_tips_layout);
        flightBindHotelPrdTipsTV = (TextView) rootView.findViewById(R.id.flight_bind_hotel_prd_tips_tv);
        //添加乘机人选项的标题
        selectPassengerTitleTV = (TextView) rootView.findViewById(R.id.select_person_tv);
        passengerBox = (FlightPassengerBox) rootView.findViewById(R.id.passenger_box);
        // loadPassengerMode also turns on the name check, but only if setViewData has already
        // supplied detailBean.
        loadPassengerMode();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored until setViewData has supplied orderViewModel, and fast repeats are
        // dropped.
        if (CheckDoubleClick.isFastDoubleClick() || orderViewModel == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.flight_passenger_prompt_info_close) {
            ticketPromptInfoView.setVisibility(View.GONE);
        } else if (id == R.id.flight_binded_hotel_number_bar) {
            showFlightBindHotelNote();
        }
    }

    /**
     * <p>添加乘机人</p>
     * <p>编辑乘机人</p>
     *
     * @param isAdd 是否为添加
     * @param model 乘机人
     */
    private void openPassengerEditPage(boolean isAdd, CtripPassengerModel model) {
        // The RN or native page is chosen by FlightPersonRNVersionUtil; both report back through
        // passengerToEditCallback.
        if (FlightPersonRNVersionUtil.isUseRNPassengerVersion()) {
            openPassengerEditRN(isAdd, model);
        } else {
            showPassengerEditFragment(isAdd, model);

        }
    }

    /**
     * <p>添加乘机人</p>
     * <p>编辑乘机人</p>
     */
    private void showPassengerEditFragment(boolean isAdd, CtripPassengerModel model) {
        // The edit page receives the ID types the sale policy cannot accept, the airline card
        // lists (the return list only for round trips), the route flag, the qualification model,
        // the departure date under two keys, and the phone requirements.
        Bundle args = new Bundle();
        args.putSerializable("cantIdCardList",
                FlightIdCardUtil.getCantIdCardList(orderViewModel.salePolicyModel.supportIDList));
        args.putBoolean("isAdd", isAdd);
        args.putSerializable("passengerCardListForGo", detailBean.airlinePassengerCardListGo);
        if (detailBean.tripType == TripTypeEnum.RT) {
            args.putSerializable("passengerCardListForReturn", detailBean.airlinePassengerCardListReturn);
        }
        //西藏航线标志
        args.putBoolean("key_is_tibet", detailBean.isTibetFlight);
        args.putSerializable("PersonModel", model);
        args.putSerializable("key_ticket_delare", detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.childBabyTicketDesc);
        //政企频旅传递
        args.putSerializable("key_passenger_model", getPassengerQualificationCheckModel());
        args.putString("depart_date", detailBean.departDate);
        args.putString("first_segment_depart_date", detailBean.departDate);

        if (mParentFrgt != null && mParentFrgt instanceof FlightOrderFragment) {
            //会员注册乘机人
            args.putSerializable("AIRLINE_MEMBER_GEGISTRATION", ((FlightOrderFragment) mParentFrgt).isInAirlineMemberRegMode());
        }
        args.putSerializable("SHOW_MOBILE_PHONE_VIEW", true);
        args.putSerializable("FORCEWITH_PASSENGER_PHONE_NUM", orderViewModel.passengerForceWithPhoneNumber);

        // The new fragment shares this fragment's orderViewModel and verify proxy, and reports
        // through passengerToEditCallback; it is added only while an activity is attached.
        PersonEditViewForFlightV2 fragment = PersonEditViewForFlightV2.getNewInstance(args);
        fragment.setParentFrgt(this, 0);
        fragment.setOrderViewModel(orderViewModel);
        fragment.setFlightPassengerToEditInterface(passengerToEditCallback);
        fragment.setPassengerVerifyProxy(passengerVerifyProxy);
        if (getActivity() != null) {
            CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(),
                    fragment, "TagPassengerEdit");
        }
    }

    /**
     * Writes the passenger and segment data the RN edit page reads from storage, then registers
     * the RN methods, so this must run before the page is opened.
     */
    private void saveEditPassengerStorage(CtripPassengerModel model) {
        CTStorage.getInstance().set("domain_rn_flight_passenger_storage",
                "key_rn_flight_passenger_edit_page",
                FlightPersonRNVersionUtil.getInlandEditPassengerInfoForRN(model, detailBean).toString(), -1);
        CTStorage.getInstance().set("domain_rn_flight_passenger_storage",
                "flight_comm_segment_list",
                detailBean.flightDetailViewModel4Order.genarateSegmentInfoForRN().toString(), -1);
        registerRNNativeMethods();
    }

    private void openPassengerEditRN(boolean isAdd, CtripPassengerModel model) {
        saveEditPassengerStorage(model);
        JSONObject object = new JSONObject();
        // The URL is built with an empty JSON parameter, the "editPage" name and the add flag; the
        // page reads its data from the storage written just before.
        String url = FlightUrls.getEditPassengerRNUrl(object, "editPage", true, isAdd);
        CtripH5Manager.openUrl(getActivity(), url, "");
    }

    /**
     * 乘机人列表
     */
    private void showPassengerListPage() {
        if (FlightPersonRNVersionUtil.isUseRNPassengerVersion()) {
            showPassengerListRN();
        } else {
            showPassengerListFragment();
        }

    }

    /**
     * 乘机人列表
     */
    private void showPassengerListFragment() {
        Bundle args = new Bundle();
        // selectGoPolicyInfo is set by setViewData only for one-way and round trips, and it is
        // dereferenced here without a check.
        boolean isInWaiting = selectGoPolicyInfo.tagInfoModel.isInWaiting;
        // A waiting-list policy caps the list at detailBean.getMaxPersonNum(); otherwise the cap
        // is 9.
        int limitNum = isInWaiting ? detailBean.getMaxPersonNum() : 9;
        args.putSerializable("PersonList", orderViewModel.passengerListV2);
        args.putSerializable("KEY_AIRLINE_SUPPORT_CARDLIST_FOR_GO", detailBean.airlinePassengerCardListGo);
        if (detailBean.tripType == TripTypeEnum.RT) {
            args.putSerializable("KEY_AIRLINE_SUPPORT_CARDLIST_FOR_RETURN", detailBean.airlinePassengerCardListReturn);
        }
        args.putSerializable("cantIdCardList",
                FlightIdCardUtil.getCantIdCardList(orderViewModel.salePolicyModel.supportIDList));
        //政企频旅传递
        args.putSerializable("key_passenger_model", getPassengerQualificationCheckModel());
        args.putInt("limitNum", limitNum);
        args.putString("depart_date", detailBean.departDate);
        args.putString("first_segment_depart_date", detailBean.departDate);
        //西藏航线标志
        args.putBoolean("key_is_tibet", detailBean.isTibetFlight);
        args.putBoolean("key_is_InWaiting", isInWaiting);
        //是否从国内来
        args.putBoolean("isFromInland", true);
        args.putSerializable("key_ticket_delare", detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.childBabyTicketDesc);
        args.putString("TAG_ALREADY_CONFIRM_NAME_PASSENGERS", detailBean.getAlreadyConfirmNamePassengers());
        args.putSerializable("key_promotion_limit_model", promotionLimitViewModels);
        args.putSerializable("KEY_ALREADY_CHECK_CORRECT_NAME_PASSENGERS", detailBean.alreadyCheckCorrectNamePassengers);
        args.putSerializable("KEY_AGREEMENT_POLICY_VIEW_MODEL", detailBean.agreementViewModel);

        String catzInfo = "";
        // CATZC takes precedence over CATZ; with neither supported, no "CATZ_CODE" argument is
        // passed.
        if (FlightCatzManager.isPolicySupportCATZC(detailBean)) {
            catzInfo = "CATZC";
        } else if (FlightCatzManager.isPolicySupportCATZ(detailBean)) {
            catzInfo = "CATZ";
        }
        if (StringUtil.isNotEmpty(catzInfo)) {
            args.putString("CATZ_CODE", catzInfo);
        }

        PersonListForFlight fragment = PersonListForFlight.getNewInstance(args);
        fragment.setParentFrgt(this, 0);
        fragment.setOrderViewModel(orderViewModel);
        fragment.setFlightPassengerOrderPagetoListInterface(passengerListCallback);
        fragment.setPassengerVerifyProxy(passengerVerifyProxy);
        CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(),
                fragment, "TagPassengerList");
    }

    /**
     * 乘机人列表
     */
    private void showPassengerListRN() {
        // Writes the list page data to storage and registers the RN methods before the page opens;
        // the result arrives through completePassengerSelectionMethod. Errors while building or
        // opening the URL are caught and printed.
        CTStorage.getInstance().set("domain_rn_flight_passenger_storage",
                "key_rn_flight_passenger_list_page",
                FlightPersonRNVersionUtil.getInlandPassengerListInfoForRN(detailBean).toString(), -1);
        registerRNNativeMethods();
        try {
            JSONObject param = new JSONObject();
            String url = FlightUrls.getListPassengerRNUrl(param, "listPage", true);
            CtripH5Manager.openUrl(getActivity(), url, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取乘机人最大人数
     */
    protected int getMaxPersonNum() {
        //最多可以填写人数
        int maxPersonNum = 0;
        // Returns 0 when the order has no sale policy.
        FlightSalePolicyViewModel salePolicyModel = orderViewModel.salePolicyModel;
        if (salePolicyModel != null) {
            maxPersonNum = salePolicyModel.getMaxTicketCount();
        }
        return maxPersonNum;
    }

    /**
     * Clears the first-seen set, so every given passenger gets its default English-name flag
     * applied again.
     */
    public void initPassengerName(ArrayList<CtripPassengerModel> passengerList) {
        initNamePassengerIds.clear();
        addPassengerToInitNameSet(passengerList);
    }

    /**
     * Applies the forced-English-name default only the first time an inforID is seen, so a later
     * choice on the same passenger is not overwritten. For example, a passenger already in the set
     * keeps isUseEnglishName false even if FlightPersonUtil would force it. Null lists are
     * ignored.
     */
    public void addPassengerToInitNameSet(List<CtripPassengerModel> passengerList) {
        if (passengerList != null) {
            for (CtripPassengerModel model : passengerList) {
                if (!initNamePassengerIds.contains(model.inforID)) {
                    //需强制使用英文名的乘机人，默认为使用英文名
                    if (FlightPersonUtil.isForceUseENName(model)) {
                        model.passengerExtendModel.isUseEnglishName = true;
                    }
                    initNamePassengerIds.add(model.inforID);
                }
            }
        }
    }

    /**
     * 删除乘机人
     *
     * @param item     乘机人
     * @param position 乘机人位置
     */
    @Override
    public void onDelPerson(CtripPassengerModel item, int position) {
        // Removes by position in passengerListV2, so the caller's position must index that list.
        // The price detail is enabled only while passengers remain, and the box item is deselected
        // after the list is saved.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            FlightActionLogUtil.logCode(FlightActionCodeConstant.c_delete_passenger);
            orderViewModel.passengerListV2.remove(position);
            fillPassenger(orderViewModel.passengerListV2);
            if (orderViewModel.passengerListV2.size() > 0) {
                mSubmitViewInterface.setPriceDetailEnable(true);
            } else {
                mSubmitViewInterface.setPriceDetailEnable(false);
            }
            saveLastPassenger();
            passengerBox.setItemSelected(item, false);
            FlightActionLogUtil.logCode(FlightActionCodeConstant.c_passenger_unchoose);
        }
    }

    /**
     * 保存最后一次添加的乘机人
     */
    public void saveLastPassenger() {
        if (detailBean != null) {
            // Persistence is left to detailBean.savePassenger; nothing is saved before
            // setViewData.
            detailBean.savePassenger();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showPromptView(FlightMaskFragment maskView) {
        // The mask is stored for getCustomerView before the dialog is requested, because the
        // dialog fetches its view by TAG_CUSTOMER_VIEW_2 while opening; a null mask is only
        // stored.
        promptView = maskView;
        if (maskView != null) {
            maskView.setScrollClickToRemove(getFragmentManager(), TAG_CUSTOMER_VIEW_2);
            addChildView(TAG_CUSTOMER_VIEW_2);
        }
    }

    /**
     * 支持调用子fragment逻辑
     *
     * @param tag 弹框标识
     */
    public void addChildView(String tag) {
        // Opens a custom dialog that can be closed with back or a tap outside; its content comes
        // from getCustomerView with the same tag, so the view must be stored first.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder;
        builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag);
        builder.setTag(tag).setBackable(true).setSpaceable(true);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, (CtripBaseActivity) getActivity());

    }

    /**
     * 验证乘机人
     */
    public boolean checkPassengerList() {
        // Runs before the order is submitted. An empty list marks personLayout and shows a toast.
        // Otherwise the youth age, agreement, phone and bind-hotel checks each run, and every
        // failing one shows its own dialog.
        if (orderViewModel == null) {
            return false;
        }
        ArrayList<CtripPassengerModel> selectedPassengerList = orderViewModel.passengerListV2;
        if (selectedPassengerList == null || selectedPassengerList.size() < 1) {
            //选择乘机人
            personLayout.setSelected(true);
            CommonUtil.showToast(FlightUtil.getString(1510539277));
            return false;
        }
        boolean checkPass = true;
        // The youth age rule applies only to one-way trips on a youth-tagged go policy; any other
        // trip clears personLayout's selected state.
        if (detailBean.tripType == TripTypeEnum.OW && detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.tagInfoModel.isYouth) {
            if (!checkYouthAgeLimit(selectedPassengerList)) {
                personLayout.setSelected(true);
                String errorMsg = StringUtil.emptyOrNull(detailBean.cartridViewModel.youthMsg) ? "学生特惠产品，仅支持18~24岁之间的学生预定。请核对修改乘机人信息后继续" : detailBean.cartridViewModel.youthMsg;
                FlightCommonUtil.showErrorInfo(this, CtripBaseApplication.getInstance().getString(2131231885), errorMsg, "知道了", false, true, "");
                checkPass = false;
            }
        } else {
            personLayout.setSelected(false);
        }
        // A failed youth check does not stop the later checks, so several dialogs can be shown in
        // one call; checkPass just remembers any failure.
        if (!checkAgreementPassengers()) {
            checkPass = false;
        }
        if (!checkPassengerPhoneNumber(orderViewModel.passengerListV2,
                detailBean.flightOrderViewModel.passengerForceWithPhoneNumber)) {
            checkPass = false;
        }
        // A bind-hotel failure returns at once, whatever the earlier checks found.
        if (!checkFlightBindHotel(orderViewModel.passengerListV2)) {
            return false;
        }
        return checkPass;
    }

    /**
     * Passes outside agreement policies and when every passenger is a member; otherwise shows the
     * agreement note built for the non-members and fails.
     */
    private boolean checkAgreementPassengers() {
        if (!isAgreementPolicy()) {
            return true;
        }
        ArrayList<CtripPassengerModel> nonAgreementMembers = FlightAgreementPolicyUtil.getAllAgreementMemberInPassengers(false,
                detailBean.agreementViewModel, orderViewModel.passengerListV2);
        if (nonAgreementMembers == null || nonAgreementMembers.isEmpty()) {
            return true;
        }
        String nonAgreementMemberAlert = FlightAgreementPolicyUtil.getAgreementNoteContentByNoteTypeForCreateOrder(detailBean.agreementViewModel,
                nonAgreementMembers);

        FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885),
                nonAgreementMemberAlert, "知道了", false, true, "");
        return false;
    }

    /**
     * 检测乘机人手机号码合法性
     *
     * @param passengerList 乘机人列表
     * @return true 通过 false 失败
     */
    protected boolean checkPassengerPhoneNumber(ArrayList<CtripPassengerModel> passengerList,
                                                boolean isForceWithPhoneNum) {
        // An empty or null list passes. The check also passes when no invalid name is returned or
        // when PassengerParam.forcePhoneInorderPageAlert is empty, since there is then no message
        // to show.
        if (passengerList == null || passengerList.isEmpty()) {
            return true;
        }

        String invalidPassengerNames = FlightPersonUtil.getPhoneNumberInvalidPassengerNameStr(passengerList,
                isForceWithPhoneNum, detailBean.departDate, false);
        if (StringUtil.emptyOrNull(invalidPassengerNames) ||
                StringUtil.emptyOrNull(PassengerParam.forcePhoneInorderPageAlert)) {
            return true;
        }

        // The names are substituted for the "[xxx]" placeholder. The dialog tag makes
        // onSingleBtnClick scroll to the first passenger with an invalid phone number.
        String errorMsg = PassengerParam.forcePhoneInorderPageAlert.replace("[xxx]", invalidPassengerNames);

        FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885),
                errorMsg, "知道了", false, true, "click_tag_for_passenger_mobile_phone_valid");
        return false;
    }

    /**
     * 往返绑定酒店模式下的乘机人校验
     */
    protected boolean checkFlightBindHotel(ArrayList<CtripPassengerModel> passengerList) {
        // Applies only in bind-hotel mode with a non-empty list. It fails first on count, when
        // there are more passengers than the bind-hotel limit, and then on the presence of any
        // child or infant at the departure date.
        if (!detailBean.isFlightBindHotelMode || passengerList == null || passengerList.isEmpty()) {
            return true;
        }

        //每次预定的乘机人数量不超过上限
        if (passengerList.size() > FlightBindHotelUtil.getBuyFlightBindHotelPolicyPassengerCountLimit()) {
            String note = FlightBindHotelUtil.getFlightBindHotelNoteContentByNoteType(FlightBindHotelNoteInfoViewModel.HotelNoteInfoType.POP_LIMIT_SINGLE_BOOKING,
                    new FlightPolicyInfoViewModel[]{detailBean.flightDetailViewModel4Order.selectedGoPolicyModel});
            FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885),
                    note, "知道了", false, true, "");
            return false;
        }

        //只支持成人购买
        if (!FlightPersonUtil.isContainChild(passengerList, detailBean.departDate) && !FlightPersonUtil.isContainBaby(passengerList, detailBean.departDate)) {
            // Passes only when the list holds neither a child nor an infant; otherwise the
            // adult-only note is shown and the check fails.
            return true;
        }

        String note = FlightBindHotelUtil.getFlightBindHotelNoteContentByNoteType(FlightBindHotelNoteInfoViewModel.HotelNoteInfoType.POP_LIMIT_SINGLE_BOOKING_FOR_ADULT,
                new FlightPolicyInfoViewModel[]{detailBean.flightDetailViewModel4Order.selectedGoPolicyModel});
        FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885),
                note, "知道了", false, true, "");
        return false;
    }


    /**
     * youthAgeLimit must be two numbers separated by ";". Any other format, a missing departure
     * date or an empty list passes. For the limit "18;24" and a departure year Y, the bounds are
     * set to years Y-18 and Y-25 on the departure month and day, so a passenger aged 18 to 24 at
     * departure is within them. The first passenger outside them fails the whole check.
     */
    private boolean checkYouthAgeLimit(ArrayList<CtripPassengerModel> selectedPassengerList) {
        boolean checkRes = true;
        if (!StringUtil.emptyOrNull(detailBean.cartridViewModel.youthAgeLimit) && !StringUtil.emptyOrNull(detailBean.departDate) && selectedPassengerList != null && selectedPassengerList.size() > 0) {
            String[] ageArray = detailBean.cartridViewModel.youthAgeLimit.split(";");
            if (ageArray.length == 2 && 1 == StringUtil.isNumString(ageArray[0]) && 1 == StringUtil.isNumString(ageArray[1])) {
                for (CtripPassengerModel m : selectedPassengerList) {
                    String birthday = m.birthday;
                    Calendar dcal = DateUtil.getCalendarByDateStr(detailBean.departDate);
                    int dyear = dcal.get(Calendar.YEAR);
                    Calendar min = Calendar.getInstance();
                    Calendar max = Calendar.getInstance();
                    min.setTimeInMillis(dcal.getTimeInMillis());
                    max.setTimeInMillis(dcal.getTimeInMillis());
                    min.set(Calendar.YEAR, dyear - Integer.parseInt(ageArray[0]));
                    max.set(Calendar.YEAR, dyear - Integer.parseInt(ageArray[1]) - 1);

                    Long minCompare = DateUtil.compareCalendarByLevel(DateUtil.getCalendarByDateStr(birthday), min, 2);
                    Long maxCompare = DateUtil.compareCalendarByLevel(DateUtil.getCalendarByDateStr(birthday), max, 2);
                    // minCompare > 0 is a birthday after the younger bound, and maxCompare <= 0 is a
                    // birthday on or before the older bound. Both comparisons are at level 2 of
                    // DateUtil.compareCalendarByLevel.
                    if (minCompare > 0 || maxCompare <= 0) {
                        checkRes = false;
                        break;
                    }
                }
            }
        }
        return checkRes;
    }

    /**
     * 是否是「频旅政策」
     */
    public boolean isFrequencyPolicy() {
        // One-way trips use the go policy's flag; round trips count as frequent-traveller if
        // either policy is. Other trip types, and a missing detailBean, give false.
        if (detailBean != null) {
            if (detailBean.tripType == TripTypeEnum.OW) {
                return detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.isFrequencyPolicy;
            } else if (detailBean.tripType == TripTypeEnum.RT) {
                if (detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.isFrequencyPolicy
                        || detailBean.flightDetailViewModel4Order.selectedReturnPolicyModel.isFrequencyPolicy) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }


    /**
     * 是否是「政企政策」
     */
    public boolean isGovernmentPolicy() {
        return false;
    }

    /**
     * Checks in order: frequent-traveller status, government status, promotion limits, and an
     * infant without an adult. Each failure shows a dialog and returns false; a null list passes.
     * checkFromType is passed on to the limit checks, 2 from the list page.
     */
    public boolean checkAndHandlePassengerWithPolicy(ArrayList<CtripPassengerModel> passengerList,
                                                     int checkFromType) {

        if (passengerList != null) {
            //频旅
            if (isFrequencyPolicy()) {
                boolean isPass = true;
                for (CtripPassengerModel model : passengerList) {
                    //验证乘机人是否满足频旅
                    boolean isLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(3, detailBean.departDate,
                            model, checkFromType);
                    if (!model.passengerExtendModel.isFrequencyPassenger && isLimit) {
                        isPass = false;
                        break;
                    }
                }
                if (!isPass) {
                    FlightCommonUtil.showErrorInfo(this, "", getPassengerQualificationInfo(checkFromType), "知道了", true, true, null);
                    return false;
                }
            }
            //政企
            if (isGovernmentPolicy()) {
                boolean isPass = true;
                for (CtripPassengerModel model : passengerList) {
                    if (!model.passengerExtendModel.isGovernmentPassenger) {
                        isPass = false;
                        break;
                    }
                }
                if (!isPass) {
                    FlightCommonUtil.showErrorInfo(this, "", getPassengerQualificationInfo(checkFromType), "知道了", true, true, null);
                    return false;
                }
            }

            //PromotionLimits
            String promotionMsg = PassengerValidationUtil.getPromotionLimitAlert(promotionLimitViewModels, passengerList, detailBean.departDate, checkFromType);
            if (!StringUtil.emptyOrNull(promotionMsg)) {
                FlightCommonUtil.showErrorInfo(this, "", promotionMsg,
                        "知道了", true, true, null);
                return false;
            }

            // An infant is rejected only when no adult at the departure date is in the list;
            // children do not count as adults here.
            if (!FlightPersonUtil.isContainAdult(passengerList, detailBean.departDate) && FlightPersonUtil.isContainBaby(passengerList, detailBean.departDate)) {
                FlightCommonUtil.showErrorInfo(this, "", CtripBaseApplication.getInstance().getString(1510539563),
                        "知道了", true, true, null);
                return false;
            }
        }

        return true;
    }

    /**
     * 获取乘机人政策限制说明文字
     */
    public String getPassengerQualificationInfo(int checkFromType) {
        // Builds the text from orderViewModel.passengerListV2 rather than from the list that was
        // checked. Failing frequent-traveller names are joined with "，" into one resource string,
        // and the government text follows on a new line.
        String infoString = "";

        //频旅
        if (isFrequencyPolicy()) {
            String frequencyInfoString = "";
            boolean isFrequencyPass = true;
            for (CtripPassengerModel model : orderViewModel.passengerListV2) {
                //验证乘机人是否满足频旅
                boolean isLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(3, detailBean.departDate,
                        model, checkFromType);
                if (!model.passengerExtendModel.isFrequencyPassenger && isLimit) {
                    if (!frequencyInfoString.isEmpty()) {
                        frequencyInfoString += "，";
                    }
                    frequencyInfoString += FlightPersonUtil.getPassengerUseNameForInland(model);
                    isFrequencyPass = false;
                }
            }
            if (!isFrequencyPass) {
                infoString += getResources().getString(1510539501, frequencyInfoString);
            }
        }

        //政企
        if (isGovernmentPolicy()) {
            //情况1，所有乘机人政企类型不同
            HashSet<Integer> selectSet = new HashSet<>();
            //情况2，所有政企用户公司名称不同
            HashSet<String> conglomerateNameSet = new HashSet<>();
            boolean isGovernmentPass = true;
            boolean isGovernmentType = true;

            for (CtripPassengerModel model : orderViewModel.passengerListV2) {
                selectSet.add(model.passengerExtendModel.selectGovernmentType);
                if (model.passengerExtendModel.selectGovernmentType == 1) {
                    isGovernmentType = true;
                    if (!model.passengerExtendModel.isGovernmentPassenger) {
                        isGovernmentPass = false;
                        break;
                    }
                } else {
                    isGovernmentType = false;
                    conglomerateNameSet.add(model.passengerExtendModel.conglomerateName);
                    if (!model.passengerExtendModel.isConglomerate) {
                        isGovernmentPass = false;
                        break;
                    }
                }
            }
            String governmentInfoString = "";
            // Mixed government types take precedence, then differing company names for group
            // purchase, then the generic message. The text is added only when some passenger
            // failed.
            if (selectSet.size() != 1) {
                governmentInfoString = getResources().getString(1510539515);
            } else if (!isGovernmentType && conglomerateNameSet.size() != 1) {
                governmentInfoString = getResources().getString(1510539513);
            }

            if (!isGovernmentPass && StringUtil.emptyOrNull(governmentInfoString)) {
                governmentInfoString = getResources().getString(1510539505);
            }

            if (!isGovernmentPass) {
                if (!infoString.isEmpty()) {
                    infoString += "\n";
                }
                infoString += governmentInfoString;
            }
        }

        return infoString;
    }


    /**
     * 获取乘机人需支付机票款（包含成人票、儿童票、婴儿票，加上了机建和燃油费）
     *
     * @param family 乘机人类型（成人、儿童、婴儿）
     * @param type   机票类型（成人票、儿童成人票、儿童儿童票、儿童换舱票、婴儿成人票、婴儿儿童票）
     */
    public long getTicketAmount(int family, int type) {
        // These three delegate to personAdapter, which exists only after the first
        // updatePassenger.
        return personAdapter.getTicketAmountOf(family, type);
    }

    /**
     * 获得含有税费的燃油费(单票)
     *
     * @param family 乘机人类型（成人、儿童、婴儿）
     * @param type   机票类型（成人票、儿童成人票、儿童儿童票、儿童换舱票、婴儿成人票、婴儿儿童票）
     */
    public long getOilFee(int family, int type) {
        return personAdapter.getOilFeeOf(family, type);
    }

    /**
     * 获得机建费(单票)
     *
     * @param family 乘机人类型（成人、儿童、婴儿）
     * @param type   机票类型（成人票、儿童成人票、儿童儿童票、儿童换舱票、婴儿成人票、婴儿儿童票）
     */
    public long getTaxFee(int family, int type) {
        return personAdapter.getTaxFeeOf(family, type);
    }

    public FlightPersonAdapterInterface getPersonAdapter() {
        return personAdapter;
    }

    /**
     * 检查人员名单
     */
    public boolean checkPersonPrompt(ArrayList<CtripPassengerModel> personList,
                                     boolean checkSpecialWord, boolean checkIthe,
                                     boolean checkAge) {
        // Each flag, when false, turns its check on; a true flag skips it. The special-character
        // and title checks look only at passengers whose used name starts with a Chinese
        // character. The first failing check shows a dialog whose tag makes onPositiveBtnClick
        // continue with that check skipped.
        boolean isCheckPass = true;
        int count = personList.size();
        if (!checkSpecialWord) {
            StringBuffer errorInfo = new StringBuffer();
            for (int i = 0; i < count; i++) {
                CtripPassengerModel personInfoModel = personList.get(i);
                if (false == hasChineseName(personInfoModel)) {
                    continue;
                }
                String personName = FlightPersonUtil.getPassengerUseNameForInland(personInfoModel);
                //含有特殊字符
                if (false == StringUtil
                        .isConSpeCharacters(personName)) {
                    if (errorInfo.length() > 0) {
                        errorInfo.append("\n");
                    }
                    // Rows are numbered from 1 in list order, so the third passenger is reported
                    // as number 3.
                    errorInfo.append("第").append(i + 1).append("登机人");
                }
            }
            if (errorInfo.length() > 0) {
                FlightCommonUtil.showExcute(this, "", errorInfo.append("\n").append(
                        "您的中文姓名中含有特殊字符").toString(), "", "", true, true, "click_tag_for_excute_5");
                return false;
            }
        }
        if (!checkIthe) {
            StringBuffer errorInfo = new StringBuffer();
            for (int i = 0; i < count; i++) {
                CtripPassengerModel personInfoModel = personList.get(i);
                String nameEN = FlightPersonUtil.getPassengerUseNameForInland(personInfoModel);
                if (false == hasChineseName(personInfoModel)) {
                    continue;
                }
                //判断是否称呼
                if (nameEN.contains("先生") || nameEN.contains("小姐")
                        || nameEN.contains("太太") || nameEN.contains("夫人")) {

                    if (errorInfo.length() > 0) {
                        errorInfo.append("\n");
                    }
                    errorInfo.append("第").append(i + 1).append("登机人");
                }
            }
            if (errorInfo.length() > 0) {
                FlightCommonUtil.showExcute(this, "", errorInfo.append("\n").append(
                        "您的中文姓名中含有称谓，请确认是否为您证件上的姓名").toString(), "", "", true, true, "click_tag_for_excute_7");
                return false;
            }
        }
        if (!checkAge) {
            // An age problem shows a continue/cancel dialog and fails. Its tag
            // click_tag_for_excute_9 leads onPositiveBtnClick to run again with all checks skipped
            // and submit.
            String passengerAgeMsg = getPersonAgeErrorInfo(personList);
            if (!StringUtil.emptyOrNull(passengerAgeMsg)) {
                FlightCommonUtil.showExcute(
                        this, "", passengerAgeMsg,
                        "继续预订", "取消", false, false, "click_tag_for_excute_9");
                isCheckPass = false;
            }
        }
        return isCheckPass;
    }

    /**
     * 填充乘机人界面
     */
    public void fillPassenger(ArrayList<CtripPassengerModel> data) {
        // Renders the list, then saves it through detailBean.
        updatePassenger(data);
        saveLastPassenger();
    }

    /**
     * Same as fillPassenger, but newData also reaches the box so it can show the removed
     * passengers.
     */
    public void resetPassenger(ArrayList<CtripPassengerModel> data, ArrayList<CtripPassengerModel> newData) {
        updatePassenger(data, newData);
        saveLastPassenger();
    }

    public void updatePassenger(ArrayList<CtripPassengerModel> data) {
        // An empty box before refresh marks the first fill, after which the box's display list
        // gets name defaults and the box redraws itself.
        boolean isInit = (passengerBox.getChildCount() <= 0);
        //首次初始化， 重新初始化
        passengerBox.refresh(data);
        if (isInit) {
            refreshPassengerBox();
        }
        if (mParentFrgt != null && mParentFrgt instanceof FlightOrderFragment) {
            ((FlightOrderFragment) mParentFrgt).renderMemberRegFrgmt();
        }
        boolean isRoundTrip = TripTypeEnum.RT.equals(detailBean.tripType);
        // The adapter and all its listeners are created once, on the first update, using the
        // qualification model built just before. Listeners set later through
        // setPassengerChangeListener do not reach an adapter that already exists.
        if (personAdapter == null) {
            personAdapter = new PassengerAdapter();
            initPassengerQualificationCheckModel();
            personAdapter.setPassengerQualificationCheckModel(getPassengerQualificationCheckModel());
            personAdapter.setPersonItemClickListener(new FlightPersonAdapterInterface.OnPersonItemClickListener() {

                @Override
                public void onItemClickListener(CtripPassengerModel itemClickModel) {
                    if (CheckDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    CtripActionLogUtil.logCode("c_edit_passenger");
                    // Rows open the edit page only when PassengerValidationUtil allows inland
                    // editing; both airline card branches open the same page.
                    if (PassengerValidationUtil.canEditInland(detailBean)) {
                        //是否有航司乘机人证件列表
                        boolean isAirCardList = ((detailBean.airlinePassengerCardListGo != null && detailBean.airlinePassengerCardListGo.size() > 0)
                                || (detailBean.airlinePassengerCardListReturn != null && detailBean.airlinePassengerCardListReturn.size() > 0));

                        if (isAirCardList) {
                            openPassengerEditPage(false, itemClickModel);
                        } else {
                            openPassengerEditPage(false, itemClickModel);
                        }
                    }
                }
            });
            //金额变化回调
            personAdapter.setOrderAmountChangeListener(orderAmountChangeListener);
            personAdapter.setPassengerChangeListener(passengerChangeListener);
            personAdapter.setAirlineMbrRegCallback(mbrRegHandleCallback);
            personAdapter.setCheckedHasAdultTicketListener(new FlightPersonAdapterInterface.CheckedHasAdultTicketListener() {

                @Override
                public void hasAdult(boolean has) {
                    // The ticket prompt is shown only while no adult ticket is present.
                    int state = has ? View.GONE : View.VISIBLE;
                    ticketPromptInfoView.setVisibility(state);
                }
            });


        }
        // Every update re-applies the first-seen name defaults, passes the current policies and
        // tickets to the adapter, and re-renders the rows.
        addPassengerToInitNameSet(data);
        personAdapter.setArgument(this, data, selectGoPolicyInfo,
                selectReturnPolicyInfo, isRoundTrip, detailBean.departDate,
                orderViewModel.salePolicyModel, orderViewModel.availableTickets, detailBean);

        //渲染乘机人列表
        personAdapter.renderPassengers(passengerListView);

        // mSubmitViewInterface is used without a null check, so setSubmitViewInterface must have
        // run first; the price detail is enabled only while passengers are selected.
        if (data.size() > 0) {
            mSubmitViewInterface.setPriceDetailEnable(true);
        } else {
            mSubmitViewInterface.setPriceDetailEnable(false);
        }

        // The hotel price text is refreshed only for a FlightHotelOrderFragment parent in the
        // flight-plus-hotel mode.
        boolean flightHotelMode = mParentFrgt != null && mParentFrgt instanceof FlightHotelOrderFragment && detailBean.isFlightHotelMore();
        if (flightHotelMode) {
            ((FlightHotelOrderFragment) mParentFrgt).initFlightAndHotelPriceDes();
        }

        // Both tip areas are recomputed from the new list on every update.
        checkPassengerCardModelForSepcialDocuments(data);
        checkPassengerOldManWarning(data);
    }

    public void updatePassenger(ArrayList<CtripPassengerModel> data, ArrayList<CtripPassengerModel> newData) {
        // The box is refreshed twice: once inside the one-list updatePassenger and again with
        // newData.
        updatePassenger(data);
        passengerBox.refresh(data, newData);
    }

    /**
     * 设置代码必须的数据
     */
    public void setViewData(FlightDetailBaseCacheBean detail) {
        // Must run before any list update, because the update paths read detailBean,
        // orderViewModel and the selected policies without null checks. The return policy is
        // stored only for round trips.
        this.detailBean = detail;
        this.orderViewModel = this.detailBean.flightOrderViewModel;
        this.salePolicyModel = this.detailBean.flightOrderViewModel.salePolicyModel;
        if (this.detailBean.tripType == TripTypeEnum.OW) {
            this.selectGoPolicyInfo = this.detailBean.flightDetailViewModel4Order.selectedGoPolicyModel;
        } else if (this.detailBean.tripType == TripTypeEnum.RT) {
            this.selectGoPolicyInfo = this.detailBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            this.selectReturnPolicyInfo = this.detailBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
        }
        //合并去程和返程的PromotionLimits
        if (selectGoPolicyInfo != null && selectGoPolicyInfo.mIsAirlinePrivilege
                && selectGoPolicyInfo.mAirlinePrivilegePromotionListModel != null
                && selectGoPolicyInfo.mAirlinePrivilegePromotionListModel.flightPromotionLimitViewModels != null) {
            promotionLimitViewModels.addAll(selectGoPolicyInfo.mAirlinePrivilegePromotionListModel.flightPromotionLimitViewModels);
        }
        if (selectReturnPolicyInfo != null && selectReturnPolicyInfo.mIsAirlinePrivilege
                && selectReturnPolicyInfo.mAirlinePrivilegePromotionListModel != null
                && selectReturnPolicyInfo.mAirlinePrivilegePromotionListModel.flightPromotionLimitViewModels != null) {
            promotionLimitViewModels.addAll(selectReturnPolicyInfo.mAirlinePrivilegePromotionListModel.flightPromotionLimitViewModels);
        }

        // Read later by filterLastPassengers.
        recordData = this.detailBean.getAllRecordData();

        //初始化升舱浮层View
        initUpgradeClassView();
        //初始化往返绑酒店
        initFlightBindHotelTips();
        // The box gets the cache bean only if the view already exists.
        if (passengerBox != null) {
            passengerBox.setDetailCacheBean(detailBean);
        }
    }

    /**
     * 设置预订按钮
     */
    public void setSubmitViewInterface(FlightOrderSubmitViewInterface viewInterface) {
        // A null interface keeps the previous one.
        if (null != viewInterface) {
            this.mSubmitViewInterface = viewInterface;
        }
    }

    /**
     * 初始化新乘机人模块
     */
    public void loadPassengerMode() {
        passengerListView.setVisibility(View.VISIBLE);
        if (detailBean != null) {
            detailBean.isEnablePassengerNameCheck = true;
        }
    }

    //FlightPassengerVerify Begin
    private FlightPassengerVerifyProxy passengerVerifyProxy;

    /**
     * The verify proxy comes from the bus and is bound to this fragment and detailBean; the box
     * listeners are bound even when no proxy is returned, and validatePassengerBeforeAdd then
     * passes every passenger.
     */
    public void initPassengerVerifyProxy() {
        passengerVerifyProxy = (FlightPassengerVerifyProxy) Bus.callData(getActivity(),
                "flightPassenger/passengerVerifyProxy");
        if (passengerVerifyProxy != null) {
            passengerVerifyProxy.setArguments4Inland(this, detailBean);
        }
        bindPassengerBoxListeners();
    }
    //FlightPassengerVerify End

    /**
     * 初始化升舱显隐的View
     */
    private void initUpgradeClassView() {
        // Only upgrade-class policies with an upgrade view get the go policy's upgrade model and
        // upgradeClassHandleCallback.
        if (detailBean.isUpgradeClassPolicy() && flightInlandUpgradeClassView != null) {
            detailBean.calculateTicketPriceModel.setUpgradeClassViewModelForGo(detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.upgradeClassViewModel);
            flightInlandUpgradeClassView.setArguments(detailBean);
            if (upgradeClassHandleCallback != null) {
                flightInlandUpgradeClassView.setOnUpgrageClassHandleCallback(upgradeClassHandleCallback);
            }
        }
    }

    private void initFlightBindHotelTips() {
        // The product tip is shown in bind-hotel or flight-plus-hotel mode, and only when the go
        // policy yields non-empty text.
        if (!detailBean.isFlightBindHotelMode && !detailBean.isFlightHotelMore()) {
            flightBindHotelPrdTipsLayout.setVisibility(View.GONE);
            return;
        }
        String prdInfo = FlightBindHotelUtil.getFlightBindHotelPrdTips(new FlightPolicyInfoViewModel[]{
                detailBean.flightDetailViewModel4Order.selectedGoPolicyModel});
        if (!StringUtil.isEmpty(prdInfo)) {
            flightBindHotelPrdTipsLayout.setVisibility(View.VISIBLE);
            flightBindHotelPrdTipsTV.setText(prdInfo);
        } else {
            flightBindHotelPrdTipsLayout.setVisibility(View.GONE);
        }
    }

    //FlightPassengerBaseInfo Begin
    //默认带出乘机人
    private ArrayList<CtripPassengerModel> findDefaultPassengerList() {
        // Default selection order: recorded last passengers that still validate; then, for members
        // only, the single session passenger if it validates; then the first session passenger
        // whose Chinese or English name equals the login user name, ignoring case, and validates.
        // Non-members with no valid recorded passengers get an empty list.
        boolean isMemberLoginStatus = !CtripLoginManager.isNonMemberLogin();
        //常用乘机人
        ArrayList<CtripPassengerModel> lastPassengerList = FlightPassengerSession.getInstance().getPassengerList();
        ArrayList<CtripPassengerModel> resultList = filterLastPassengers(lastPassengerList, isMemberLoginStatus);

        if (resultList != null && resultList.size() > 0) {
            return resultList;
        }

        //会员默认带出与登录用户同名的乘机人
        if (isMemberLoginStatus) {
            resultList = new ArrayList<>();
        } else {
            //非会员无带出人
            return new ArrayList<>();
        }

        if (lastPassengerList == null || lastPassengerList.size() < 1) {
            return resultList;
        }

        // A lone session passenger is taken without a name match, but only if it validates.
        if (lastPassengerList != null && lastPassengerList.size() == 1) {
            CtripPassengerModel aloneModel = lastPassengerList.get(0);
            if (isDefaultPassengerValid(aloneModel)) {
                resultList.add(aloneModel);
                return resultList;
            }
        }

        // A missing user model or an empty user name ends the search with an empty list.
        UserInfoViewModel userModel = CtripLoginManager.getUserModel();
        String defaultName = userModel == null ? "" : userModel.userName;

        if (StringUtil.emptyOrNull(defaultName)) {
            return new ArrayList<>();
        }

        for (CtripPassengerModel model : lastPassengerList) {
            if (model == null || !(defaultName.equalsIgnoreCase(model.nameCN) || defaultName.equalsIgnoreCase(model.nameEN))) {
                continue;
            }

            if (isDefaultPassengerValid(model)) {
                resultList.add(model);
                return resultList;
            }
        }

        return new ArrayList<>();
    }


    /**
     * Defaults are used only when FlightSession returns true for this route; null, false or a
     * missing route condition gives an empty list. Under an agreement policy non-members are
     * removed afterwards.
     */
    public ArrayList<CtripPassengerModel> getDefaultPassenger() {

        ArrayList<CtripPassengerModel> passengerList = null;
        Boolean usePassenger = FlightSession.getInstance().isUseDefaultPassenger(buildDefaultPsgerCondition());
        if (usePassenger == null || !usePassenger) {
            passengerList = new ArrayList<>();
        } else {
            passengerList = findDefaultPassengerList();
            removeNonAgreementPassengers(passengerList);
        }
        return passengerList;
    }


    /**
     * Has a side effect: when the current card fails the flight certificate check, the passenger's
     * idCardChildModel is replaced by the first card the policy accepts, or by an empty card when
     * there is none. The passenger is valid only when checkPersonValid returns no reason.
     */
    private boolean isDefaultPassengerValid(CtripPassengerModel passengerModel) {
        if (passengerModel == null) {
            return false;
        }
        ArrayList<IDCardChildModel> idcardList = FlightIdCardUtil.idCardFilterInland(
                passengerModel.iDCardOperateItemList, 153,
                FlightIdCardUtil.getCantIdCardList(orderViewModel.salePolicyModel.supportIDList));
        IDCardChildModel idCardModel = passengerModel.idCardChildModel;
        boolean isDefaultCardValid = idCardModel == null ? false
                :
                FlightIdCardUtil.idValidFlightCert(idCardModel.iDCardType, 153) == 1;
        if (!isDefaultCardValid) {
            if (idcardList.size() > 0) {
                passengerModel.idCardChildModel = idcardList.get(0);
            } else {
                passengerModel.idCardChildModel = new IDCardChildModel();
            }
        }

        String invalidReason = FlightPassengerVerifyUtil.checkPersonValid(passengerModel, 1, detailBean);
        if (StringUtil.emptyOrNull(invalidReason)) {
            return true;
        }

        return false;
    }

    /**
     * Validates each recorded last passenger. For non-members the valid ones are also merged into
     * the session list; members' session list is not touched here.
     */
    private ArrayList<CtripPassengerModel> filterLastPassengers(ArrayList<CtripPassengerModel> lastPassengerList, boolean isMemberLoginStatus) {
        ArrayList<CtripPassengerModel> lastPassengers = new ArrayList<>();
        Object lastObject = recordData.get("lastPassengerList");
        if (lastObject != null && lastObject instanceof ArrayList<?>) {
            lastPassengers = (ArrayList<CtripPassengerModel>) lastObject;
        }
        ArrayList<CtripPassengerModel> resultList = new ArrayList<>();
        //有记录历史数据填充
        if (isMemberLoginStatus) {
            for (int i = 0, len = lastPassengers.size(); i < len; i++) {
                CtripPassengerModel model = lastPassengers.get(i);
                if (isDefaultPassengerValid(model)) {
                    resultList.add(model);
                }
            }
        } else {
            if (lastPassengers != null && lastPassengers.size() > 0) {
                for (int i = 0, len = lastPassengers.size(); i < len; i++) {
                    CtripPassengerModel model = lastPassengers.get(i);
                    if (isDefaultPassengerValid(model)) {
                        resultList.add(model);
                    }
                }
                //非会员此部分内容添加到session中去
                mergePassengersIntoSession(resultList);
            }
        }


        return resultList;
    }

    /**
     * Moves the given passengers to the front of the session list without duplicates. For session
     * [A, B, C] and selected [C, A], C and A are removed by inforID and the list becomes [C, A,
     * B]. A null entry in the selected list stops the removals.
     */
    private void mergePassengersIntoSession(ArrayList<CtripPassengerModel> selectedList) {
        //全量数据
        ArrayList<CtripPassengerModel> wholeList = FlightPassengerSession.getInstance().getPassengerList();
        if (wholeList == null) {
            wholeList = new ArrayList<>();
        }
        if (selectedList == null || selectedList.size() < 1) {
            return;
        }
        for (CtripPassengerModel selected : selectedList) {
            if (selected == null) {
                break;
            }
            if (wholeList.size() <= 0) {
                continue;
            }
            for (Iterator<CtripPassengerModel> iterator = wholeList.iterator(); iterator.hasNext(); ) {
                CtripPassengerModel currentModel = iterator.next();
                if (currentModel == null) {
                    continue;
                }
                if (currentModel.inforID == selected.inforID) {
                    iterator.remove();
                    break;
                }
            }
        }
        wholeList.addAll(0, selectedList);
    }


    /**
     * 重置人员政策属性
     */
    public void clearPassengerQualification(ArrayList<CtripPassengerModel> passengerList) {

        // Resets both frequent-traveller flags on every passenger, so the status is checked again
        // later.
        for (CtripPassengerModel model : passengerList) {

            model.passengerExtendModel.isFrequencyPassenger = false;
            model.passengerExtendModel.hasCheckFrequency = false;

        }
    }
    //FlightPassengerBaseInfo End


    /**
     * 传递金额变化的回调
     */
    public void setFromOrderAmountChangeListener(FlightPersonAdapterInterface.OnOrderAmountChangeListener listener) {
        // A null listener keeps the previous one; the same holds for setPassengerChangeListener.
        if (null != listener) {
            this.fromOrderAmountChangeListener = listener;
        }
    }

    //设置乘机人变化的监听器
    public void setPassengerChangeListener(FlightPersonAdapterInterface.OnPassengerChangeListener listener) {
        if (null != listener) {
            passengerChangeListener = listener;
        }
    }


    /**
     * Needs personAdapter, which exists only after the first updatePassenger.
     */
    public void refreshPassengerDisplay() {
        personAdapter.renderPassengers(passengerListView);
    }

    public FlightPassengerQualificationCheckModel getPassengerQualificationCheckModel() {
        return mPassengerQualificationCheckModel;
    }

    //验详
    public void showPassengerNameCheckDialog() {
        // Opens the name-check fragment through the bus under "TagPassengerInfoCheck", which
        // findPassengerCheckInterface and the back handler look up. Edits requested from it open
        // the edit page.
        if (getActivity() != null) {
            Bus.callData(CtripBaseApplication.getInstance(), "flightOrder/addInlandCustomFragment", FlightInlandOrderBizType.CustomFragmentType.PassengerDetailCheck, getActivity().getSupportFragmentManager(),
                    detailBean.flightPassengerNameCheckViewModel, "TagPassengerInfoCheck", new FlightPassengerCheckInterface.passengerDetailCheckListener() {

                @Override
                public void onPositiveClick(CtripPassengerModel passenger) {

                }

                @Override
                public void onEditPassenger(final CtripPassengerModel passenger) {
                    openPassengerEditPage(false, passenger);
                }

                @Override
                public void onConfirm() {
                    //刷新页面
                    if (getParentFrgt() != null && getParentFrgt() instanceof FlightOrderFragment) {
                        FlightOrderFragment orderFragment = (FlightOrderFragment) getParentFrgt();
                        //防止连环弹出验详浮层
                        detailBean.isCheckPassengerName = false;
                        orderFragment.restartToOrder();
                    }
                }
            });
        }
    }

    /**
     * True only for a non-null passenger whose used name is non-empty and for which
     * PersonUtil.isFirstChCnStr returns 1.
     */
    private boolean hasChineseName(CtripPassengerModel personInfoModel) {
        return personInfoModel != null
                && (StringUtil.emptyOrNull(FlightPersonUtil.getPassengerUseNameForInland(personInfoModel)) ? false
                : PersonUtil.isFirstChCnStr(FlightPersonUtil
                .getPassengerUseNameForInland(personInfoModel)) == 1);
    }

    /**
     * Returns null for an empty or null list and "" when no passenger has an age restriction.
     * Otherwise every passenger with the same code as the first restricted one is listed in
     * quotes, comma-separated, followed by that code's note. Codes 1 and 2 clear the names, so
     * they also give "". For two infants A and B with code 4 the text begins "\"A,B\"" followed by
     * the adult-ticket note.
     */
    public String getPersonAgeErrorInfo(ArrayList<CtripPassengerModel> personList) {
        int type = 0;
        String passengerName = "";
        if (personList != null && personList.size() > 0) {
            type = findFirstAgeRestrictedType(personList);
        } else {
            return null;
        }
        if (type <= 0) {
            return "";
        }
        for (CtripPassengerModel model : personList) {
            int chkResult = getPassengerAgeRestrictionType(model);
            if (chkResult == type) {
                if (StringUtil.emptyOrNull(passengerName)) {
                    passengerName = passengerName + "\"" + FlightPersonUtil.getPassengerUseNameForInland(model);
                } else {
                    passengerName = passengerName + "," + FlightPersonUtil.getPassengerUseNameForInland(model);
                }

            }
        }
        if (!StringUtil.emptyOrNull(passengerName)) {
            passengerName = passengerName + "\"";

            switch (type) {
                case 1:
                    passengerName = "";
                    break;
                case 2:
                    passengerName = "";
                    break;
                case 3:
                    passengerName = passengerName + "是婴儿，购买了儿童票。(该价格不支持购买婴儿票，且儿童票含税价比成人票更便宜)";
                    break;
                case 4:
                    passengerName = passengerName + "是婴儿，购买了成人票。(该价格不支持购买儿童婴儿票)";
                    break;
                case 5:
                    passengerName = passengerName + "是婴儿，购买了成人票。(该价格不支持购买婴儿票，且成人票含税价比儿童票更便宜)";
                    break;
                case 6:
                    passengerName = passengerName + "是婴儿，购买了儿童票。(该价格不支持购买婴儿票，且成人票价不适用儿童婴儿)";
                    break;
            }
        }

        return passengerName;
    }

    /**
     * Returns the first non-zero restriction code in list order, skipping null entries; 0 means
     * none, and -1 is returned only for an empty or null list.
     */
    private int findFirstAgeRestrictedType(ArrayList<CtripPassengerModel> personList) {

        if (personList == null || personList.size() <= 0) {
            return -1;
        }
        int type = 0;
        for (CtripPassengerModel model : personList) {
            if (model == null) {
                continue;
            }
            if ((type = getPassengerAgeRestrictionType(model)) != 0) {
                return type;
            }
        }
        return 0;
    }

    /**
     * Codes: 4 and 5 are an infant holding an adult ticket; 3 and 6 an infant holding a child
     * ticket; 1 and 2 a child holding an adult ticket. Codes 5, 3 and 2 also need that ticket to
     * be the cheapest for the passenger. An adult passenger, or any other mix, gives 0.
     */
    private int getPassengerAgeRestrictionType(CtripPassengerModel model) {
        if (FlightPersonUtil.isBabyPerson(model, detailBean.departDate)) {//婴儿
            //校验婴儿能否买成人票
            if (model.passengerExtendModel.flightTicketType == TYPE_ADULT) {
                if (!salePolicyModel.isAllowBabyBuyChild() && !salePolicyModel.isAllowBabyTicket() && salePolicyModel.isAllowBabyBuyAdult()) {
                    return 4;
                } else if (salePolicyModel.isAllowBabyBuyChild() && !salePolicyModel.isAllowBabyTicket() && salePolicyModel.isAllowBabyBuyAdult()) {
                    if (getCheapestTicketType(model) == TYPE_ADULT) {
                        return 5;
                    }
                }

                //校验婴儿能否买儿童票
            } else if (TYPE_CHILD == model.passengerExtendModel.flightTicketType) {
                if (!salePolicyModel.isAllowBabyTicket() && salePolicyModel.isAllowBabyBuyChild() && salePolicyModel.isAllowBabyBuyAdult()) {
                    if (getCheapestTicketType(model) == TYPE_CHILD) {
                        return 3;
                    }
                } else if (salePolicyModel.isAllowBabyBuyChild() && !salePolicyModel.isAllowBabyTicket() && !salePolicyModel.isAllowBabyBuyAdult()) {
                    return 6;
                }
            }
        } else if (FlightPersonUtil.isChildPerson(model, detailBean.departDate)) {
            //校验儿童能否买成人
            if (model.passengerExtendModel.flightTicketType == TYPE_ADULT) {
                if ((salePolicyModel.isAllowAdultTicket() || salePolicyModel.isChildCanBuyChangeClassTicket()) && !salePolicyModel.isAllowChildTicket()) {
                    return 1;
                } else if ((salePolicyModel.isAllowAdultTicket() || salePolicyModel.isChildCanBuyChangeClassTicket()) && getCheapestTicketType(model) == TYPE_ADULT) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Each supported ticket type is priced as fare plus oil fee plus tax. Unsupported types stay
     * at Integer.MAX_VALUE so they lose unless every type is unsupported. Prices use
     * FlightPersonUtil.getPersonType, while support uses getPersontype.
     */
    private int getCheapestTicketType(CtripPassengerModel model) {
        int personType = FlightPersonUtil.getPersonType(model, detailBean.departDate);
        long adultPrice = Integer.MAX_VALUE, childPrice = Integer.MAX_VALUE, babyPrice = Integer.MAX_VALUE;

        if (supportsTicketType(BasicPassengerTypeEnum.Adult, getPersontype(model)))
            adultPrice = getTicketAmount(personType, TYPE_ADULT) + getOilFee(personType, TYPE_ADULT) + getTaxFee(personType, TYPE_ADULT);
        if (supportsTicketType(BasicPassengerTypeEnum.Child, getPersontype(model)))
            childPrice = getTicketAmount(personType, TYPE_CHILD) + getOilFee(personType, TYPE_CHILD) + getTaxFee(personType, TYPE_CHILD);
        if (supportsTicketType(BasicPassengerTypeEnum.Baby, getPersontype(model)))
            babyPrice = getTicketAmount(personType, TYPE_BABY) + getOilFee(personType, TYPE_BABY) + getTaxFee(personType, TYPE_BABY);

        return findCheapestIndex(adultPrice, childPrice, babyPrice);
    }

    /**
     * True when any ticket returned by processAvailableTicket for this person type has the
     * requested type and supports that person type.
     */
    private boolean supportsTicketType(BasicPassengerTypeEnum ticketType, int persontype) {

        boolean supportTicketType = false;
        //是否可选
        ArrayList<FlightTicketTypeViewModel> ticketList =
                FlightSenderUtil.processAvailableTicket(orderViewModel.availableTickets, persontype);

        if (ticketList.size() > 0) {
            for (FlightTicketTypeViewModel model : ticketList) {
                boolean isSupport = model.isSupportTicket(persontype);
                if (model.type == ticketType && isSupport) {
                    supportTicketType = true;
                }
            }
        }
        return supportTicketType;
    }


    /**
     * Tests adult, then child, then infant at the departure date; a passenger matching none of
     * them counts as adult.
     */
    public int getPersontype(CtripPassengerModel model) {
        int persontype = TYPE_ADULT;
        if (FlightPersonUtil.isAdultPerson(model, detailBean.departDate)) {
            persontype = TYPE_ADULT;
        } else if (FlightPersonUtil.isChildPerson(model, detailBean.departDate)) {
            persontype = TYPE_CHILD;
        } else if (FlightPersonUtil.isBabyPerson(model, detailBean.departDate)) {
            persontype = TYPE_BABY;
        }
        return persontype;
    }

    /**
     * Ties go to infant, then child, then adult. For adult 1000, child 500 and infant
     * Integer.MAX_VALUE the result is 1. For adult 800, child 800 and infant unsupported it is
     * also 1, and with all three unsupported it is 2.
     */
    private int findCheapestIndex(long adultPrice, long childPrice, long babyPrice) {
        int idx = 0;

        long minForBaby = Math.min(babyPrice, Math.min(adultPrice, childPrice));
        if (minForBaby == babyPrice) {
            idx = 2;

        } else {
            long minForChild = Math.min(childPrice, Math.min(adultPrice, babyPrice));
            if (minForChild == childPrice)
                idx = 1;
            else {

                long minForAdult = Math.min(adultPrice, Math.min(childPrice, babyPrice));
                if (minForAdult == adultPrice) idx = 0;

            }

        }


        return idx;
    }

    //点击事件 Begin
    //dialog左按钮回调函数
    public void onPositiveBtnClick(String tag) {
        // The tags continue checkPersonPrompt after a confirmed warning, each with more checks
        // skipped: excute_5 and excute_6 skip the special-character check, excute_7 also the title
        // check, and excute_9 all three. The order is submitted when the rest pass. excute_4
        // starts the customer service call.
        if (!StringUtil.emptyOrNull(tag)) {
            if ("click_tag_for_excute_4".equalsIgnoreCase(tag)) {
                Bus.callData((CtripBaseActivity) getActivity(), "call/goCall",
                        ((CtripBaseActivity) getActivity()), (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, PageCode);
            } else if ("click_tag_for_excute_5".equalsIgnoreCase(tag)) {
                if (checkPersonPrompt(orderViewModel.passengerListV2, true, false, false)) {
                    handleSubmitOrder();
                }
            } else if ("click_tag_for_excute_6".equalsIgnoreCase(tag)) {
                if (checkPersonPrompt(orderViewModel.passengerListV2, true, false, false)) {
                    handleSubmitOrder();
                }
            } else if ("click_tag_for_excute_7".equalsIgnoreCase(tag)) {
                if (checkPersonPrompt(orderViewModel.passengerListV2, true, true, false)) {
                    handleSubmitOrder();
                }
            } else if ("click_tag_for_excute_9".equalsIgnoreCase(tag)) {
                if (checkPersonPrompt(orderViewModel.passengerListV2, true, true, true)) {
                    handleSubmitOrder();
                }
            }
        }
    }

    //dialog右按钮回调函数
    public void onNegtiveBtnClick(String tag) {

    }

    @Override
    public void onSingleBtnClick(String tag) {
        // The restore tag re-applies child tickets using the count saved by
        // handleChildBuyAdultCheck; the phone tag scrolls to the first passenger with an invalid
        // number. tag is dereferenced, so a null tag that does not match the restore tag would
        // fail.
        if ("FLIGHT_ERROR_TAG_RESTORE_CHILD_TICKET".equalsIgnoreCase(tag)) {
            revertToChildTicket(childCannotBuyAdultCount);
        } else if (tag.equalsIgnoreCase("click_tag_for_passenger_mobile_phone_valid")) {
            handlePassengerPhoneMobileValid();
        }
    }


    /**
     * Uses the Android parent fragment from getParentFragment, not mParentFrgt, and submits only
     * when it is a FlightOrderFragment.
     */
    private void handleSubmitOrder() {
        if (getParentFragment() instanceof FlightOrderFragment) {
            ((FlightOrderFragment) getParentFragment()).handleSendSubmitOrder();
        }
    }

    /**
     * A message ending in "excute" has that suffix removed and is shown with call and dismiss
     * buttons tagged click_tag_for_excute_4; any other non-empty message gets a plain error dialog
     * with the given tag. Empty messages show nothing.
     */
    protected void showFlightErrorInfo(String message, String tag) {
        if (StringUtil.emptyOrNull(message)) {
            return;
        }

        if (message.endsWith("excute")) {
            String title = "";
            String content = message.replace("excute", "");
            String confirmText = "致电示例旅行客服";
            String cancelText = "知道了";
            FlightCommonUtil.showExcute(FlightPassengerBaseFragment.this,
                    title, content, confirmText, cancelText, true, true,
                    "click_tag_for_excute_4");

        } else {
            String title = CtripBaseApplication.getInstance().getString(2131231885);
            FlightCommonUtil.showErrorInfo(
                    FlightPassengerBaseFragment.this, title, message,
                    "", true, true, tag);

        }
    }


    /**
     * 港澳台通行证说明
     */
    protected void checkPassengerCardModelForSepcialDocuments(List<CtripPassengerModel> personList) {

        // Shows the travel-permit tip when PassengerValidationUtil says the list needs one; the
        // tip's close button only hides it until the next update recomputes it. Missing views end
        // the method quietly.
        if (rootView == null) {
            return;
        }

        View tipLayout = rootView.findViewById(R.id.ly_passenger_pass_support_prompt);
        if (tipLayout == null) {
            return;
        }
        TextView labelView = (TextView) tipLayout.findViewById(R.id.text_pass_support_content);
        View closeBtnView = tipLayout.findViewById(R.id.text_close_button);
        if (labelView == null || closeBtnView == null) {
            return;
        }

        if (PassengerValidationUtil.requiresTravelPermit(personList)) {
            tipLayout.setVisibility(View.VISIBLE);
            String labelText = FlightPersonUtil.getPassengerCardLabelForGATXZOrTWTXZ(false);
            labelView.setText(labelText);
            closeBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipLayout.setVisibility(View.GONE);
                }
            });
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }


    //老年乘客年龄的提示
    protected void checkPassengerOldManWarning(ArrayList<CtripPassengerModel> personList) {

        // Uses the smaller of the positive go and return age remarks, with that policy's note; on
        // a tie the go note is used. For go 75 and return 70 the limit is 70 with the return note;
        // for go 70 and return 0 it is 70 with the go note. The tip shows when a passenger for
        // whom isPassengerLimits(4) holds is at least that age, with "{0}" replaced by the age.
        boolean tipContentValid = false;

        //取年龄要求限制，小的那个年龄，确定出行人是否在要求范围
        int minAgeRemark = 0;
        String ageRemarkNote = "";
        int goAgeRemark = detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.ageRemark;
        String goAgeRemarkNote = detailBean.flightDetailViewModel4Order.selectedGoPolicyModel.ageRemarkNote;
        int returnAgeRemark = detailBean.flightDetailViewModel4Order.selectedReturnPolicyModel.ageRemark;
        String returnAgeRemarkNote = detailBean.flightDetailViewModel4Order.selectedReturnPolicyModel.ageRemarkNote;
        if (goAgeRemark > 0 && returnAgeRemark > 0) {
            //取最小年龄校验说明
            minAgeRemark = Math.min(goAgeRemark, returnAgeRemark);

            //取最小的文案说明
            if (goAgeRemark <= returnAgeRemark) {
                ageRemarkNote = goAgeRemarkNote;
            } else {
                ageRemarkNote = returnAgeRemarkNote;
            }
        } else {
            minAgeRemark = (goAgeRemark > 0) ? goAgeRemark : returnAgeRemark;

            //取最小的文案说明
            if (goAgeRemark > 0) {
                ageRemarkNote = goAgeRemarkNote;
            } else {
                ageRemarkNote = returnAgeRemarkNote;
            }
        }

        tipContentValid = (minAgeRemark > 0);

        if (tipContentValid) {

            FlightPassengerSession passengerSession = FlightPassengerSession.getInstance();
            //是否存在达到年龄要求的乘机人，存在的话显示提示
            boolean isExistOverAgePerson = false;
            for (CtripPassengerModel person : personList) {

                if (!passengerSession.passengerVerifyViewModel.
                        isPassengerLimits(4, detailBean.departDate, person,
                                1)) {
                    continue;
                }

                if (FlightPersonUtil.getAge(person, detailBean.departDate) >= minAgeRemark) {
                    isExistOverAgePerson = true;
                    break;
                }
            }
            tipContentValid = isExistOverAgePerson;
        }

        View promptView = rootView.findViewById(R.id.ly_flight_passenger_old_man_warning);
        View titleView = rootView.findViewById(R.id.tv_flight_passenger_old_man_warning);
        View closeButton = rootView.findViewById(R.id.btn_close_flight_passenger_old_man_warning);

        if (tipContentValid
                && !ageRemarkNote.isEmpty()) {
            promptView.setVisibility(View.VISIBLE);
            String tip = ageRemarkNote.replace("{0}", minAgeRemark + "");
            ((TextView) titleView).setText(tip);
        } else {
            promptView.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Re-renders only when a shown passenger has the inforID of FlightPassengerManager's
     * self-confirm model, so unrelated refresh requests cost nothing.
     */
    public void refreshSelectPsgDisplay() {
        if (personAdapter == null) {
            return;
        }

        for (int i = 0; i < personAdapter.getCount(); i++) {
            CtripPassengerModel tempModel = personAdapter.getPassenger(i);
            if (tempModel == null) {
                continue;
            }
            if (tempModel.inforID == FlightPassengerManager.getSelfConfirmViewModel().infoID) {
                personAdapter.renderPassengers(passengerListView);
                return;
            }
        }
    }

    /**
     * Nothing happens before personAdapter exists.
     */
    public void revertToChildTicket(int childCannotBuyAdultCount) {
        if (personAdapter != null) {
            personAdapter.revertChildBuyAdult(childCannotBuyAdultCount);
        }
    }

    /**
     * Finds the first passenger with an invalid phone number and asks the parent to scroll to its
     * row's on-screen y. The parent is cast to FlightOrderFragment without a check.
     */
    public void handlePassengerPhoneMobileValid() {
        ArrayList<CtripPassengerModel> invalidPhoneNumberPassenger = FlightPersonUtil.getPhoneNumberInvalidPassengerList(orderViewModel.passengerListV2,
                detailBean.flightOrderViewModel.passengerForceWithPhoneNumber, detailBean.departDate);
        if (invalidPhoneNumberPassenger == null || invalidPhoneNumberPassenger.isEmpty()) {
            return;
        }
        CtripPassengerModel errorModel = invalidPhoneNumberPassenger.get(0);
        int errorIndex = 0;
        for (CtripPassengerModel model : orderViewModel.passengerListV2) {
            if (errorModel.inforID == model.inforID) {
                break;
            }
            errorIndex++;
        }
        // The row is located at twice the list index, as in the two-children-per-passenger layout
        // the upgrade callback also works with; for the third passenger (index 2) child 4 is used.
        // If that index is past the last child nothing scrolls.
        int passengerStart = errorIndex * 2;
        int passengerCount = passengerListView.getChildCount();
        if (passengerStart < passengerCount) {
            View errorView = passengerListView.getChildAt(passengerStart);
            int errorPosition[] = new int[2];
            errorView.getLocationOnScreen(errorPosition);
            ((FlightOrderFragment) getParentFrgt()).handlePassengerPhoneNumInvalidScroll(errorPosition[1]);
        }
    }


    /**
     * Builds the child-buys-adult notice from the sale policy's template, filling the two counts
     * and two prices. For 3 children of whom 1 may buy adult, the cannot-buy count is 2; that
     * count is stored for the restore button, whose tag leads to revertToChildTicket. Prices stay
     * empty without an adapter.
     */
    public void handleChildBuyAdultCheck(int childCanBuyAdultCount, int childCount, boolean isChangeClass) {
        String childTicketOfGoPrice = "";
        String childTicketOfGoBabyPrice = "";
        if (getPersonAdapter() != null) {

            if (isChangeClass) {
                childTicketOfGoPrice = "¥" + StringUtil.toDecimalString(
                        getPersonAdapter().
                                getTicketAmount(FlightTicketTypeEnum.ChildChangeClassTicket));
            } else {
                childTicketOfGoPrice = "¥" + StringUtil.toDecimalString(
                        getPersonAdapter().
                                getTicketAmount(FlightTicketTypeEnum.ChildBuyAdultTicket));
            }

            childTicketOfGoBabyPrice = "¥" + StringUtil.toDecimalString(
                    getPersonAdapter().
                            getTicketAmount(FlightTicketTypeEnum.ChildBuyChildTicket));
        }
        childCannotBuyAdultCount = childCount - childCanBuyAdultCount;
        String tip = orderViewModel.salePolicyModel.childBuyAdultCheckClass1
                .replace("[ChildCanBookAdultCount]", childCanBuyAdultCount + "")
                .replace("[ChildBookAdultPrice]", childTicketOfGoPrice)
                .replace("[ChildCanntBookAdultCount]", childCannotBuyAdultCount + "")
                .replace("[ChildPrice]", childTicketOfGoBabyPrice);
        FlightCommonUtil.showErrorInfo(
                FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885), tip,
                "", false, false, "FLIGHT_ERROR_TAG_RESTORE_CHILD_TICKET");
    }


    /**
     * Lets the adapter fill the child-can-only-buy-adult tip view; nothing happens before the
     * adapter exists.
     */
    @Override
    public void handleChildCanOnlyBuyAdultTips() {
        if (personAdapter != null) {
            personAdapter.bindChildBuyAdultTip(mChildCanOnlyBuyAdultTipsTV);
        }

    }


    /**
     * 往返绑定酒店模式下，处理乘机人模块绑定酒店区域的展示
     */
    public void handleViewInFlightBindHotelMode() {

        // In bind-hotel mode the title changes and the summary is cleared. The room bar shows the
        // per-booking passenger limit followed by "间" whenever at least one passenger qualifies
        // for the bind-hotel policy, and is hidden otherwise.
        if (detailBean.isFlightBindHotelMode) {
            //添加乘机人选项的标题
            if (selectPassengerTitleTV != null) {
                selectPassengerTitleTV.setText("请选择出行人");
            }
            //添加乘机人选项的标题提示
            if (mTextAddPersonTips != null) {
                mTextAddPersonTips.setText("");
            }

            if (flightBindedHotelNumBar != null) {
                if (FlightBindHotelUtil.getBuyFlightBindHotelPolicyPassengerCount(orderViewModel.passengerListV2, detailBean.departDate) > 0) {
                    flightBindedHotelNumBar.setVisibility(View.VISIBLE);
                    flightBindedHotelNumBar.setValueText(FlightBindHotelUtil.getBuyFlightBindHotelPolicyPassengerCountLimit() + "间");
                } else {
                    flightBindedHotelNumBar.setVisibility(View.GONE);
                }
            }


        }

    }


    /**
     * 升舱View重新渲染
     */
    public void renderUpgradeClassView() {
        // Re-renders the upgrade view only for upgrade-class policies.
        if (flightInlandUpgradeClassView != null && detailBean != null && detailBean.isUpgradeClassPolicy()) {
            flightInlandUpgradeClassView.renderView();
        }
    }

    private void showFlightBindHotelNote() {
        // Shows the room-count note for the go policy, opened from the room bar through onClick.
        String flightBindHotelNote = FlightBindHotelUtil.getFlightBindHotelNoteContentByNoteType(FlightBindHotelNoteInfoViewModel.HotelNoteInfoType.POP_PRD_BOOKING_ROOM_COUNT,
                new FlightPolicyInfoViewModel[]{
                        detailBean.flightDetailViewModel4Order.selectedGoPolicyModel});
        FlightCommonUtil.showErrorInfo(FlightPassengerBaseFragment.this, CtripBaseApplication.getInstance().getString(2131231885),
                flightBindHotelNote, "知道了", false, true, "");
    }

    public void refreshOrderAmount() {
        // Makes the adapter recompute the amount, which reaches orderAmountChangeListener and then
        // the outer listener.
        if (personAdapter != null) {
            personAdapter.notifyOrderAmountChange();
        }
    }

    /**
     * 是否是协议价单
     */
    public boolean isAgreementPolicy() {
        // False before setViewData; otherwise decided by the agreement model.
        if (detailBean == null) {
            return false;
        }
        return FlightAgreementPolicyUtil.isAgreementPolicy(detailBean.agreementViewModel);
    }

    /**
     * A passenger meets the agreement policy only if the sale policy accepts its ID type and it
     * meets the agreement product's conditions; null input fails.
     */
    public boolean isPassengerAccordToAgreementPolicy(CtripPassengerModel model) {
        if (detailBean == null || model == null) {
            return false;
        }
        //证件类型不支持购买该政策
        if (!isPassengerCanBuyPolicySale(model)) {
            return false;
        }
        //不符合协议产品的购买条件
        if (!isPassengerCanBuyAgreementPrd(model)) {
            return false;
        }
        return true;
    }

    public boolean isPassengerCanBuyPolicySale(CtripPassengerModel model) {
        if (detailBean == null || model == null) {
            return false;
        }
        // Compares against the sale policy's supported ID list.
        return FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(detailBean.flightOrderViewModel.salePolicyModel.supportIDList, model);
    }

    public boolean isPassengerCanBuyAgreementPrd(CtripPassengerModel model) {
        if (null == detailBean || null == model) {
            return false;
        }
        return FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(detailBean.agreementViewModel, model);
    }

    //查找已经勾选的
    protected final CtripPassengerModel findSelectPassenger(int infoId) {
        // Searches passengerListV2 by inforID and returns the first match, or null; the list must
        // be non-null.
        CtripPassengerModel findModel = null;
        ArrayList<CtripPassengerModel> wholePassengers = orderViewModel.passengerListV2;
        for (int i = 0; i < wholePassengers.size(); i++) {
            CtripPassengerModel passenger = wholePassengers.get(i);

            if (passenger.inforID == infoId) {
                return wholePassengers.get(i);
            }
        }
        return findModel;
    }


    /**
     * True means a passenger with the same ID card is already selected and the duplicate dialog
     * was requested; the caller then leaves the list unchanged.
     */
    private boolean handleDuplicateIdCard(CtripPassengerModel passengerModel) {
        CtripPassengerModel duplicatePassenger = FlightPersonUtil.findDuplicateIDCardPeronModel(orderViewModel.passengerListV2, passengerModel, detailBean.departDate);
        boolean isDuplicated = false;
        if (duplicatePassenger != null) {
            showDuplicateIdCardDialog(duplicatePassenger, passengerModel);
            isDuplicated = true;
        }
        return isDuplicated;
    }

    /**
     * Removes the dialog fragment by tag and drops the stored view, so getCustomerView returns
     * null for that tag afterwards; without a fragment manager nothing is removed.
     */
    private void dismissDuplicateIdCardDialog() {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), duplicateIdCardDialogTag);
            duplicateIdCardDialogView = null;
            CtripActionLogUtil.logCode("c_idpop_done");
        }
    }

    private String getPassengerDisplayName(CtripPassengerModel passenger) {
        return FlightPersonUtil.getPassengerUseNameForInland(passenger);
    }

    /**
     * Tag shared by the dialog request and getCustomerView; the open dialog is found by this tag
     * so a second one is not opened.
     */
    private static String duplicateIdCardDialogTag = "tag_flight_duplicate_id_card_dialog";
    private View duplicateIdCardDialogView;

    /**
     * Opens only when no dialog with this tag is showing. The dialog shows the existing and the
     * new passenger. Either edit button opens the edit page on a clone, sets pendingAddAfterEdit
     * and closes the dialog, so the saved edit adds both passengers through
     * onPassengerEditClicked. The confirm text only closes the dialog.
     */
    private void showDuplicateIdCardDialog(final CtripPassengerModel existedModel, final CtripPassengerModel newModel) {
        if (getFragmentManager().findFragmentByTag(duplicateIdCardDialogTag) == null) {
            CtripActionLogUtil.logCode("c_idpop_show");
            pendingPassengerList.clear();
            pendingPassengerList.add(existedModel);
            pendingPassengerList.add(newModel);

            duplicateIdCardDialogView = View.inflate(getActivity(), 1560477705, null);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.BOTTOM;
            duplicateIdCardDialogView.setLayoutParams(llp);
            TextView warning = (TextView) duplicateIdCardDialogView.findViewById(R.id.duplicate_person_msg_text);
            warning.setText(getString(1510539561, getPassengerDisplayName(existedModel), getPassengerDisplayName(newModel)));

            TextView nameTv = (TextView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_back_comm_name_tv);
            nameTv.setText(getPassengerDisplayName(existedModel));
            TextView cardTypeTv = (TextView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_back_comm_cardtype_tv);
            cardTypeTv.setText(existedModel.idCardChildModel.idCardName);
            TextView cardNoTv = (TextView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_back_comm_cardno_tv);
            cardNoTv.setText(existedModel.idCardChildModel.iDCardNo);
            ImageView editBtn = (ImageView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_back_comm_edit_btn);
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑
                    openPassengerEditPage(false, existedModel.clone());
                    pendingAddAfterEdit = true;
                    dismissDuplicateIdCardDialog();
                    CtripActionLogUtil.logCode("c_idpop_edit");
                }
            });

            TextView nameTv2 = (TextView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_comm_name_tv);
            nameTv2.setText(getPassengerDisplayName(newModel));
            TextView cardTypeTv2 = (TextView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_comm_cardtype_tv);
            cardTypeTv2.setText(newModel.idCardChildModel.idCardName);
            TextView cardNoTv2 = (TextView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_comm_cardno_tv);
            cardNoTv2.setText(newModel.idCardChildModel.iDCardNo);
            ImageView editBtn2 = (ImageView) duplicateIdCardDialogView.findViewById(R.id.flight_policy_detail_comm_edit_btn);
            editBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑
                    openPassengerEditPage(false, newModel.clone());
                    pendingAddAfterEdit = true;
                    dismissDuplicateIdCardDialog();
                }
            });

            TextView addTv = (TextView) duplicateIdCardDialogView.findViewById(R.id.tv_passenger_confirm_and_swap);
            addTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDuplicateIdCardDialog();
                }
            });

            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder;
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, duplicateIdCardDialogTag);
            builder.setHasTitle(false).setBackable(true).setSpaceable(true);
            CtripDialogExchangeModel model = builder.creat();
            if (getFragmentManager() != null) {
                CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, (CtripBaseActivity) getActivity());
            }
        }
    }

    /**
     * 添加前校验乘机人基础信息及政企资格
     */
    private boolean validatePassengerBeforeAdd(CtripPassengerModel model) {
        // Without a verify proxy every passenger passes. A basic-data failure that is not marked
        // as executable shows the resource message or a "POLICE_FAIL_MODIFY" content; other
        // content shows nothing, and each case returns false. Government-type passengers must then
        // carry the matching government or group-purchase flag.
        if (passengerVerifyProxy == null) {
            return true;
        }
        DataVeryResult result = passengerVerifyProxy.onVerifyBasicData(1, model);
        if (!result.isVarifyPass() && !result.isShouldExcute()) {
            if (result.getErrorInfo() > 0) {
                String errorInfo = CtripBaseApplication.getInstance().getString(result.getErrorInfo());
                showErrorDialogModel(getResources().getString(result.getErrorInfo()),
                        FlightUtil.getErrorTag(errorInfo));
            } else if (!StringUtil.emptyOrNull(result.getErrorContent())) {
                String errorContent = result.getErrorContent();
                if (errorContent.contains("POLICE_FAIL_MODIFY")) {
                    FlightCommonUtil.showErrorInfo(this, "", errorContent.replace("POLICE_FAIL_MODIFY", ""),
                            "去修改", true, true, "POLICE_FAIL_MODIFY");
                }
            }
            return false;
        }
        //政企
        if (mPassengerQualificationCheckModel.isGovernment) {
            if (model.passengerExtendModel.selectGovernmentType == 1) {
                if (!model.passengerExtendModel.isGovernmentPassenger) {
                    FlightCommonUtil.showErrorInfo(this, "", getResources().getString(1510539503), "确认",
                            false, false, "TAG_EMPTY_GOVERNMENT_INFO");
                    return false;
                }
            } else if (!model.passengerExtendModel.isConglomerate) {
                FlightCommonUtil.showErrorInfo(this, "", getResources().getString(1510539519), "确认",
                        false, false, "TAG_EMPTY_GOVERNMENT_INFO");
                return false;
            }
        }
        return true;
    }

    /**
     * 已选乘机人是否达到可预订人数上限
     */
    private boolean checkMaxPassengerCount() {
        // Blocks the add once the list has reached the limit: the detail maximum on a waiting
        // list, else 9. When the limit comes from ticket supply (a maximum below 9, or 9 with
        // quantity at most 9) the message names the limit; otherwise the generic order limit is
        // shown. For example 9 selected with quantity 20 shows the generic limit.
        boolean isInWaiting = selectGoPolicyInfo.tagInfoModel.isInWaiting;
        int maxPersonNum = isInWaiting ? detailBean.getMaxPersonNum() : 9;
        //票量不足导致的限制
        boolean isTicketLimited = maxPersonNum < 9
                || (maxPersonNum == 9 && orderViewModel.salePolicyModel.quantity <= 9);
        if (orderViewModel.passengerListV2.size() >= maxPersonNum) {
            if (isTicketLimited) {
                if (isInWaiting) {
                    showErrorDialogModel(getString(1510539406, maxPersonNum),
                            "click_tag_ticket_not_enough");
                } else {
                    showErrorDialogModel("对不起，因票量有限，最多只能添加"
                            + maxPersonNum + "名登机人", "click_tag_ticket_not_enough");
                }
            } else {
                showErrorDialogModel(getResources().getString(2131231896), "click_tag_order_limit");
            }
            return false;
        }
        return true;
    }

    /**
     * Binds box taps to passengerBoxItemClickListener and passes the verify proxy to the box.
     */
    private void bindPassengerBoxListeners() {
        passengerBox.setItemClickListener(passengerBoxItemClickListener);
        passengerBox.setPassengerVerifyProxy(passengerVerifyProxy);
    }


    /**
     * Applies name defaults to the passengers the box displays before it redraws itself.
     */
    private void refreshPassengerBox() {
        if (passengerBox != null) {
            List<CtripPassengerModel> displayPassengerList = passengerBox.getDisplayPassengerList();
            if (displayPassengerList != null) {
                addPassengerToInitNameSet(displayPassengerList);
            }
            passengerBox.refreshSelf();
        }
    }

    /**
     * Null when the departure or arrival city is missing; the session then decides without a
     * route.
     */
    private FlightUseDefaultPsgerConditionModel buildDefaultPsgerCondition() {
        return detailBean != null && detailBean.departCity != null && detailBean.arriveCity != null ?
                new FlightUseDefaultPsgerConditionModel(detailBean.departCity.cityCode, detailBean.arriveCity.cityCode)
                : null;
    }

    /**
     * Removes, in place, every passenger whose ID type the sale policy rejects or who fails the
     * agreement product; outside agreement policies the list is untouched.
     */
    private void removeNonAgreementPassengers(ArrayList<CtripPassengerModel> resultList) {
        if (detailBean == null || !isAgreementPolicy() || resultList == null) {
            return;
        }
        for (Iterator<CtripPassengerModel> iterator = resultList.iterator(); iterator.hasNext(); ) {
            CtripPassengerModel currentModel = iterator.next();
            if (!FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(detailBean.flightOrderViewModel.salePolicyModel.supportIDList,
                    currentModel)) {
                iterator.remove();
                continue;
            }

            if (!FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(detailBean.agreementViewModel, currentModel)) {
                iterator.remove();
                continue;
            }
        }
    }

    //按tag返回自定义弹框的view
    public View getCustomerView(String tag) {
        // Supplies content to custom dialogs by tag: the mask view, stretched to fill the dialog,
        // or the duplicate ID card view. Other tags return null.
        View customView = null;
        if (TAG_CUSTOMER_VIEW_2.equalsIgnoreCase(tag)) {
            if (promptView != null) {
                promptView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            customView = promptView;
        } else if (tag.equals(duplicateIdCardDialogTag)) {
            customView = duplicateIdCardDialogView;
        }
        return customView;
    }


    /**
     * Tries each child page tag in a fixed order and dismisses only the first one found, returning
     * true; false means no passenger page was open and the back press is left to the caller.
     */
    public boolean onPassengerFragmentKeyBack() {
        if (getActivity() == null) {
            return false;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (fragmentManager == null) {
            return false;
        }

        //选择乘机人列表页面的返回事件完全处理
        CtripBaseFragment childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagTravelCardList");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagNationList");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagCardTypeList");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagPassengerCardScan");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }


        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagPassengerEdit");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }


        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagSelfRelate");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagNameConfirm");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagPassengerSearch");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagPassengerList");
        if (childFrgt != null) {

            childFrgt.dismissSelf();
            return true;

        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagPassengerPhoneEdit");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        childFrgt = (CtripBaseFragment) fragmentManager.findFragmentByTag("TagPassengerInfoCheck");
        if (childFrgt != null) {
            childFrgt.dismissSelf();
            return true;
        }

        return false;
    }

    //传入错误信息，展示弹框
    public void showErrorDialogModel(String content, String tag) {
        // Single-button dialog that cannot be closed with back but can be closed by a tap outside;
        // its button reports the tag through onSingleBtnClick.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag).setBackable(false).setSpaceable(true).setDialogContext(content);
        showDialogFragment(builder.creat());
    }

    /**
     * Uses only the first action setting and does nothing when there is none or when its message
     * is empty. Button labels are set only when at least two button models exist. The top button
     * clears checkBusinessParamString and opens the first invalid passenger for editing; the
     * bottom button restarts the order through a FlightOrderFragment parent.
     */
    public void showGATPassortErroeDialog() {
        if (detailBean.actionSettingList == null || detailBean.actionSettingList.isEmpty()) {
            return;
        }
        FlightActionSettingViewModel actionSettingViewModel = detailBean.actionSettingList.get(0);
        if (StringUtil.emptyOrNull(actionSettingViewModel.actionMessage)) {
            return;
        }

        View messageLayout = LayoutInflater.from(getActivity()).inflate(1594032182, new FrameLayout(getActivity()), false);
        TextView title = (TextView) messageLayout.findViewById(R.id.flight_order_behavior_id);
        TextView messageTV = (TextView) messageLayout.findViewById(R.id.flight_behavior_tip_id);
        Button topButton = (Button) messageLayout.findViewById(R.id.order_behavior_btntop);
        Button bottomButton = (Button) messageLayout.findViewById(R.id.order_behavior_btnbottom);
        title.setText(actionSettingViewModel.actionTitle);
        messageTV.setText(actionSettingViewModel.actionMessage);
        if (actionSettingViewModel.buttonInformationModels.size() > 1) {
            topButton.setText(actionSettingViewModel.buttonInformationModels.get(0).buttonName);
            bottomButton.setText(actionSettingViewModel.buttonInformationModels.get(1).buttonName);
        }

        final CtripBaseDialogFragmentV2 dialogFragment = FlightDialogManager.showCustomViewDialog(this, getActivity(), messageLayout, false, false, "");


        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogFragment) {
                    dialogFragment.dismissSelf();
                    detailBean.checkBusinessParamString = "";
                    if (detailBean.flightPassengerNameCheckViewModel != null && detailBean.flightPassengerNameCheckViewModel.getInvalidPassengerInfoList().size() > 0) {
                        openPassengerEditPage(false, detailBean.flightPassengerNameCheckViewModel.getInvalidPassengerInfoList().get(0).passengerModel);
                        CtripActionLogUtil.logCode("c_passport_alert_edit");
                    }
                }
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogFragment) {
                    dialogFragment.dismissSelf();
                    if (getParentFrgt() != null && getParentFrgt() instanceof FlightOrderFragment) {
                        FlightOrderFragment orderFragment = (FlightOrderFragment) getParentFrgt();
                        orderFragment.restartToOrder();
                    }
                    CtripActionLogUtil.logCode("c_passport_alert_confirm");
                }
            }
        });
        CtripActionLogUtil.logCode("c_passport_alert_show");
    }

}
