/*
 * Hosts the passenger part inside a page built in code and keeps the amount bar in step with it.
 * onCreate reads the booking from the arguments, and onCreateView builds the page and attaches the
 * passenger fragment taken from the bus. The first onStart hands the booking to that fragment,
 * listens for amount changes and starts the passenger download, whose callback fills in the
 * default passengers. The passenger part calls back into this page through
 * FlightOrderSubmitViewInterface for prompts, dialogs, scrolling and submitting, and dialog
 * buttons come back here by tag.
 */
package ctrip.android.flight.order.inland.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPersonAdapterInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightUpgradeClassLayerHandleCallback;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.interfaces.FlightOrderSubmitViewInterface;
import ctrip.android.flight.order.inland.model.FlightCalculateTicketPriceModel;
import ctrip.android.flight.order.inland.util.FlightMbrRegV2Util;
import ctrip.android.flight.passenger.fragment.FlightPassengerBaseFragment;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.personinfo.passenger.GetPassengerListInterface;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.BusinessResponseEntity;
import ctrip.foundation.util.StringUtil;

/**
 * The inland order page: the booking it is opened with (a FlightDetailBaseCacheBean as JSON) and
 * the passenger part, which it takes from the passenger module through the bus and wires up.
 * Submitting checks the passengers first; the order itself is the order module's business.
 */
public class FlightOrderFragment extends CtripBaseFragment implements FlightOrderSubmitViewInterface,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

    /**
     * Argument key written by withBooking and read by onCreate.
     */
    public static final String KEY_BOOKING_JSON = "KEY_BOOKING_JSON";
    private static final int REQUEST_CODE_PASSENGER = 1;
    private static final String TAG_UPGRADE_CLASS_LAYER = "TAG_UPGRADE_CLASS_LAYER";

    /**
     * Parsed in onCreate; the amount listener and the passenger callback write into it.
     */
    protected FlightDetailBaseCacheBean detailBean;
    protected FlightPassengerBaseFragment passengerFragment;
    private ScrollView scrollView;
    protected TextView priceView;
    private TextView priceDetailView;
    /**
     * What the amount covers, before the amount itself.
     */
    protected String pricePrefix = "";
    /**
     * Amount shown in the bar, including the upgrade when it is selected; only the amount listener
     * sets it.
     */
    private long totalPrice;
    private int passengerCount;
    private FlightUpgradeClassLayerHandleCallback upgradeClassLayerCallback;
    private boolean passengerPartWired;
    public static FlightOrderFragment getNewInstance(String bookingJson) {
        return withBooking(new FlightOrderFragment(), bookingJson);
    }

    /**
     * The order page (inland or intl) with the booking it is opened with, as JSON.
     */
    public static <T extends CtripBaseFragment> T withBooking(T fragment, String bookingJson) {
        // A fresh Bundle replaces any arguments the fragment already had.
        Bundle args = new Bundle();
        args.putString(KEY_BOOKING_JSON, bookingJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "flight_inland_order";
        // The arguments come from withBooking. The booking is parsed on each creation, so a
        // recreated fragment parses it again from its kept arguments.
        detailBean = JSON.parseObject(getArguments().getString(KEY_BOOKING_JSON), FlightDetailBaseCacheBean.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFFF4F4F4);
        TextView flightView = new TextView(getActivity());
        flightView.setTextSize(18);
        flightView.setTextColor(0xFF333333);
        flightView.setPadding(24, 24, 24, 24);
        flightView.setText(describeFlight());
        page.addView(flightView);

        scrollView = new ScrollView(getActivity());
        FrameLayout passengerContainer = new FrameLayout(getActivity());
        // A generated id lets the child transaction below target this container.
        passengerContainer.setId(View.generateViewId());
        scrollView.addView(passengerContainer);
        // A weight of 1 with a height of 0 gives the scroll area all the height left between the
        // flight line and the submit bar.
        page.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout submitBar = new LinearLayout(getActivity());
        submitBar.setBackgroundColor(0xFFFFFFFF);
        priceView = new TextView(getActivity());
        priceView.setTextSize(16);
        priceView.setTextColor(0xFFFF7700);
        priceView.setPadding(24, 24, 24, 24);
        submitBar.addView(priceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        priceDetailView = new TextView(getActivity());
        priceDetailView.setText("明细");
        priceDetailView.setPadding(24, 24, 24, 24);
        submitBar.addView(priceDetailView);
        Button submitButton = new Button(getActivity());
        submitButton.setText("提交订单");
        submitButton.setOnClickListener(v -> submitOrder());
        submitBar.addView(submitButton);
        page.addView(submitBar);
        // These two calls run only after priceView and priceDetailView exist. The detail link
        // starts disabled, and the amount starts as the choose-passengers prompt because
        // passengerCount is 0.
        setPriceDetailEnable(false);
        updatePackageField();

        // Obtained from the passenger module through the bus and cast to
        // FlightPassengerBaseFragment; setParentFrgt gives it this page and the request code for
        // its results.
        passengerFragment = (FlightPassengerBaseFragment) Bus.callData(getActivity(), "flightPassenger/getInlandPassengerFrgtInstance");
        passengerFragment.setParentFrgt(this, REQUEST_CODE_PASSENGER);
        // commitNow attaches the passenger fragment before onCreateView returns, so it is in place
        // when onStart wires it.
        getChildFragmentManager().beginTransaction().add(passengerContainer.getId(), passengerFragment, "FlightPassengerBaseFragment").commitNow();
        return page;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The passenger part takes the booking once, when its view exists.
        if (passengerPartWired) {
            return;
        }
        passengerPartWired = true;
        passengerFragment.setViewData(detailBean);
        passengerFragment.setSubmitViewInterface(this);
        passengerFragment.initPassengerVerifyProxy();
        passengerFragment.setFromOrderAmountChangeListener(new FlightPersonAdapterInterface.OnOrderAmountChangeListener() {
            @Override
            public void onOrderAmountChangeChange(long totalPrice, long totalFee, int personCount, int ticketCount) {
                // The page keeps the totals in the price model; when the upgrade is checked the part
                // sends them again, and the amount then adds the upgrade of each upgraded passenger.
                FlightCalculateTicketPriceModel priceModel = detailBean.calculateTicketPriceModel;
                priceModel.ticketPriceTotal = totalPrice;
                priceModel.ticketPrice = totalFee;
                priceModel.ticketNum = personCount;
                priceModel.ticketNumForAdult = ticketCount;
                FlightOrderFragment.this.totalPrice = totalPrice;
                // Example: a totalPrice of 1000, with the upgrade selected at a priceValue of 200
                // for 2 passengers, shows 1400; with the upgrade unselected it shows 1000.
                if (priceModel.isUpgradeClassSelected && priceModel.upgradeClassViewModelForGo != null) {
                    FlightOrderFragment.this.totalPrice += priceModel.upgradeClassViewModelForGo.getUpgradeClassPrice().priceValue
                            * priceModel.upgradeClassViewModelForGo.upgradeClassCount;
                }
                // The count shown is personCount; ticketCount only goes into the price model.
                FlightOrderFragment.this.passengerCount = personCount;
                updatePackageField();
            }
        });
        // The frequent passengers fill the box; the default ones are selected once they are here.
        FlightPassengerManager.getInstance().registGetPassengerData(new GetPassengerListInterface() {
            @Override
            public void GetPassengerFinished(boolean success, BusinessResponseEntity errorInfo) {
                // The callback unregisters itself first, so it runs for one download only.
                FlightPassengerManager.getInstance().unRegistGetPersonData(this);
                // The download can end after the passenger part has left the page, and its result
                // is then dropped.
                if (passengerFragment.isAdded()) {
                    // The default passengers become the order's passenger list, which submitting
                    // checks and saving records.
                    detailBean.flightOrderViewModel.passengerListV2 = passengerFragment.getDefaultPassenger();
                    passengerFragment.fillPassenger(detailBean.flightOrderViewModel.passengerListV2);
                    passengerFragment.renderUpgradeClassView();
                }
            }
        });
        // Started after the callback is registered, so a download that finishes quickly is not
        // missed.
        FlightPassengerManager.getInstance().downloadPassenger(true, 1);
    }

    /**
     * The back key: closes the page or panel the passenger part opened over the order page, if
     * one is open.
     */
    public boolean onKeyBack() {
        // Returns what the passenger part returns; this page adds no back handling of its own.
        return passengerFragment.onPassengerFragmentKeyBack();
    }

    private String describeFlight() {
        // Missing cities give empty codes, so the line then reads " - " followed by the date.
        String from = detailBean.departCity == null ? "" : detailBean.departCity.cityCode;
        String to = detailBean.arriveCity == null ? "" : detailBean.arriveCity.cityCode;
        return from + " - " + to + "  " + detailBean.departDate;
    }

    private void submitOrder() {
        // The prompt check runs only after the list check passes, and both must pass before
        // anything is sent.
        if (passengerFragment.checkPassengerList()
                && passengerFragment.checkPersonPrompt(detailBean.flightOrderViewModel.passengerListV2, false, false, false)) {
            handleSendSubmitOrder();
        }
    }

    /**
     * The passengers passed every check: the order goes to the order module for submitting, unless
     * the booking asks first to check the passengers it found wrong (the name-check page).
     */
    public void handleSendSubmitOrder() {
        // With name checking on and invalid passengers found, the dialog opens and nothing is
        // saved or submitted this time.
        if (detailBean.isCheckPassengerName && detailBean.flightPassengerNameCheckViewModel != null
                && !detailBean.flightPassengerNameCheckViewModel.getInvalidPassengerInfoList().isEmpty()) {
            passengerFragment.showPassengerNameCheckDialog();
            return;
        }
        // The chosen passengers are recorded before the toast, so the next booking can offer them
        // again.
        detailBean.savePassenger();
        CommonUtil.showToast("订单已提交，乘机人" + detailBean.flightOrderViewModel.passengerListV2.size() + "位");
    }

    @Override
    public void setPriceDetailEnable(boolean enable) {
        priceDetailView.setEnabled(enable);
        // Greyed text marks the detail link as unavailable.
        priceDetailView.setTextColor(enable ? 0xFF0086F6 : 0xFFBBBBBB);
    }

    /**
     * Redraws the amount of the booking for the passengers chosen.
     */
    public void updatePackageField() {
        // Example: with no prefix, a passengerCount of 2 and a totalPrice of 1400, the text is
        // "¥", then the decimal form of 1400, then "（2人）". With 0 passengers the text is the
        // choose-passengers prompt and the prefix is not shown.
        priceView.setText(passengerCount > 0 ? pricePrefix + "¥" + StringUtil.toDecimalString(totalPrice) + "（" + passengerCount + "人）" : "请选择乘机人");
    }

    /**
     * Whether the page may open the passenger list or editor; nothing on this page stops it.
     */
    public boolean performPreBookingCheck() {
        return true;
    }

    /**
     * Whether a passenger may be added; nothing on this page stops it.
     */
    public boolean performBookingCheck(boolean fromSubmit) {
        return true;
    }

    public void showCannotBookingDialog(boolean isChild, boolean isBaby) {
        // When both flags are set the child text is shown; otherwise the baby text is shown, even
        // when neither flag is set.
        String text = isChild ? "该价格不支持儿童预订，请选择其他价格或乘机人" : "该价格不支持婴儿预订，请选择其他价格或乘机人";
        FlightCommonUtil.showErrorInfo(this, "", text, "知道了", true, false, "TAG_CANNOT_BOOKING");
    }

    public void showDescFloatingLayer(int type, String title, String desc) {
        // The tag carries the type, so layers of different types are told apart.
        FlightCommonUtil.showErrorInfo(this, title, desc, "知道了", true, false, "TAG_DESC_LAYER_" + type);
    }

    public void showUpgradeClassFloatingLayer(String title, String desc, boolean isNewUI, FlightUpgradeClassLayerHandleCallback handleCallback) {
        // The callback is kept until the confirm button comes back through onPositiveBtnClick, and
        // a later layer replaces it.
        upgradeClassLayerCallback = handleCallback;
        FlightCommonUtil.showExcute(this, title, desc, "确认升舱", "取消", true, false, TAG_UPGRADE_CLASS_LAYER);
    }

    public boolean isInAirlineMemberRegMode() {
        return FlightMbrRegV2Util.isAirlineMbrRegPolicy4View(detailBean);
    }

    /**
     * The airline membership sign-up is drawn in the passenger rows; the page has no part of its
     * own to redraw.
     */
    public void renderMemberRegFrgmt() {
    }

    /**
     * Shows the page again for the passengers chosen, after they were checked or corrected.
     */
    public void restartToOrder() {
        // Refills the passenger part from the order's current list; nothing is downloaded again.
        passengerFragment.fillPassenger(detailBean.flightOrderViewModel.passengerListV2);
    }

    /**
     * Scrolls the page so that the passenger at screenY (a row whose phone number is wrong) is at
     * the top.
     */
    public void handlePassengerPhoneNumInvalidScroll(int screenY) {
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        // Example: with the scroll view's top at screen y 300 and the row at 900, the view scrolls
        // down by 600.
        scrollView.smoothScrollBy(0, screenY - location[1]);
    }

    @Override
    public View getCustomerView(String tag) {
        return null;
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the upgrade layer's confirm reaches a callback; other tags, such as the cannot-book
        // and description layers, lead to no action.
        if (TAG_UPGRADE_CLASS_LAYER.equals(tag) && upgradeClassLayerCallback != null) {
            upgradeClassLayerCallback.onConfirmBtnClick();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    @Override
    public void onSingleBtnClick(String tag) {
    }
}
