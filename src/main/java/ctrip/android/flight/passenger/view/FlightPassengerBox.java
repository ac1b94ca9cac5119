/*
 * Shows a grid of passenger chips, capped at columnCount*maxRows-1 passengers plus a trailing add
 * button, and marks a chip selected when the caller's list holds a passenger with the same
 * inforID. The first refresh, made while the view has no children, sizes the columns, gathers
 * promotion limits, prepares the session passengers and picks which ones to show; rebuildItemViews
 * then creates one FlightOrderPassengerBoxItem per picked passenger. Later refresh calls keep the
 * picked set and only update selection or remove passengers. setDetailCacheBean, the verify proxy
 * and the click listener should be set before the first refresh, because picking reads the cache
 * bean and the proxy, and items get the listener only when they are built.
 */
package ctrip.android.flight.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightPromotionLimitViewModel;
import ctrip.android.flight.order.inland.model.FlightSalePolicyViewModel;
import ctrip.android.flight.order.inland.util.FlightAgreementPolicyUtil;
import ctrip.android.flight.passenger.scan.PassengerValidationUtil;
import ctrip.android.flight.view.common.widget.FlowLayout;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlightPassengerBox extends FlowLayout {
    /**
     * Codes returned by getDataNoteType and stored on each item; refreshItemState shows a warning
     * for any code other than DATA_NOTE_TYPE_NONE.
     */
    public static final int DATA_NOTE_TYPE_BADY_NOT_SUPPORT = 4;
    public static final int DATA_NOTE_TYPE_CHILD_NOT_SUPPORT = 3;
    public static final int DATA_NOTE_TYPE_INFO_NOT_COMPLETE = 2;
    public static final int DATA_NOTE_TYPE_NONE = 0;
    /**
     * Smallest chip width in pixels; computeItemLayout drops columns until each chip is at least
     * this wide.
     */
    public static int ITEM_MIN_WIDTH = DeviceInfoUtil.getPixelFromDip(100.0f);
    public static int ITEM_SPACING = DeviceInfoUtil.getPixelFromDip(11.0f);
    /**
     * Together with columnCount this caps the passenger chips at columnCount*maxRows-1, so the add
     * button takes the last cell of the grid.
     */
    private static int maxRows = 2;
    private FlightDetailBaseCacheBean detailCacheBean;
    private int itemWidth;
    private int columnCount;
    private FlightOrderPassengerBoxItem.ItemClickListener itemClickListener;
    private FlightPassengerVerifyProxy verifyProxy;
    /**
     * Passengers shown as chips, in display order; rebuildItemViews reads it, and addPassenger and
     * removePassengers edit it. After trimming it can be a subList view of the earlier list.
     */
    private List<CtripPassengerModel> displayPassengerList = new ArrayList<>();
    /**
     * The list last passed to refresh; it decides which chips are selected and is reused when add
     * or remove rebuilds the chips.
     */
    private ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    /**
     * Airline-privilege limits for the chosen policies, refilled by loadPromotionLimits and read
     * by PassengerValidationUtil.isPassengerAllowed while picking.
     */
    private ArrayList<FlightPromotionLimitViewModel> promotionLimitList = new ArrayList<>();

    public FlightPassengerBox(Context context) {
        super(context);
    }

    public FlightPassengerBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FlightPassengerBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The order matters: computeItemLayout sets columnCount, which fixes the cap used while
     * picking, and loadPromotionLimits must fill promotionLimitList before the validation reads
     * it. The ID-card setup runs on the session list before picking, and the airline cards for the
     * outbound and return trips are applied only to the picked passengers.
     */
    private void refreshPassengerData() {
        computeItemLayout();
        loadPromotionLimits();
        FlightIdCardUtil.initArrayListIDCardChildModelInland(FlightPassengerSession.getInstance().getPassengerList(), 153, 0, FlightIdCardUtil.getCantIdCardList(this.detailCacheBean.flightOrderViewModel.salePolicyModel.supportIDList));
        buildDisplayPassengerList();
        FlightPersonUtil.setFinalPsgCard(this.displayPassengerList, this.detailCacheBean.airlinePassengerCardListGo, this.detailCacheBean.airlinePassengerCardListReturn);
    }

    /**
     * Outside an agreement policy, session passengers are walked in order. Those that pass
     * validation and have valid data are kept until the cap is reached, and rejected ones fill the
     * slots that are left. Example: columnCount 3 and maxRows 2 give a cap of 5; with 2 accepted
     * and 6 rejected, freeSlots is 3, so the first three rejected passengers are added for a total
     * of 5. rejectedList only holds passengers seen before the break.
     */
    private void buildDisplayPassengerList() {
        this.displayPassengerList.clear();
        if (this.detailCacheBean == null || !FlightAgreementPolicyUtil.isAgreementPolicy(this.detailCacheBean.agreementViewModel)) {
            ArrayList<CtripPassengerModel> passengerList = FlightPassengerSession.getInstance().getPassengerList();
            ArrayList<CtripPassengerModel> rejectedList = new ArrayList<>();
            for (CtripPassengerModel next : passengerList) {
                boolean isPassengerAllowed = PassengerValidationUtil.isPassengerAllowed(next, this.detailCacheBean.departDate, this.promotionLimitList, this.detailCacheBean.flightOrderViewModel.salePolicyModel);
                boolean isDataValid = !isVerifyFailed(next) && getDataNoteType(this.detailCacheBean, next) == DATA_NOTE_TYPE_NONE;
                if (!isPassengerAllowed || !isDataValid) {
                    rejectedList.add(next);
                    continue;
                }
                this.displayPassengerList.add(next);
                if (this.displayPassengerList.size() >= (this.columnCount * maxRows) - 1) {
                    break;
                }
            }
            // Remaining slots are filled with passengers that were not accepted above
            int freeSlots = ((this.columnCount * maxRows) - 1) - this.displayPassengerList.size();
            int rejectedCount = rejectedList.size();
            // The loop runs freeSlots times but adds only while i < rejectedCount, so having too
            // few rejects leaves slots empty, and a zero or negative freeSlots adds nothing.
            for (int i = 0; i < freeSlots; i++) {
                if (i < rejectedCount) {
                    this.displayPassengerList.add(rejectedList.get(i));
                }
            }
        } else {
            fillAgreementPassengers();
        }
        // Trims to cap entries; subList returns a view, so displayPassengerList is then backed by
        // the earlier list.
        if (this.displayPassengerList.size() >= this.columnCount * maxRows) {
            this.displayPassengerList = this.displayPassengerList.subList(0, (this.columnCount * maxRows) - 1);
        }
        // The session gets a copy, so later edits to displayPassengerList here do not change the
        // session's list.
        FlightPassengerSession.getInstance().setOutsideDispalyPassengerList(new ArrayList<>(this.displayPassengerList));
    }

    /**
     * Under an agreement policy, a passenger is added only when it passes the same checks as the
     * other path and also both agreement purchase checks. Passengers that fail are never used as
     * fillers.
     */
    private void fillAgreementPassengers() {
        if (this.detailCacheBean == null || !FlightAgreementPolicyUtil.isAgreementPolicy(this.detailCacheBean.agreementViewModel)) {
            return;
        }
        ArrayList<CtripPassengerModel> passengerList = FlightPassengerSession.getInstance().getPassengerList();
        Iterator<CtripPassengerModel> it = passengerList.iterator();
        while (it.hasNext()) {
            CtripPassengerModel next = it.next();
            boolean isPassengerAllowed = PassengerValidationUtil.isPassengerAllowed(next, this.detailCacheBean.departDate, this.promotionLimitList, this.detailCacheBean.flightOrderViewModel.salePolicyModel);
            boolean isDataValid = !isVerifyFailed(next) && getDataNoteType(this.detailCacheBean, next) == DATA_NOTE_TYPE_NONE;
            if (isPassengerAllowed && isDataValid) {
                if (FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(this.detailCacheBean.flightOrderViewModel.salePolicyModel.supportIDList, next) && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(this.detailCacheBean.agreementViewModel, next)) {
                    this.displayPassengerList.add(next);
                }
                // The cap is checked only after a passenger passes both checks, so a valid
                // passenger that fails the agreement checks still triggers the check but adds
                // nothing.
                if (this.displayPassengerList.size() >= (this.columnCount * maxRows) - 1) {
                    return;
                }
            }
        }
    }

    /**
     * Clearing first keeps repeated refreshes from piling up limits. The list stays empty when
     * there is no cache bean or order detail model. Only policies flagged mIsAirlinePrivilege add
     * their limits.
     */
    private void loadPromotionLimits() {
        this.promotionLimitList.clear();
        if (this.detailCacheBean == null || this.detailCacheBean.flightDetailViewModel4Order == null) {
            return;
        }
        if (this.detailCacheBean.flightDetailViewModel4Order.selectedGoPolicyModel != null && this.detailCacheBean.flightDetailViewModel4Order.selectedGoPolicyModel.mIsAirlinePrivilege) {
            this.promotionLimitList.addAll(this.detailCacheBean.flightDetailViewModel4Order.selectedGoPolicyModel.mAirlinePrivilegePromotionListModel.flightPromotionLimitViewModels);
        }
        if (this.detailCacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel != null && this.detailCacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel.mIsAirlinePrivilege) {
            this.promotionLimitList.addAll(this.detailCacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel.mAirlinePrivilegePromotionListModel.flightPromotionLimitViewModels);
        }
    }

    /**
     * Removes every child and builds chips from displayPassengerList. When arrayList has a
     * passenger with the same inforID, that passenger's model is bound and the chip is selected;
     * otherwise the displayed model is bound. The add button is always appended last, so the child
     * count is the number of passengers plus one.
     */
    private void rebuildItemViews(ArrayList<CtripPassengerModel> arrayList) {
        removeAllViews();
        for (CtripPassengerModel ctripPassengerModel : this.displayPassengerList) {
            FlightOrderPassengerBoxItem flightOrderPassengerBoxItem = new FlightOrderPassengerBoxItem(getContext());
            CtripPassengerModel findSamePassenger = findSamePassenger(ctripPassengerModel, arrayList);
            if (findSamePassenger != null) {
                flightOrderPassengerBoxItem.setItemSelected(true);
                flightOrderPassengerBoxItem.setPassengerModel(findSamePassenger);
            } else {
                flightOrderPassengerBoxItem.setItemSelected(false);
                flightOrderPassengerBoxItem.setPassengerModel(ctripPassengerModel);
            }
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(this.itemWidth, DeviceInfoUtil.getPixelFromDip(37.0f));
            // Each chip gets right spacing except in the last column. Example: with columnCount 4,
            // indexes 3 and 7 get no margin.
            if (this.displayPassengerList.indexOf(ctripPassengerModel) % this.columnCount != this.columnCount - 1) {
                layoutParams.setMargins(0, 0, ITEM_SPACING, 0);
            }
            refreshItemState(flightOrderPassengerBoxItem);
            flightOrderPassengerBoxItem.refreshPassengerBoxItemView();
            flightOrderPassengerBoxItem.setOnItemClickListener(this.itemClickListener);
            // Cleared on whichever model was bound, whether it is the selected copy or the
            // displayed one.
            flightOrderPassengerBoxItem.getPassengerModel().passengerExtendModel.hasCheckFrequency = false;
            addView(flightOrderPassengerBoxItem, layoutParams);
        }
        FlightOrderPassengerBoxItem addButton = new FlightOrderPassengerBoxItem(getContext());
        addButton.setOnItemClickListener(this.itemClickListener);
        addButton.asAddButton();
        addView(addButton, new FlowLayout.LayoutParams(this.itemWidth, DeviceInfoUtil.getPixelFromDip(37.0f)));
    }

    /**
     * Stores the note type on the item, then shows a warning if verification fails or the note is
     * not NONE. With a null cache bean, setItemDataNote leaves the item's earlier note unchanged.
     */
    private void refreshItemState(FlightOrderPassengerBoxItem flightOrderPassengerBoxItem) {
        boolean showWarning;
        boolean isVerifyFailed = isVerifyFailed(flightOrderPassengerBoxItem.getPassengerModel());
        setItemDataNote(flightOrderPassengerBoxItem, this.detailCacheBean, flightOrderPassengerBoxItem.getPassengerModel());
        if (flightOrderPassengerBoxItem.getDataNoteType() != DATA_NOTE_TYPE_NONE) {
            showWarning = isVerifyFailed | true;
        } else {
            showWarning = isVerifyFailed | false;
        }
        flightOrderPassengerBoxItem.showWarning(showWarning);
    }

    /**
     * A failure counts only when the proxy returns a non-null result that does not pass check type
     * 5; having no proxy, or getting a null result, counts as passing.
     */
    private boolean isVerifyFailed(CtripPassengerModel ctripPassengerModel) {
        if (this.verifyProxy != null) {
            DataVeryResult onVerifyBasicData = this.verifyProxy.onVerifyBasicData(5, ctripPassengerModel);
            if (onVerifyBasicData != null && !onVerifyBasicData.isVarifyPass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts every child, including the add button. Matched chips take the model from arrayList and
     * have their warning recomputed; unmatched chips only lose their selection and keep the model
     * they have.
     */
    private void updateItemSelection(ArrayList<CtripPassengerModel> arrayList) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            FlightOrderPassengerBoxItem flightOrderPassengerBoxItem = (FlightOrderPassengerBoxItem) getChildAt(i);
            CtripPassengerModel findSamePassenger = findSamePassenger(flightOrderPassengerBoxItem.getPassengerModel(), arrayList);
            if (findSamePassenger != null) {
                flightOrderPassengerBoxItem.setItemSelected(true);
                flightOrderPassengerBoxItem.setPassengerModel(findSamePassenger);
                refreshItemState(flightOrderPassengerBoxItem);
                flightOrderPassengerBoxItem.refreshPassengerBoxItemView();
            } else {
                flightOrderPassengerBoxItem.setItemSelected(false);
            }
        }
    }

    /**
     * Rebinds and redraws each chip whose inforID matches the edited passenger; selection and
     * warning state stay as they were.
     */
    public void onPassengerEdited(CtripPassengerModel ctripPassengerModel) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            FlightOrderPassengerBoxItem flightOrderPassengerBoxItem = (FlightOrderPassengerBoxItem) getChildAt(i);
            CtripPassengerModel passengerModel = flightOrderPassengerBoxItem.getPassengerModel();
            if (passengerModel != null && ctripPassengerModel.inforID == passengerModel.inforID) {
                flightOrderPassengerBoxItem.setPassengerModel(ctripPassengerModel);
                flightOrderPassengerBoxItem.refreshPassengerBoxItemView();
            }
        }
    }

    private void setItemDataNote(FlightOrderPassengerBoxItem flightOrderPassengerBoxItem, FlightDetailBaseCacheBean flightDetailBaseCacheBean, CtripPassengerModel ctripPassengerModel) {
        if (flightDetailBaseCacheBean == null) {
            return;
        }
        flightOrderPassengerBoxItem.setDataNoteType(getDataNoteType(flightDetailBaseCacheBean, ctripPassengerModel));
    }

    /**
     * Checks run in this order: child not allowed, baby not supported, then incomplete info. A
     * child is allowed if the policy permits adult tickets, child change-class tickets or child
     * tickets. Example: a baby with incomplete info on a policy without baby support returns
     * DATA_NOTE_TYPE_BADY_NOT_SUPPORT, not INFO_NOT_COMPLETE. A null cache bean returns NONE.
     */
    private int getDataNoteType(FlightDetailBaseCacheBean flightDetailBaseCacheBean, CtripPassengerModel ctripPassengerModel) {
        if (flightDetailBaseCacheBean == null) {
            return DATA_NOTE_TYPE_NONE;
        }
        String departDate = flightDetailBaseCacheBean.departDate;
        FlightSalePolicyViewModel flightSalePolicyViewModel = flightDetailBaseCacheBean.flightOrderViewModel.salePolicyModel;
        boolean isChildAllowed = flightSalePolicyViewModel.isAllowAdultTicket() || flightSalePolicyViewModel.isChildCanBuyChangeClassTicket() || flightSalePolicyViewModel.isAllowChildTicket();
        boolean isSupportBabyBuy = flightSalePolicyViewModel.isSupportBabyBuy();
        boolean isChildPerson = FlightPersonUtil.isChildPerson(ctripPassengerModel, departDate);
        boolean isBabyPerson = FlightPersonUtil.isBabyPerson(ctripPassengerModel, departDate);
        if (isChildPerson && !isChildAllowed) {
            return DATA_NOTE_TYPE_CHILD_NOT_SUPPORT;
        }
        if (isBabyPerson && !isSupportBabyBuy) {
            return DATA_NOTE_TYPE_BADY_NOT_SUPPORT;
        }
        if (FlightPersonUtil.checkInfoCompleteInland(ctripPassengerModel)) {
            return DATA_NOTE_TYPE_NONE;
        }
        return DATA_NOTE_TYPE_INFO_NOT_COMPLETE;
    }

    /**
     * Matches on inforID with == and returns the first match in the list, so that list's own model
     * is returned; returns null if either argument is null.
     */
    private CtripPassengerModel findSamePassenger(CtripPassengerModel ctripPassengerModel, List<CtripPassengerModel> list) {
        if (list == null || ctripPassengerModel == null) {
            return null;
        }
        for (CtripPassengerModel listPassenger : list) {
            if (listPassenger.inforID == ctripPassengerModel.inforID) {
                return listPassenger;
            }
        }
        return null;
    }

    /**
     * Usable width is the screen width minus 17dp on each side. Column counts from 4 down to 1 are
     * tried, and the first whose chip width reaches ITEM_MIN_WIDTH is kept. Example: usable 1000
     * px, spacing 30 and minimum 260 give (1000-90)/4=227 for 4 columns, which is too narrow, and
     * (1000-60)/3=313 for 3, so 3 columns are used. If even one column is too narrow, columnCount
     * ends at 0.
     */
    private void computeItemLayout() {
        int usableWidth = getContext().getResources().getDisplayMetrics().widthPixels - (DeviceInfoUtil.getPixelFromDip(17.0f) * 2);
        this.columnCount = 4;
        while (this.columnCount > 0) {
            this.itemWidth = (usableWidth - ((this.columnCount - 1) * ITEM_SPACING)) / this.columnCount;
            if (this.itemWidth >= ITEM_MIN_WIDTH) {
                return;
            }
            this.columnCount--;
        }
    }

    public void setItemClickListener(FlightOrderPassengerBoxItem.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPassengerVerifyProxy(FlightPassengerVerifyProxy flightPassengerVerifyProxy) {
        this.verifyProxy = flightPassengerVerifyProxy;
    }

    /**
     * Toggles only the selection flag of chips whose inforID matches; models are not rebound.
     */
    public void setItemSelected(CtripPassengerModel ctripPassengerModel, boolean selected) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            FlightOrderPassengerBoxItem flightOrderPassengerBoxItem = (FlightOrderPassengerBoxItem) getChildAt(i);
            if (flightOrderPassengerBoxItem.getPassengerModel() != null && flightOrderPassengerBoxItem.getPassengerModel().inforID == ctripPassengerModel.inforID) {
                flightOrderPassengerBoxItem.setItemSelected(selected);
            }
        }
    }

    /**
     * The first call, made with no children, picks and builds everything. Later calls keep the
     * existing chips and only re-sync selection against arrayList.
     */
    public void refresh(ArrayList<CtripPassengerModel> arrayList) {
        this.passengerList = arrayList;
        if (getChildCount() <= 0) {
            refreshPassengerData();
            rebuildItemViews(arrayList);
            return;
        }
        updateItemSelection(arrayList);
    }

    /**
     * Like refresh(ArrayList), but later calls remove the passengers in removedList from the
     * display instead of updating selection.
     */
    public void refresh(ArrayList<CtripPassengerModel> arrayList, ArrayList<CtripPassengerModel> removedList) {
        this.passengerList = arrayList;
        // This first-build path matches refresh(ArrayList); after it, removedList is applied
        // through removePassengers, which also rebuilds the chips.
        if (getChildCount() <= 0) {
            refreshPassengerData();
            rebuildItemViews(arrayList);
            return;
        }
        removePassengers(removedList);
    }

    /**
     * Recomputes the warning and redraws each chip that has a model, using the current proxy and
     * cache bean; children without a model are skipped.
     */
    public void refreshSelf() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null && (childAt instanceof FlightOrderPassengerBoxItem)) {
                FlightOrderPassengerBoxItem flightOrderPassengerBoxItem = (FlightOrderPassengerBoxItem) childAt;
                CtripPassengerModel passengerModel = flightOrderPassengerBoxItem.getPassengerModel();
                if (passengerModel != null) {
                    flightOrderPassengerBoxItem.setPassengerModel(passengerModel);
                    refreshItemState(flightOrderPassengerBoxItem);
                    flightOrderPassengerBoxItem.refreshPassengerBoxItemView();
                }
            }
        }
    }

    public void setDetailCacheBean(FlightDetailBaseCacheBean flightDetailBaseCacheBean) {
        this.detailCacheBean = flightDetailBaseCacheBean;
    }

    /**
     * getChildCount includes the add button. Example: with a 4x2 grid, 7 passengers plus the
     * button make 8 children, so nothing is inserted, while 6 plus the button make 7, so a new
     * passenger goes in front. The chips are rebuilt even when nothing is inserted.
     */
    public void addPassenger(CtripPassengerModel ctripPassengerModel) {
        if (getChildCount() < this.columnCount * maxRows && findSamePassenger(ctripPassengerModel, this.displayPassengerList) == null) {
            this.displayPassengerList.add(0, ctripPassengerModel);
        }
        rebuildItemViews(this.passengerList);
    }

    /**
     * Removes every displayed passenger whose inforID matches any entry, through the iterator so
     * the list can be changed during the walk. A null or empty list returns without rebuilding.
     */
    private void removePassengers(ArrayList<CtripPassengerModel> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        Iterator<CtripPassengerModel> it = arrayList.iterator();
        while (it.hasNext()) {
            CtripPassengerModel next = it.next();
            Iterator<CtripPassengerModel> displayIterator = this.displayPassengerList.iterator();
            while (displayIterator.hasNext()) {
                if (displayIterator.next().inforID == next.inforID) {
                    displayIterator.remove();
                }
            }
        }
        rebuildItemViews(this.passengerList);
    }

    /**
     * Returns the live list, so changes made by the caller alter what the next rebuild shows.
     */
    public List<CtripPassengerModel> getDisplayPassengerList() {
        return this.displayPassengerList;
    }
}
