/*
 * Runs the passenger section of a flight order form, switching between an empty "adding" layout
 * and a filled passenger list. The base class gets a callback object through
 * getPassengerOperateInterface. The passenger screens (list, edit and search) report events to it,
 * each naming itself by class name in fget. The callback checks passengers, enforces ticket-count
 * and sale-policy limits, and writes the accepted list into orderViewModel.passengerListV2, then
 * calls fillPassenger or updatePassenger. updatePassenger redraws the rows through a
 * FlightOrderPersonAdapter that is built once and turns the price detail on or off. onCreateView
 * must run first, because loadPassengerMode and updatePassenger use the views it binds.
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.sender.inland.model.FlightSalePolicyViewModel;
import ctrip.android.flight.view.adapter.FlightOrderPersonAdapter;
import ctrip.android.flight.view.common.passenger.FlightPassengerOperateInterface;
import ctrip.android.flight.view.common.passenger.FlightPassengerSession;
import ctrip.android.flight.view.common.passenger.FlightPersonUtil;
import ctrip.android.flight.view.common.util.FlightCommonUtil;
import ctrip.android.flight.view.common.view.FlightAddPersonTemptGroup;
import ctrip.android.flight.view.inland.fragment.FlightUtil;
import ctrip.android.flight.view.inland.fragment.IFlightOrderFragment;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.DataVeryResult;

import java.util.ArrayList;

/**
 * Most state lives in fields declared outside this class, such as orderViewModel, detailBean,
 * salePolicyModel and the view references; onCreateView assigns only the view ones.
 */
public class FlightPassengerFragment extends FlightPassengerBaseFragment {

    /**
     * The add button in the title row; loadPassengerMode shows it only in display mode and hides
     * it in adding mode.
     */
    private View addPassengerButton;

    /**
     * Each method checks fget against a passenger screen's class name. A screen that matches no
     * branch gets no action, and isFlightPassengerDataValid then returns a result with only its
     * empty error content set.
     */
    private FlightPassengerOperateInterface passengerOperateCallback = new FlightPassengerOperateInterface() {

        @Override
        public DataVeryResult isFlightPassengerDataValid(String fget, CtripPassengerModel bean) {
            // Starts as passing and becomes false on any error in the matched branch.
            boolean result = true;

            DataVeryResult veryResult = new DataVeryResult();
            veryResult.setErrorContent("");
            // On the list screen, name-card verify errors go back in errorContent for the caller
            // to show, while any other error is shown at once as a dialog; both fail the check.
            if (fget.equals(PersonListForFlight.class.getName())) {
                String error = checkPersonValid(bean, 2);
                if (FlightPersonUtil.isNameCardVerifyError(error)) {
                    veryResult.setErrorContent(error);
                    result = false;
                } else if (!StringUtil.emptyOrNull(error)) {

                    showFlightErrorInfo(error, FlightUtil.getErrorTag(error));
                    result = false;
                }
                // Every branch sets the same three fields: errorInfo -1, shouldExcute false and
                // the pass flag.
                veryResult.setErrorInfo(-1);
                veryResult.setShouldExcute(false);
                veryResult.setVarifyPass(result);
            } else if (fget.equals(PersonEditViewForFlightV2.class.getName())) {

                // The edit screen uses the four-argument checkPersonValid overload, and every
                // error is shown here as a dialog instead of being returned in errorContent.
                String error = checkPersonValid(true, false, bean, 2);

                if (!StringUtil.emptyOrNull(error)) {

                    showFlightErrorInfo(error, FlightUtil.getErrorTag(error));
                    result = false;
                }
                veryResult.setErrorInfo(-1);
                veryResult.setShouldExcute(false);
                veryResult.setVarifyPass(result);
            } else if (fget.equals(PassengerSearchFragment.class.getName())) {
                // The search screen shows no dialog: the error text is returned to the caller, and
                // a name-card error first has its flag removed by deleteNameCardVerifyErrorFlag.
                String error = checkPersonValid(bean, 2);
                if (FlightPersonUtil.isNameCardVerifyError(error)) {
                    result = false;
                    error = FlightPersonUtil.deleteNameCardVerifyErrorFlag(error);
                } else if (!StringUtil.emptyOrNull(error)) {
                    result = false;
                }
                veryResult.setErrorInfo(-1);
                veryResult.setErrorContent(error);
                veryResult.setShouldExcute(false);
                veryResult.setVarifyPass(result);
            }
            return veryResult;
        }

        @Override
        public boolean FinishSelectPassengerClicked(String fget, ArrayList<CtripPassengerModel> passengerList) {
            // Stays true only if every check below passes; the caller uses it to decide whether
            // the selection screen may close.
            boolean canComeBack = true;
            	// The parent's package field is refreshed before any check, so it is updated even
            	// when the selection is then rejected.
            	if (getParentFrgt() != null && getParentFrgt() instanceof IFlightOrderFragment) {
                (((IFlightOrderFragment) getParentFrgt())).updatePackageField();
            }
            	// A null or empty selection is rejected with an error dialog and nothing is
            	// stored.
            	if (passengerList == null || passengerList.size() < 1) {
                String errorInfo = FlightUtil.getString(1510539280);
                FlightCommonUtil.showErrorInfo(FlightPassengerFragment.this,
                        CtripBaseApplication.getInstance().getString(R.string.flight_info), errorInfo,
                        "", true, true, "click_tag_for_action_code_1");
                canComeBack = false;
            } else {
                    // Enforces the policy's minimum ticket count: with minTicketCount 2 and one
                    // passenger, 1 < 2, so the message is formatted with 2 and the selection is
                    // rejected.
                    int fewmuch = orderViewModel.salePolicyModel.minTicketCount;
                if (passengerList.size() < fewmuch) {
                        String minTicketInfo = CtripBaseApplication.getInstance().getString(1510539277,
                                fewmuch);
                    FlightCommonUtil.showErrorInfo(FlightPassengerFragment.this,
                            CtripBaseApplication.getInstance().getString(R.string.flight_info), minTicketInfo,
                            "", true, true, null);
                    canComeBack = false;
                } else {
                    // A return value of 0 means the selection is within limits; any positive value
                    // is an over-limit case handled next.
                    int psgLimitsType = salePolicyModel.getPassengerQuantityOverLimitType(detailBean.departDate, passengerList, 2);
                    if (psgLimitsType > 0) {
                            // Type 1 formats resource 1510539278 with salePolicyModel.quantity.
                            // Any other positive type compares the count from
                            // passengerVerifyViewModel with the list size: a count of 3 for 4
                            // passengers picks resource 1510539279, otherwise 1510539278 is used,
                            // both formatted with maxTicketCount.
                            String errorStr = psgLimitsType == 1
                                    ? CtripBaseApplication.getInstance().getString(1510539278,
                                            orderViewModel.salePolicyModel.quantity)
                                    : FlightPassengerSession.getInstance().passengerVerifyViewModel
                                            .getPassengerQuantity(detailBean.departDate, passengerList, 2) < passengerList
                                                    .size()
                                                            ? CtripBaseApplication.getInstance().getString(1510539279,
                                                                    orderViewModel.salePolicyModel.maxTicketCount)
                                                            : CtripBaseApplication.getInstance().getString(1510539278,
                                                                    orderViewModel.salePolicyModel.maxTicketCount);
                        FlightCommonUtil.showErrorInfo(FlightPassengerFragment.this,
                                CtripBaseApplication.getInstance().getString(R.string.flight_info), errorStr,
                                "", true, true, null);
                        canComeBack = false;
                    } else {
                        // When checkAndHandlePassengerWithPolicy returns false, the selection is
                        // rejected without storing anything.
                        if (checkAndHandlePassengerWithPolicy(passengerList, 2)) {// 通过政策限制筛选后的乘机人，
                            for (CtripPassengerModel bean : passengerList) {
                                String ntf = FlightPersonUtil.getPassengerNameCardVerifyAlert(bean, false);
                                // One passenger whose alert contains the POLICE_FAIL_MODIFY marker
                                // stops the whole selection: its alert is shown without the marker
                                // and false is returned before the list is stored.
                                if (ntf.contains("POLICE_FAIL_MODIFY")) {
                                    FlightCommonUtil.showErrorInfo(FlightPassengerFragment.this,
                                            CtripBaseApplication.getInstance().getString(R.string.flight_info),
                                            ntf.replace("POLICE_FAIL_MODIFY", ""),
                                            "", true, true, null);
                                    return false;
                                }
                            }
                            // Reached only after every passenger passes. The list is stored in
                            // orderViewModel before fillPassenger, which is given that stored list
                            // to redraw.
                            addPassengerToInitNameSet(passengerList);
                            detailBean.addConfirmNamePassengers(passengerList);

                            orderViewModel.passengerListV2 = passengerList;
                            fillPassenger(orderViewModel.passengerListV2);
                        } else {
                            canComeBack = false;
                        }
                    }
                }
            }
            return canComeBack;
        }

        @Override
        public void FinishEditClicked(String fget, boolean canComeBack) {
            // Only the edit screen is handled. On success the view goes back to the list with
            // toList(true); otherwise the current list is redrawn, and the name state is saved in
            // both cases.
            if (fget.equals(PersonEditViewForFlightV2.class.getName())) {

                if (canComeBack) {
                    toList(true);
                } else {
                        updatePassenger(orderViewModel.passengerListV2);
                }
                detailBean.savePassengerNameState();
            }
        }

        @Override
        public void onPassengerDeleteClicked(String fget, int currentType) {
            // Only redraws from orderViewModel.passengerListV2; nothing is removed from the list
            // here.
            fillPassenger(orderViewModel.passengerListV2);
        }

        @Override
        public void onPassengerAddClicked(String fget, CtripPassengerModel bean) {
            // The class name is compared ignoring case, unlike the equals checks in the other
            // callbacks.
            if (PersonEditViewForFlightV2.class.getName().equalsIgnoreCase(fget)) {
                if (bean == null) {
                    return;
                }
                boolean allow = true;
                if (detailBean != null) {
                    // The passenger is marked as name-checked before the qualification rules run,
                    // so the mark stays even if the passenger is then rejected.
                    detailBean.alreadyCheckCorrectNamePassengers.add(bean.inforID);
                }
                if (mPassengerQualificationCheckModel != null) {
                    // Under a government policy, a passenger with selectGovernmentType 1 must be a
                    // government passenger; with any other type it must be a conglomerate
                    // passenger.
                    if (mPassengerQualificationCheckModel.isGovernment) {
                        if (bean.passengerExtendModel.selectGovernmentType == 1) {
                            if (!bean.passengerExtendModel.isGovernmentPassenger) {
                                allow = false;
                            }
                        } else {
                            if (!bean.passengerExtendModel.isConglomerate) {
                                allow = false;
                            }
                        }
                    }

                    // Computed for the frequency rule: a passenger who is not a frequency
                    // passenger is rejected only when this returns true.
                    boolean meetPassagerNum = FlightPassengerSession.getInstance().passengerVerifyViewModel
                            .isPassengerLimits(3,
                                    detailBean.departDate, bean, 2);
                    if (mPassengerQualificationCheckModel.isFrequency
                            && !bean.passengerExtendModel.isFrequencyPassenger
                            && meetPassagerNum) {

                        allow = false;
                    }
                }
                if (allow) {
                    // If the stored list is null nothing is added, but fillPassenger below still
                    // runs.
                    if (orderViewModel.passengerListV2 != null) {
                        int position = -1;
                        // Matches by inforID, so an edited copy of a passenger already in the list
                        // replaces it in place instead of being added twice.
                        for (int i = 0; i < orderViewModel.passengerListV2.size(); i++) {
                            CtripPassengerModel oldBean = (CtripPassengerModel) orderViewModel.passengerListV2.get(i);
                            if (oldBean.inforID == bean.inforID) {
                                position = i;
                                break;
                            }
                        }
                        if (position >= 0) {
                            orderViewModel.passengerListV2.set(position, bean);
                        } else {
                            // New passengers are put at index 0. In policy mode a passenger who
                            // does not support the policy is not added at all, with no message.
                            if (FlightPersonUtil.isInPolicySurpportedMode(orderViewModel.salePolicyModel.policySupportString)) {
                                if (FlightPersonUtil.isPsgSurpportPolicy(orderViewModel.salePolicyModel.policySupportString, bean)) {
                                    orderViewModel.passengerListV2.add(0, bean);
                                }
                            } else {
                                orderViewModel.passengerListV2.add(0, bean);
                            }
                        }
                    }
                    // Runs only when the passenger passed the qualification rules; a rejected
                    // passenger leaves the display unchanged.
                    fillPassenger(orderViewModel.passengerListV2);
                }
            }
        }

        @Override
        public void onPassengerEditClicked(String fget, CtripPassengerModel bean) {
            // Marks the passenger as name-checked whenever both it and detailBean exist, even if
            // the list is empty.
            if (bean != null && detailBean != null) {
                detailBean.alreadyCheckCorrectNamePassengers.add(bean.inforID);
            }
            ArrayList<CtripPassengerModel> passengerList = orderViewModel.passengerListV2;

            // A null or empty list skips both the replace and the redraw.
            if (passengerList != null && passengerList.size() > 0) {
                int position = -1;
                // The edited passenger replaces the entry with the same inforID. If none matches,
                // the list stays unchanged but is still redrawn.
                for (CtripPassengerModel tmp : passengerList) {
                    if (tmp != null && bean != null && tmp.inforID == bean.inforID) {
                        position = passengerList.indexOf(tmp);
                        break;
                    }
                }
                if (position > -1) {
                    passengerList.set(position, bean);
                }

                updatePassenger(passengerList);
            }
        }

        @Override
        public void cancleSelectPsgClikcked(String fget, ArrayList<CtripPassengerModel> passengerList) {
            if (PersonEditViewForFlightV2.class.getName().equalsIgnoreCase(fget)) {
                // An empty selection returns without any change.
                if (passengerList.size() == 0) {
                    return;
                }
                // Acts only in policy mode and only when some passengers fail the policy, which
                // shows as a supported sublist shorter than the full list.
                if (FlightPersonUtil.isInPolicySurpportedMode(detailBean.flightOrderViewModel.salePolicyModel.policySupportString)) {
                    ArrayList<CtripPassengerModel> clearList = FlightPersonUtil.getAllPolicySurpportPsgs(true, detailBean.flightOrderViewModel.salePolicyModel.policySupportString, passengerList);
                    if (clearList != null && passengerList != null && clearList.size() != passengerList.size()) {
                        // Collects the passengers who fail the policy so that their Chinese names
                        // can be listed in the dialog; a null name adds an empty entry.
                        ArrayList<CtripPassengerModel> unSurpportList = FlightPersonUtil.getAllPolicySurpportPsgs(false, detailBean.flightOrderViewModel.salePolicyModel.policySupportString, passengerList);
                        StringBuilder sbUnsurrportList = new StringBuilder();
                        for (CtripPassengerModel score : unSurpportList) {
                            sbUnsurrportList.append(score.nameCN == null ? "" : score.nameCN).append("，");
                        }
                        // Drops the separator added after the last name: names A and B build
                        // "A，B，", which becomes "A，B".
                        String displayStr = sbUnsurrportList.length() > 0 ? sbUnsurrportList.substring(0, sbUnsurrportList.length() - 1) : "";
                        String errorInfo = CtripBaseApplication.getInstance()
                                .getString(1510539283, displayStr);
                        FlightCommonUtil.showErrorInfo(FlightPassengerFragment.this,
                                CtripBaseApplication.getInstance().getString(R.string.flight_info), errorInfo,
                                "知道了", true, true, null);
                        // The list is replaced by the supported subset only, registered the same
                        // way as in FinishSelectPassengerClicked, then redrawn.
                        addPassengerToInitNameSet(clearList);
                        detailBean.addConfirmNamePassengers(clearList);
                        orderViewModel.passengerListV2 = clearList;
                        fillPassenger(orderViewModel.passengerListV2);
                        // The parent's package field is refreshed after the list has shrunk, so it
                        // reflects the reduced selection.
                        if (getParentFrgt() != null && getParentFrgt() instanceof IFlightOrderFragment) {
                            (((IFlightOrderFragment) getParentFrgt())).updatePackageField();
                        }

                    }
                }
            }
        }

        @Override
        public void onCloseCorrectNameTips() {
            // Guards against a missing view model or list before redrawing.
            if (orderViewModel != null && orderViewModel.passengerListV2 != null) {
                updatePassenger(orderViewModel.passengerListV2);
            }
        }

        @Override
        public void FinishSelfConfirmToRefeshList(ArrayList<CtripPassengerModel> passengerList) {
            refreshSelectPsgDisplay();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and the login and non-member flags are read again each time
        // the view is created.
        rootView = inflater.inflate(R.layout.flight_fragment_passenger, null);
        bIsLogin = !CtripLoginManager.isLoginOut();
        bIsNotMember = CtripLoginManager.isNonMemberLogin();

        passengerListView = (LinearLayout) rootView.findViewById(R.id.g3_group_passenger_list);
        addPassengerTemptGroup = (FlightAddPersonTemptGroup) rootView
                .findViewById(R.id.adding_group_passenger_list);

        // The title row gives both the tips text, which is always made visible, and the add
        // button.
        personLayout = rootView.findViewById(R.id.title_item_layout_1);
        mTextAddPersonTips = (TextView) personLayout.findViewById(R.id.title_item_text_1);
        mTextAddPersonTips.setVisibility(View.VISIBLE);
        addPassengerButton = personLayout.findViewById(R.id.title_item_button_1);

        // The ticket prompt starts hidden; the hasAdult listener set in updatePassenger shows it
        // only when there is no adult ticket.
        ticketPromptInfoView = rootView.findViewById(R.id.ticket_prompt_layout);
        ((TextView) ticketPromptInfoView.findViewById(R.id.ticket_prompt_text_view))
                .setText(getResources().getString(R.string.flight_personlist_perbooking));
        // This fragment handles the clicks on the prompt image and both add buttons; the handler
        // is not in this class.
        ticketPromptInfoView.findViewById(R.id.detail_ticket_prompt_image).setOnClickListener(this);
        ticketPromptInfoView.setVisibility(View.GONE);

        addPassengerTemplateLayout = rootView.findViewById(R.id.add_passenger_layout_id);
        btnAddEmptyPassenger = rootView.findViewById(R.id.add_passenger_btn_id);
        maxPassengerWarning = (TextView) rootView.findViewById(R.id.max_passenger_warning_id);

        addPassengerButton.setOnClickListener(this);
        btnAddEmptyPassenger.setOnClickListener(this);
        // Must come after the views above are bound, because loadPassengerMode changes their
        // visibility.
        loadPassengerMode();

        return rootView;
    }

    @Override
    protected FlightPassengerOperateInterface getPassengerOperateInterface() {
        // Hands the callback to the base class, which sends the passenger screens' events to it.
        return this.passengerOperateCallback;
    }

    @Override
    public void loadPassengerMode() {
            // 无乘机人或政府政策时呈添加状态
        if (FlightPassengerSession.getInstance().getPassengerList().size() == 0 || isGovernmentPolicy()) {
            // Adding mode shows the template group and add layout, hides the list and title
            // button, and turns off the name check; display mode does the reverse. detailBean can
            // still be null when this runs from onCreateView.
            passengerListDisplayType = PassengerListDisplayType.ADDING_TYPE;
            passengerListView.setVisibility(View.GONE);
            addPassengerTemptGroup.setVisibility(View.VISIBLE);
            addPassengerButton.setVisibility(View.GONE);
            addPassengerTemplateLayout.setVisibility(View.VISIBLE);
            if (detailBean != null) {
                detailBean.isEnablePassengerNameCheck = false;
            }
        } else {
            passengerListDisplayType = PassengerListDisplayType.DISPLAY_TYPE;
            passengerListView.setVisibility(View.VISIBLE);
            addPassengerTemptGroup.setVisibility(View.GONE);
            addPassengerButton.setVisibility(View.VISIBLE);
            addPassengerTemplateLayout.setVisibility(View.GONE);
            if (detailBean != null) {
                detailBean.isEnablePassengerNameCheck = true;
            }
        }
    }

    @Override
    public void updatePassenger(ArrayList<CtripPassengerModel> passengerList) {
        super.updatePassenger(passengerList);
        // True only when the trip type is RT; passed to the adapter with both policy infos.
        boolean isReturn = TripTypeEnum.RT.equals(detailBean.tripType);

        // The adapter is built on the first call only, so its qualification model and listeners
        // are set once and later calls reuse them.
        if (personAdapter == null) {
            personAdapter = new FlightOrderPersonAdapter();
            // The qualification model is built here, before the getter passes it to the adapter.
            initPassengerQualificationCheckModel();
            personAdapter.setPassengerQualificationCheckModel(getPassengerQualificationCheckModel());
            personAdapter
                    .setPersonItemClickListener(new FlightOrderPersonAdapter.OnPersonItemClickListener() {

                        @Override
                        public void onItemClickListener(CtripPassengerModel bean) {
                            CtripActionLogUtil.logCode("c_edit_passenger");
                            // A tapped row opens only when canEditPassengerInland allows it.
                            // Whatever the airline card lists hold, the row is then opened with
                            // toAdd(false, bean).
                            if (FlightUtil.canEditPassengerInland(detailBean)) {
                                boolean hasGoPassengerCard = false;
                                boolean hasReturnPassengerCard = false;
                                if ((detailBean.airlinePassengerCardListGo != null && detailBean.airlinePassengerCardListGo
                                        .size() > 0)
                                        || (detailBean.airlinePassengerCardListReturn != null && detailBean.airlinePassengerCardListReturn
                                        .size() > 0)) {
                                    hasGoPassengerCard = true;
                                    hasReturnPassengerCard = true;
                                }
                                if (!(hasGoPassengerCard || hasReturnPassengerCard)) {
                                    toAdd(false, bean);
                                } else {
                                    toAdd(false, bean);
                                }
                            }
                        }
                    });
            // orderAmountChangeListener is passed through to the adapter unchanged.
            personAdapter.setOrderAmountChangeListener(orderAmountChangeListener);
            personAdapter
                    .setCheckedHasAdultTicketListener(new FlightOrderPersonAdapter.CheckedHasAdultTicketListener() {

                        @Override
                        public void hasAdult(boolean hasAdultTiket) {
                            // With an adult ticket the prompt is hidden; without one it is shown.
                            int visibility = hasAdultTiket ? View.GONE : View.VISIBLE;
                            ticketPromptInfoView.setVisibility(visibility);
                        }
                    });
        }
        FlightSalePolicyViewModel salePolicyModel = orderViewModel.salePolicyModel;
        // Arguments are reset on every call, so the adapter always draws the list just passed in
        // with the current sale policy and available tickets.
        personAdapter.setArgument(this, passengerList, selectGoPolicyInfo, selectReturnPolicyInfo, isReturn,
                detailBean.departDate, salePolicyModel, orderViewModel.availableTickets, detailBean);
        // Fills passengerListView with the rows for this list.
        personAdapter.fillPersonList(passengerListView);

        // Price detail is enabled only when there is at least one passenger.
        if (passengerList.size() > 0) {
            mOrderCommInterface.setPriceDetailEnable(true);
        } else {
            mOrderCommInterface.setPriceDetailEnable(false);
        }

        // Runs after the rows are filled and checks the same list for older passengers.
        checkPassengerOldManWarning(passengerList);
    }

    @Override
    public View getCustomerView(String tag) {
        // Stays null for any tag other than the two handled below.
        View rt = null;
        if ("tag_customer_view_2".equalsIgnoreCase(tag)) {
            if (promptView != null) {
                // The prompt view is sized to fill its parent on each request before it is
                // returned.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                promptView.setLayoutParams(lp);
            }
            rt = promptView;
        } else if ("TAG_PASSENGER_NAME_CHECK_DIALOG".equals(tag)) {
            // Returns the name-check dialog view, which may be null.
            rt = mPassengerNameCheckDialogView;
        }
        return rt;
    }
}
