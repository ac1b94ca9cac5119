/*
 * Shows an optional cabin-upgrade offer for the outbound flight and records the choice in the
 * cache bean's calculateTicketPriceModel. setArguments and the callback setter must run before
 * renderView, which decides availability but leaves the view hidden. onPassengerChangedCalled
 * later shows it only when an upgrade is available and the list is all adults within the sale
 * limit, and hides it otherwise, possibly with a toast if an upgrade was selected. The first tap
 * on the check opens the upgrade layer through the callback; confirming there marks the bean and
 * selects. updatePriceDisplay redraws price and texts and resets the stored passengers, count and
 * name string, which onUpgradeSelectionChanged refills afterwards on a selection.
 */
package ctrip.android.flight.passenger.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightUpgradeClassLayerHandleCallback;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightSpannableUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightInlandUpgradeClassView extends LinearLayout {
    private ImageView checkBox;
    private TextView priceText;
    private TextView salesText1;
    private TextView salesText2;
    private TextView checkedText;

    private FlightDetailBaseCacheBean cacheBean;
    private boolean upgradeAvailable = false;
    /**
     * Snapshot of the passengers at the moment the upgrade is selected; cleared by every
     * updatePriceDisplay call and compared by isSamePassengers.
     */
    private List<CtripPassengerModel> upgradePassengers = new ArrayList<>();
    private UpgradeClassCallback callback;
    private FlightUpgradeClassLayerHandleCallback upgradeCallback = new FlightUpgradeClassLayerHandleCallback() {
        @Override
        public void onConfirmBtnClick() {
            // Marking the bean first means later taps on the check toggle directly instead of
            // reopening the layer.
            cacheBean.hasClickedUpgradeClass = true;
            onUpgradeSelectionChanged(true);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flight_upgrade_check_box || v.getId() == R.id.flight_upgrade_check_layout) {
                boolean selectStateFlag = !checkBox.isSelected();
                FlightActionLogUtil.logCodeForCommonAction(selectStateFlag ? "c_upclass_check" : "c_upclass_uncheck",
                        "AirlineCode",
                        cacheBean == null ? "" : cacheBean.flightDetailViewModel4Order.getGoFirstSegment().airlineCode);
                // Until the layer has been confirmed once, a tap opens the layer and leaves the
                // check state unchanged.
                if (cacheBean.hasClickedUpgradeClass) {
                    onUpgradeSelectionChanged(selectStateFlag);
                } else {
                    showUpgradeLayer(true);
                }
            } else if (v.getId() == R.id.flight_upgrade_intro_text) {
                CtripActionLogUtil.logCode("c_upclass_intro");
                // The intro layer is opened as if to select when currently unchecked, and as if to
                // deselect when checked.
                showUpgradeLayer(!checkBox.isSelected());
            }
        }
    };

    public FlightInlandUpgradeClassView(Context context) {
        super(context);
        initViews();
    }

    public FlightInlandUpgradeClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_inland_upgrade_class, null);
        checkBox = (ImageView) view.findViewById(R.id.flight_upgrade_check_box);
        priceText = (TextView) view.findViewById(R.id.flight_upgrade_price_text);
        salesText1 = (TextView) view.findViewById(R.id.flight_upgrade_sales_text1);
        salesText2 = (TextView) view.findViewById(R.id.flight_upgrade_sales_text2);
        checkedText = (TextView) view.findViewById(R.id.flight_upgrade_checked_text);
        view.findViewById(R.id.flight_upgrade_check_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.flight_upgrade_intro_text).setOnClickListener(clickListener);
        this.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void renderView() {
        // Only one-way trips can offer the upgrade; round trips and every other trip type set it
        // false.
        if (cacheBean.tripType == TripTypeEnum.OW) {
            upgradeAvailable = cacheBean.isUpgradeClassAvailable4View();
        } else if (cacheBean.tripType == TripTypeEnum.RT) {
            upgradeAvailable = false;
        } else {
            upgradeAvailable = false;
        }
        if (!upgradeAvailable) {
            this.setVisibility(GONE);
        } else {
            // Hidden in both branches; updateVisibility is what makes the view visible once the
            // passenger list qualifies.
            this.setVisibility(GONE);
            String[] upgradeSales = cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeSalesStr;
            // Up to two sales strings are shown; entries after the second are ignored.
            if (upgradeSales != null && upgradeSales.length > 0) {
                salesText1.setText(upgradeSales[0]);
                if (upgradeSales.length > 1) {
                    salesText2.setText(upgradeSales[1]);
                }
            }
            checkedText.setText(cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeCheckedStr);
            // Starts unchecked, which also clears any recorded upgrade passengers.
            updatePriceDisplay(false);
        }
    }

    /**
     * The select flag is passed through to the layer; the confirm handler given with it,
     * upgradeCallback, always selects.
     */
    private void showUpgradeLayer(boolean select) {
        if (callback != null) {
            callback.showUpgradeLayer(cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.getUpgradeClassDescriptionKey(), cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeToClassName, select, upgradeCallback);
        }
    }

    private void onUpgradeSelectionChanged(boolean selectStateFlag) {
        // With no callback set, a selection changes nothing at all, not even the check icon.
        if (callback != null) {
            // Must run before the snapshot below, since updatePriceDisplay clears
            // upgradePassengers, the count and extendInfor; called afterwards it would wipe the
            // new values.
            updatePriceDisplay(selectStateFlag);
            if (selectStateFlag) {
                upgradePassengers.addAll(ListUtil.cloneList(cacheBean.flightOrderViewModel.passengerListV2));
                // This local builder shares the field's name, so from here on upgradePassengers is
                // the name string, not the list.
                StringBuilder upgradePassengers = new StringBuilder();
                for (CtripPassengerModel passengerModel : cacheBean.flightOrderViewModel.passengerListV2) {
                    upgradePassengers.append(FlightPersonUtil.getPassengerUseNameForInland(passengerModel)).append("|");
                }
                // Each passenger adds a name and a separator, so any non-empty list passes; for
                // names A and B the builder holds A|B| and extendInfor becomes A|B with count 2.
                if (upgradePassengers.length() >= "|".length()) {
                    cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeClassCount = cacheBean.flightOrderViewModel.passengerListV2.size();
                    cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.extendInfor = upgradePassengers.substring(0, upgradePassengers.length() - "|".length());
                }
            }
            callback.onUpgradeChecked(selectStateFlag);
        }
    }

    private void updatePriceDisplay(boolean checked) {
        checkBox.setSelected(checked);
        String price = cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.getUpgradeClassPrice().getPriceValueForDisplay();
        String title;
        // Checked shows checkedText in place of the sales texts; unchecked restores as many sales
        // texts as upgradeSales holds, one or two.
        if (checked) {
            salesText1.setVisibility(GONE);
            salesText2.setVisibility(GONE);
            checkedText.setVisibility(VISIBLE);
            title = "升至";
        } else {
            title = "可升至";
            String[] upgradeSales = cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeSalesStr;
            if (upgradeSales != null && upgradeSales.length > 0) {
                salesText1.setVisibility(VISIBLE);
                if (upgradeSales.length > 1) {
                    salesText2.setVisibility(VISIBLE);
                }
            }
            checkedText.setVisibility(GONE);
        }
        SpannableStringBuilder priceSpan = FlightSpannableUtil.getSpannableString("+" + CtripBaseApplication.getInstance().getString(R.string.flight_upgrade_price_currency) + price, title + cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeToClassName, 1510604988, R.dimen.flight_upgrade_price_text_size);
        priceText.setText(priceSpan);
        // Besides redrawing, every call writes the selection into the price model and discards any
        // recorded upgrade passengers, count and name string.
        cacheBean.calculateTicketPriceModel.setUpgradeClassSelected(checked);
        if (upgradePassengers == null) {
            upgradePassengers = new ArrayList<>();
        }
        if (!upgradePassengers.isEmpty()) {
            upgradePassengers.clear();
        }
        cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeClassCount = 0;
        cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.extendInfor = "";
    }

    /**
     * 乘机人状态变更，联动变更勾选项状态
     */
    public void onPassengerChangedCalled(ArrayList<CtripPassengerModel> passengerModels, int fromPart) {
        // The view shows only when renderView found an upgrade available (one-way trips only),
        // every passenger is an adult and the count is within saleMaxCount. toastType keeps
        // fromPart for all-adult, adult-with-baby and adult-with-child lists, and for other trip
        // types. Other mixes, and a null or empty list, get 0, which means no toast.
        boolean shouldShow = false;
        int toastType = fromPart;
        if (passengerModels != null && !passengerModels.isEmpty()) {
            UpgradeClassConditionType conditionType = getUpgradeConditionType(passengerModels);
            if (cacheBean.tripType == TripTypeEnum.OW || cacheBean.tripType == TripTypeEnum.RT) {
                if (conditionType == UpgradeClassConditionType.UPGRADE_CLASS_ADULT) {
                    // Example: with saleMaxCount 2, two adults can show the view while three hide
                    // it.
                    shouldShow = upgradeAvailable && passengerModels.size() <= cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.saleMaxCount;
                } else if (conditionType != UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_BABY
                        && conditionType != UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_CHILD) {
                    // 成人携带婴儿或儿童以外的组合不展示toast
                    toastType = 0;
                }
            }
        } else {
            toastType = 0;
        }
        updateVisibility(shouldShow, passengerModels, toastType, cacheBean.tripType);
    }

    /**
     * 更新UI相关状态
     *
     * @param shouldShow  控制升舱view是否出现
     * @param fromPart    1-来自订单页,2-来自乘机人页 控制toast文案及出现的页面
     * @param passengers: 当前页面的乘机人信息
     */
    private void updateVisibility(boolean shouldShow, ArrayList<CtripPassengerModel> passengers, int fromPart, TripTypeEnum tripType) {
        // Showing logs the display event on every call but notifies the callback only when the
        // view was hidden; the callback must be set, as it is used without a null check.
        if (shouldShow) {
            FlightActionLogUtil.logCodeForCommonAction("c_upgradeclass_show",
                    "AirlineCode",
                    cacheBean == null ? "" : cacheBean.flightDetailViewModel4Order.getGoFirstSegment().airlineCode);
            if (this.getVisibility() == GONE) {
                this.setVisibility(VISIBLE);
                callback.onUpgradeVisibilityChanged(true);
            }
            // isSamePassengers returns true when the lists differ or cannot be compared, so a
            // changed passenger list drops a previous selection back to unchecked.
            if (isSamePassengers(passengers)) {
                updatePriceDisplay(false);
            }
        } else if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            callback.onUpgradeVisibilityChanged(false);
            // The toast needs the upgrade to have been selected and a nonzero fromPart; the
            // following updatePriceDisplay then resets the selection.
            if (cacheBean.calculateTicketPriceModel.isUpgradeClassSelected && fromPart != 0) {
                showUpgradeToast(tripType, fromPart);
            }
            updatePriceDisplay(false);
        }
    }

    /**
     * 根据乘机人信息获取升舱条件类型
     * 按婴儿、婴儿带成人、儿童、儿童带成人、成人的顺序依次判断
     *
     * @return 升舱条件类型，没有满足的时候返回NULL(-1)
     */
    private UpgradeClassConditionType getUpgradeConditionType(ArrayList<CtripPassengerModel> passengers) {
        // The first match wins. Example: baby plus adult returns UPGRADE_CLASS_WIDTH_BABY; adult
        // plus child passes neither baby check, is not all children and returns
        // UPGRADE_CLASS_WIDTH_CHILD; a mix matching none of the five returns UPGRADE_CLASS_NULL.
        boolean result = true;

        // 判断是否是婴儿, 是否是含婴儿
        if (passengers != null && !passengers.isEmpty()) {
            for (CtripPassengerModel passenger : passengers) {
                if (!FlightPersonUtil.isBabyPerson(passenger, cacheBean.departDate)) {
                    result = false;
                    break;
                }
            }
            if (result) {
                return UpgradeClassConditionType.UPGRADE_CLASS_BABY;
            }
            if (FlightPersonUtil.isContainBaby(passengers, cacheBean.departDate)
                    && FlightPersonUtil.isContainAdult(passengers, cacheBean.departDate)) {
                return UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_BABY;
            }
        } else {
            // A null or empty list returns here, so the later isEmpty checks always find a
            // non-empty list.
            return UpgradeClassConditionType.UPGRADE_CLASS_NULL;
        }

        // 判断是否是儿童，是否是儿童+成人
        result = true;
        if (!passengers.isEmpty()) {
            for (CtripPassengerModel passenger : passengers) {
                if (!FlightPersonUtil.isChildPerson(passenger, cacheBean.departDate)) {
                    result = false;
                    break;
                }
            }
            if (result) {
                return UpgradeClassConditionType.UPGRADE_CLASS_CHILD;
            }
            if (FlightPersonUtil.isContainChild(passengers, cacheBean.departDate)
                    && FlightPersonUtil.isContainAdult(passengers, cacheBean.departDate)) {
                return UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_CHILD;
            }
        }

        // 判断是否是成人
        result = true;
        if (!passengers.isEmpty()) {
            for (CtripPassengerModel passenger : passengers) {
                if (!FlightPersonUtil.isAdultPerson(passenger, cacheBean.departDate)) {
                    result = false;
                    break;
                }
            }
            if (result) {
                return UpgradeClassConditionType.UPGRADE_CLASS_ADULT;
            }
        }
        return UpgradeClassConditionType.UPGRADE_CLASS_NULL;
    }

    // 返回true表示无法比较或乘机人与已升舱乘机人不一致
    private boolean isSamePassengers(ArrayList<CtripPassengerModel> passengers) {
        // Returns false only when both lists are non-empty, sizes match and every passenger's
        // inforID is found in upgradePassengers; order does not matter, so ids 1,2 against 2,1
        // give false, while 1,3 against 1,2 give true.
        boolean result = true;
        if (null != passengers && !passengers.isEmpty() && null != upgradePassengers && !upgradePassengers.isEmpty() && passengers.size() == upgradePassengers.size()) {
            boolean temp = true;
            for (CtripPassengerModel passenger : passengers) {
                // temp records whether the previous passenger matched; the first miss makes the
                // next iteration return true, and a miss on the last passenger is caught by the
                // assignment after the loop.
                if (temp) {
                    temp = false;
                    for (CtripPassengerModel upPassenger : upgradePassengers) {
                        if (passenger.inforID == upPassenger.inforID) {
                            temp = true;
                            break;
                        }
                    }
                } else {
                    return result;
                }
            }
            result = !temp;
        }
        return result;
    }

    private void showUpgradeToast(TripTypeEnum tripType, int fromPart) {
        String message = "";
        // Any fromPart besides 1 and 2 leaves message empty, and an empty configured message also
        // suppresses the toast.
        if (fromPart == 1) {
            message = cacheBean.flightOrderViewModel.salePolicyModel.upgradeClassToastFromOrder;
        } else if (fromPart == 2) {
            message = cacheBean.flightOrderViewModel.salePolicyModel.upgradeClassToastFromPsgList;
        }
        if (!StringUtil.isEmpty(message)) {
            CommonUtil.showToast(message);
        }
    }

    /**
     * Must be called before renderView, which reads tripType and the upgrade model from the bean
     * without a null check.
     */
    public void setArguments(FlightDetailBaseCacheBean cacheBean) {
        this.cacheBean = cacheBean;
    }

    public void setOnUpgrageClassHandleCallback(UpgradeClassCallback callback) {
        this.callback = callback;
    }

    /**
     * getUpgradeConditionType returns only NULL, ADULT, CHILD, WIDTH_CHILD, BABY and WIDTH_BABY.
     */
    private enum UpgradeClassConditionType {
        UPGRADE_CLASS_NULL(-1),
        @Deprecated
        UPGRADE_CLASS_OW(0),
        @Deprecated
        UPGRADE_CLASS_RT(1),
        @Deprecated
        UPGRADE_CLASS_MT(2),
        UPGRADE_CLASS_ADULT(10),
        @Deprecated
        UPGRADE_CLASS_SINGLE_ADULT(11),
        @Deprecated
        UPGRADE_CLASS_MULTIPLE_ADULT(12),
        UPGRADE_CLASS_CHILD(13),
        UPGRADE_CLASS_WIDTH_CHILD(14),
        UPGRADE_CLASS_BABY(15),
        UPGRADE_CLASS_WIDTH_BABY(16);

        private int value;

        UpgradeClassConditionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Host hooks: visibility changes come from updateVisibility, layer requests from taps on the
     * check or intro text, and onUpgradeChecked after each applied selection change.
     */
    public interface UpgradeClassCallback {
        void onUpgradeVisibilityChanged(boolean visible);

        void showUpgradeLayer(String key, String upgradeClassName, boolean selectedFlag, FlightUpgradeClassLayerHandleCallback upgradeCallback);

        void onUpgradeChecked(boolean isChecked);

        void onPassengersChanged(ArrayList<CtripPassengerModel> passengerModels, int fromPart);
    }
}
