/*
 * Shows an upgrade-class opt-in panel on the inland flight order page and keeps its checked state
 * in step with the shared cache bean. Callers call setArguments first, because renderView and most
 * handlers read cacheBean without a null check. renderView decides from the trip type and the
 * go-leg note whether the feature is enabled. onPassengerChangedCalled then classifies the
 * passenger set with getConditionType and shows or hides the panel through updateVisibility. A
 * click toggles the check through selectUpgradeClass, which writes the passenger count and names
 * into the go-leg upgrade model; updateCheckState resets that model and the passenger snapshot.
 */
package ctrip.android.flight.passenger.widget.selName;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.view.common.passenger.FlightPersonUtil;
import ctrip.android.flight.view.common.util.FlightCommonUtil;
import ctrip.android.flight.view.common.view.FlowLayout;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightInlandUpgradeClassView extends LinearLayout {

    /**
     * Only renderView sets this; while it is false, onPassengerChangedCalled does nothing, so the
     * panel stays hidden.
     */
    private boolean upgradeClassEnabled = false;

    private FlowLayout flowLayout;
    private ImageView checkBox;
    private TextView noteTextView, clauseTextView;

    private FlightDetailBaseCacheBean cacheBean;

    /**
     * A non-zero mode indents the flow layout by 31dp in renderView; in mode 0, isAllAdult counts
     * passengers with no birthday as adults.
     */
    private int passengerMode = 0;

    private UpgradeClassHandleCallback callback;

    /**
     * Snapshot of the passengers taken when the user checks the box; updateVisibility compares new
     * lists against it, and updateCheckState empties it.
     */
    private List<CtripPassengerModel> selectedPassengers = new ArrayList<>();

    public FlightInlandUpgradeClassView(Context context) {
        super(context);
        initView();
    }

    public FlightInlandUpgradeClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_order_inland_upgrade, null);
        flowLayout = (FlowLayout) contentView.findViewById(R.id.fl_foi_uc_board);
        checkBox = (ImageView) contentView.findViewById(R.id.iv_foi_uc_check);
        noteTextView = (TextView) contentView.findViewById(R.id.tv_foi_uc_note);
        clauseTextView = (TextView) contentView.findViewById(R.id.tv_foi_uc_clause);
        // The whole content area and the note both toggle the check, while the clause text opens
        // the intro instead (see clickListener).
        contentView.findViewById(R.id.fl_foi_uc_content).setOnClickListener(clickListener);
        noteTextView.setOnClickListener(clickListener);
        clauseTextView.setOnClickListener(clickListener);
        addView(contentView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void renderView() {
        // Only one-way trips can enable the upgrade, and only when the cache bean's upgrade mode
        // flag is set; round trips and every other trip type disable it.
        if (cacheBean.tripType == TripTypeEnum.OW) {
            upgradeClassEnabled = cacheBean.isUpgradeClassMode;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {
            upgradeClassEnabled = false;
        } else {
            upgradeClassEnabled = false;
        }
        String upgradeClassNote = cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.getUpgradeClassNote();
        // An empty go-leg note disables the feature even for an eligible one-way trip.
        upgradeClassEnabled = upgradeClassEnabled & !StringUtil.isEmpty(upgradeClassNote);

        // The panel stays gone here either way; only updateVisibility makes it visible, once an
        // eligible passenger set arrives.
        if (!upgradeClassEnabled) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.GONE);
        }

        // The bracket delimiters and accent colour are handed to the formatter together with the
        // note text.
        FlightCommonUtil.setFormatedTextViewWidthMovenmentMethod(noteTextView, upgradeClassNote, '[', ']', "#f56d1b", null);
        clauseTextView.setText(cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.getUpgradeClassClauseNote());

        // Starting unchecked also clears the upgrade count, the names and the snapshot in the
        // shared model.
        updateCheckState(false);
        LinearLayout.LayoutParams flParams = (LayoutParams) flowLayout.getLayoutParams();
        flParams.leftMargin = passengerMode != 0 ? DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 31) : 0;
        flowLayout.setLayoutParams(flParams);

    }

    public void setArguments(FlightDetailBaseCacheBean cacheBean, int passengerMode) {
        this.cacheBean = cacheBean;
        this.passengerMode = passengerMode;
    }

    public void setOnUpgrageClassHandleCallback(UpgradeClassHandleCallback callback) {
        this.callback = callback;
    }

    public void setPassengerMode(int passengerMode) {
        this.passengerMode = passengerMode;
    }

    /**
     * 乘机人变化时的回调
     *
     * @param passengerModels 更新之后的乘机人集合
     */
    public void onPassengerChangedCalled(ArrayList<CtripPassengerModel> passengerModels, int scene) {
        // The panel shows only for an adult-only set no larger than saleMaxCount; with
        // saleMaxCount 3, three adults show it and four adults hide it. The scene is forced to 0
        // for an empty list or for sets that are neither adult-only nor adults travelling with a
        // baby or child, so hiding in those cases shows no toast, while mixed sets and over-limit
        // adults keep the caller's scene.
        boolean visible = false;
        if (upgradeClassEnabled) {
            if (passengerModels != null && !passengerModels.isEmpty()) {
                UpgradeClassConditionType type = getConditionType(passengerModels);
                if (cacheBean.tripType == TripTypeEnum.OW || cacheBean.tripType == TripTypeEnum.RT) {
                    if (type == UpgradeClassConditionType.UPGRADE_CLASS_ADULT) {
                        if (passengerModels.size() <= cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.saleMaxCount) {
                            visible = true;
                        }
                    } else if (type != UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_BABY && type != UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_CHILD) {
                        scene = 0;
                    }
                }
            } else {
                scene = 0;
            }
            updateVisibility(visible, passengerModels, scene, cacheBean.tripType);
        }
    }

    /**
     * 更新状态
     *
     * @param visible         是否可见
     * @param passengerModels 乘机人集合
     * @param triggerScene    触发场景 0内部自行触发 1机票订单填写页触发 2乘机人选择页触发
     * @param tripType        行程类型
     */
    private void updateVisibility(boolean visible, ArrayList<CtripPassengerModel> passengerModels, int triggerScene, TripTypeEnum tripType) {
        if (visible) {
            // The show event is logged on every eligible update, even when the panel is already
            // visible.
            FlightActionLogUtil.logCodeForCommonAction("c_upgradeclass_show", "AirlineCode", cacheBean == null ? "" : cacheBean.flightDetailViewModel4Order.getGoFirstSegment().airlineCode);
            if (getVisibility() == View.GONE) {
                setVisibility(View.VISIBLE);
            }
            // The check survives only if the new list matches the snapshot taken when it was
            // checked; otherwise it is cleared.
            if (!isSamePassengerList(passengerModels)) {
                updateCheckState(false);
            }
        } else {
            // Hiding and resetting happen only on the change from visible, so repeated ineligible
            // updates raise no further toast.
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
                // The toast needs the model's isUpgradeClassAvailable flag, which updateCheckState
                // sets through setUpgradeClassAvailable, and a page-triggered scene (1 or 2).
                if (cacheBean.calculateTicketPriceModel.isUpgradeClassAvailable && triggerScene != 0) {
                    showUpgradeToast(tripType, triggerScene);
                }
                updateCheckState(false);
            }
        }
    }

    /**
     * 计算乘机人条件组合
     */
    private UpgradeClassConditionType getConditionType(ArrayList<CtripPassengerModel> passengerModels) {
        // Order matters: a set of an adult, a baby and a child returns WIDTH_BABY because babies
        // are tested first. A baby with a child and no adult fails every test and returns NULL.
        if (passengerModels == null || passengerModels.isEmpty()) {
            return UpgradeClassConditionType.UPGRADE_CLASS_NULL;
        }
        //是否全部都是婴儿
        if (isAllBaby(passengerModels)) {
            return UpgradeClassConditionType.UPGRADE_CLASS_BABY;
        }
        //婴儿与成人同行
        if (FlightPersonUtil.isContainBaby(passengerModels, cacheBean.departDate) && FlightPersonUtil.isContainAdult(passengerModels, cacheBean.departDate)) {
            return UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_BABY;
        }
        //是否全部都是儿童
        if (isAllChild(passengerModels)) {
            return UpgradeClassConditionType.UPGRADE_CLASS_CHILD;
        }
        //儿童与成人同行
        if (FlightPersonUtil.isContainChild(passengerModels, cacheBean.departDate) && FlightPersonUtil.isContainAdult(passengerModels, cacheBean.departDate)) {
            return UpgradeClassConditionType.UPGRADE_CLASS_WIDTH_CHILD;
        }
        //是否都是成人
        if (isAllAdult(passengerModels)) {
            return UpgradeClassConditionType.UPGRADE_CLASS_ADULT;
        }

        return UpgradeClassConditionType.UPGRADE_CLASS_NULL;
    }

    /**
     * Stops at the first passenger who is not a baby; callers rule out an empty list beforehand.
     */
    private boolean isAllBaby(ArrayList<CtripPassengerModel> passengerModels) {
        boolean isAllBaby = true;
        for (CtripPassengerModel psg : passengerModels) {
            if (!FlightPersonUtil.isBabyPerson(psg, cacheBean.departDate)) {
                isAllBaby = false;
                break;
            }
        }
        return isAllBaby;
    }

    private boolean isAllChild(ArrayList<CtripPassengerModel> passengerModels) {
        boolean isAllChild = true;
        for (CtripPassengerModel psg : passengerModels) {
            if (!FlightPersonUtil.isChildPerson(psg, cacheBean.departDate)) {
                isAllChild = false;
                break;
            }
        }
        return isAllChild;
    }

    private boolean isAllAdult(ArrayList<CtripPassengerModel> passengerModels) {
        boolean isAllAdult = true;
        for (CtripPassengerModel ctripPassengerModel : passengerModels) {
            // 模式0下没有生日的乘机人按成人处理
            if (passengerMode == 0 && (StringUtil.isEmpty(FlightPersonUtil.getPersonBirthDay(ctripPassengerModel)))) {
                continue;
            }
            // Any passenger who is judged as not an adult, birthday or not outside mode 0, makes
            // the result false.
            if (!FlightPersonUtil.isAdultPerson(ctripPassengerModel, cacheBean.departDate)) {
                isAllAdult = false;
                break;
            }
        }
        return isAllAdult;
    }

    /**
     * Matches by inforID. It returns false when either list is empty or their sizes differ;
     * otherwise each incoming passenger needs an inforID found in the snapshot. Snapshot [A,B]
     * against [B,A] is the same; against [A,C] it is not.
     */
    private boolean isSamePassengerList(ArrayList<CtripPassengerModel> passengerModels) {
        boolean isSame = true;
        if (passengerModels != null && !passengerModels.isEmpty() && selectedPassengers != null && !selectedPassengers.isEmpty()) {
            if (passengerModels.size() == selectedPassengers.size()) {
                for (CtripPassengerModel ctripPassengerModel : passengerModels) {
                    if (isSame) {
                        isSame = false;
                        for (CtripPassengerModel model : selectedPassengers) {
                            if (ctripPassengerModel.inforID == model.inforID) {
                                isSame = true;
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            } else {
                isSame = false;
            }
        } else {
            isSame = false;
        }
        return isSame;
    }

    /**
     * Scene 1 uses the order-page text and scene 2 the passenger-list text; other scenes or an
     * empty text show nothing.
     */
    private void showUpgradeToast(TripTypeEnum tripType, int triggerScene) {
        String toastStr = "";
        if (triggerScene == 1) {
            toastStr = cacheBean.flightOrderViewModel.salePolicyModel.upgradeClassToastFromOrder;
        } else if (triggerScene == 2) {
            toastStr = cacheBean.flightOrderViewModel.salePolicyModel.upgradeClassToastFromPsgList;
        }
        if (StringUtil.isEmpty(toastStr)) {
            return;
        }
        CommonUtil.showToast(toastStr);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fl_foi_uc_content || v.getId() == R.id.iv_foi_uc_check || v.getId() == R.id.tv_foi_uc_note) {
                // The new state is the opposite of the checkbox's current selected state.
                boolean check = !checkBox.isSelected();
                selectUpgradeClass(check);
                FlightActionLogUtil.logCodeForCommonAction(check ? "c_upclass_check" : "c_upclass_uncheck", "AirlineCode", cacheBean == null ? "" : cacheBean.flightDetailViewModel4Order.getGoFirstSegment().airlineCode);
            } else if (v.getId() == R.id.tv_foi_uc_clause) {
                showIntro();
            }
        }
    };

    private void showIntro() {
        if (callback != null) {
            // The intro gets the description key as title and the clause note as content, and only
            // when a callback is set.
            callback.onShowIntro(cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.getUpgradeClassDescriptionKey(),
                    cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.getUpgradeClassClauseNote());
            FlightActionLogUtil.logCodeForCommonAction("c_upclass_intro");
        }
    }

    private void selectUpgradeClass(boolean check) {
        // Without a callback the check state is left unchanged, though the click is still logged.
        if (callback != null) {
            // updateCheckState clears the snapshot, count and names before they are refilled, so
            // they reflect only the current order list.
            updateCheckState(check);
            if (check) {
                selectedPassengers.addAll(ListUtil.cloneList(cacheBean.flightOrderViewModel.passengerListV2));
                StringBuilder passengerSB = new StringBuilder();
                for (CtripPassengerModel psgModel : cacheBean.flightOrderViewModel.passengerListV2) {
                    passengerSB.append(FlightPersonUtil.getPassengerUseNameForInland(psgModel)).append("|");
                }
                // Runs only when at least one name was appended, then drops the trailing
                // separator: names A and B give "A|B|", stored as "A|B" with count 2.
                if (passengerSB.length() >= "|".length()) {
                    cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeClassCount = cacheBean.flightOrderViewModel.passengerListV2.size();
                    cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.extendInfor = passengerSB.substring(0, passengerSB.length() - "|".length());
                }
            }
            callback.onUpgradeSelected(check);
        }
    }

    /**
     * 更新选中状态
     *
     * @param check 选中状态
     */
    private void updateCheckState(boolean check) {
        // The count and names are reset whatever the check state; selectUpgradeClass refills them
        // after a check.
        checkBox.setSelected(check);
        cacheBean.calculateTicketPriceModel.setUpgradeClassAvailable(check);
        if (selectedPassengers == null) {
            selectedPassengers = new ArrayList<>();
        }

        if (!selectedPassengers.isEmpty()) {
            selectedPassengers.clear();
        }
        cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeClassCount = 0;
        cacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.extendInfor = "";
    }

    private enum UpgradeClassConditionType {
        /**
         * getConditionType returns only NULL, BABY, WIDTH_BABY, CHILD, WIDTH_CHILD and ADULT.
         */
        UPGRADE_CLASS_NULL(-1), @Deprecated UPGRADE_CLASS_OW(0), @Deprecated UPGRADE_CLASS_RT(1), @Deprecated UPGRADE_CLASS_MT(2), UPGRADE_CLASS_ADULT(10), @Deprecated UPGRADE_CLASS_SINGLE_ADULT(11), @Deprecated UPGRADE_CLASS_MULTIPLE_ADULT(12), UPGRADE_CLASS_CHILD(13), UPGRADE_CLASS_WIDTH_CHILD(14), UPGRADE_CLASS_BABY(15), UPGRADE_CLASS_WIDTH_BABY(16);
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
     * 升舱操作的回调
     */
    public interface UpgradeClassHandleCallback {

        /**
         * Receives the upgrade description key and the clause note from showIntro.
         */
        void onShowIntro(String title, String content);

        void onUpgradeSelected(boolean isSelected);

        void onPassengerChanged(ArrayList<CtripPassengerModel> passengerModels, int triggerScene);
    }
}
