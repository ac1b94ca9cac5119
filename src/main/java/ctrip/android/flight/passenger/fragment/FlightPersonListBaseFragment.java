/*
 * Lets the user pick passengers for a flight order from a paged list of saved passengers and hands
 * the picks back to the order page. Data comes from one of two download managers, chosen by
 * FlightPassengerSession.isUseFlightPassenger(), and arrives in GetPassengerFinished. The
 * updateList runnable then copies, dedupes and reorders it into allCurrentPersonModel and binds a
 * PassengerAdapter. Row taps, edit-page callbacks and search results all change selectPersonList,
 * the shared selection, under the duplicate-ID, agreement-price and limitNum rules. On save,
 * checkPassenger must pass before goSubmitPassengers sends the selection to the order-page
 * interface.
 */
package ctrip.android.flight.passenger.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.order.common.model.FlightAgreementViewModel;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.passenger.sender.FlightPassengerSender;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerOrderPagetoListInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPersonListMainFragment;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.CountryCodeViewProxy;
import ctrip.android.flight.order.common.util.PassengerListTraceLog;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightPromotionLimitViewModel;
import ctrip.android.flight.order.inland.util.FlightAgreementPolicyUtil;
import ctrip.android.flight.order.inland.util.FlightCatzManager;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardViewModel;
import ctrip.android.flight.passenger.model.FlightInlandIdCardScanResultModel;
import ctrip.android.flight.passenger.scan.IdCardScanner;
import ctrip.android.flight.passenger.scan.PassengerValidationUtil;
import ctrip.android.flight.passenger.scan.PassportScanner;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightModuleUtil;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.passenger.CtripPassengerManager;
import ctrip.android.personinfo.passenger.GetPassengerListInterface;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.ui.list.CtripBottomRefreshListView;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.database.NationDBUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract base for the inland and international pages. It registers itself as the listener for
 * both passenger download managers and as the callback target of the dialogs it opens.
 * getCustomerView and onPositiveBtnClick route by dialog tag. Subclasses supply the jump to the
 * edit page, the name rendering for showWhatName 3, the ID card model setup run on each refresh,
 * and the name-confirm step used on save.
 */
public abstract class FlightPersonListBaseFragment extends FlightPersonListMainFragment implements GetPassengerListInterface, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent {
    /**判断是国际还是国内*/
    protected boolean isGlobal = false;
    /**被选中乘机人的集合(确定后的集合)*/
    protected ArrayList<CtripPassengerModel> selectPersonList = new ArrayList<>();
    /**出发日期*/
    protected String departDate;

    /**
     * Read from the arguments and only forwarded to the search page. Every age, validity and
     * duplicate check in this class uses departDate instead.
     */
    protected String firstSegmentDepartDate;
    /**
     * Selects the branch in the title bar's back and finish handlers. The 152 branch logs
     * international traces. On back, the 153 branch sends a cancel to the order page. Any other
     * value skips those branches, and on finish it still reaches onSavedButtonClick.
     */
    protected int businessType;
    /**
     * 以下为View元件
     */
    protected LayoutInflater inflater;
    /**
     * Set to the host activity in onCreateView and cast to Activity by updateList and
     * GetPassengerFinished. onActivityCreated starts the first download only after onCreateView,
     * which keeps that order for the first result.
     */
    protected Context context;
    protected CtripTitleView person_list_title;
    /**乘机人列表*/
    protected CtripBottomRefreshListView person_list_data;
    /**
     * updateList replaces it on every data refresh, while onCreateView creates one only if none
     * exists yet. refreshAdapter notifies whichever instance is current, so no other code should
     * cache it.
     */
    protected PassengerAdapter adapter;
    /**
     * Shows the loading state from onActivityCreated until GetPassengerFinished removes it. A
     * failure switches it to its error view, whose refresh button reloads from the first page.
     */
    protected CtripLoadingLayout person_list_loading_content;
    protected LinearLayout no_person_alert;
    protected LinearLayout personListTopTipsContainer;
    protected TextView personListTopTipsTextView;
    /**
     * Visible only when the list holds 20 or more rows. It shares searchClickListener, so tapping
     * it opens the passenger search page.
     */
    private View longListTipView;


    /**
     * Fixed list header added once in onCreateView. Its recentUseHeader child is hidden whenever a
     * selected group sits at the top of the list or the flight passenger source is in use.
     */
    private View headerView;
    private View recentUseHeader;
    private LinearLayout scanContainer;
    private LinearLayout addPersonLayoutAlt;
    /**
     * Looked up, together with click_to_scan, only when card scanning is enabled for this page
     * type. Otherwise both stay null and addPersonLayoutAlt carries the add action alone.
     */
    protected LinearLayout click_to_add;
    protected LinearLayout click_to_scan;
    protected TextView tvScanText;
    protected TextView tvOnlyManualText;

    protected View view;
    protected View line;
    protected int height;

    /**
     * 订单填写页的回调接口
     */
    protected FlightPassengerOrderPagetoListInterface mFlightPassengerOrderPagetoListInterface;
    /**未关联本人时列表首位的占位乘机人*/
    protected final CtripPassengerModel nonSelfConfirmPassengerModel = new CtripPassengerModel();
    /**记录用户的进入时间*/
    public long enterTime =0L;
    /**记录用户点击扫描或新增的时间*/
    public long clickTime =0L;
    /**当前列表中的全部乘机人*/
    public ArrayList<CtripPassengerModel> allCurrentPersonModel =new ArrayList<>();
    /**记录打开编辑后已经点击不再出现修改名字的提醒的乘机人*/
    public HashSet<Integer> alreadyCheckCorrectNamePassengers = new HashSet<>();
    /**编辑页保存后的回调*/
    public FlightPassengerToEditInterface personOperateInterface = new FlightPassengerToEditInterface() {
        @Override
        public void onPassengerEditClicked(String fragmentTag, CtripPassengerModel person) {
            // Save of an existing record from the edit page: processEditPerson updates the
            // selection, the top group and the list row for this inforID.
            processEditPerson(fragmentTag, person);
        }

        @Override
        public void onPassengerAddClicked(String fragmentTag, CtripPassengerModel person) {
            processAddNewPerson(fragmentTag, person);
        }

        @Override
        public void onPassengerEdit2AddClicked(String fragmentTag, CtripPassengerModel oldPerson, CtripPassengerModel newPerson) {
            // An edit that became a new record. The old entry leaves the selection first, which
            // frees its slot under limitNum. The list is redrawn, and only then does the new
            // record go through the add flow.
            removeSelectPassenger(oldPerson);
            refreshAdapter(true);
            processAddNewPerson(fragmentTag, newPerson);
        }
    };
    /**支持的证件列表*/
    protected ArrayList<FlightIntlAvailableCardViewModel> supportCardIDList = new ArrayList<FlightIntlAvailableCardViewModel>();

    /**
     * Scroll position that updateList restores after each rebind. Load-more sets it to the last
     * current row so the view stays where the user was, and a successful self link resets it to 0.
     */
    protected int selectionIndex = 0;
    /**
     * Rebuilt from the selection by updateDisplaySelectedList. Its entries are moved ahead of the
     * others in allCurrentPersonModel, and the inforID of its last entry becomes
     * selfConfirmInfoId, which decides the row whose recent-use header is shown.
     */
    protected ArrayList<CtripPassengerModel> displaySelectedPersonListOnTop = new ArrayList<>();

    /**
     * Top-group passengers whose errorBizVerf is set, collected by updateDisplaySelectedModel. The
     * next refreshPersonListOrder puts them back at the top once and then empties this list.
     */
    protected ArrayList<CtripPassengerModel> displayHistoryErrorBizList =  new ArrayList<>();

    /**
     * IDs whose frequent-flyer card must not be reassigned by setFinalPsgCards. It holds the
     * initial selection, passengers saved from the editor, and every passenger already processed
     * by that method.
     */
    protected HashSet<Integer> needNotUpdatePassengerInfoIDs = new HashSet<>();

    /**
     * Set in onDetach. A late updateList run still rebuilds the data but skips posting UI work.
     */
    protected boolean bIsFragmentDestroyed = false;


    /**
     * isAddPassenger opens the editor for a new record, and isEditSelfBIT marks editing of the
     * account holder's own record. Row edit actions pass a clone of the row's model, and the saved
     * result comes back only through personOperateInterface.
     */
    public abstract void goToPersonEditView(CtripPassengerModel passenger, boolean isAddPassenger, boolean isEditSelfBIT);
    /**
     * Called by the adapter only when showWhatName is 3, to draw the name inside the row's info
     * layout.
     */
    protected abstract void setPersonName(View editView, CtripPassengerModel person);
    /**
     * Run by updateList on every refresh, after the session list is copied and before insertion,
     * dedupe and reordering.
     */
    protected abstract void initIDCardModel();

    /**
     * 以下是编辑页保存后的处理
     */
    protected void processAddNewPerson(String fragmentTag, CtripPassengerModel person){
        //埋点逻辑
        if(isGlobal){
            // On international pages the add trace started by the add button gets its end time
            // here. A clone is appended to addedTraceArray so that the next add can reuse
            // addTraceData.
            addTraceData.put("et", FlightPersonUtil.getNow());
            addedTraceArray.add(addTraceData.clone());
        }
        // In self-edit mode, a saved record whose ID differs from the linked self ID brings up the
        // link prompt. A linked infoID of Integer.MAX_VALUE suppresses the prompt.
        if(isEditSelfModel && person.inforID != FlightPassengerManager.getSelfConfirmViewModel().infoID && FlightPassengerManager.getSelfConfirmViewModel().infoID!=Integer.MAX_VALUE){
            showSelfConfirmDialog(person);
        }
        // Both sets are updated before any selection step. The first keeps setFinalPsgCards from
        // replacing this passenger's card on submit. The second hides the name-correction tip for
        // this passenger.
        needNotUpdatePassengerInfoIDs.add(person.inforID);
        //记录编辑过得乘机人信息
        alreadyCheckCorrectNamePassengers.add(person.inforID);
        //添加乘机人的流程
        boolean alreadySelected =  findSelectPassenger(person.inforID) != null;
        // A passenger already selected has its selected copy refreshed in place. Under an
        // agreement-price product, one that no longer has a supported card or can no longer buy
        // the product is removed and explained with a dialog instead.
        if(alreadySelected){
            if(FlightAgreementPolicyUtil.isAgreementPolicy(mAgreementViewModel)){ //是否是优惠产品并且满足指定条件
                if(FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(mAgreementViewModel.getSupportedCardList(),person) && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel,person)){
                    updateSelectPassenger(person);
                }else{
                    removeSelectPassenger(person);
                    showErrorDialogModel(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.POPUP_PASSENGER_UAVAILABLE,mAgreementViewModel,person,isGlobal));
                }
            }else{updateSelectPassenger(person);}
        }else{
            // A new passenger is selected only when a verify proxy exists, the basic data check in
            // mode 2 passes and the selection is below limitNum. At the limit the subclass hook
            // runs. In every other case the passenger is listed but not selected.
            if(mPassengerVerifyProxy !=null){
                if(mPassengerVerifyProxy.onVerifyBasicData(2,person).isVarifyPass()){
                    if(selectPersonList.size() < limitNum){
                        if(FlightAgreementPolicyUtil.isAgreementPolicy(mAgreementViewModel)){
                            if(FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(mAgreementViewModel.getSupportedCardList(),person) && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel,person)){
                                addSelectPassenger(person); //该函数里做了乘机人是否已选的判断
                            }else{
                                showErrorDialogModel(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.POPUP_PASSENGER_UAVAILABLE,mAgreementViewModel,person,isGlobal));
                            }

                        }else{addSelectPassenger(person);}
                    }else{
                        overSelectAfterEditedPerson();
                    }
                }
            }

        }
        // Whatever happened to the selection, the saved record replaces the first listed entry
        // with the same inforID and is put at row 0. Example: list [A, B, C] and a saved B gives
        // [B, A, C].
        Iterator<CtripPassengerModel> it = allCurrentPersonModel.iterator();
        while(it.hasNext()) {
            CtripPassengerModel tempModel = it.next();
            if (tempModel.inforID == person.inforID) {
                it.remove();
                break;
            }
        }
        allCurrentPersonModel.add(0, person);
        // Invalidate rather than a plain change notice. needRefresh makes the next reappearance in
        // onHiddenChanged rebuild the list.
        refreshAdapter(true);
        needRefresh = true;
    }


    /**
     * Handles a save of an existing record. A selected passenger is updated in place. An
     * unselected one that is found in the list is moved to the top and offered to the selection
     * under the same limits as an add. A record found in neither list is not added to the list.
     * Afterwards the order page is told, and the pair held back by the duplicate-ID dialog is
     * retried.
     */
    protected void processEditPerson(String fragmentTag, CtripPassengerModel person){
        if(isEditSelfModel && person.inforID != FlightPassengerManager.getSelfConfirmViewModel().infoID && FlightPassengerManager.getSelfConfirmViewModel().infoID!=Integer.MAX_VALUE){
            showSelfConfirmDialog(person);
        }
        needNotUpdatePassengerInfoIDs.add(person.inforID);
        //记录编辑过得乘机人信息
        alreadyCheckCorrectNamePassengers.add(person.inforID);
        //---------------更新流程开始--------------
        boolean alreadySelected =  findSelectPassenger(person.inforID) != null;
        if(alreadySelected){
            if(FlightAgreementPolicyUtil.isAgreementPolicy(mAgreementViewModel)){ //是否是优惠产品并且满足指定条件
                if(FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(mAgreementViewModel.getSupportedCardList(),person) && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel,person)){
                    updateSelectPassenger(person);
                }else{
                    removeSelectPassenger(person);
                    showErrorDialogModel(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.POPUP_PASSENGER_UAVAILABLE,mAgreementViewModel,person,isGlobal));
                }
            }else{updateSelectPassenger(person);}
        }
        // Keeps the top group's copy in step with the edit and recollects the members that carry a
        // business-check error, so the next reorder keeps those rows at the top.
        updateDisplaySelectedModel(person);
        boolean findInAllList = false;
        // Replaces the listed row with the saved copy, matched by inforID. Only the first match is
        // handled. A passenger not yet selected is taken out, to be re-added on top below.
        ListIterator<CtripPassengerModel> it = allCurrentPersonModel.listIterator();
        while(it.hasNext()) {
            CtripPassengerModel tempModel = it.next();
            if (tempModel.inforID == person.inforID) {
                it.set(person);
                if (!alreadySelected) {
                    it.remove();
                }
                findInAllList = true;
                break;
            }

        }
        // Only a passenger that was listed and not selected reaches this block. The iterator
        // already removed its row, so this block also puts the row back.
        if (findInAllList && !alreadySelected) {
            // The international subclass also needs a base-fragment parent and a verify proxy, and
            // it accepts a verify result that either passes or is flagged isShouldExcute. At
            // limitNum this branch adds nothing and calls no hook, while the inland branch calls
            // overSelectAfterEditedPerson.
            if(this instanceof  PersonListForGlobal){
                if(getParentFrgt() !=null && getParentFrgt() instanceof CtripBaseFragment && mPassengerVerifyProxy !=null){
                    DataVeryResult dataVeryResult = mPassengerVerifyProxy.onVerifyBasicData(2,person);
                    if ((dataVeryResult.isVarifyPass() || dataVeryResult.isShouldExcute())) {
                        if (selectPersonList.size() < limitNum) {
                            if (FlightAgreementPolicyUtil.isAgreementPolicy(mAgreementViewModel)) { //是否是优惠产品并且满足指定条件
                                if (FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(mAgreementViewModel.getSupportedCardList(), person) && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel, person)) {
                                    addSelectPassenger(person); //该函数里做了乘机人是否已选的判断
                                } else {
                                    showErrorDialogModel(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.POPUP_PASSENGER_UAVAILABLE, mAgreementViewModel, person, isGlobal));
                                }
                            } else {
                                addSelectPassenger(person);
                            }
                        }
                    }
                }
            }else{
                if(selectPersonList.size() < limitNum){
                    if(FlightAgreementPolicyUtil.isAgreementPolicy(mAgreementViewModel)){ //是否是优惠产品并且满足指定条件
                        if(FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(mAgreementViewModel.getSupportedCardList(),person) && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel,person)){
                            addSelectPassenger(person); //该函数里做了乘机人是否已选的判断
                        }else{
                            showErrorDialogModel(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.POPUP_PASSENGER_UAVAILABLE,mAgreementViewModel,person, isGlobal));
                        }
                    }else{
                        addSelectPassenger(person);
                    }
                }else{
                    overSelectAfterEditedPerson();//超出人数上限时由子类处理
                }
            }
            // Re-added at row 0 whether or not the selection step accepted the passenger.
            allCurrentPersonModel.add(0,person);
        }
        //----------更新流程结束---------
        if(getParentFrgt() != null && getParentFrgt() instanceof CtripBaseFragment && mFlightPassengerOrderPagetoListInterface!=null){
            // Sent only when a base-fragment parent and the order interface are both set. The
            // order page receives a clone, not the list's own model.
            mFlightPassengerOrderPagetoListInterface.onPassengerEditClicked(fragmentTag,person.clone());
        }
        needRefresh = true;
        // Set when the user left the duplicate-ID dialog through one of its edit buttons. Both
        // stored passengers are passed to addSelectPassenger, which skips one already selected and
        // runs the card duplicate check on the other.
        if (needAddDuplicatePassengers) {
            this.needAddDuplicatePassengers = false;
            for (CtripPassengerModel passengerItem : pendingDuplicatePassengers) {
                addSelectPassenger(passengerItem);
            }
        }
    }

    /**
     * Without a proxy, processAddNewPerson never selects a new passenger and the international
     * edit branch never re-selects one.
     */
    public void setPassengerVerifyProxy(FlightPassengerVerifyProxy passengerVerifyProxy) {
        this.mPassengerVerifyProxy = passengerVerifyProxy;
    }
    protected FlightPassengerVerifyProxy mPassengerVerifyProxy;

    /**
     * The edit notice, cancel, submit and self-link refresh reach the order page only when this
     * parent is a base-fragment instance.
     */
    public void setParentFrgt(Fragment parentFrgt, int parentFrgtRequestCode) {
        this.mParentFrgt = parentFrgt;
        this.mParentFrgtRequestCode = parentFrgtRequestCode;
    }

    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;
    protected Fragment getParentFrgt() {
        return mParentFrgt;
    }
    /**
     * onCreate reads passengerForceWithPhoneNumber from this model, so it has to be set before the
     * fragment is created. Otherwise the default empty model supplies the flag.
     */
    public void setOrderViewModel(FlightOrderViewModel orderViewModel) {
        this.mOrderViewModel = orderViewModel;
    }
    protected FlightOrderViewModel mOrderViewModel = new FlightOrderViewModel();

    public void setFlightPassengerOrderPagetoListInterface(FlightPassengerOrderPagetoListInterface mFlightPassengerOrderPagetoListInterface) {
        this.mFlightPassengerOrderPagetoListInterface = mFlightPassengerOrderPagetoListInterface;
    }
    /**
     * Used for international lists only. Passengers who can buy the agreement product and whose
     * data is complete are added a second time at the front. Example: [A, B, C] with only B
     * qualifying becomes [B, A, B, C]. updateList runs FlightPersonUtil.deleteDuplicatePassenger
     * on the result right after.
     */
    private void insertAgreementPassengersToFront(ArrayList<CtripPassengerModel> passengers){
        if(passengers !=null && passengers.size() >0 ) {
            List<CtripPassengerModel> agreementPassengers = new ArrayList<>();
            for (CtripPassengerModel passengerItem : passengers) {
                if (FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel, passengerItem)) { //条件1校验
                    if (isPassengerInfoComplete(passengerItem)) {   //条件2校验
                        agreementPassengers.add(passengerItem);
                    }
                }
            }
            if (agreementPassengers.size() > 0) {
                passengers.addAll(0, agreementPassengers);
            }
        }
    }
    /**
     * Requires first and last name, card name and number, a birthday not starting with '0', a
     * nationality, and a gender other than 2. It also requires a card expiry for which
     * isDateInvalid, and isFirstDateBeforeSecondDate against departDate, both return false. Any
     * one missing field makes it false.
     */
    private boolean isPassengerInfoComplete(CtripPassengerModel passenger  ) {
        if (StringUtil.emptyOrNull(passenger.firstName) || StringUtil.emptyOrNull(passenger.lastName)) {
            return false;
        }
        if(StringUtil.emptyOrNull(passenger.idCardChildModel.idCardName) || StringUtil.emptyOrNull(passenger.idCardChildModel.iDCardNo)){
            return false;
        }
        if(StringUtil.emptyOrNull(passenger.birthday) || StringUtil.emptyOrNull(passenger.nationality) || passenger.gender ==2 || passenger.birthday.charAt(0) == '0'){
            return false;
        }
        if ( StringUtil.emptyOrNull(passenger.idCardChildModel.iDCardTimelimit)|| FlightPersonUtil.isDateInvalid(passenger.idCardChildModel.iDCardTimelimit) || FlightPersonUtil.isFirstDateBeforeSecondDate(passenger.idCardChildModel.iDCardTimelimit, departDate)) {
            return false;
        }
        return true;
    }
    /**
     * The header shows only when the top group is empty and the general passenger source is in
     * use.
     */
    private void updateRecentHeaderVisibility() {
        if(displaySelectedPersonListOnTop.size() > 0) {
            recentUseHeader.setVisibility(View.GONE);
        } else if(FlightPassengerSession.getInstance().isUseFlightPassenger()){
            recentUseHeader.setVisibility(View.GONE);
        } else {
            recentUseHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders allCurrentPersonModel. The first row whose Chinese or English name equals the
     * logged-in user name, ignoring case, moves to the front. The selected top group is then moved
     * ahead of it. With the flight source, a linked self and nothing on top, the recent-use header
     * is tied to the self row.
     */
    private void refreshPersonListOrder() {
        UserInfoViewModel personModel = CtripLoginManager.getUserModel();
        // With no logged-in user the name is empty and the search for the account holder's row is
        // skipped.
        String userName = personModel == null? "":personModel.userName;
        /** 把账户姓名 加入 头 位置 */
        CtripPassengerModel myModel = null;
        /** 在列表中找到账户本人的model 放到头部 */
        if (!StringUtil.emptyOrNull(userName)) {
            Iterator<CtripPassengerModel> it = allCurrentPersonModel.iterator();
            while (it.hasNext()) {
                CtripPassengerModel personModelItem = it.next();
                if ((personModelItem != null && userName.equalsIgnoreCase(personModelItem.nameCN)) || (personModelItem != null && userName.equalsIgnoreCase(personModelItem.nameEN))) {
                    myModel = personModelItem;
                    it.remove();
                    break;
                }
            }
        }
        if( myModel!= null) {
            allCurrentPersonModel.add(0, myModel);
        }
        // Passing true lets passengers flagged with a business error at the last edit rejoin the
        // top group for this reorder.
        updateDisplaySelectedList(selectPersonList, true);

        /** 移动选择的人物到最前面 */
        FlightPersonUtil.insertToFront(allCurrentPersonModel, displaySelectedPersonListOnTop);

        //表示是否在使用乘机人的产品
        if (FlightPassengerSession.getInstance().isUseFlightPassenger()){
            if(FlightPassengerManager.getSelfConfirmViewModel().infoID > 0 && displaySelectedPersonListOnTop.size() == 0) {
                selfConfirmInfoId = FlightPassengerManager.getSelfConfirmViewModel().infoID;
            }
        }

    }

    /**
     * Builds the top group from the flagged passengers, if asked for, followed by the selection.
     * With the flight source and a linked self, the self entry moves to index 0. Example: flagged
     * [E], selection [A, S] with S the self ID gives [S, E, A], and selfConfirmInfoId becomes A's
     * ID.
     */
    private void updateDisplaySelectedList(ArrayList<CtripPassengerModel> selectList, boolean needInsertErrorList) {
        displaySelectedPersonListOnTop.clear();
        //把上一次记录的校验错误的乘机人重新加入显示列表
        if(displayHistoryErrorBizList != null && displayHistoryErrorBizList.size() > 0 && needInsertErrorList){
            displaySelectedPersonListOnTop.addAll(displayHistoryErrorBizList);
            // Cleared after one use, so flagged passengers are carried over for a single reorder
            // only.
            displayHistoryErrorBizList.clear();
        }
        displaySelectedPersonListOnTop.addAll(selectList);
        //把本人乘机人信息放置放到头部
        if(FlightPassengerSession.getInstance().isUseFlightPassenger() && FlightPassengerManager.getSelfConfirmViewModel().infoID > 0) {
            CtripPassengerModel tempModel = null;
            Iterator<CtripPassengerModel> it = displaySelectedPersonListOnTop.iterator();
            while(it.hasNext()) {
                CtripPassengerModel model = it.next();
                if(model.inforID == FlightPassengerManager.getSelfConfirmViewModel().infoID) {
                    tempModel = model;
                    break;
                }
            }
            if(tempModel != null) {
                displaySelectedPersonListOnTop.remove(tempModel);
                displaySelectedPersonListOnTop.add(0, tempModel);
            }
        }

        // The last entry of the top group carries the recent-use header. An empty group sets the
        // ID to 0 and shows the list header unless the flight source is in use.
        if(displaySelectedPersonListOnTop.size() > 0) {
            selfConfirmInfoId = displaySelectedPersonListOnTop.get(displaySelectedPersonListOnTop.size() - 1).inforID;
            if(recentUseHeader != null) {
                recentUseHeader.setVisibility(View.GONE);
            }
        } else {
            selfConfirmInfoId = 0;
            if(recentUseHeader != null){
                if(FlightPassengerSession.getInstance().isUseFlightPassenger()){
                    recentUseHeader.setVisibility(View.GONE);
                }
                else{
                    recentUseHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateDisplaySelectedModel(CtripPassengerModel person) {
        /** 更新显示列表中对应乘机人的数据 */
        for (int i = 0; i < displaySelectedPersonListOnTop.size(); i++) {
            // Only the first entry with this inforID is replaced, and the loop stops there.
            if (person.inforID == displaySelectedPersonListOnTop.get(i).inforID) {
                displaySelectedPersonListOnTop.set(i, person);
                break;
            }
        }
        //记录有业务校验错误的乘机人，用于刷新列表时保留在头部
        displayHistoryErrorBizList.clear();
        // Rebuilt from scratch on every edit, so a passenger whose error was fixed drops out of
        // the flagged list.
        for(CtripPassengerModel passengerItem:displaySelectedPersonListOnTop ){
            if(!StringUtil.emptyOrNull(passengerItem.passengerExtendModel.errorBizVerf)){
                displayHistoryErrorBizList.add(passengerItem);
            }
        }
    }

    /******************************首先处理是否允许添加到已选列表的逻辑******************************/
    protected final void addSelectPassenger(CtripPassengerModel person){
        // A passenger whose inforID is already selected is ignored. Otherwise it is inserted at
        // index 0, unless its card duplicates a selected one. In that case the duplicate dialog
        // opens and the selection stays as it was.
        if (findSelectPassenger(person.inforID) == null) {
            /** 检测证件是否重复*/
            if (!showDuplicateIdCardIfExists(person)) {
                selectPersonList.add(0, person);
            }
        }
    }
    /**
     * Linear scan by inforID that returns the first selected model with that ID, or null. The
     * model returned may be a different instance from the one the caller holds.
     */
    protected final CtripPassengerModel findSelectPassenger(int id) {
        for (int i = 0; i < selectPersonList.size(); i++) {
            if (selectPersonList.get(i).inforID == id) {
                return selectPersonList.get(i);
            }
        }
        return null;
    }
    /**
     * Removes every selected entry with the passenger's inforID, not just the first one.
     */
    protected final void removeSelectPassenger(CtripPassengerModel person) {
        if (selectPersonList != null && selectPersonList.size() > 0) {
            Iterator<CtripPassengerModel> it = selectPersonList.iterator();
            while (it.hasNext()) {
                CtripPassengerModel model = it.next();
                if (model.inforID == person.inforID) {
                    it.remove();
                }
            }
        }
    }
    /**
     * Swaps the new copy in at the first matching index and then re-checks cards against the whole
     * selection. A clash shows the dialog and removes the passenger again, so an edit that creates
     * a duplicate deselects the edited record.
     */
    protected final void updateSelectPassenger(CtripPassengerModel person){
        for (int i = 0; i < selectPersonList.size(); i++) {
            if (selectPersonList.get(i).inforID == person.inforID) {
                selectPersonList.set(i, person);
                break;
            }
        }
        //证件号重复时弹窗提示并移出已选列表
        if(showDuplicateIdCardIfExists(person)){
            removeSelectPassenger(person);
        }
    }
    /**
     * FlightPersonUtil looks for a selected passenger whose card clashes with this one for
     * departDate. A match opens the dialog and returns true, so the caller skips or undoes the
     * selection.
     */
    private boolean showDuplicateIdCardIfExists(CtripPassengerModel person){
        CtripPassengerModel duplicateIdPersonModel = FlightPersonUtil.findDuplicateIDCardPeronModel(selectPersonList, person,departDate);
        if(duplicateIdPersonModel!=null){
            showDuplicateIdCardDialog(duplicateIdPersonModel, person);
            return true;
        }
        return false;
    }
    /**
     * Shared by the show and dismiss methods and by getCustomerView, which hands
     * duplicateIdCardDialogView to the dialog manager when it asks for this tag.
     */
    private static String duplicateIdCardDialogTag = "tag_flight_duplicate_id_card_dialog";
    private View duplicateIdCardDialogView;
    /**
     * The two clashing records from the last dialog. processEditPerson retries them after a save
     * when an edit button has set needAddDuplicatePassengers.
     */
    private ArrayList<CtripPassengerModel> pendingDuplicatePassengers = new ArrayList<>();
    private boolean needAddDuplicatePassengers = false;
    /**
     * Every way out of the dialog comes through here, so c_idpop_done is logged after an edit
     * button as well as after the confirm button.
     */
    private void dismissDuplicateIdCardDialog() {
        if(getFragmentManager()!=null){
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), duplicateIdCardDialogTag);
            duplicateIdCardDialogView = null;
            CtripActionLogUtil.logCode("c_idpop_done");
        }
    }
    /**证件号重复提示弹窗*/
    private void showDuplicateIdCardDialog(final CtripPassengerModel oldPerson, final CtripPassengerModel newPerson) {
        // Only one duplicate dialog at a time. If one is already attached, this call does nothing
        // and the pending pair from the earlier dialog stays.
        Fragment oldFragment = getFragmentManager().findFragmentByTag(duplicateIdCardDialogTag);
        if (oldFragment == null) {
            CtripActionLogUtil.logCode("c_idpop_show");
            pendingDuplicatePassengers.clear();
            pendingDuplicatePassengers.add(oldPerson);
            pendingDuplicatePassengers.add(newPerson);
            // The body view is built and stored before the dialog is shown, because the dialog
            // manager fetches it through getCustomerView by tag.
            duplicateIdCardDialogView = View.inflate(getActivity(), 1560477705, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            /**弹窗显示在底部*/
            duplicateIdCardDialogView.setLayoutParams(params);
            TextView titleView = (TextView) duplicateIdCardDialogView.findViewById(1594294459);
            // Both names come from getPassengerNameForDuplicateDialog, which returns an empty
            // string unless a subclass overrides it.
            titleView.setText(getString(1510539561, getPassengerNameForDuplicateDialog(oldPerson), getPassengerNameForDuplicateDialog(newPerson)));
            TextView oldIdCardName = (TextView)duplicateIdCardDialogView.findViewById(1560674396);
            oldIdCardName.setText(getPassengerNameForDuplicateDialog(oldPerson));
            TextView oldIdCardTextView = (TextView)duplicateIdCardDialogView.findViewById(1560674397);
            oldIdCardTextView.setText(oldPerson.idCardChildModel.idCardName);
            TextView oldIdCardNumberTextView = (TextView)duplicateIdCardDialogView.findViewById(1560674398);
            oldIdCardNumberTextView.setText(oldPerson.idCardChildModel.iDCardNo);
            ImageView oldIdCardEditView = (ImageView)duplicateIdCardDialogView.findViewById(1560674399);
            oldIdCardEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor on a clone of the already selected record and closes the
                    // dialog. The flag makes processEditPerson retry both records after the save.
                    goToPersonEditView(oldPerson.clone(), false, false);
                    dismissDuplicateIdCardDialog();
                    needAddDuplicatePassengers = true;
                    CtripActionLogUtil.logCode("c_idpop_edit");
                }
            });
            TextView newIdCardName = (TextView)duplicateIdCardDialogView.findViewById(1560674400);
            newIdCardName.setText(getPassengerNameForDuplicateDialog(newPerson));
            TextView newIdCardTextView = (TextView)duplicateIdCardDialogView.findViewById(1560674401);
            newIdCardTextView.setText(newPerson.idCardChildModel.idCardName);
            TextView newIdCardNumberTextView = (TextView)duplicateIdCardDialogView.findViewById(1560674402);
            newIdCardNumberTextView.setText(newPerson.idCardChildModel.iDCardNo);
            ImageView newIdCardEditView = (ImageView)duplicateIdCardDialogView.findViewById(1560674403);
            newIdCardEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the edit button for the selected record, but for the incoming
                    // record, and without its own log code.
                    goToPersonEditView(newPerson.clone(), false, false);
                    dismissDuplicateIdCardDialog();
                    needAddDuplicatePassengers = true;
                }
            });

            TextView confirmButton = (TextView)duplicateIdCardDialogView.findViewById(1560674404);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without changing the selection, so the incoming passenger
                    // stays unselected.
                    dismissDuplicateIdCardDialog();
                }
            });

            // A custom-type dialog with no title. Its content is supplied later through
            // getCustomerView under duplicateIdCardDialogTag.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, duplicateIdCardDialogTag);
            builder.setHasTitle(false).setBackable(true).setSpaceable(true);
            CtripDialogExchangeModel dialogModel = builder.creat();
            if(getFragmentManager()!=null){
                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel,this, (CtripBaseActivity) getActivity());
            }

        }
    }

    /**
     * The base version returns an empty string, so the dialog shows blank names unless a subclass
     * overrides this.
     */
    public String getPassengerNameForDuplicateDialog(CtripPassengerModel passenger) {
        return "";
    }

    /**
     * Empty hook, called when an add or an inland edit finds the selection already at limitNum.
     */
    protected void overSelectAfterEditedPerson(){}
    /***********************处理是否允许添加到已选列表的逻辑结束***********************************/
    protected boolean checkAgreementSupport(CtripPassengerModel person){
        // A null passenger or a product without agreement pricing passes. Otherwise a missing
        // supported card fails first and a passenger who can't buy the product fails second, each
        // with a dialog and a false result.
        if(person !=null){
            if(FlightAgreementPolicyUtil.isAgreementPolicy(mAgreementViewModel)){
                if(!FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(mAgreementViewModel.getSupportedCardList(),person)){
                    String errorInfo =FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.LABLE_PASSENGER_NON_CARD,mAgreementViewModel,person,isGlobal);
                    FlightCommonUtil.showErrorInfo(this, CtripBaseApplication.getInstance().getString(2131231885),errorInfo,
                            "", true, true, null);
                    return false;
                }else if(!FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel,person)){
                    String errorInfo =FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.POPUP_PASSENGER_UAVAILABLE,mAgreementViewModel,person, isGlobal);
                    FlightCommonUtil.showErrorInfo(this, CtripBaseApplication.getInstance().getString(2131231885),errorInfo,
                            "", true, true, null);
                    return false;
                }
            }
        }
        return true;
    }
    /***********************************执行限价逻辑开始***********************************/
    /**
     * 检查是否属于限价产品，如果属于，再检查选中的乘机人是否满足限制的条件
     */
    protected boolean checkPromotionLimit() {
        // With no limit models the check passes. Otherwise PassengerValidationUtil builds one
        // alert for the whole selection at departDate, and any non-empty alert blocks the save
        // with a dialog.
        if (mPromotionLimitModels != null && mPromotionLimitModels.size() > 0) {
            String alert = PassengerValidationUtil.getPromotionLimitAlert(mPromotionLimitModels, selectPersonList, departDate, 2);
            if (!StringUtil.emptyOrNull(alert)) {
                FlightCommonUtil.showErrorInfo(this, "", alert, "知道了", true, true, null);
                return false;
            }
        }
        return true;
    }
    protected ArrayList<FlightPromotionLimitViewModel> mPromotionLimitModels = new ArrayList<>();

    /*************************************执行限价逻辑结束*********************************/

    //**以下乘机人一些必须验证的内容
    protected int limitNum = 9;
    /**
     * Stored only. No method in this class reads it.
     */
    protected int mCardLimitType = 0;
    /**
     * Picks the row name: 1 shows the Chinese name, 2 the English name, and 3 calls setPersonName
     * and adds the self tag. Any other value leaves the name view as the recycled row had it. It
     * is also passed to the search page.
     */
    protected int showWhatName = 1;
    /**
     * Runs the checks in a fixed order and stops at the first failure, which shows a single
     * dialog. The order is duplicate pinyin (inland only), duplicate English names, duplicate ID
     * cards, and last the subclass qualification hook.
     */
    protected boolean checkPassenger(){
        boolean checkPassed = true;
        if(!isGlobal){
            checkPassed = !FlightPersonUtil.containDuplicatePinyinInland(selectPersonList);
            if(!checkPassed){
                showErrorDialogModel(1510539292);
            }
        }
        if(checkPassed){
            checkPassed = !FlightPersonUtil.containDuplicateENName(isGlobal,selectPersonList);
            if(!checkPassed){
                showErrorDialogModel(CtripBaseApplication.getInstance().getString(1510539291));
            }
        }
        if(checkPassed){
            String errorIDCardMsg = FlightPersonUtil.getDuplicateIDCardErrorString(selectPersonList, departDate, !isGlobal);
            // An empty message means no duplicate cards. A non-empty one is shown in a dialog with
            // an empty tag.
            checkPassed = errorIDCardMsg.isEmpty();
            if(!checkPassed){
                showErrorDialogModel(errorIDCardMsg, "");
            }
        }

        if(checkPassed){
            return passengerQualificationPass();
        }
        return checkPassed;
    }

    /**
     * Hook that returns true in this class, so only the duplicate checks can block a save here.
     */
    protected boolean passengerQualificationPass() {
        return true;
    }

    protected void onInlandBackBtnClick() {
        // Cancel sends clones of the order's own passengerListV2, not the working selection, so
        // the order page gets back what it had before.
        if(getParentFrgt() != null && getParentFrgt() instanceof CtripBaseFragment && mFlightPassengerOrderPagetoListInterface!=null) {
            ArrayList<CtripPassengerModel> allPersonModelClones = ListUtil.cloneList(mOrderViewModel.passengerListV2);
            mFlightPassengerOrderPagetoListInterface.cancleSelectPsgClikcked(getTag(),allPersonModelClones);
        }
    }

    protected void onSavedButtonClick() {
        // When any passenger needs its name confirmed and the dialog switch is on, the subclass
        // confirm page runs instead of the checks. Otherwise handleEventAfterPsgerConfirm runs
        // directly.
        ArrayList<CtripPassengerModel> needToConfirmPassengerList = getConfirmPassengerList();

        if (needToConfirmPassengerList.size() > 0 && FlightCommonUtil.checkPassengerErrorDialogSwitch()) {
            goToPassengerNameConfrimPage(needToConfirmPassengerList);
        } else {
            handleEventAfterPsgerConfirm();
        }
    }

    protected abstract ArrayList<CtripPassengerModel> getConfirmPassengerList();
    protected abstract void goToPassengerNameConfrimPage(ArrayList<CtripPassengerModel> needToConfirmPassengerList);

    protected void handleEventAfterPsgerConfirm() {
        if (checkPassenger()) {
            goSubmitPassengers();
        }
    }

    /**
     * Cards are assigned on a cloned list, and the clones go to the order page. The page closes
     * only when the order interface returns true, so false keeps the user on the list with the
     * selection intact.
     */
    protected void goSubmitPassengers() { //将结果传出去，同时清理无用的fragment
        if (getParentFrgt() != null
                && getParentFrgt() instanceof CtripBaseFragment
                && mFlightPassengerOrderPagetoListInterface != null) {
            ArrayList<CtripPassengerModel> allPersonModelClones = ListUtil.cloneList(selectPersonList);
            setFinalPsgCards(allPersonModelClones);
            boolean bResult = mFlightPassengerOrderPagetoListInterface.FinishSelectPassengerClicked(allPersonModelClones);
            if (bResult) {
                dismissSelf();//乘机人流程结束
            }
        }
    }

    /**
     * 本人关联成功后通知订单页刷新乘机人列表
     */
    protected void refreshPersonListInOrderFragment() {
        // Called after a self link succeeds, so the order page can reload its passenger list.
        if (getParentFrgt() != null
                && getParentFrgt() instanceof CtripBaseFragment
                && mFlightPassengerOrderPagetoListInterface != null) {
            mFlightPassengerOrderPagetoListInterface.FinishSelfConfirmToRefeshList();
        }
    }

    /** 为未处理过的乘机人设置最终使用的常旅卡 */
    private void setFinalPsgCards(ArrayList<CtripPassengerModel> passengers) {
        // Picks one supported card for each direction from the airline lists. Each passenger not
        // yet marked gets those cards and is then marked, so each passenger is processed once per
        // fragment. Example: after a failed submit, a second submit skips everyone already
        // handled.
        CtripFFPModel goSupportCard = FlightPersonUtil.getSupportCardWithAirline(airlineSupportCardListForGo);
        CtripFFPModel returnSupportCard = FlightPersonUtil.getSupportCardWithAirline(airlineSupportCardListForReturn);
        for (CtripPassengerModel passengerItem : passengers) {
            if (!isNeedNotUpdatePassenger(passengerItem)) {
                needNotUpdatePassengerInfoIDs.add(passengerItem.inforID);
                FlightPersonUtil.setFinalPsgCard(passengerItem, goSupportCard, returnSupportCard,
                        airlineSupportCardListForGo, airlineSupportCardListForReturn);
            }
        }
    }

    /**
     * Wraps one passenger in a list for setFinalPsgCards. The edit button calls it before taking
     * the clone it passes to the editor.
     */
    private void setFinalPsgCardIfNeeded(CtripPassengerModel person) {
        if (!isNeedNotUpdatePassenger(person)) {
            ArrayList<CtripPassengerModel> passengers = new ArrayList<>();
            passengers.add(person);
            setFinalPsgCards(passengers);
        }
    }

    private boolean isNeedNotUpdatePassenger(CtripPassengerModel person) {
        return needNotUpdatePassengerInfoIDs.contains(person.inforID);
    }

    /**
     * Rebuilds allCurrentPersonModel from a copy of the session list on the calling thread. After
     * dedupe and reordering, the self placeholder is forced to row 0 when the flight source is
     * used, no self is linked and a member is logged in. View updates are posted to the UI thread,
     * and skipped after detach or while the activity is finishing.
     */
    public Runnable updateList = new Runnable() {
        @Override
        public void run() {
            if (FlightPassengerSession.getInstance().getPassengerList() != null) {
                allCurrentPersonModel = ListUtil.cloneList(FlightPassengerSession.getInstance().getPassengerList());
            } else {
                allCurrentPersonModel = new ArrayList<>();
            }
            initIDCardModel();
            if (isGlobal) {
                insertAgreementPassengersToFront(allCurrentPersonModel);
            }
            FlightPersonUtil.deleteDuplicatePassenger(allCurrentPersonModel);
            refreshPersonListOrder();
            //未关联本人时占位项固定放在第一位
            if (FlightPassengerSession.getInstance().isUseFlightPassenger()
                    && FlightPassengerManager.getSelfConfirmViewModel().infoID <= 0 && CtripLoginManager.isMemberLogin()) {
                // Removed first so the placeholder appears once even if an earlier pass left it in
                // the list.
                allCurrentPersonModel.remove(nonSelfConfirmPassengerModel);
                allCurrentPersonModel.add(0, nonSelfConfirmPassengerModel);
            }
            if (!bIsFragmentDestroyed && context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (longListTipView != null) {
                            // Fewer than 20 rows hides the search tip, and 20 or more shows it.
                            if (allCurrentPersonModel.size() < 20) {
                                longListTipView.setVisibility(View.GONE);
                            } else {
                                longListTipView.setVisibility(View.VISIBLE);
                            }
                        }
                        refreshTitle();
                        // The new adapter wraps the current list object. The scroll index is
                        // restored only after setAdapter, which otherwise resets the position.
                        adapter = getAdapter(allCurrentPersonModel);
                        updateRecentHeaderVisibility();
                        person_list_data.setAdapter(adapter);
                        person_list_data.setSelection(selectionIndex);
                        if (allCurrentPersonModel.size() == 0) {
                            no_person_alert.setVisibility(View.VISIBLE);
                        } else {
                            no_person_alert.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };

    /**
     * Rebuilds only when needRefresh is set, for example after an edit or add saved while the
     * confirm page was open.
     */
    protected void refreshPageOnConfirmPageCallBack() {
        if(needRefresh) {
            updateList.run();
        }
    }
    /**
     *  页面重新可见时按需刷新乘机人列表
     * @param hidden true 为隐藏，false 为重新可见
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding clears needRefresh, so a show with no edit in between only re-arms it. Example:
        // hide, save an edit (sets true), show: rebuild. Hide, then show with no edit: no rebuild,
        // and the flag becomes true again.
        super.onHiddenChanged(hidden);
        if(!hidden) {
            if(needRefresh) {
                updateList.run();
            } else {
                needRefresh = true;
            }
        } else {
            needRefresh = false;
        }
    }
    /**
     * International pages start the passport scanner with this fragment as target and record
     * clickTime. Inland pages start the ID card scanner with scanCallback. Fast double clicks are
     * ignored on both paths.
     */
    private final View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                if (isGlobal) {
                    CtripActionLogUtil.logCode("c_scan_int");
                    isScan = true;
                    clickTime = System.currentTimeMillis();
                    PassportScanner.getInstance().checkPermissionAndScan(true, FlightPersonListBaseFragment.this);
                } else {
                    CtripActionLogUtil.logCode("c_idscan_list_scan");
                    isScan = true;
                    IdCardScanner.getInstance().checkPermissionAndScan(FlightPersonListBaseFragment.this, scanCallback);
                }
            }
        }
    };
    /**
     * A scan result fills a new passenger model and opens the editor in add mode. A cancelled scan
     * does nothing.
     */
    private final IdCardScanner.ScanCallback scanCallback = new IdCardScanner.ScanCallback() {

        @Override
        public void onComplete(FlightInlandIdCardScanResultModel result) {
            CtripPassengerModel passenger = new CtripPassengerModel();
            result.fillPassengerModel(passenger);
            goToPersonEditView(passenger, true, false);
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Both add buttons open a blank editor. The view id only decides which log code and timing
     * fields are updated before that.
     */
    private final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                int id = v.getId();
                if (1560674377 == id) {
                    CtripActionLogUtil.logCode("c_handadd_int");
                    isScan = false;
                    clickTime = System.currentTimeMillis();
                } else if (1560674369 == id && isGlobal) {
                    addTraceData.clear();
                    addTraceData.put("st", FlightPersonUtil.getNow());
                    CtripActionLogUtil.logCode("c_add_int");
                }
                goToPersonEditView(new CtripPassengerModel(), true, false);
            }
        }
    };
    /**
     * finishTraceData gathers the page start and end times and the add traces. It is logged once
     * at finish, on international pages only.
     */
    private JSONObject finishTraceData = new JSONObject();
    private JSONObject addTraceData = new JSONObject();
    private JSONArray addedTraceArray = new JSONArray();
    protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View v) {

        }
        @Override
        public void onLogoClick(View v) {
            // The 152 branch logs only on international pages. The 153 branch sends a cancel to
            // the order page. Other types do nothing on back.
            switch (businessType){
                case 152:
                {
                    if (isGlobal) {
                        CtripActionLogUtil.logCode("c_back_int");
                    }
                }
                break;
                case 153:
                    onInlandBackBtnClick();
                    break;
            }
        }

        @Override
        public void onButtonClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                // The per-type logging runs first. Unless the click is a fast double click, the
                // handler always continues to onSavedButtonClick.
                switch (businessType){
                    case 152:
                    {
                        if (isGlobal) {
                            finishTraceData.put("t_mian_e", FlightPersonUtil.getNow());
                            finishTraceData.put("t_added", addedTraceArray);
                            finishTraceData.put("Pagename", "widget_person_main");
                            finishTraceData.put("TriggerType", FlightBaseServiceFragment.TraceLogTriggerType.EXIT);
                            CtripActionLogUtil.logTrace("O_FLT_Person_Finish", finishTraceData);
                            if (Env.isTestEnv()) {
                                LogUtil.d("trace_debug", finishTraceData.toString());
                            }
                            CtripActionLogUtil.logCode("c_finish_int");
                        }
                    }
                    break;
                    case 153:
                    {
                        HashMap<String, Object> data = new HashMap<>();
                        // The scroll log is cloned into the event and then cleared, so each finish
                        // reports only the scrolls since the previous finish.
                        if(scrollEventForLog!=null){
                            data.put("scroll", scrollEventForLog.clone());
                            scrollEventForLog.clear();
                        }
                        CtripActionLogUtil.logCode("c_finish_inland", data);
                    }
                    break;
                }
                onSavedButtonClick();
            }
        }
    };
    /**
     * First visible row at the last idle state and now. Each idle state appends a direction and a
     * row distance to scrollEventForLog. Example: from 10 to 4 logs "down6_" plus the time, and no
     * movement logs "stay_".
     */
    private int previousScrollPosition = 0;
    private int currentScrollPosition = 0;
    protected ArrayList<String> scrollEventForLog = new ArrayList<String>();
    /**
     * From the arguments. When it is non-empty, adult rows may show a logo from FlightCatzManager.
     */
    private String catzCode = "";
    /**
     * Holds the integer IDs parsed from the comma-separated alreadyConfirmNamePassenger string
     * taken from the arguments.
     */
    protected HashSet<Integer> alreadyConfirmNamePassengerSet = new HashSet<>();
    protected String alreadyConfirmNamePassenger = "";
    /**
     * Read from the arguments, with an empty list when absent. setFinalPsgCards uses the go and
     * return lists to pick cards.
     */
    protected ArrayList<CtripFFPModel> airlineSupportCardListForGo = new ArrayList<>();
    protected ArrayList<CtripFFPModel> airlineSupportCardListForReturn = new ArrayList<>();
    /** 列表中其后显示“最近使用”分隔的乘机人ID */
    private int selfConfirmInfoId = 0;

    private boolean isFromInland = false;
    /**
     * Starts true, so the first reappearance after creation rebuilds the list.
     */
    private boolean needRefresh = true;
    /**
     * When true, adult rows without a phone number count as incomplete. When false, such adults
     * only get a tip once selected.
     */
    protected boolean forceWithPassengerPhone = false;
    /**
     * Chooses the top tip text. When set and a text is configured, it wins over the phone tips.
     */
    protected boolean isGHTH = false;
    /******************************乘机人列表下载完成回调******************************/
    public void GetPassengerFinished(final boolean success, final BusinessResponseEntity errorInfo) {
        // On success the data rebuild runs on the calling thread before the UI update is posted.
        // On failure the list keeps its earlier content.
        if(success) {
            updateList.run();
            PassengerListTraceLog.getInstance().updatePersonMap();
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                person_list_loading_content.removeProcess();
                if (!success) {
                    person_list_loading_content.showError();
                }
                if (success) {
                    // For the flight source a negative page index counts as 0. When the current
                    // index reaches the page total the list stops loading more. Example: index 2
                    // of 2 is all loaded, and index 1 of 2 allows another page.
                    Integer currentPageIndex = 0;
                    Integer totalPages = 0;
                    if (FlightPassengerSession.getInstance().isUseFlightPassenger()) {
                        Integer tempCurrentPage = FlightPassengerSession.getInstance().getPageIndex();
                        currentPageIndex = tempCurrentPage.intValue() >= 0 ?tempCurrentPage.intValue():0;
                        totalPages = Integer.valueOf(FlightPassengerManager.getInstance().getTotalPage()) ;
                    } else {
                        // A null page index from the general manager counts as 0.
                        Integer tempCurrentPage = CtripPassengerManager.getInstance().getPassengerListPageIndex();
                        currentPageIndex =tempCurrentPage != null?tempCurrentPage.intValue():0;
                        totalPages = Integer.valueOf(CtripPassengerManager.getInstance().getTotalPage());
                    }

                    if (currentPageIndex >= totalPages) {
                        person_list_data.setPromptText("没有更多结果了");
                        person_list_data.onAllLoaded();
                    } else {
                        person_list_data.onLoadMoreComplete(true);
                    }
                } else if (errorInfo != null && "1".equals(errorInfo.getResponseState())
                        && 90004 == errorInfo.getErrorCode()
                        && "当前已是最后一页".equals(errorInfo.getErrorInfo())) {
                    // The last page is the end of the list, not a failed load.
                    person_list_loading_content.hideError();
                    person_list_data.setPromptText("没有更多结果了");
                    person_list_data.onAllLoaded();
                } else {
                    person_list_data.onLoadMoreComplete(false);
                }
            }
        });

    }

    public boolean isScan = false;
    /**
     * Each row keeps its model in its view tag. A tap on the self placeholder opens the self-link
     * menu; any other tap toggles the selection and updates the title.
     */
    protected View.OnClickListener personClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_item");
            CtripPassengerModel person = (CtripPassengerModel) v.getTag();
            if (isSelfPerson(person)) {
                showSelfRelateMenu();
            } else {
                selectPerson(v);
                refreshTitle();
                HashMap<String,Object> logMap = new HashMap<String,Object>();
                logMap.put("person",FlightPersonUtil.getPassengerUseNameForInland(person));
                CtripActionLogUtil.logTrace("o_widget_person_selected",logMap);
            }
        }
    };
    /**
     * Matches by the placeholder's inforID and only when the flight passenger source is in use, so
     * with the general source no row counts as self.
     */
    private boolean isSelfPerson(CtripPassengerModel person) {
        return person.inforID == nonSelfConfirmPassengerModel.inforID && FlightPassengerSession.getInstance().isUseFlightPassenger();
    }

    /**
     * Adopts the search page's list object as the selection and reorders around it. Passengers
     * with a business error, or whose name/card alert contains the POLICE_FAIL_MODIFY marker, are
     * then taken out of the selection and explained with a single dialog.
     */
    private PassengerSearchFragment.PassengerSearchCallBack passengerSearchCallback = new PassengerSearchFragment.PassengerSearchCallBack() {
        @Override
        public void onPassengersSelected(ArrayList<CtripPassengerModel> personList) {
            selectPersonList = personList;
            updateDisplaySelectedList(selectPersonList,  false);
            FlightPersonUtil.insertToFront(allCurrentPersonModel, selectPersonList);
            if (FlightPassengerSession.getInstance().isUseFlightPassenger()) {
                if (FlightPassengerManager.getSelfConfirmViewModel().infoID <= 0) {
                    //未关联本人时占位项固定放在第一位
                    allCurrentPersonModel.remove(nonSelfConfirmPassengerModel);
                    allCurrentPersonModel.add(0, nonSelfConfirmPassengerModel);
                } else if (displaySelectedPersonListOnTop.size() == 0) {
                    selfConfirmInfoId = FlightPassengerManager.getSelfConfirmViewModel().infoID;
                }
            }
            ArrayList<CtripPassengerModel> errorBizPersonList = new ArrayList<>();
            ArrayList<CtripPassengerModel> policeFailPersonList = new ArrayList<>();
            // Holds the alert of the last passenger checked. The branch for a single police
            // failure shows this text only after re-checking that it still contains the marker.
            String alertString = "";
            for (Iterator<CtripPassengerModel> iterator = selectPersonList.iterator(); iterator.hasNext(); ) {
                CtripPassengerModel passenger = iterator.next();
                if (!StringUtil.emptyOrNull(passenger.passengerExtendModel.errorBizVerf)) {
                    iterator.remove();
                    errorBizPersonList.add(passenger);
                } else {
                    alertString = FlightPersonUtil.getPassengerNameCardVerifyAlert(passenger, isGlobal);
                    if (alertString.contains("POLICE_FAIL_MODIFY")) {
                        iterator.remove();
                        policeFailPersonList.add(passenger);
                    }
                }
            }
            refreshAdapter(false);
            person_list_data.setSelection(0);
            refreshTitle();

            int errorBizTipCount = errorBizPersonList.size();
            int policeFailTipCount = policeFailPersonList.size();
            // Example dialogs: 0 police and 3 errors gives a count dialog. 0 police and 1 error
            // opens that passenger's own error dialog, which can open the editor. 1 police and 0
            // errors gives the police dialog. 2 police and 0 errors gives a name/card mismatch
            // count.
            if (policeFailTipCount == 0) {
                if (errorBizTipCount > 1) {
                    showErrorDialogModel("有" + errorBizTipCount + "位乘机人的信息需要补充或修改");
                } else if (errorBizTipCount == 1) {
                    CtripPassengerModel passenger = errorBizPersonList.get(0);
                    showErrorVerifyDialog(passenger);
                }
            } else if (policeFailTipCount == 1) {
                if (errorBizTipCount == 0) {
                    if (alertString.contains("POLICE_FAIL_MODIFY")) {
                        CtripActionLogUtil.logCode("c_police_show");
                        policeFailPassengerModel = policeFailPersonList.get(0);
                        showExcuteDialogModel(alertString.replace("POLICE_FAIL_MODIFY", ""), "POLICE_FAIL_MODIFY");
                    }
                } else {
                    showErrorDialogModel("有" + (errorBizTipCount + policeFailTipCount) + "位乘机人的信息需要修改或补充");
                }
            } else {
                if (errorBizTipCount == 0) {
                    showErrorDialogModel("有" + policeFailTipCount + "位乘机人的姓名与证件信息不一致，请仔细核对");
                } else {
                    showErrorDialogModel("有" + (errorBizTipCount + policeFailTipCount) + "位乘机人的信息需要修改或补充");
                }
            }
        }
    };
    /**
     * ifNeedToSetHKNote is true only while the edit button opens the editor for an international
     * passenger, so it can be read during goToPersonEditView. ifNeedToSetHZNote is not set in this
     * class.
     */
    protected boolean ifNeedToSetHZNote;
    protected boolean ifNeedToSetHKNote;
    /**
     * Shared by the show and dismiss methods and by getCustomerView for the self-link dialog.
     */
    private static String selfConfirmDialogTag = "tag_self_confirm_dialog";
    private View selfConfirmDialogView;
    /**
     * Saved when a chosen self record is incomplete. The positive button then opens it in the
     * editor in self mode.
     */
    protected CtripPassengerModel selfConfirmErrorPassengerModel;
    /**
     * Each of these two is remembered for the positive button of its execute dialog and opened in
     * the editor from there.
     */
    private CtripPassengerModel errorVerifyPassengerModel;
    private CtripPassengerModel policeFailPassengerModel;
    protected CtripTextView mTrainChildTicketExplain;
    /**
     * Read by the save handlers to decide whether a saved record should bring up the self-link
     * prompt.
     */
    protected boolean isEditSelfModel = false;
    private void dismissSelfConfirmDialog() {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), selfConfirmDialogTag);
            selfConfirmDialogView = null;
        }
    }

    /**
     * Shows the record's name, card and the configured title. Confirm sends an edit request for
     * the record. Success stores its ID as the linked self, resets the scroll, notifies the order
     * page and rebuilds the list. Failure only shows a toast. Only one such dialog is attached at
     * a time.
     */
    private void showSelfConfirmDialog(final CtripPassengerModel person) {
        Fragment oldFragment = getFragmentManager().findFragmentByTag(selfConfirmDialogTag);
        if (oldFragment == null) {
            selfConfirmDialogView = View.inflate(getActivity(), 1560477726, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            selfConfirmDialogView.setLayoutParams(params);

            TextView nameCnView = (TextView) selfConfirmDialogView.findViewById(1560674558);
            TextView nameEnView = (TextView) selfConfirmDialogView.findViewById(1560674559);
            TextView idView = (TextView) selfConfirmDialogView.findViewById(1560674562);
            TextView idNameView = (TextView) selfConfirmDialogView.findViewById(1560674563);
            TextView confirmView = (TextView) selfConfirmDialogView.findViewById(1560674565);
            TextView cancelView = (TextView) selfConfirmDialogView.findViewById(1560674564);
            TextView reaTitleView = (TextView) selfConfirmDialogView.findViewById(1560674566);

            // No Chinese name: the English name goes into the first view. Both names: both views
            // are shown. Only a Chinese name: it is shown alone.
            if (StringUtil.emptyOrNull(person.nameCN)) {
                nameCnView.setVisibility(View.VISIBLE);
                nameCnView.setText(person.nameEN);
                nameEnView.setVisibility(View.GONE);
            } else {
                if (StringUtil.emptyOrNull(person.nameEN)) {
                    nameCnView.setVisibility(View.VISIBLE);
                    nameCnView.setText(person.nameCN);
                    nameEnView.setVisibility(View.GONE);
                } else {
                    nameCnView.setVisibility(View.VISIBLE);
                    nameCnView.setText(person.nameCN);
                    nameEnView.setVisibility(View.VISIBLE);
                    nameEnView.setText(person.nameEN);
                }
            }
            idNameView.setText("(" + person.idCardChildModel.idCardName + ")");
            idView.setText(person.idCardChildModel.iDCardNo);
            // 设置本人确认配置信息
            reaTitleView.setText(FlightPassengerManager.getSelfConfirmViewModel().infoTipsTitle);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_related_confirm");
                    // Overwrites firstName on the passed-in model with getUseFirstName before
                    // sending, so the caller's object changes too.
                    person.firstName = FlightPersonUtil.getUseFirstName(person);
                    SenderResultModel resultModel = FlightPassengerSender.getInstance().sendEditPassenger(person,isGlobal ? 2 : 1, "",false,true,0);
                    CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                            resultModel).setJumpFirst(false).setProcessText("保存中…").setbIsShowErrorInfo(true).setbShowCover(true).create();
                    exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
                        @Override
                        public void bussinessSuccess(String serviceCode, ResponseModel resultModel, boolean success) {
                            CommonUtil.showToast("已关联");
                            FlightPassengerManager.getSelfConfirmViewModel().infoID = person.inforID;
                            selectionIndex = 0;
                            refreshPersonListInOrderFragment();
                            updateList.run();
                        }

                        @Override
                        public void bussinessFail(String serviceCode, ResponseModel resultModel, boolean success) {
                            CommonUtil.showToast("关联失败，请重试");
                        }
                    });
                    // The request is sent only with an attached activity, but the dialog closes
                    // either way and does not wait for the reply.
                    if (getActivity() != null) {
                        CtripServerManager.getTargetNow(exchangeModel, FlightPersonListBaseFragment.this, (CtripBaseActivity)getActivity());
                    }
                    dismissSelfConfirmDialog();
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_related_cancel");
                    dismissSelfConfirmDialog();
                }
            });
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, selfConfirmDialogTag);
            builder.setHasTitle(false).setBackable(true).setSpaceable(true);
            CtripDialogExchangeModel dialogModel = builder.creat();

            if (getFragmentManager() != null) {
                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, FlightPersonListBaseFragment.this, (CtripBaseActivity) getActivity());
            }
        }
    }

    /**
     * Returns null for any tag other than the two custom dialogs, and the view may also be null
     * after dismissal clears it.
     */
    public View getCustomerView(String tag) {
        View rootLayout = null;

        if (tag.equals(duplicateIdCardDialogTag)) {
            rootLayout = duplicateIdCardDialogView;
        } else if (tag.equals(selfConfirmDialogTag)) {
            rootLayout = selfConfirmDialogView;
        }
        return rootLayout;
    }

    /**
     * Hook so that a subclass can supply its own adapter type. updateList and onCreateView both
     * create adapters through it.
     */
    protected PassengerAdapter getAdapter(ArrayList<CtripPassengerModel> current_person) {
        return new PassengerAdapter(current_person);
    }
    /**
     * Three cases. With isGHTH and a non-empty text, that text is shown. Otherwise the
     * forced-phone or non-forced-phone text is shown, each with its own style and icon. The
     * container is made visible in all three.
     */
    protected  void setupTopTips() {
        if (context != null && personListTopTipsContainer != null) {
            personListTopTipsContainer.setVisibility(View.VISIBLE);
            personListTopTipsTextView.setVisibility(View.VISIBLE);
            if (isGHTH && !TextUtils.isEmpty(PassengerParam.GuoHangInPersonListTop)) {
                /** 国航天合 */
                personListTopTipsTextView.setText(PassengerParam.GuoHangInPersonListTop);
                personListTopTipsTextView.setTextAppearance(context, 1510604992);
                personListTopTipsTextView.setCompoundDrawablesWithIntrinsicBounds(1560412198, 0, 0, 0);
            } else {
                if (forceWithPassengerPhone) { //强制填写乘机人手机号
                    personListTopTipsTextView.setText(PassengerParam.forcePhoneInPersonListTop);
                    personListTopTipsTextView.setTextAppearance(context, 1510604840);
                    personListTopTipsTextView.setCompoundDrawablesWithIntrinsicBounds(1560412196, 0, 0, 0);
                } else {//非强制填写手机号
                    personListTopTipsTextView.setText(PassengerParam.nonForcePhoneInPersonListTop);
                    personListTopTipsTextView.setTextAppearance(context, 1510604992);
                    personListTopTipsTextView.setCompoundDrawablesWithIntrinsicBounds(1560412198, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Counts each selected passenger once, checking child before baby, and anyone else counts as
     * an adult. Example: two adults and one baby gives "已选：2成人1婴儿". An empty selection shows the
     * default title resource.
     */
    protected  void refreshTitle() {
        if(selectPersonList.size() == 0) {
            person_list_title.setTitleText(getString(2131231891));
        } else {

            int adultNum = 0;
            int child = 0;
            int baby = 0;
            for (CtripPassengerModel person: selectPersonList) {
                if(FlightPersonUtil.isChildPerson(person, departDate)) {
                    //当前为儿童
                    child++;
                } else if(FlightPersonUtil.isBabyPerson(person, departDate)) {
                    //当前为婴儿
                    baby++;
                } else {
                    //当前为成年人
                    adultNum++;
                }
            }
            StringBuilder titleBuilder = new StringBuilder("已选：");
            if(adultNum > 0) {
                titleBuilder.append( adultNum).append("成人");
            }
            if(child > 0) {
                titleBuilder.append(child).append("儿童");
            }
            if(baby > 0) {
                titleBuilder.append(baby).append("婴儿");
            }
            person_list_title.setTitleText(titleBuilder.toString());
        }
    }

    protected  void selectPerson(View v) {
        selectPerson((CtripPassengerModel) v.getTag());
    }

    /**
     * Toggles by inforID. Adding still passes the duplicate-card check and removal drops every
     * match. Neither path checks limitNum.
     */
    protected void selectPerson(CtripPassengerModel clickPerson) {
        if (selectPersonList != null && clickPerson != null) {
            boolean alreadySelected =  findSelectPassenger(clickPerson.inforID) != null;
            if (!alreadySelected) {
                addSelectPassenger(clickPerson);
            } else {
                removeSelectPassenger(clickPerson);
            }
            refreshAdapter(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs only when arguments exist. Without arguments every field keeps its default,
        // including an empty selection.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            isFromInland = bundle.getBoolean("isFromInland");
            selectPersonList = (ArrayList<CtripPassengerModel>) bundle.getSerializable("PersonList");
            if(selectPersonList == null){
                selectPersonList = new ArrayList<CtripPassengerModel>();
            }
            //已选乘机人默认放入不更新集合
            for (CtripPassengerModel person : selectPersonList) {
                // The IDs are marked before the list is replaced by ListUtil.cloneList, so the
                // initial passengers keep the cards they came with on submit.
                needNotUpdatePassengerInfoIDs.add(person.inforID);
            }
            selectPersonList = ListUtil.cloneList(selectPersonList);
            departDate = bundle.getString("depart_date");
            firstSegmentDepartDate =bundle.getString("first_segment_depart_date");
            alreadyConfirmNamePassenger = bundle.getString("TAG_ALREADY_CONFIRM_NAME_PASSENGERS");
            parseAlreadyConfirmNames();
            airlineSupportCardListForGo = (ArrayList<CtripFFPModel>) bundle.getSerializable("KEY_AIRLINE_SUPPORT_CARDLIST_FOR_GO");
            if (airlineSupportCardListForGo == null) {
                airlineSupportCardListForGo = new ArrayList<CtripFFPModel>();
            }
            airlineSupportCardListForReturn = (ArrayList<CtripFFPModel>) bundle.getSerializable("KEY_AIRLINE_SUPPORT_CARDLIST_FOR_RETURN");
            if (airlineSupportCardListForReturn == null) {
                airlineSupportCardListForReturn = new ArrayList<CtripFFPModel>();
            }
            // Read from mOrderViewModel here, which is why setOrderViewModel has to be called
            // before onCreate.
            forceWithPassengerPhone = mOrderViewModel.passengerForceWithPhoneNumber;
            //获取已经检测过姓名不一致
            alreadyCheckCorrectNamePassengers = (HashSet<Integer>) bundle.getSerializable("KEY_ALREADY_CHECK_CORRECT_NAME_PASSENGERS");
            if (alreadyCheckCorrectNamePassengers == null) {
                alreadyCheckCorrectNamePassengers = new HashSet<Integer>();
            }
            mAgreementViewModel = (FlightAgreementViewModel) bundle.getSerializable("KEY_AGREEMENT_POLICY_VIEW_MODEL");
            policySupportString = bundle.getString("policySupportString");
            catzCode = bundle.getString("CATZ_CODE");
        }
    }
    protected FlightAgreementViewModel mAgreementViewModel = new FlightAgreementViewModel();
    protected String policySupportString="";
    private CTScanResultModel scanResultModel = null;
    /**
     * Splits on commas and converts each part with StringUtil.toInt. An exception stops the loop
     * and leaves the IDs added before it.
     */
    private void parseAlreadyConfirmNames() {
        alreadyConfirmNamePassengerSet.clear();
        try {
            String[] alreadyConfirmedPassengersString = StringUtil.getStringArray(alreadyConfirmNamePassenger, ",");
            if (alreadyConfirmedPassengersString != null && alreadyConfirmedPassengersString.length > 0) {
                for (String idString : alreadyConfirmedPassengersString) {
                    int id = StringUtil.toInt(idString);
                    alreadyConfirmNamePassengerSet.add(id);
                }
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if(isGlobal){
            // The page code is chosen from isGlobal, which therefore has to be set before the view
            // is created.
            PageCode = "flight_int_widget_person_main";
        } else {
            PageCode = "flight_inland_widget_person_main";
        }
        this.inflater = inflater;
        context = getActivity();
        view = inflater.inflate(1560477701, null);

        no_person_alert = (LinearLayout) view.findViewById(2131624570);
        personListTopTipsContainer = (LinearLayout) view.findViewById(1560674380);
        personListTopTipsTextView = (TextView) view.findViewById(1560674381);
        longListTipView = view.findViewById(1510670386);
        longListTipView.setOnClickListener(searchClickListener);
        scanContainer = (LinearLayout) view.findViewById(1560674372);
        tvScanText = (TextView) view.findViewById(1560674375);
        addPersonLayoutAlt = (LinearLayout) view.findViewById(1560674369);
        tvOnlyManualText = (TextView) view.findViewById(1560674371);
        // Card scanning is offered per page type by FlightModuleUtil. With scanning, both the add
        // and scan buttons are wired. Without it, only the alternative add layout is shown and
        // wired.
        if ((!isGlobal && FlightModuleUtil.canInlandPassengerUseCardScan()) || (isGlobal && FlightModuleUtil.canIntlPassengerUseCardScan())) {
            scanContainer.setVisibility(View.VISIBLE);
            addPersonLayoutAlt.setVisibility(View.GONE);
            click_to_add = (LinearLayout) view.findViewById(1560674377);
            click_to_add.setVisibility(View.VISIBLE);
            click_to_add.setOnClickListener(addClickListener);

            click_to_scan = (LinearLayout) view.findViewById(1560674373);
            click_to_scan.setOnClickListener(scanClickListener);
            if (isGlobal) {
                tvScanText.setText("护照扫描");
            } else {
                tvScanText.setText("身份证扫描添加");
            }
        } else {
            scanContainer.setVisibility(View.GONE);
            addPersonLayoutAlt.setVisibility(View.VISIBLE);
            addPersonLayoutAlt.setOnClickListener(addClickListener);
        }

        line = view.findViewById(2131624464);
        person_list_title = (CtripTitleView) view.findViewById(2131624557);
        person_list_title.setOnTitleClickListener(titleClickListener);

        /**listView 的头View */
        person_list_data = (CtripBottomRefreshListView) view.findViewById(2131624569);
        headerView = LayoutInflater.from(context).inflate(1560477699, null);
        recentUseHeader = headerView.findViewById(1560674336);
        final TextView recentUseHeaderTextView = (TextView) headerView.findViewById(1560674337);
        if (StringUtil.emptyOrNull(FlightPassengerManager.getInstance().noteMode.listPageSortNote)) {
            recentUseHeaderTextView.setText("最近使用");
        } else {
            recentUseHeaderTextView.setText(FlightPassengerManager.getInstance().noteMode.listPageSortNote);
        }
        // Added before any adapter is set, and pull-to-refresh is turned off, so only load-more
        // paging is used.
        person_list_data.addHeaderView(headerView);
        person_list_data.setSupportPullToRefresh(false);
        // Load-more uses the same source as the first download, picked again from the session flag
        // on each request.
        person_list_data.setOnLoadMoreListener(new CtripBottomRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!FlightPassengerSession.getInstance().isUseFlightPassenger()) {
                    loadMoreCtripPassengers();
                } else {
                    loadMoreFlightPassengers();
                }
            }
        });
        // Records the first visible row while scrolling and logs the movement only when scrolling
        // stops.
        person_list_data.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (currentScrollPosition < previousScrollPosition) {
                        scrollEventForLog.add("down" + (previousScrollPosition - currentScrollPosition) + "_" + DateUtil.getCurrentTime());
                    } else if (currentScrollPosition > previousScrollPosition) {
                        scrollEventForLog.add("up" + (currentScrollPosition - previousScrollPosition) + "_" + DateUtil.getCurrentTime());
                    } else {
                        scrollEventForLog.add("stay_" + DateUtil.getCurrentTime());
                    }
                    previousScrollPosition = currentScrollPosition;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentScrollPosition = firstVisibleItem;
            }
        });

        person_list_loading_content = (CtripLoadingLayout) view.findViewById(2131624568);
        // Retry hides the error, shows progress and reloads from the start through the manager
        // that matches the session flag.
        person_list_loading_content.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_fail_refresh");
                person_list_loading_content.hideError();
                person_list_loading_content.showProcess();
                if(!FlightPassengerSession.getInstance().isUseFlightPassenger()) {
                    reloadCtripPassengers();
                } else {
                    reloadFlightPassengers();
                }
            }

        });
        refreshTitle();
        setupTopTips();
        // updateList later replaces this adapter. Creating it here means refreshAdapter has an
        // adapter to notify before the first download ends.
        if (adapter == null)
            adapter = getAdapter(allCurrentPersonModel);
        if (isGlobal) {
            // Start time of the international finish trace. The finish button adds the end time.
            finishTraceData.put("t_mian_s", FlightPersonUtil.getNow());
        }

        return view;
    }
    private static final int REQUEST_CODE_PERMISSION_SCAN = 1;
    private static final int REQUEST_CODE_PERMISSION_ID_CARD_SCAN = 2;
    /**
     * A granted result for code 1 starts the passport scan and one for code 2 starts the ID card
     * scan. Denied or empty results do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_SCAN) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PassportScanner.getInstance().startScan(true, this);
            }
        } else if(requestCode == REQUEST_CODE_PERMISSION_ID_CARD_SCAN){
            //国内身份证扫描
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IdCardScanner.getInstance().startScan(FlightPersonListBaseFragment.this, scanCallback);
            }
        }
    }

    /**
     * Skips the request while a load is in progress. The next page is the current index plus 1, or
     * 0 when there is no index. The loading flag is set only around registration and then restored
     * before the request is sent.
     */
    private void loadMoreCtripPassengers() {
        DownloaderStateEnum state = CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Read, null);
        if(DownloaderStateEnum.isLoading != state) {
            Integer nextPage = 0;
            Integer currentPageIndex = CtripPassengerManager.getInstance().getPassengerListPageIndex();
            if(currentPageIndex != null){
                nextPage = currentPageIndex +1;
            }
            // Keeps the view on the current last row once the larger list is bound. On an empty
            // list this gives -1.
            selectionIndex = allCurrentPersonModel.size() -1;
            CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoading);
            CtripPassengerManager.getInstance().registGetPassengerData(FlightPersonListBaseFragment.this);
            CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update, state);
            CtripPassengerManager.getInstance().sendGetPassengerList(nextPage);
        }
    }

    /**
     * Hands the live lists and page settings to the search page, which reports the picks back
     * through passengerSearchCallback.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_search");
            Bundle bundle = new Bundle();
            bundle.putBoolean("TAG_PASSENGER_SEARCH_PAGE_TYPE", isGlobal);
            bundle.putInt("TAG_PASSENGER_SEARCH_NAME_TYPE", showWhatName);
            bundle.putString("TAG_PASSENGER_SEARCH_DAPART_DATE", departDate);
            bundle.putString("TAG_PASSENGER_SEARCH_FIRST_SEGMENT_DAPART_DATE", firstSegmentDepartDate);
            bundle.putSerializable("TAG_PASSENGER_SEARCH_ALL_PASSENGER", allCurrentPersonModel);
            bundle.putSerializable("TAG_PASSENGER_SEARCH_SELECTED_LIST", selectPersonList);
            bundle.putSerializable("TAG_PASSENGER_SERACH_FORCEPHONENUM", forceWithPassengerPhone);

            PassengerSearchFragment passengerSearchFragment = PassengerSearchFragment.getInstance(bundle);
            passengerSearchFragment.setParentFrgt(FlightPersonListBaseFragment.this, 0);
            passengerSearchFragment
                    .setPassengerSearchCallBack(passengerSearchCallback);
            CtripFragmentExchangeController.addWithoutAnimFragment(getActivity().getSupportFragmentManager(), passengerSearchFragment, "TagPassengerSearch");
        }
    };
    /**
     * Same as the general load-more, but an index below 0 gives page 0, and the request carries 2
     * for international pages and 1 for inland pages.
     */
    private void loadMoreFlightPassengers() {
        DownloaderStateEnum state = FlightPassengerManager.getInstance().getLoadingState(OperateStateEnum.Read, null);
        if(DownloaderStateEnum.isLoading != state) {
            Integer nextPage = 0;
            Integer currentPageIndex = FlightPassengerSession.getInstance().getPageIndex();
            if(currentPageIndex >= 0){
                nextPage = currentPageIndex +1;
            }
            selectionIndex = allCurrentPersonModel.size() -1;
            FlightPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoading);
            FlightPassengerManager.getInstance().registGetPassengerData(FlightPersonListBaseFragment.this);
            FlightPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update, state);
            FlightPassengerManager.getInstance().sendGetPassengerList(nextPage, isGlobal ? 2 : 1);
        }
    }

    /**
     * Reloads from the start. The fragment registers first so the result reaches
     * GetPassengerFinished.
     */
    private void reloadCtripPassengers() {
        CtripPassengerManager.getInstance().registGetPassengerData(FlightPersonListBaseFragment.this);
        CtripPassengerManager.getInstance().downloadPassenger(false);
    }

    private void reloadFlightPassengers() {
        FlightPassengerManager.getInstance().registGetPassengerData(FlightPersonListBaseFragment.this);
        FlightPassengerManager.getInstance().downloadPassenger(false, isGlobal ? 2 : 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the loading state and starts the first download from the manager chosen by the
        // session flag. The page type code is 2 for international and 1 for inland.
        person_list_loading_content.showProcess();
        if(FlightPassengerSession.getInstance().isUseFlightPassenger()) {
            FlightPassengerManager.getInstance().registGetPassengerData(FlightPersonListBaseFragment.this);
            FlightPassengerManager.getInstance().downloadPassenger(false, isGlobal ? 2 : 1);
        } else {
            CtripPassengerManager.getInstance().registGetPassengerData(FlightPersonListBaseFragment.this);
            CtripPassengerManager.getInstance().downloadPassenger(false);
        }
    }

    /**
     * Unregisters from both managers whatever source was used, and detaches the adapter. It also
     * clears errorBizVerf on every listed passenger.
     */
    @Override
    public void onDetach() {
        //取消下载回调的注册
        CtripPassengerManager.getInstance().unRegistGetPersonData(FlightPersonListBaseFragment.this);
        FlightPassengerManager.getInstance().unRegistGetPersonData(FlightPersonListBaseFragment.this);
        super.onDetach();
        bIsFragmentDestroyed = true;
        if (adapter != null && person_list_data != null) {
            person_list_data.setAdapter(null);
        }

        for(CtripPassengerModel item:allCurrentPersonModel){
            if(!StringUtil.emptyOrNull(item.passengerExtendModel.errorBizVerf)){
                item.passengerExtendModel.errorBizVerf="";
            }
        }
    }
    /**
     * True calls notifyDataSetInvalidated and false calls notifyDataSetChanged. Both paths update
     * the empty alert and enable the title button first.
     */
    protected void refreshAdapter(boolean notifyDataChanged) {
        if (allCurrentPersonModel.size() < 1) {
            no_person_alert.setVisibility(View.VISIBLE);
        } else {
            no_person_alert.setVisibility(View.GONE);
        }
        person_list_title.setTitleButtonEnable(true);
        if (adapter != null) {
            if(!notifyDataChanged) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Lists every passenger except a leading row with inforID 0 or below, which is the
     * placeholder. A pick with inforID 0 or below opens a blank self editor. An existing record
     * must pass the adapter's completeness check for the page type before the link dialog shows.
     */
    private void showSelfRelateMenu() {
        CtripActionLogUtil.logCode("c_related_me");
        Bundle bundle=new Bundle();
        ArrayList<CtripPassengerModel> tempMutableList = new ArrayList<>(allCurrentPersonModel);
        if (tempMutableList.size()>0&&tempMutableList.get(0).inforID<=0){
            tempMutableList.remove(0);
        }
        bundle.putSerializable("key_all_passengers",tempMutableList);
        bundle.putBoolean("key_is_global",isGlobal);
        bundle.putString("key_depart_time",departDate);
        FlightPassengerChooseMenu chooseMenu = new FlightPassengerChooseMenu();
        chooseMenu.setArguments(bundle);
        chooseMenu.setOnSelctSelfListener(new FlightPassengerChooseMenu.OnSelfSelectListener() {
            @Override
            public void onSelfSelected(CtripPassengerModel meSelectedPassenger) {
                if(meSelectedPassenger.inforID<=0){
                    //新建self乘机人
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            goToPersonEditView(new CtripPassengerModel(), true, true);
                        }
                    });

                }else{
                    //已存在的self乘机人
                    if(adapter!=null){
                        if(isGlobal){
                            if(!adapter.isGlobalPassengerComplete(meSelectedPassenger)){
                                showSelfConfirmErrorDialog(meSelectedPassenger);
                                return ;
                            }
                        }else{
                            if(!adapter.isInlandPassengerComplete(meSelectedPassenger)){
                                showSelfConfirmErrorDialog(meSelectedPassenger);
                                return;
                            }
                        }
                    }
                    showSelfConfirmDialog(meSelectedPassenger );//确认关联
                }

            }
        });
        CtripFragmentExchangeController.addWithoutAnimFragment(getActivity().getSupportFragmentManager(), chooseMenu, "TagSelfRelate");
    }
    /**
     * Hook for rows whose display name is the Chinese name. The base version just opens the
     * editor.
     */
    protected void dealCNName(CtripPassengerModel person) {
        goToPersonEditView(person, false, false);
    }

    /**
     * These two hooks return true in this class and are not called here.
     */
    protected boolean verifyMaxNum(CtripPassengerModel person) {
        return true;
    }
    protected boolean extraVerification(CtripPassengerModel person) {
        return true;
    }
    /**
     * Age at departDate, computed by FlightPersonUtil.
     */
    protected int getPersonAge(CtripPassengerModel person) {
        return FlightPersonUtil.getAge(person, departDate);
    }

    /**
     * The passenger's own error text becomes the dialog body. Its positive button opens this
     * passenger in the editor.
     */
    private void showErrorVerifyDialog(CtripPassengerModel person) {
        errorVerifyPassengerModel = person;
        showExcuteDialogModel(person.passengerExtendModel.errorBizVerf, "TAG_GO_MODIFY_FOR_ERROR_VERIFY");
    }

    /**
     * Cannot be dismissed with back. Its positive button opens the saved record in the editor in
     * self mode.
     */
    private void showSelfConfirmErrorDialog(CtripPassengerModel person) {
        selfConfirmErrorPassengerModel = person;
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderError = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "TAG_GO_MODIFY_FOR_SELF_CONFIRM");
        builderError.setBackable(false).setSpaceable(true).setDialogContext("请您进一步完善乘机人资料").setPostiveText("补充信息").setNegativeText("取消");
        showDialogFragment(builderError.creat());
    }
    /**
     * Single-button dialog tagged PERSON_ERROR. onPositiveBtnClick has no branch for that tag, so
     * it only closes.
     */
    public void showErrorDialogModel(String tipString) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderError = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "PERSON_ERROR");
        builderError.setBackable(false).setSpaceable(true).setDialogContext(tipString);
        showDialogFragment(builderError.creat());
    }

    public void showErrorDialogModel(String tipString,String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderError = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag);
        builderError.setBackable(false).setSpaceable(true).setDialogContext(tipString);
        showDialogFragment(builderError.creat());
    }

    /**
     * Looks up the text by resource id through the application and shows it like any other error
     * dialog.
     */
    public void showErrorDialogModel(int textID) {
        showErrorDialogModel(CtripBaseApplication.getInstance().getResources().getString(textID));
    }

    /**
     * POLICE_FAIL_MODIFY is compared ignoring case, the other tags exactly. Each branch opens its
     * remembered passenger in the editor if it is set, and only the self case uses self mode.
     */
    public void onPositiveBtnClick(String tag) {
        if("TAG_GO_MODIFY_FOR_ERROR_VERIFY".equals(tag)){
            if (errorVerifyPassengerModel != null) {
                goToPersonEditView(errorVerifyPassengerModel, false, false);
            }
        }else if("POLICE_FAIL_MODIFY".equalsIgnoreCase(tag)){
            CtripActionLogUtil.logCode("c_police_modify");
            if (policeFailPassengerModel != null) {
                goToPersonEditView(policeFailPassengerModel, false, false);
            }
        }else if("TAG_GO_MODIFY_FOR_SELF_CONFIRM".equals(tag)){
            if (selfConfirmErrorPassengerModel != null) {
                goToPersonEditView(selfConfirmErrorPassengerModel, false, true);
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * Two-button dialog that can't be closed with back. The tag decides what onPositiveBtnClick
     * does.
     */
    public void showExcuteDialogModel(String tipString,String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderError = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        builderError.setBackable(false).setSpaceable(true).setDialogContext(tipString)
                .setPostiveText("去修改").setNegativeText("取消");
        showDialogFragment(builderError.creat());
    }

    public void showExecuteDialog(String tipString, String leftStr, String rightStr,@NotNull String tag) {
        showExecuteDialog(null,tipString,leftStr,rightStr,tag);
    }
    /**
     * Delegates to FlightCommonUtil.showExcute with both flags off. A null title gives the
     * untitled form.
     */
    public void showExecuteDialog(String titleString,String tipString, String leftStr, String rightStr,@NotNull String tag) {
        FlightCommonUtil.showExcute(this, titleString, tipString, leftStr, rightStr,false,false, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start of the stay time that onStop reports.
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        // Logs the time since the last onResume as ts under c_back_int, on every stop.
        super.onStop();
        HashMap<String,Object> tempStayParamterMap = new HashMap<>();
        tempStayParamterMap.put("ts", System.currentTimeMillis()-enterTime);
        CtripActionLogUtil.logCode("c_back_int", tempStayParamterMap);
    }

    /** 乘机人列表适配器 */
    public class PassengerAdapter extends BaseAdapter {
        /**
         * Reassigned at the start of each getView call. The bind helpers write through it, so they
         * only affect the row currently being drawn.
         */
        private ViewHolder holder;
        /**
         * Wraps the given list without copying it, so changes to allCurrentPersonModel appear
         * after a notify.
         */
        private ArrayList<CtripPassengerModel> passengers = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getPassenger(position);
        }

        public PassengerAdapter(ArrayList<CtripPassengerModel> passengers) {
            this.passengers = passengers;
        }

        @Override
        public int getCount() {
            return passengers.size();
        }

        public CtripPassengerModel getPassenger(int position) {
            return passengers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids change whenever rows move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the visibility and text its previous passenger left, which is
            // why each bind step resets the views it uses before setting them.
            final CtripPassengerModel person = passengers.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(1560477700, parent, false);
                holder.nameText = (TextView) convertView.findViewById(1560674344);
                holder.idCardNameText = (TextView) convertView.findViewById(1560674350);
                holder.idCardNumberText = (TextView) convertView.findViewById(1560674351);
                holder.selectIcon = (ImageView) convertView.findViewById(1560674357);
                holder.statusIcon = (ImageView) convertView.findViewById(2131624474);
                holder.selectArea = convertView.findViewById(1560674356);
                holder.editLayout = (RelativeLayout) convertView.findViewById(1560674358);
                holder.personInfoLayout = convertView.findViewById(1560674341);
                holder.catzLogo = (ImageView) convertView.findViewById(1560674347);
                holder.tipText = (TextView) convertView.findViewById(1560674348);
                holder.selectIcon.setBackgroundResource(1593966694);
                holder.divider = convertView.findViewById(1560674368);
                holder.genderText = (TextView) convertView.findViewById(1560674352);
                holder.validityText = (TextView) convertView.findViewById(1560674353);
                holder.ageTagText = (TextView) convertView.findViewById(1560674345);
                holder.recentHeader = convertView.findViewById(1560674336);
                TextView recentHeaderText = (TextView) convertView.findViewById(1560674337);
                if (StringUtil.emptyOrNull(FlightPassengerManager.getInstance().noteMode.listPageSortNote)) {
                    recentHeaderText.setText("最近使用");
                } else {
                    recentHeaderText.setText(FlightPassengerManager.getInstance().noteMode.listPageSortNote);
                }
                holder.correctTipLayout = convertView.findViewById(1560674359);
                holder.correctTipClose = convertView.findViewById(1560674361);
                holder.correctTipText = (TextView) convertView.findViewById(1560674360);
                holder.selfTagText = (TextView) convertView.findViewById(1560674346);
                holder.phoneTipText = (TextView) convertView.findViewById(1560674367);
                holder.phoneTipLayout = convertView.findViewById(1560674366);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The self tag is hidden first. Only the placeholder or, with name mode 3, the linked
            // self record shows it again.
            holder.selfTagText.setVisibility(View.GONE);
            if (isSelfPerson(person)) {
                TextView selfNameView = (TextView) holder.personInfoLayout.findViewById(1560674344);
                holder.personInfoLayout.findViewById(1560674342).setVisibility(View.GONE);
                selfNameView.setVisibility(View.VISIBLE);
                selfNameView.setText("我");
                holder.selfTagText.setVisibility(View.VISIBLE);
                holder.selfTagText.setText(FlightPassengerManager.getSelfConfirmViewModel().tagName);
            } else {
                switch (showWhatName) {
                    case 1:
                        holder.nameText.setText(person.nameCN);
                        break;
                    case 2:
                        holder.nameText.setText(person.nameEN);
                        break;
                    case 3:
                        setPersonName(holder.personInfoLayout, person);
                        // With name mode 3, the linked self record gets the configured name as its
                        // tag, or "本人" when that name is empty.
                        if (person.inforID == FlightPassengerManager.getSelfConfirmViewModel().infoID) {
                            holder.selfTagText.setVisibility(View.VISIBLE);
                            String name = FlightPassengerManager.getSelfConfirmViewModel().name;
                            String selfTag = StringUtil.isEmpty(name) ? "本人" : name;
                            holder.selfTagText.setText(selfTag);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The placeholder row shows the configured description instead of card data and an
            // empty card number.
            if (isSelfPerson(person)) {
                holder.idCardNameText.setTextAppearance(context, 2131428423);
                holder.idCardNameText.setVisibility(View.VISIBLE);
                holder.idCardNameText.setText(FlightPassengerManager.getSelfConfirmViewModel().desc);
                holder.idCardNumberText.setVisibility(View.VISIBLE);
                holder.idCardNumberText.setText("");
            } else {
                holder.idCardNameText.setTextAppearance(context, 2131428456);
                holder.idCardNumberText.setTextAppearance(context, 2131428319);
                holder.idCardNameText.setVisibility(View.VISIBLE);
                holder.idCardNumberText.setVisibility(View.VISIBLE);
                // Card name and number are written only when operateType is not 2; with 2 the row
                // shows no card.
                if (person.idCardChildModel.operateType != 2) {
                    holder.idCardNameText.setText(person.idCardChildModel.idCardName);
                    holder.idCardNumberText.setText(FlightPersonUtil.getFormattedIDCardNumber(person.idCardChildModel.iDCardNo,
                            person.idCardChildModel.iDCardType));
                } else {
                    holder.idCardNameText.setText("");
                    holder.idCardNumberText.setText("");
                }
            }
            // Both click targets read the model back from their tag. Later steps may replace the
            // info layout's listener for incomplete or blocked rows.
            holder.selectArea.setTag(person);
            holder.personInfoLayout.setTag(person);
            holder.selectArea.setOnClickListener(personClick);
            holder.personInfoLayout.setOnClickListener(personClick);
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_edit");
                    if (!CheckDoubleClick.isFastDoubleClick()) {
                        if (isSelfPerson(person)) {
                            showSelfRelateMenu();
                        } else {
                            // Card assignment and the no-update mark happen before the clone is
                            // taken, so the editor gets the assigned cards.
                            setFinalPsgCardIfNeeded(person);
                            needNotUpdatePassengerInfoIDs.add(person.inforID);
                            if (isGlobal) {
                                ifNeedToSetHKNote = FlightPassengerSession.getInstance().isPassengerNeedChangeToHKCard(person);
                            }
                            goToPersonEditView(person.clone(), false, false);
                            if (isGlobal) {
                                ifNeedToSetHKNote = false;
                            }
                        }
                    }
                }
            });
            // The view id is set to the row position, which changes as rows move.
            convertView.setId(position);
            holder.selectIcon.setEnabled(true);
            holder.statusIcon.setEnabled(true);
            holder.divider.setVisibility(View.VISIBLE);
            // Row 0 takes one background when more rows follow and the other when it is alone. The
            // last row hides its divider.
            if (position == 0) {
                if (passengers.size() > 1) {
                    convertView.setBackgroundResource(2130838672);
                } else {
                    convertView.setBackgroundResource(2130837820);
                }
            } else if (position == passengers.size() - 1) {
                holder.divider.setVisibility(View.GONE);
                convertView.setBackgroundResource(2130837820);
            } else {
                convertView.setBackgroundResource(2130838672);
            }
            // The tick state follows the selection by inforID, so a different instance with the
            // same ID still shows as selected.
            if (findSelectPassenger(person.inforID) != null) {
                holder.selectIcon.setSelected(true);
            } else {
                holder.selectIcon.setSelected(false);
            }
            boolean passengerComplete;
            // The completeness check is chosen by the subclass type. A complete adult without a
            // phone number still counts as incomplete when the phone is forced.
            if (FlightPersonListBaseFragment.this instanceof PersonListForGlobal) {
                passengerComplete = isGlobalPassengerComplete(person);
            } else {
                passengerComplete = isInlandPassengerComplete(person);
            }
            if (passengerComplete && forceWithPassengerPhone && isAdultWithoutPhone(person)) {
                showIncompleteTip("信息不全，点击补充");
                passengerComplete = false;
            }
            // Incomplete rows hide the tick and select area, and the row tap opens the editor
            // instead. It goes through dealCNName when the display name equals the Chinese name.
            if (!passengerComplete) {
                final boolean useCNName = FlightPersonUtil.getPassengerUseNameForInland(person).equals(person.nameCN);
                holder.selectIcon.setVisibility(View.INVISIBLE);
                holder.selectArea.setVisibility(View.INVISIBLE);
                holder.personInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_edit");
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            if (isSelfPerson(person)) {
                                showSelfRelateMenu();
                            } else if (useCNName) {
                                dealCNName(person.clone());
                            } else {
                                goToPersonEditView(person.clone(), false, false);
                            }
                        }
                    }
                });
            } else if (FlightAgreementPolicyUtil.isAgreementPolicy(mAgreementViewModel)) {
                bindAgreementState(person, isGlobal);
            } else {
                holder.tipText.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectArea.setVisibility(View.VISIBLE);
                holder.personInfoLayout.setEnabled(true);
            }
            // The logo is shown only for adults when a code is set and FlightCatzManager finds
            // matching info, and is hidden in every other case.
            if (StringUtil.isNotEmpty(catzCode) && FlightPersonUtil.isAdultPerson(person, departDate)) {
                List catzInfoList = FlightCatzManager.getCatzInfoListFromPassenger(catzCode, person);
                if (catzInfoList != null && catzInfoList.size() > 0) {
                    holder.catzLogo.setVisibility(View.VISIBLE);
                    FlightCatzManager.showCatzLogoForPassenger(holder.catzLogo, catzInfoList);
                } else {
                    holder.catzLogo.setVisibility(View.GONE);
                }
            } else {
                holder.catzLogo.setVisibility(View.GONE);
            }
            // The error-check binding runs after completeness and can still block the row. The
            // phone tip binding runs last because it reads the tip and correction views set by the
            // steps before it.
            bindErrorBizVerify(person);
            bindAgeTag(person);
            bindRecentHeader(person);
            bindCorrectNameTips(position);
            bindPhoneTips(person);
            return convertView;
        }

        /** 协议价产品下根据乘机人是否可购买设置提示 */
        private void bindAgreementState(final CtripPassengerModel person, boolean isGlobalPage) {
            // The placeholder stays selectable under agreement pricing, with its tip made
            // invisible.
            if (isSelfPerson(person)) {
                holder.selectArea.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.INVISIBLE);
            } else {
                holder.tipText.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectArea.setVisibility(View.VISIBLE);
                holder.personInfoLayout.setEnabled(true);
                // A missing supported card is checked first, and it also routes the row tap to the
                // editor. Failing only the product check blocks the row with its own note but
                // keeps the normal tap.
                if (!FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(mAgreementViewModel.getSupportedCardList(), person)) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.idCardNameText.setText("");
                    holder.idCardNumberText.setText("");
                    String agreementNote = FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.LABLE_PASSENGER_NON_CARD,
                            mAgreementViewModel, person, isGlobalPage);
                    holder.tipText.setText(agreementNote);
                    holder.selectArea.setVisibility(View.INVISIBLE);
                    holder.selectIcon.setVisibility(View.INVISIBLE);
                    holder.genderText.setVisibility(View.GONE);
                    holder.validityText.setVisibility(View.GONE);
                    final boolean useCNName = FlightPersonUtil.getPassengerUseNameForInland(person).equals(person.nameCN);
                    holder.personInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripActionLogUtil.logCode("c_edit");
                            if (!CheckDoubleClick.isFastDoubleClick()) {
                                if (isSelfPerson(person)) {
                                    showSelfRelateMenu();
                                } else if (useCNName) {
                                    dealCNName(person.clone());
                                } else {
                                    goToPersonEditView(person.clone(), false, false);
                                }
                            }
                        }
                    });
                } else if (!FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(mAgreementViewModel, person)) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.idCardNameText.setText("");
                    holder.idCardNumberText.setText("");
                    holder.tipText.setText(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.LABLE_PASSENGER_NON_AGREEMENTID,
                            mAgreementViewModel, person, isGlobalPage));
                    holder.selectArea.setVisibility(View.INVISIBLE);
                    holder.selectIcon.setVisibility(View.INVISIBLE);
                    holder.genderText.setVisibility(View.GONE);
                    holder.validityText.setVisibility(View.GONE);
                }
            }
        }

        /** 已选乘机人的姓名/信息纠正提示 */
        private void bindCorrectNameTips(int position) {
            // The tip appears only for selected passengers with the flight source, and only if the
            // user hasn't closed or edited that passenger's tip yet. The name tip fills [before]
            // with nameBeforeCorrect and [after] with nameEN.
            holder.correctTipLayout.setVisibility(View.GONE);
            final CtripPassengerModel person = passengers.get(position);
            if (!isSelfPerson(person)) {
                boolean selected = findSelectPassenger(person.inforID) != null;
                if (FlightPassengerSession.getInstance().isUseFlightPassenger() && selected
                        && !alreadyCheckCorrectNamePassengers.contains(person.inforID)) {
                    if (!StringUtil.emptyOrNull(person.passengerExtendModel.nameBeforeCorrect)
                            && !StringUtil.emptyOrNull(person.passengerExtendModel.correctNameTipString)) {
                        // Inland rows whose display name is the Chinese name get no name tip.
                        // International rows always get it.
                        if (!FlightPersonUtil.getPassengerUseNameForInland(person).equalsIgnoreCase(person.nameCN)
                                || isGlobal) {
                            holder.correctTipLayout.setVisibility(View.VISIBLE);
                            holder.correctTipText.setText(person.passengerExtendModel.correctNameTipString.replace("[before]",
                                    person.passengerExtendModel.nameBeforeCorrect).replace("[after]", person.nameEN));
                            holder.correctTipClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CtripActionLogUtil.logCode("c_close_correct");
                                    // Closing adds the ID to the set so the tip stays hidden on
                                    // later binds and after edits, and tells the order page.
                                    alreadyCheckCorrectNamePassengers.add(person.inforID);
                                    PassengerAdapter.this.holder.correctTipLayout.setVisibility(View.GONE);
                                    if (mFlightPassengerOrderPagetoListInterface != null) {
                                        mFlightPassengerOrderPagetoListInterface.onCloseCorrectNameTips();
                                    }
                                    PassengerAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if (!StringUtil.emptyOrNull(person.passengerExtendModel.correctOtherInfoTipString)
                            && !StringUtil.emptyOrNull(person.passengerExtendModel.nameBeforeCorrect)
                            && (person.idCardChildModel.iDCardType != PassengerParam.CardTypeEnum.IDCard.getValue()
                            && person.idCardChildModel.iDCardType != PassengerParam.CardTypeEnum.HKB.getValue()
                            || person.passengerExtendModel.correctType != 3 || isGlobal)) {
                        // Reached when the other-info text and nameBeforeCorrect are both set and
                        // one of these holds: the card is neither IDCard nor HKB, correctType is
                        // not 3, or the page is global. Java's && binds tighter than ||, which
                        // gives this grouping.
                        holder.correctTipLayout.setVisibility(View.VISIBLE);
                        holder.correctTipText.setText(person.passengerExtendModel.correctOtherInfoTipString.replace("[beforecorrect]",
                                person.passengerExtendModel.nameBeforeCorrect));
                        holder.correctTipClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CtripActionLogUtil.logCode("c_close_correct");
                                alreadyCheckCorrectNamePassengers.add(person.inforID);
                                PassengerAdapter.this.holder.correctTipLayout.setVisibility(View.GONE);
                                if (mFlightPassengerOrderPagetoListInterface != null) {
                                    mFlightPassengerOrderPagetoListInterface.onCloseCorrectNameTips();
                                }
                                PassengerAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }

        /** 非强制手机号时，已选成人缺少手机号的提示 */
        private void bindPhoneTips(CtripPassengerModel person) {
            // Applies only when the phone is not forced, and only to a selected, visible adult row
            // without a phone number and with no other tip or correction showing.
            holder.phoneTipLayout.setVisibility(View.GONE);
            holder.phoneTipText.setVisibility(View.GONE);
            if (!forceWithPassengerPhone) {
                boolean selected = holder.selectIcon.getVisibility() == View.VISIBLE && holder.selectIcon.isSelected();
                if (holder.tipText.getVisibility() != View.VISIBLE && holder.correctTipLayout.getVisibility() != View.VISIBLE
                        && selected && isAdultWithoutPhone(person)) {
                    holder.phoneTipLayout.setVisibility(View.VISIBLE);
                    holder.phoneTipText.setVisibility(View.VISIBLE);
                    holder.phoneTipText.setText(PassengerParam.nonForcePhoneInPersonListItem);
                }
            }
        }

        /**
         * Adult at departDate whose phone, as read by CountryCodeViewProxy, is empty.
         */
        private boolean isAdultWithoutPhone(CtripPassengerModel person) {
            return FlightPersonUtil.isAdultPerson(person, departDate)
                    && StringUtil.emptyOrNull(CountryCodeViewProxy.getPassengerPhoneNum(person));
        }

        private void bindAgeTag(CtripPassengerModel person) {
            // Baby is tested before child. The placeholder and adults get no tag.
            holder.ageTagText.setVisibility(View.GONE);
            if (!isSelfPerson(person)) {
                if (FlightPersonUtil.isBabyPerson(person, departDate)) {
                    holder.ageTagText.setVisibility(View.VISIBLE);
                    holder.ageTagText.setText("婴儿");
                } else if (FlightPersonUtil.isChildPerson(person, departDate)) {
                    holder.ageTagText.setVisibility(View.VISIBLE);
                    holder.ageTagText.setText("儿童");
                }
            }
        }

        /**
         * Only the row whose inforID equals selfConfirmInfoId shows the header and hides its
         * divider.
         */
        private void bindRecentHeader(CtripPassengerModel person) {
            if (person.inforID == selfConfirmInfoId) {
                holder.recentHeader.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.recentHeader.setVisibility(View.GONE);
            }
        }

        /**
         * Besides the result, writes the gender, validity and tip views. Missing first or last
         * name shows the English-name prompt. Missing or invalid fields, or a nationality absent
         * from NationDBUtil, show the incomplete tip. Gender 0 shows "女" and 1 shows "男".
         */
        public boolean isGlobalPassengerComplete(CtripPassengerModel person) {
            boolean complete = true;
            if (isSelfPerson(person)) {
                holder.genderText.setVisibility(View.GONE);
                holder.validityText.setVisibility(View.GONE);
            } else if (!StringUtil.emptyOrNull(person.firstName) && !StringUtil.emptyOrNull(person.lastName)) {
                if (!StringUtil.emptyOrNull(person.idCardChildModel.idCardName)
                        && !StringUtil.emptyOrNull(person.idCardChildModel.iDCardNo)
                        && !StringUtil.emptyOrNull(person.idCardChildModel.iDCardTimelimit)
                        && !FlightPersonUtil.isDateInvalid(person.idCardChildModel.iDCardTimelimit)
                        && !FlightPersonUtil.isFirstDateBeforeSecondDate(person.idCardChildModel.iDCardTimelimit,
                        departDate) && !StringUtil.emptyOrNull(person.birthday)
                        && !StringUtil.emptyOrNull(person.nationality) && person.gender != 2
                        && person.birthday.charAt(0) != '0') {
                    // The fields are all present, but a nationality that NationDBUtil can't
                    // resolve still makes the row incomplete.
                    if (NationDBUtil.getNationsModelByNationality(person.nationality) == null) {
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.idCardNameText.setText("");
                        holder.idCardNumberText.setText("");
                        holder.tipText.setText("信息不全，点击补充");
                        holder.genderText.setVisibility(View.GONE);
                        holder.validityText.setVisibility(View.GONE);
                        complete = false;
                    } else {
                        if (person.gender == 0) {
                            holder.genderText.setVisibility(View.VISIBLE);
                            holder.genderText.setText("女");
                        } else if (person.gender == 1) {
                            holder.genderText.setVisibility(View.VISIBLE);
                            holder.genderText.setText("男");
                        } else {
                            holder.genderText.setVisibility(View.GONE);
                        }
                        // The validity line is shown only on international pages and only while
                        // the expiry is not before departDate.
                        if (isGlobal) {
                            if (!StringUtil.emptyOrNull(person.idCardChildModel.iDCardTimelimit)
                                    && !FlightPersonUtil.isFirstDateBeforeSecondDate(person.idCardChildModel.iDCardTimelimit,
                                    departDate)) {
                                holder.validityText.setVisibility(View.VISIBLE);
                                String validityString = "有效期 "
                                        + DateUtil.CalendarStrBySimpleDateFormat(person.idCardChildModel.iDCardTimelimit, 8);
                                holder.validityText.setText(validityString);
                            } else {
                                holder.validityText.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.idCardNameText.setText("");
                    holder.idCardNumberText.setText("");
                    holder.tipText.setText("信息不全，点击补充");
                    holder.genderText.setVisibility(View.GONE);
                    holder.validityText.setVisibility(View.GONE);
                    complete = false;
                }
            } else {
                holder.tipText.setVisibility(View.VISIBLE);
                holder.idCardNameText.setText("");
                holder.idCardNumberText.setText("");
                holder.tipText.setText("请补充英文姓名");
                holder.genderText.setVisibility(View.GONE);
                holder.validityText.setVisibility(View.GONE);
                complete = false;
            }
            return complete;
        }

        /** 存在业务校验错误时提示修改 */
        private boolean bindErrorBizVerify(final CtripPassengerModel person) {
            // Any non-empty errorBizVerf blocks the row. The exact incomplete-info text is shown
            // as is, and any other value shows the generic flight-requirement text.
            boolean valid = true;
            if (!isSelfPerson(person) && !StringUtil.emptyOrNull(person.passengerExtendModel.errorBizVerf)) {
                holder.idCardNameText.setText("");
                holder.idCardNumberText.setText("");
                holder.genderText.setText("");
                if ("信息不全，点击补充".equals(person.passengerExtendModel.errorBizVerf)) {
                    holder.tipText.setText("信息不全，点击补充");
                } else {
                    holder.tipText.setText("乘客信息不符合航班要求，点击修改");
                }
                holder.tipText.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.INVISIBLE);
                holder.selectArea.setVisibility(View.INVISIBLE);
                final boolean useCNName = FlightPersonUtil.getPassengerUseNameForInland(person).equals(person.nameCN);
                holder.personInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_edit");
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            if (isSelfPerson(person)) {
                                showSelfRelateMenu();
                            } else if (useCNName) {
                                dealCNName(person.clone());
                            } else {
                                goToPersonEditView(person.clone(), false, false);
                            }
                        }
                    }
                });
                valid = false;
            }
            return valid;
        }

        /**
         * For card types that are neither forced Chinese ID nor FPC, the row needs a card name, a
         * number and a birthday not starting with '0'. A passport that isPassportNeedEnName4Inland
         * flags also needs an English name. The other types only need a card name and number.
         */
        public boolean isInlandPassengerComplete(CtripPassengerModel person) {
            boolean complete = true;
            if (!isSelfPerson(person)) {
                if (!FlightPersonUtil.isForceUseChineseIDCard(person.idCardChildModel.iDCardType)
                        && !FlightPersonUtil.isUseFPCCard(person.idCardChildModel.iDCardType)) {
                    if (!StringUtil.emptyOrNull(person.idCardChildModel.idCardName)
                            && !StringUtil.emptyOrNull(person.idCardChildModel.iDCardNo)
                            && !StringUtil.emptyOrNull(person.birthday) && person.birthday.charAt(0) != '0') {
                        if (FlightPersonUtil.isPassportNeedEnName4Inland(person)) {
                            showIncompleteTip("请补充英文名");
                            complete = false;
                        }
                    } else {
                        showIncompleteTip("信息不全，点击补充");
                        complete = false;
                    }
                } else if (StringUtil.emptyOrNull(person.idCardChildModel.idCardName)
                        || StringUtil.emptyOrNull(person.idCardChildModel.iDCardNo)) {
                    showIncompleteTip("信息不全，点击补充");
                    complete = false;
                }
            }
            return complete;
        }

        /**
         * Replaces the card text with the tip and hides gender and validity, for any incomplete
         * state.
         */
        private void showIncompleteTip(String tip) {
            holder.tipText.setVisibility(View.VISIBLE);
            holder.idCardNameText.setText("");
            holder.idCardNumberText.setText("");
            holder.tipText.setText(tip);
            holder.genderText.setVisibility(View.GONE);
            holder.validityText.setVisibility(View.GONE);
        }

        /**
         * Per-row view references, created once per inflated row and kept in the row's tag for
         * reuse.
         */
        class ViewHolder {
            public ImageView statusIcon;
            TextView nameText;
            TextView idCardNameText;
            TextView idCardNumberText;
            TextView validityText;
            ImageView selectIcon;
            ImageView catzLogo;
            TextView tipText;
            RelativeLayout editLayout;
            View selectArea;
            View personInfoLayout;
            View divider;
            View recentHeader;
            TextView genderText;
            TextView ageTagText;
            TextView phoneTipText;
            View phoneTipLayout;
            View correctTipLayout;
            View correctTipClose;
            TextView correctTipText;
            TextView selfTagText;
        }
    }

}
