/*
 * Renders an inland flight order's passengers as rows added directly into a LinearLayout, picks
 * each passenger's ticket type, and prices the order from the outbound and return policy price
 * models. setArgument must run first: it stores the list, policies, sale policy and cache bean,
 * sets the context and prunes selection state keyed by inforID. renderPassengers then builds each
 * row through getView, whose binders write a ticket type into
 * passengerExtendModel.flightTicketType and call notifyPassengerChange. That call recomputes
 * totals through the ByType getters, which map a role and ticket type to a FlightTicketTypeEnum
 * and add segment 0 to segment 1. Child-buys-adult choices, role history and reverted children
 * persist in adapter fields across re-renders.
 */
package ctrip.android.flight.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.flight.R;
import ctrip.android.flight.passenger.view.FlightAirlineMbrRegViewV2;
import ctrip.android.flight.sender.common.model.BasicDescriptionViewModel;
import ctrip.android.flight.sender.common.model.FlightAgreementTypeEnum;
import ctrip.android.flight.sender.common.model.FlightAgreementViewModel;
import ctrip.android.flight.sender.common.model.FlightPackageViewModel;
import ctrip.android.flight.sender.common.model.FlightPriceViewModel;
import ctrip.android.flight.sender.common.util.FlightSenderUtil;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.model.FlightPassengerQualificationCheckModel;
import ctrip.android.flight.sender.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.sender.inland.model.FlightPolicyPriceInfoViewModel;
import ctrip.android.flight.sender.inland.model.FlightSalePolicyViewModel;
import ctrip.android.flight.sender.inland.model.FlightTicketTypeViewModel;
import ctrip.android.flight.subbundle.passenger.interfaces.FlightInlandPassengerMainFragment;
import ctrip.android.flight.subbundle.passenger.interfaces.FlightPersonAdapterInterface;
import ctrip.android.flight.subbundle.passenger.interfaces.OnAirlineMbrRegHandleCallbackV2;
import ctrip.android.flight.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.subbundle.passenger.util.PassengerParam;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXMemberInterface;
import ctrip.android.flight.util.CountryCodeViewProxy;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightAgreementPolicyUtil;
import ctrip.android.flight.util.FlightMbrRegV2Util;
import ctrip.android.flight.view.common.util.FlightCatzManager;
import ctrip.android.flight.view.common.util.FlightPersonSelfConfirmUtil;
import ctrip.android.flight.view.inland.fragment.FlightMaskFragment;
import ctrip.android.flight.view.inland.fragment.FlightUtil;
import ctrip.android.flight.view.model.FlightTicketTypeEnum;
import ctrip.android.flight.viewmodel.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is its own click listener for each row's delete and select buttons. Rows are built
 * by renderPassengers rather than by a ListView, so getView is called with a null convertView and
 * parent, and every row is a freshly inflated view.
 */
public class PassengerListAdapter extends BaseAdapter implements View.OnClickListener, FlightPersonAdapterInterface {

    /**
     * Set by renderPassengers. revertChildBuyAdult scans its children for a row whose holder
     * position matches a passenger index, so it is null, and reverting does nothing, until the
     * first render.
     */
    private LinearLayout container;
    /**
     * Passed to every FlightPersonUtil classification call, so whether a passenger counts as
     * adult, child or baby depends on this value as well as on the passenger.
     */
    private String tripType;
    /**
     * Receives delete requests, prompt views and the child-only-adult-ticket tip request.
     */
    private FlightInlandPassengerMainFragment mainFragment;
    /**
     * Held by reference, not copied: setTicketType writes into the models inside it, so whoever
     * owns the list sees the chosen ticket types.
     */
    private ArrayList<CtripPassengerModel> passengers;

    /**
     * Looks up every sub-view of one row and stores the holder as the row's tag, which is how
     * getViewHolder later finds a row inside container. It reads this.context, so setArgument must
     * have run. The child price hint gets a default text here that bindTicketSelection may later
     * replace.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.selectButton = view.findViewById(R.id.print_passenger_info_area);
        holder.idCardNumberText = (TextView) view.findViewById(R.id.id_card_number_text);
        holder.nameText = (TextView) view.findViewById(R.id.person_name_text);
        holder.idCardTypeText = (TextView) view.findViewById(R.id.id_card_id);
        holder.deleteButton = view.findViewById(R.id.pyf_delete);
        holder.ffpName1 = (TextView) view.findViewById(R.id.ffp_name1);
        holder.ffpNumber1 = (TextView) view.findViewById(R.id.ffp_number1);
        holder.ffpName2 = (TextView) view.findViewById(R.id.ffp_name2);
        holder.ffpNumber2 = (TextView) view.findViewById(R.id.ffp_number2);
        holder.childPriceHint = (TextView) view.findViewById(R.id.child_price_hint);
        holder.childPriceHint.setText(this.context.getResources().getString(1510539448));
        holder.frequencyTag = (TextView) view.findViewById(R.id.frequency_airport_id);
        holder.frequencyCount = (TextView) view.findViewById(R.id.flight_order_person_frequency);
        holder.divider = view.findViewById(R.id.japanese_separator);
        holder.arrowImage = (ImageView) view.findViewById(R.id.person_arrow_image);
        holder.phoneTip = (TextView) view.findViewById(R.id.flight_order_passion_phone_linear);
        holder.agreementTag = (TextView) view.findViewById(R.id.agreement);
        holder.childAdultLayout = (LinearLayout) view.findViewById(R.id.freight_order_perssion_child_adult_layout);
        holder.childAdultText = (TextView) view.findViewById(R.id.freight_order_perssion_child_adult_text);
        holder.childAdultCheck = (ImageView) view.findViewById(R.id.freight_child_adult_check);
        holder.childAdultClickArea = (LinearLayout) view.findViewById(R.id.freight_child_adult_click_area);
        holder.correctTipLayout = view.findViewById(R.id.flight_order_passion_correct_view);
        holder.correctTipClose = view.findViewById(R.id.person_correct_tip_close);
        holder.correctTipText = (TextView) view.findViewById(R.id.flight_order_passion_correct_tip);
        holder.selfTag = (TextView) view.findViewById(R.id.person_self_tag);
        holder.catzContainer = view.findViewById(R.id.flight_catz_container_view);
        holder.catzLogo = (ImageView) view.findViewById(R.id.flight_catz_img);
        holder.catzHint = (TextView) view.findViewById(R.id.flight_catz_intro_txt);
        holder.memberRegHint = (TextView) view.findViewById(R.id.flight_order_passion_member_reg_tip);
        holder.airlineMbrRegView = (FlightAirlineMbrRegViewV2) view.findViewById(R.id.flight_airline_mbr_reg_view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Rebuilds the whole list on each call. Each passenger row is followed by a one-pixel line
     * inset 48dp, and the last line is inset 17dp. With three passengers the children are row0,
     * line, row1, line, row2, line, so rows sit at even child indexes and the lines carry no
     * ViewHolder tag.
     */
    public void renderPassengers(LinearLayout layout) {
        container = layout;
        container.removeAllViews();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            layout.addView(this.getView(i, null, null));
            View line = new View(this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (i == size - 1) {
                params.setMargins(DeviceInfoUtil.getPixelFromDip(17.0F), 0, 0, 0);
            } else {
                params.setMargins(DeviceInfoUtil.getPixelFromDip(48.0F), 0, 0, 0);
            }
            line.setBackgroundColor(this.context.getResources().getColor(1510408219));
            line.setLayoutParams(params);
            layout.addView(line);
        }
        // Each row's select call has already notified listeners during getView. This final call
        // makes sure the totals reflect every row, including rows whose ticket type was set
        // without a select call.
        notifyPassengerChange();
        // hasAdultPassenger returns true when an adult is present or the list is empty. That value
        // is stored in hasNoAdult and passed unchanged to hasAdult.
        if (checkedAdultListener != null) {
            hasNoAdult = hasAdultPassenger();
            checkedAdultListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Always the application instance, set in setArgument. It is used for inflation, resources and
     * strings, so nothing here depends on an activity theme.
     */
    private Context context;

    /**
     * Decides whether a child may take an adult or changed-class ticket. selectAdult,
     * getPassengerSummary, getChildBuyAdultTip and showChildBuyAdultTip read it without a null
     * check, so it must be set before they run.
     */
    private FlightSalePolicyViewModel salePolicy;

    /**
     * Handed to FlightSenderUtil.processAvailableTicket to list the ticket types offered for a
     * passenger role.
     */
    private Map<BasicPassengerTypeEnum, FlightTicketTypeViewModel> ticketTypeMap;
    /**
     * Outbound policy. Every per-segment price getter reads segment 0 from here and returns 0 for
     * that segment while it is null.
     */
    private FlightPolicyInfoViewModel policyInfo = null;
    /**
     * Return policy, stored only on round trips. While it is null, segment 1 contributes 0 to
     * every sum, which is how one-way totals come out as outbound only.
     */
    private FlightPolicyInfoViewModel returnPolicyInfo = null;

    /**
     * Replaced by each showRefundPrompt call and shown by showMaskPrompt.
     */
    private FlightMaskFragment maskFragment;
    /**
     * 是否有成人
     */
    private boolean hasNoAdult = false;
    //乘机人资格校验结果
    private FlightPassengerQualificationCheckModel qualificationModel = new FlightPassengerQualificationCheckModel();
    /**
     * Besides gating returnPolicyInfo, it decides whether the second frequent-flyer card is shown
     * and whether explain titles get a segment prefix.
     */
    private boolean isRoundTrip;
    /**
     * Decides whether the edit arrow is shown on each row.
     */
    private boolean canEditPassenger = true;
    /**
     * Shared with the rest of the booking flow. setArgument reads flightOrderViewModel from it
     * directly, so it must be non-null. Dismissed name-correction tips are also kept in it, so a
     * dismissal survives re-renders.
     */
    private FlightDetailBaseCacheBean cacheBean;
    //旅客是否需要电话
    private boolean forcePhoneNumber = false;

    /**
     * A null policyInfo, or a null returnPolicyInfoNew on a one-way trip, leaves the earlier value
     * in place, so a policy from a previous call can persist. The pruning steps must run in this
     * order: retainSelectionState first drops state for passengers no longer listed, then
     * resetPendingChildRecords compares the current roles against what remains.
     */
    public void setArgument(FlightInlandPassengerMainFragment fragment, ArrayList<CtripPassengerModel> passengers, FlightPolicyInfoViewModel policyInfo, FlightPolicyInfoViewModel returnPolicyInfoNew, boolean isRoundTrip, String tripType, FlightSalePolicyViewModel salePolicy, Map<BasicPassengerTypeEnum, FlightTicketTypeViewModel> ticketTypeMap, FlightDetailBaseCacheBean cacheVM) {
        this.isRoundTrip = isRoundTrip;
        if (null != policyInfo) {
            this.policyInfo = policyInfo;
        }
        if (isRoundTrip && null != returnPolicyInfoNew) {

            this.returnPolicyInfo = returnPolicyInfoNew;
        }

        this.ticketTypeMap = ticketTypeMap;

        this.salePolicy = salePolicy;

        this.tripType = tripType;
        this.mainFragment = fragment;
        this.context = CtripBaseApplication.getInstance();
        this.passengers = passengers;
        this.cacheBean = cacheVM;
        this.canEditPassenger = FlightUtil.canEditPassengerInland(cacheBean);
        //旅客是否需要电话
        this.forcePhoneNumber = cacheBean.flightOrderViewModel.passengerForceWithPhoneNumber;

        //只保留当前乘机人的选择记录
        retainSelectionState(passengers);
        showChildAdultTips();
        //儿童类型发生变化时清空还原记录
        resetPendingChildRecords(passengers);
    }

    /**
     * 只保留仍在列表中的乘机人的选择记录。
     */
    private void retainSelectionState(ArrayList<CtripPassengerModel> passengers) {
        // Copies an entry only for an inforID still in the list and present in
        // childAdultSelections. For example, with selections {7:0, 9:1} and passengers 9 and 12,
        // the new arrays hold only 9. The previous-role value is copied under the same test, so an
        // ID found only in previousSelections is dropped. SparseIntArray.get returns 0 for a
        // missing key.
        SparseIntArray newSparseArray = new SparseIntArray();
        SparseIntArray newPreSparseArray = new SparseIntArray();
        int inforID;
        if (passengers != null) {
            for (CtripPassengerModel data : passengers) {
                inforID = data.inforID;
                if (childAdultSelections != null && childAdultSelections.indexOfKey(inforID) >= 0) {
                    newSparseArray.put(inforID, childAdultSelections.get(inforID));
                    newPreSparseArray.put(inforID, previousSelections.get(inforID));
                }
            }
        }
        childAdultSelections = newSparseArray;
        previousSelections = newPreSparseArray;
    }

    /**
     * 通知页面处理儿童只能购买成人票的提示。
     */
    private void showChildAdultTips() {
        // Without a fragment nothing happens. Otherwise the fragment decides whether to show the
        // tip, based on state it holds.
        if (mainFragment != null && mainFragment instanceof FlightInlandPassengerMainFragment) {
            mainFragment.handleChildCanOnlyBuyAdultTips();
        }
    }

    /**
     * 若有儿童乘机人的类型与上次记录不同，清空儿童还原记录。
     *
     * @param currentPassengers
     */
    private void resetPendingChildRecords(ArrayList<CtripPassengerModel> currentPassengers) {
        // Finds the first child (role 1) whose stored role in previousSelections differs from the
        // current one. A child with no entry reads 0, so it counts as changed. One such child
        // clears the whole childBuyAdultRecords list, not only its own entry, and the scan stops
        // there. Roles in previousSelections come from the last bindTicketSelection pass.
        if (currentPassengers == null || currentPassengers.size() == 0) {
            return;
        }
        for (CtripPassengerModel passenger : currentPassengers) {
            int currentRole = getPassengerType(passenger);
            if (currentRole != 1) {
                continue;
            }
            int preRole = previousSelections.get(passenger.inforID);
            if (preRole == currentRole) {
                continue;
            }
            if (childBuyAdultRecords != null) {
                childBuyAdultRecords.clear();
            }
            return;
        }

    }

    /**
     * 儿童乘机人是否在还原记录中。
     *
     * @param person
     * @return
     */
    private boolean isChildRecorded(CtripPassengerModel person) {
        // Matches by inforID rather than by object identity, so a reloaded model for the same
        // passenger is still found. A passenger who is not currently a child never matches, even
        // if listed.
        if (person == null) {
            return false;
        }
        int currentRole = getPassengerType(person);
        if (currentRole != 1) {
            return false;
        }
        if (childBuyAdultRecords == null || childBuyAdultRecords.size() == 0) {
            return false;
        }
        for (CtripPassengerModel model : childBuyAdultRecords) {
            if (model.inforID == person.inforID) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the member connector's mid-discount details before the per-passenger loop. Inside
     * that loop, getPackagePrice passes package discount entries to the same connector through
     * updateDiscountInfo. Bus.callData looks the connector up by route string; when it returns
     * null, the clear is skipped.
     */
    public long getTotalAmount() {
        FlightInlandXMemberInterface service = (FlightInlandXMemberInterface) Bus.
                callData(CtripBaseApplication.getInstance(),
                        "flightXProduct/getInlandMemberDataConnector",
                        new Object[]{cacheBean});
        if (service != null) {
            service.clearMidDiscountDetailInfo();
        }
        int count = getCount();
        long total = 0;
        // Each passenger adds ticket, fuel, tax and service charge for both segments plus package
        // price; a null passenger adds 0.
        for (int i = 0; i < count; i++) {
            CtripPassengerModel person = getPassenger(i);
            total += getPassengerTotal(person);
        }
        return total;
    }

    /**
     * Uses getPersonPrice, which leaves out service charge and package price and yields 0 for
     * ticket types other than 0, 1, 2 and 4. A passenger stored with type 3 therefore adds nothing
     * here. Null passengers are skipped.
     */
    public long getTicketAmountExcludePackage() {
        int count = getCount();
        long total = 0, priceTemp;
        for (int i = 0; i < count; i++) {
            CtripPassengerModel person = getPassenger(i);
            if (person != null) {
                priceTemp = getPersonPrice(FlightPersonUtil.getPersonType(person, tripType), person.passengerExtendModel.flightTicketType);
                total += priceTemp;
            }
        }
        return total;
    }

    /**
     * 乘机人数目变化时，做如下通知
     */
    public void notifyPassengerChange() {
        // Called by every selectAdult, selectChild and selectBaby, so rendering N rows can
        // recompute totals about N + 1 times. The passenger listener runs before the amount
        // listener.
        if (passengerChangeListener != null) {
            passengerChangeListener.onPassengerChange();
        }
        notifyOrderAmountChange();
    }

    /**
     * Totals are only computed while an amount listener is set. passengerCount is the raw list
     * size, so unlike getPassengerCount it includes passengers whose ticket type maps to
     * TicketNone. adultCount is whatever FlightUtil.getTicketNum reports for 0.
     */
    public void notifyOrderAmountChange() {
        if (orderAmountListener != null) {
            long amount = getTotalAmount();
            long ticketPrice = getOrderTicketPrice();
            int adultCount = FlightUtil.getTicketNum(passengers, 0);
            int passengerCount = passengers.size();
            orderAmountListener.onOrderAmountChangeChange(amount, ticketPrice, passengerCount, adultCount);
        }
    }

    /**
     * 全部乘机人票价总和
     *
     * @return
     */
    public long getOrderTicketPrice() {
        // Ticket prices only, both segments added, with no fuel, tax, service charge or package.
        int count = getCount();
        long total = 0;
        for (int i = 0; i < count; i++) {
            CtripPassengerModel person = getPassenger(i);
            total += getPassengerOrderPrice(person);
        }
        return total;
    }

    private long getPassengerOrderPrice(CtripPassengerModel person) {
        long price = 0;
        if (person == null) {
            return price;
        }
        price = getTicketAmountByType(FlightPersonUtil.getPersonType(person, tripType), person.passengerExtendModel.flightTicketType);
        return price;
    }

    /**
     * Example: ticket 1000 + 900, fuel 0, tax 50 + 50, service 20 + 20, package 30 gives 1900 + 0
     * + 100 + 40 + 30 = 2070. Every fee uses the same role and ticket type, so changing
     * flightTicketType shifts every part at once.
     */
    private long getPassengerTotal(CtripPassengerModel person) {
        if (person == null) {
            return 0;
        }
        int flightTicketType = person.passengerExtendModel.flightTicketType;
        int type = FlightPersonUtil.getPersonType(person, tripType);
        long amount = getTicketAmountByType(type, flightTicketType);
        long oilFee = getOilFeeByType(type, flightTicketType);
        long tax = getTaxFeeByType(type, flightTicketType);
        long serviceFee = getServiceChargeByType(type, flightTicketType);
        long singlePrice = (amount + oilFee + tax + serviceFee);
        long packagePrice = getPackagePrice(flightTicketType);
        long total = singlePrice + packagePrice;
        return total;
    }

    /**
     * 票种为 0、1、2、4 时返回票价、燃油费与税费之和，否则返回 0
     *
     * @param type
     * @param flightTicketType
     * @return
     */
    public long getPersonPrice(int type, int flightTicketType) {
        long price = 0;
        if (flightTicketType == 1
                || flightTicketType == 0
                || flightTicketType == 2
                || flightTicketType == 4) {
            price = getTicketAmountByType(type, flightTicketType);
            long oilFee = getOilFeeByType(type, flightTicketType);
            long tax = getTaxFeeByType(type, flightTicketType);
            price = price + oilFee + tax;
        }
        return price;
    }

    private String getPassengerDisplayName(CtripPassengerModel person) {
        String passengerName = FlightPersonUtil.getPassengerUseNameForInland(person);
        return passengerName;
    }

    /**
     * Counts only passengers whose role and ticket type resolve to something other than
     * TicketNone, so it can be smaller than getCount.
     */
    public int getPassengerCount() {
        int count = this.getCount();
        CtripPassengerModel person;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            person = (CtripPassengerModel) this.getItem(i);
            FlightTicketTypeEnum ticketType = FlightPersonUtil.getPersonTicketType(tripType, person);
            if (FlightTicketTypeEnum.TicketNone == ticketType) {
                continue;
            }
            sum++;
        }
        return sum;
    }

    /**
     * Besides the size, an empty or null list sets hasNoAdult to true and calls hasAdult(true)
     * each time. Many methods call getCount, so the listener can hear this repeatedly.
     */
    @Override
    public int getCount() {
        int count = (null == passengers) ? 0 : passengers.size();
        if (count == 0) {
            hasNoAdult = true;
            if (checkedAdultListener != null) {
                checkedAdultListener.hasAdult(hasNoAdult);
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPassenger(position);
    }

    /**
     * Returns null for a null list or a position past the end, so callers that pass a stale row
     * position get null rather than an exception.
     */
    public CtripPassengerModel getPassenger(int position) {
        return (null != passengers && passengers.size() > position) ? passengers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Rows are never reused or looked up by id, so a constant id is enough here.
        return 0;
    }

    /**
     * No convertView is reused. A new row is inflated per call, so no state carries between
     * passengers. Order matters: bindPassengerInfo shows or hides the correct-name tip before
     * bindPhoneTip checks its visibility, and bindTicketSelection writes flightTicketType before
     * later binders run. CATZ info is bound only for adults; for other passengers catzContainer is
     * left untouched.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View paramView, ViewGroup parent) {
        View view;
        view = View.inflate(this.context, 1560477707, null);
        ViewHolder holder = createViewHolder(view);
        // The position is read later by onClick and revertChildBuyAdult to map a row back to its
        // passenger, so it is stale if the list changes without a re-render.
        holder.position = position;
        CtripPassengerModel passenger = getPassenger(position);

        bindPassengerInfo(holder, passenger);

        bindSelfTag(holder, passenger);

        bindTicketSelection(holder, passenger);

        bindFrequencyTag(holder, passenger);

        bindPhoneTip(holder, passenger);

        bindAgreementTag(holder, passenger);

        bindClickListeners(holder);

        if (FlightPersonUtil.isAdultPerson(passenger, tripType)) {
            bindCatzInfo(holder, passenger);
        }
        bindMemberReg(holder, passenger);

        return view;
    }

    /**
     * 获取乘机人角色，基于tripType和乘机人信息。
     *
     * @param person
     * @return 0  成人， 1 儿童， 2 婴儿。
     */
    public int getPassengerType(CtripPassengerModel person) {
        int type = 0;
        if (!FlightPersonUtil.isAdultPerson(person, tripType)) {
            if (FlightPersonUtil.isChildPerson(person, tripType)) {
                type = 1;
            } else if (FlightPersonUtil.isBabyPerson(person, tripType)) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * 是否有成人乘机人，没有乘机人时也返回 true
     *
     * @return
     */
    private boolean hasAdultPassenger() {
        // Examples: an empty list gives true from the initial count <= 0; [child, adult] gives
        // true at index 1; [child, baby] gives false.
        int count = getCount();
        boolean hasAdultPerson = count <= 0;
        for (int i = 0; i < count; i++) {
            if (FlightPersonUtil.isAdultPerson(this.getPassenger(i), tripType)) {
                hasAdultPerson = true;
                break;
            }
        }
        return hasAdultPerson;
    }

    /**
     * Maps inforID to the ticket role last chosen by a select method: 0 adult ticket, 1 child, 2
     * baby. A child on an adult ticket is stored as 0. On re-render with an unchanged role this
     * restores the choice.
     */
    private SparseIntArray childAdultSelections = new SparseIntArray();
    /**
     * Maps inforID to the passenger's role at the last bind. It detects a role change, for example
     * a birth date edit that turns a child into an adult.
     */
    private SparseIntArray previousSelections = new SparseIntArray();
    /**
     * 当前乘机人类型：0 成人，1 儿童，2 婴儿
     */
    private int currentTicketType = 0;

    /**
     * Children reverted by revertChildBuyAdult. On re-render each such child is shown with the
     * toggle locked and the recover tip. The whole list is cleared once any child's role changes.
     */
    private ArrayList<CtripPassengerModel> childBuyAdultRecords = new ArrayList<>();

    /**
     * Chooses and shows one passenger's ticket type. If no ticket types are offered for the role,
     * a child or baby gets type 3 with a hint and anyone else gets 0. Otherwise the Adult and
     * Child support flags, the stored role and the stored choice pick selectAdult, selectChild or
     * selectBaby. The child/adult toggle is shown only when both tickets are supported.
     */
    private void bindTicketSelection(final ViewHolder holder, final CtripPassengerModel person) {
        if (holder == null || person == null) {
            return;
        }
        currentTicketType = getPassengerType(person);
        holder.childPriceHint.setVisibility(View.GONE);
        boolean isChildOrStallStand = FlightPersonUtil.isChildPerson(person, tripType);
        boolean isBaby = FlightPersonUtil.isBabyPerson(person, tripType);

        holder.childAdultLayout.setVisibility(View.GONE);
        // A selected check means the child is currently on an adult ticket, so a click switches to
        // a child ticket, and otherwise to adult. The tip is rebuilt after switching because
        // getChildBuyAdultTip reads the new flightTicketType. It is logged with 1 when checking
        // and 2 when unchecking.
        holder.childAdultClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap arriving too soon, so one gesture cannot switch the ticket
                // twice.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                boolean isChildBook = holder.childAdultCheck.isSelected();
                if (isChildBook) {
                    CtripActionLogUtil.logCode("c_uncheck_childadult");
                    //此操作用来设置记录选择成人还是儿童的作用
                    selectChild(person, holder);
                    holder.childAdultCheck.setSelected(false);
                } else {
                    //点击勾上成人票
                    CtripActionLogUtil.logCode("c_check_childadult");
                    selectAdult(person, holder);
                    holder.childAdultCheck.setSelected(true);
                }

                if (salePolicy != null &&
                        salePolicy.isAllowChildTicket() &&
                        (salePolicy.isAllowAdultTicket() || salePolicy.isChildCanBuyChangeClassTicket())) {
                    setClickableText(getChildBuyAdultTip(person, false), holder.childAdultText, getChildTicketType());
                }
                FlightActionLogUtil.logCodeForChildBuyAdult(!isChildBook ? 1 : 2, salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket());
            }
        });

        ArrayList<FlightTicketTypeViewModel> availableTicketList = (ArrayList<FlightTicketTypeViewModel>) FlightSenderUtil.processAvailableTicket(ticketTypeMap, currentTicketType);
        if (availableTicketList.size() > 0) {
            holder.childPriceHint.setVisibility(View.GONE);
            boolean isAdultSuport = false;
            boolean isChildSupport = false;
            boolean hasRoleChanged = false;
            boolean recorded = false;

            BasicPassengerTypeEnum type;
            // Only Adult and Child entries set a flag. Each flag comes from isSupportTicket for
            // the current role, and if a type appears twice the later entry wins.
            for (FlightTicketTypeViewModel ticket : availableTicketList) {
                boolean isSupport = ticket.isSupportTicket(currentTicketType);
                type = ticket.type;
                if (type == BasicPassengerTypeEnum.Adult) {
                    isAdultSuport = isSupport;
                    continue;
                }
                if (type == BasicPassengerTypeEnum.Child) {
                    isChildSupport = isSupport;
                    continue;
                }
            }
            // A passenger with no stored role counts as changed, which is the case on its first
            // bind. The current role is stored before branching, so the next render compares
            // against this one.
            if (previousSelections != null && previousSelections.indexOfKey(person.inforID) >= 0) {
                int pre = previousSelections.get(person.inforID);
                hasRoleChanged = pre != currentTicketType;
            } else {
                hasRoleChanged = true;
            }
            previousSelections.put(person.inforID, currentTicketType);
            // With an unchanged role, something happens only when a choice was stored. Without
            // one, no select call runs and flightTicketType keeps whatever value it already had.
            if (!hasRoleChanged) {
                if (childAdultSelections != null && childAdultSelections.indexOfKey(person.inforID) >= 0) {
                    int preRole = childAdultSelections.get(person.inforID);
                    // If adult tickets are unsupported a child ticket is forced, even when child
                    // tickets are unsupported too; if only child tickets are unsupported an adult
                    // ticket is forced. With both supported, the stored choice decides: 0 restores
                    // the adult ticket with the check set, anything else the child ticket.
                    if (currentTicketType == 1) {
                        if (!isAdultSuport) {
                            holder.childAdultCheck.setSelected(false);
                            selectChild(person, holder);
                        } else if (!isChildSupport) {
                            holder.childAdultCheck.setSelected(true);
                            selectAdult(person, holder);
                        } else if (preRole == 0) {
                            holder.childAdultCheck.setSelected(true);
                            selectAdult(person, holder);
                        } else {
                            holder.childAdultCheck.setSelected(false);
                            selectChild(person, holder);
                        }
                        // Only when both tickets are supported is there a real choice, so only
                        // then is the toggle row shown. A recorded child has the check cleared and
                        // the click area hidden, so a reverted choice cannot be redone from this
                        // row. Otherwise the tip is shown and logged with 0.
                        if (isAdultSuport && isChildSupport) {
                            holder.childAdultLayout.setVisibility(View.VISIBLE);
                            recorded = isChildRecorded(person);
                            if (recorded) {
                                //此时设择选择区域消失，不可点击.
                                holder.childAdultCheck.setSelected(false);
                                holder.childAdultClickArea.setVisibility(View.GONE);
                                setClickableText(getChildBuyAdultTip(person, true), holder.childAdultText, getChildTicketType());
                            } else {
                                setClickableText(getChildBuyAdultTip(person, false), holder.childAdultText, getChildTicketType());
                                FlightActionLogUtil.logCodeForChildBuyAdult(0, salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket());
                            }
                        }
                    } else if (currentTicketType == 2) {
                        selectBaby(person, holder);
                    } else {
                        selectAdult(person, holder);
                    }
                }

            } else {
                // New or changed role. The stored choice and the revert records are not consulted,
                // so a role change discards the earlier choice. When both tickets are supported a
                // child defaults to the child ticket with the check cleared and the toggle shown.
                if (currentTicketType == 1) {
                    if (!isAdultSuport) {
                        holder.childAdultCheck.setSelected(false);
                        selectChild(person, holder);
                    } else if (!isChildSupport) {
                        holder.childAdultCheck.setSelected(true);
                        selectAdult(person, holder);
                    } else {
                        holder.childAdultCheck.setSelected(false);
                        selectChild(person, holder);
                    }

                    if (isAdultSuport && isChildSupport) {
                        holder.childAdultLayout.setVisibility(View.VISIBLE);
                        setClickableText(getChildBuyAdultTip(person, false), holder.childAdultText, getChildTicketType());
                        FlightActionLogUtil.logCodeForChildBuyAdult(0, salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket());
                    }
                } else if (currentTicketType == 2) {
                    selectBaby(person, holder);
                } else {
                    selectAdult(person, holder);
                }
            }
        } else {
            // No ticket offered for this role. A child or baby gets type 3 with a hint, picking
            // one of two strings by child versus baby. No select method runs, so
            // childAdultSelections is untouched and listeners are not notified here;
            // renderPassengers' final notifyPassengerChange refreshes the totals.
            if (isBaby || isChildOrStallStand) {
                holder.childPriceHint.setVisibility(View.VISIBLE);
                String hintText = context.getString(isChildOrStallStand ? 1510539448 : 1510539446);
                holder.childPriceHint.setText(hintText);
                setTicketType(person, 3);

            } else {
                holder.childPriceHint.setVisibility(View.GONE);
                setTicketType(person, 0);
            }
        }
    }

    /**
     * Stores 0 even for a child, so a later render can restore the adult choice. A child gets
     * ticket type 4 when the sale policy lets children buy changed-class tickets, and 0 otherwise;
     * an adult always gets 0. salePolicy must be non-null. Totals and the adult flag are then
     * refreshed.
     */
    private void selectAdult(CtripPassengerModel person, ViewHolder holder) {
        CtripActionLogUtil.logCode("c_select_adult");
        childAdultSelections.put(person.inforID, 0);
        int ticketType = salePolicy.isChildCanBuyChangeClassTicket() && FlightPersonUtil.isChildPerson(person, tripType) ? 4 : 0;
        setTicketType(person, ticketType);
        notifyPassengerChange();
        if (checkedAdultListener != null) {
            hasNoAdult = hasAdultPassenger();
            checkedAdultListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Stores 1 and sets ticket type 1, then refreshes totals and the adult flag the same way
     * selectAdult does.
     */
    private void selectChild(CtripPassengerModel person, ViewHolder holder) {
        CtripActionLogUtil.logCode("c_select_child");
        childAdultSelections.put(person.inforID, 1);
        setTicketType(person, 1);
        notifyPassengerChange();
        if (checkedAdultListener != null) {
            hasNoAdult = hasAdultPassenger();
            checkedAdultListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Stores 2 and sets ticket type 2, then refreshes totals and the adult flag.
     */
    private void selectBaby(CtripPassengerModel person, ViewHolder holder) {
        CtripActionLogUtil.logCode("c_select_baby");
        childAdultSelections.put(person.inforID, 2);
        setTicketType(person, 2);
        notifyPassengerChange();
        if (checkedAdultListener != null) {
            hasNoAdult = hasAdultPassenger();
            checkedAdultListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Writes into the shared passenger model. Every price getter reads flightTicketType from
     * there, so this is the single point where a row's choice reaches the totals.
     */
    private void setTicketType(CtripPassengerModel person, int type) {
        if (person != null) {
            person.passengerExtendModel.flightTicketType = type;
        }
    }

    /**
     * The upper-cased display name gets a suffix chosen by role. The divider shows only when the
     * display name differs from nameCN, ignoring case. The first selected frequent-flyer card is
     * always considered and the second only on round trips; a card missing a name or number hides
     * its pair of views. Cards past index 1 are ignored.
     */
    private void bindPassengerInfo(ViewHolder holder, CtripPassengerModel person) {
        if (holder == null || person == null) {
            return;
        }
        String passengerName = getPassengerDisplayName(person);
        String type = "";
        int role = getPassengerType(person);
        if (role == 1) {
            type = "";
        } else if (role == 2) {
            type = "";
        }
        holder.nameText.setText(passengerName.toUpperCase() + type);
        boolean hasChineseName = passengerName.equalsIgnoreCase(person.nameCN);
        if (hasChineseName) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        IDCardChildModel idCardModel = person.idCardChildModel;
        // FlightUtil formats the ID number according to the card type, so the same number may
        // display differently for different card types.
        String idNumber = FlightUtil.getFormattedIDCardNumber(idCardModel.iDCardNo, idCardModel.iDCardType);
        String idTypeName = idCardModel.idCardName;
        holder.idCardTypeText.setText(idTypeName);
        holder.idCardNumberText.setText(idNumber);
        ArrayList<CtripFFPModel> list = person.passengerExtendModel.didSelectedAirlineCardList;
        for (int i = 0; i < list.size(); i++) {
            CtripFFPModel data = list.get(i);
            String cardName = data.cardName;
            String cardNumber = data.cardNumber;
            if (i == 0) {
                if (data != null) {
                    if (!StringUtil.emptyOrNull(cardName) && !StringUtil.emptyOrNull(cardNumber)) {
                        holder.ffpName1.setVisibility(View.VISIBLE);
                        holder.ffpNumber1.setVisibility(View.VISIBLE);

                        holder.ffpName1.setText(cardName);
                        holder.ffpNumber1.setText(cardNumber);
                    } else {
                        holder.ffpName1.setVisibility(View.GONE);
                        holder.ffpNumber1.setVisibility(View.GONE);
                    }
                }
            } else if (i == 1) {
                if (data != null && isRoundTrip) {
                    if (!StringUtil.emptyOrNull(cardName) && !StringUtil.emptyOrNull(cardNumber)) {
                        holder.ffpName2.setVisibility(View.VISIBLE);
                        holder.ffpNumber2.setVisibility(View.VISIBLE);

                        holder.ffpName2.setText(cardName);
                        holder.ffpNumber2.setText(cardNumber);
                    } else {
                        holder.ffpName2.setVisibility(View.GONE);
                        holder.ffpNumber2.setVisibility(View.GONE);
                    }
                }
            }
        }

        //编辑箭头
        holder.arrowImage.setVisibility(canEditPassenger ? View.VISIBLE : View.GONE);
        // Runs inside bindPassengerInfo, which getView calls before bindPhoneTip, so the
        // correct-name tip's visibility is settled before bindPhoneTip checks it.
        bindCorrectNameTip(holder, person);

    }

    /**
     * Shows at most one of two tips, and only when the session uses flight passengers and this
     * inforID has not been dismissed. The list of dismissed IDs lives in cacheBean, so a dismissal
     * survives re-renders. The name tip is chosen when nameBeforeCorrect and correctNameTipString
     * are both set. Otherwise the other-info tip is used when its string and nameBeforeCorrect are
     * set.
     */
    private void bindCorrectNameTip(final ViewHolder holder, final CtripPassengerModel person) {
        holder.correctTipLayout.setVisibility(View.GONE);
        boolean isValid = FlightPassengerSession.getInstance().isUseFlightPassenger() && cacheBean != null && person != null;
        if (!isValid) {
            return;
        }
        if (cacheBean.alreadyCheckCorrectNamePassengers.contains(person.inforID)) {
            //已经提示过的乘机人，不用再提示了。
            return;
        }
        if (!StringUtil.emptyOrNull(person.passengerExtendModel.nameBeforeCorrect) && !StringUtil.emptyOrNull(person.passengerExtendModel.correctNameTipString)) {
            String displayName = FlightPersonUtil.getPassengerUseNameForInland(person);
            // When the display name equals the Chinese name, ignoring case, no tip is shown even
            // though correction data exists.
            if (!displayName.equalsIgnoreCase(person.nameCN)) {
                //展示名与中文名不同时，展示更正前后的姓名提示。
                holder.correctTipLayout.setVisibility(View.VISIBLE);
                // Example: a tip string "Changed [before] to [after]" with nameBeforeCorrect "OLD"
                // and nameEN "NEW" becomes "Changed OLD to NEW".
                String correctStr = person.passengerExtendModel.correctNameTipString.
                        replace("[before]", person.passengerExtendModel.nameBeforeCorrect).
                        replace("[after]", person.nameEN);
                holder.correctTipText.setText(correctStr);
                // Closing records the inforID in cacheBean so later renders skip the tip. It then
                // re-runs bindPhoneTip, because a phone tip is suppressed while the correction tip
                // is visible.
                holder.correctTipClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_close_correct");
                        if (cacheBean != null) {
                            cacheBean.alreadyCheckCorrectNamePassengers.add(person.inforID);
                        }
                        holder.correctTipLayout.setVisibility(View.GONE);
                        bindPhoneTip(holder, person);
                    }
                });
            }
        } else if (!StringUtil.emptyOrNull(person.passengerExtendModel.correctOtherInfoTipString) && !StringUtil.emptyOrNull(person.passengerExtendModel.nameBeforeCorrect)) {
            // For an ID card or HKB card with correctType 3, the other-info tip stays hidden.
            if ((person.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue() || person.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.HKB.getValue())
                    && person.passengerExtendModel.correctType == 3) {
                //身份证／港澳通行证且更正类型为 3 时不提示
                return;
            }
            holder.correctTipLayout.setVisibility(View.VISIBLE);
            // Only the [beforecorrect] placeholder is filled here; the template supplies the rest.
            String correctStr = person.passengerExtendModel.correctOtherInfoTipString.
                    replace("[beforecorrect]", person.passengerExtendModel.nameBeforeCorrect);
            holder.correctTipText.setText(correctStr);
            // Same close handling as the name tip: remember the dismissal, hide the tip, and let
            // the phone tip appear.
            holder.correctTipClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_close_correct");
                    if (cacheBean != null) {
                        cacheBean.alreadyCheckCorrectNamePassengers.add(person.inforID);
                    }
                    holder.correctTipLayout.setVisibility(View.GONE);
                    bindPhoneTip(holder, person);
                }
            });
        }
    }

    /**
     * The tag text comes from getSelfTagTextString(1) and is shown only when
     * FlightPersonSelfConfirmUtil.isSelf accepts the passenger.
     */
    private void bindSelfTag(ViewHolder holder, CtripPassengerModel person) {
        if (holder == null || holder.selfTag == null) {
            return;
        }
        if (FlightPersonSelfConfirmUtil.isSelf(person)) {
            holder.selfTag.setText(FlightPersonSelfConfirmUtil.getSelfTagTextString(1));
            holder.selfTag.setVisibility(View.VISIBLE);
        } else {
            holder.selfTag.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden first, so a re-run from a tip's close button starts clean. It is shown only when the
     * number fails isFlightMobileNumValid and no correction tip is visible. Adults get the forced
     * or non-forced style depending on forcePhoneNumber. Children and babies are warned only when
     * a number was entered, and always in the non-forced style.
     */
    @SuppressWarnings("ResourceType")
    private void bindPhoneTip(ViewHolder holder, CtripPassengerModel person) {
        //电话提示
        holder.phoneTip.setVisibility(View.GONE);
        if (person == null) {
            return;
        }
        String phoneNumber = CountryCodeViewProxy.getPassengerPhoneNum(person);
        if (FlightPersonUtil.isAdultPerson(person, tripType)) {
            if (!FlightPersonUtil.isFlightMobileNumValid(person)) {
                if (holder.correctTipLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                holder.phoneTip.setVisibility(View.VISIBLE);
                if (forcePhoneNumber) {
                    holder.phoneTip.setText(PassengerParam.forcePhoneInOrderPage);
                    holder.phoneTip.setBackgroundResource(1510080896);
                    holder.phoneTip.setTextAppearance(context, 1510604837);
                    holder.phoneTip.setCompoundDrawablesWithIntrinsicBounds(1560412189, 0, 0, 0);
                } else {
                    holder.phoneTip.setText(PassengerParam.nonForcePhoneInOrderPage);
                    holder.phoneTip.setBackgroundResource(1510080896);
                    holder.phoneTip.setTextAppearance(context, 1510604986);
                    holder.phoneTip.setCompoundDrawablesWithIntrinsicBounds(1560412191, 0, 0, 0);
                }
            }
        } else {
            //儿童和婴儿仅在已填手机号但不合法时提示
            if (StringUtil.isNotEmpty(phoneNumber)) {
                if (!FlightPersonUtil.isFlightMobileNumValid(person)) {
                    if (holder.correctTipLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    holder.phoneTip.setVisibility(View.VISIBLE);
                    holder.phoneTip.setText(PassengerParam.nonForcePhoneInOrderPage);
                    holder.phoneTip.setBackgroundResource(1510080896);
                    holder.phoneTip.setTextAppearance(context, 1510604986);
                    holder.phoneTip.setCompoundDrawablesWithIntrinsicBounds(1560412191, 0, 0, 0);
                }
            }
        }

    }

    //常旅客计数器和VIP标签不能同时存在
    private void bindFrequencyTag(ViewHolder holder, CtripPassengerModel person) {
        // The checks go in order. A null qualification model, frequency checking off, or a
        // passenger not yet checked hides both views before any per-passenger lookup.
        if (null == person || null == qualificationModel || !qualificationModel.isFrequency || !person.passengerExtendModel.hasCheckFrequency) {
            holder.frequencyTag.setVisibility(View.GONE);
            holder.frequencyCount.setVisibility(View.GONE);
        } else if (person.passengerExtendModel.isFrequencyPassenger) { //VIP标签
            if (!StringUtil.emptyOrNull(qualificationModel.frequencyTagMsg)) {
                holder.frequencyTag.setVisibility(View.VISIBLE);
                holder.frequencyTag.setText(qualificationModel.frequencyTagMsg);
            } else {
                holder.frequencyTag.setVisibility(View.GONE);
            }
            holder.frequencyCount.setVisibility(View.GONE);
        } else if (!FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(3, tripType, person, 1)) {
            holder.frequencyTag.setVisibility(View.GONE);
            holder.frequencyCount.setVisibility(View.GONE);
        } else {
            holder.frequencyTag.setVisibility(View.GONE);
            holder.frequencyCount.setVisibility(View.VISIBLE);
            // The counter shows frequencyPolicyCount minus the stored count. For example, policy 5
            // and stored 2 give 3. A negative count or a missing entry falls back to the other
            // string.
            if (qualificationModel.passengerFrequencyCountMap.containsKey(person.inforID)) {
                int frequencyCount = qualificationModel.passengerFrequencyCountMap.get(person.inforID);
                if (frequencyCount >= 0) {//正常限制
                    holder.frequencyCount.setText(context.getResources().getString(1510539492, qualificationModel.frequencyPolicyCount - frequencyCount));
                } else { //负数表示超限
                    holder.frequencyCount.setText(context.getResources().getString(1510539496));
                }
            } else {
                holder.frequencyCount.setText(context.getResources().getString(1510539496));
            }
        }

    }

    /**
     * The tag appears only when all three hold: the agreement type is TYPE_INALND_AGREEMENT_ZXX,
     * the passenger fits salePolicy.supportIDList, and the passenger can buy the agreement
     * product. cacheBean and salePolicy are dereferenced, so both must be set.
     */
    private void bindAgreementTag(ViewHolder holder, CtripPassengerModel person) {
        if (holder == null || person == null) {
            return;
        }
        holder.agreementTag.setVisibility(View.GONE);
        if (FlightAgreementTypeEnum.TYPE_INALND_AGREEMENT_ZXX.equals(FlightAgreementPolicyUtil.getAgreementPolicyType(cacheBean.agreementViewModel))
                && FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(salePolicy.supportIDList, person) && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(cacheBean.agreementViewModel, person)) {
            holder.agreementTag.setVisibility(View.VISIBLE);
            holder.agreementTag.setText(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(FlightAgreementViewModel.FlightAgreementNoteTypeEnum.LABLE_PASSENGER_AVAILABLE, cacheBean.agreementViewModel, person));
        }

    }

    /**
     * The holder is set as the tag of each button as well, so onClick can recover the row from the
     * clicked view alone.
     */
    private void bindClickListeners(ViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.deleteButton.setOnClickListener(this);
        holder.selectButton.setTag(holder);
        holder.selectButton.setOnClickListener(this);
    }

    /**
     * Returns null for views without a ViewHolder tag, such as the divider lines that
     * renderPassengers puts between rows.
     */
    private ViewHolder getViewHolder(View view) {
        if (!(view.getTag() instanceof ViewHolder)) {
            return null;
        }
        return (ViewHolder) view.getTag();
    }

    /**
     * 展示乘机人的 CATZ 信息
     *
     * @param holder
     * @param person
     */
    private void bindCatzInfo(ViewHolder holder, final CtripPassengerModel person) {
        if (null == holder || null == person || !FlightCatzManager.isPolicySupport(cacheBean)) {
            holder.catzContainer.setVisibility(View.GONE);
            return;
        }
        List catzInfoList = FlightCatzManager.getCatzInfoListFromPassenger(person);
        if (catzInfoList.size() > 0) {
            holder.catzContainer.setVisibility(View.VISIBLE);
            FlightCatzManager.showCatzLogoForPassenger(holder.catzLogo, catzInfoList);
            holder.catzHint.setText(FlightCatzManager.getCatzHintContent(cacheBean, catzInfoList));
        } else {
            holder.catzContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 航司会员注册区域及手机号提示
     *
     * @param holder
     * @param person
     */
    private void bindMemberReg(ViewHolder holder, CtripPassengerModel person) {
        if (holder == null || holder.airlineMbrRegView == null) {
            return;
        }
        boolean isPolicyValid = FlightMbrRegV2Util.isAirlineMbrRegPolicy4View(cacheBean)
                && FlightMbrRegV2Util.isAirlineMbrRegPassenger(cacheBean, person);
        if (isPolicyValid) {
            holder.airlineMbrRegView.setArguments(cacheBean, person, 1);
            holder.airlineMbrRegView.setOnAirlineMbrRegHandleCallback(airlineMbrRegCallback);
            holder.airlineMbrRegView.renderView();
            if (FlightPersonUtil.isFlightMobileNumValid(person)) {
                //手机号有效且不为空时才展示
                String phoneNumber = CountryCodeViewProxy.getPassengerPhoneNum(person);
                if (StringUtil.isNotEmpty(phoneNumber)) {
                    holder.memberRegHint.setVisibility(View.VISIBLE);
                    StringBuilder phoneString = new StringBuilder();
                    phoneString.append("").append(phoneNumber);
                    holder.memberRegHint.setText(phoneString);
                } else {
                    holder.memberRegHint.setVisibility(View.GONE);
                }
            } else {
                holder.memberRegHint.setVisibility(View.GONE);
            }
        } else {
            holder.memberRegHint.setVisibility(View.GONE);
        }
    }

    /**
     * One per row. It is set as the tag of the row and of its two buttons. position is the
     * passenger index at render time, so it goes stale if the list changes before the next render.
     */
    static class ViewHolder {
        View selectButton;
        TextView nameText;
        TextView idCardTypeText;
        TextView idCardNumberText;
        TextView ffpName1;
        TextView ffpNumber1;
        TextView ffpName2;
        TextView ffpNumber2;
        View deleteButton;
        TextView phoneTip;
        TextView agreementTag;
        TextView childPriceHint;
        TextView frequencyTag;
        TextView frequencyCount;
        View divider;
        ImageView arrowImage;
        LinearLayout childAdultLayout;
        TextView childAdultText;
        ImageView childAdultCheck;
        LinearLayout childAdultClickArea;
        int position;
        View correctTipLayout;
        View correctTipClose;
        TextView correctTipText;
        TextView selfTag;
        View catzContainer;
        ImageView catzLogo;
        TextView catzHint;
        FlightAirlineMbrRegViewV2 airlineMbrRegView;
        TextView memberRegHint;

    }

    /**
     * 获取实际用于计算的票价
     *
     * @param ticketType
     * @param segmentIndex 0,去程；1，返程
     * @return
     */
    @SuppressWarnings("null")
    public long getTicketPrice(FlightTicketTypeEnum ticketType, int segmentIndex) {
        long rtnPrice = 0;
        FlightPolicyPriceInfoViewModel priceInfoVM = null;
        FlightPolicyInfoViewModel policyInfo = null;
        if (segmentIndex == 0) {
            //去程
            if (this.policyInfo != null) {
                policyInfo = this.policyInfo;
                priceInfoVM = policyInfo.flightPolicyPriceModel;
            }
        } else {
            //返程
            if (returnPolicyInfo != null) {
                policyInfo = returnPolicyInfo;
                priceInfoVM = returnPolicyInfo.flightPolicyPriceModel;
            }
        }
        if (priceInfoVM == null) {
            return rtnPrice;
        }
        FlightPriceViewModel priceVM;
        switch (ticketType) {
            case AdultBuyAdultTicket:
            case ChildBuyAdultTicket:
            case BabyBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.ticketPrice == null ? 0 : priceVM.ticketPrice.priceValue);
                break;
            case BabyBuyChildTicket:
            case ChildBuyChildTicket:
                priceVM = priceInfoVM.childPriceModel;
                rtnPrice = (priceVM == null || priceVM.ticketPrice == null ? 0 : priceVM.ticketPrice.priceValue);
                break;
            case BabyBuyBabyTicket:
                priceVM = priceInfoVM.babyPriceModel;
                rtnPrice = (priceVM == null || priceVM.ticketPrice == null ? 0 : priceVM.ticketPrice.priceValue);
                break;
            case ChildChangeClassTicket:
                priceVM = priceInfoVM.childChangeClassPriceModel;
                rtnPrice = (priceVM == null || priceVM.ticketPrice == null) ? 0 : priceVM.ticketPrice.priceValue;
                break;
            case TicketNone:
                rtnPrice = 0;
                break;
            default:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.ticketPrice == null ? 0 : priceVM.ticketPrice.priceValue);
                break;
        }
        return rtnPrice;
    }

    /**
     * 根据乘机人类型和票种类型，获取票价总和
     *
     * @param type
     * @param flightTicketType
     * @return
     */

    public long getTicketAmountByType(int type, int flightTicketType) {
        return getTicketAmount(FlightPersonUtil.getPersonTicketType(type, flightTicketType));
    }

    /**
     * 获取去程与返程票价之和
     *
     * @param ticketType
     * @return
     */
    @Override
    public long getTicketAmount(FlightTicketTypeEnum ticketType) {
        long temp = getTicketPrice(ticketType, 0);
        long rtnPrice = temp;
        temp = getTicketPrice(ticketType, 1);
        rtnPrice += temp;
        return rtnPrice;
    }

    /**
     * 获取实际用于计算的税费
     *
     * @param ticketType
     * @param segmentIndex
     * @return
     */
    @SuppressWarnings("null")
    private long getTaxPrice(FlightTicketTypeEnum ticketType, int segmentIndex) {
        long rtnPrice = 0;
        FlightPolicyPriceInfoViewModel priceInfoVM = null;
        FlightPolicyInfoViewModel policyInfo = null;
        if (segmentIndex == 0) {
            //去程
            if (this.policyInfo != null) {
                policyInfo = this.policyInfo;
                priceInfoVM = policyInfo.flightPolicyPriceModel;
            }
        } else {
            //返程
            if (returnPolicyInfo != null) {
                policyInfo = returnPolicyInfo;
                priceInfoVM = returnPolicyInfo.flightPolicyPriceModel;
            }
        }
        if (priceInfoVM == null) {
            return rtnPrice;
        }
        FlightPriceViewModel priceVM;
        switch (ticketType) {
            case TicketNone:
                rtnPrice = 0;
                break;
            case AdultBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.taxPrice == null ? 0 : priceVM.taxPrice.priceValue);
                break;
            case BabyBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyBabyTax == null ? 0 : priceVM.applyBabyTax.priceValue);
                break;
            case ChildBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyChildTax == null ? 0 : priceVM.applyChildTax.priceValue);
                break;
            case ChildBuyChildTicket:
                priceVM = priceInfoVM.childPriceModel;
                rtnPrice = (priceVM == null || priceVM.taxPrice == null ? 0 : priceVM.taxPrice.priceValue);
                break;

            case BabyBuyChildTicket:
                priceVM = priceInfoVM.childPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyBabyTax == null ? 0 : priceVM.applyBabyTax.priceValue);
                break;
            case BabyBuyBabyTicket:
                priceVM = priceInfoVM.babyPriceModel;
                rtnPrice = (priceVM == null || priceVM.taxPrice == null ? 0 : priceVM.taxPrice.priceValue);
                break;
            case ChildChangeClassTicket:
                priceVM = priceInfoVM.childChangeClassPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyChildTax == null) ? 0 : priceVM.applyChildTax.priceValue;
                break;
            default:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.taxPrice == null ? 0 : priceVM.taxPrice.priceValue);
                break;
        }
        return rtnPrice;
    }

    /**
     * 根据乘机人类型和票种类型，获取税费总和
     *
     * @param type
     * @param flightTicketType
     * @return
     */

    public long getTaxFeeByType(int type, int flightTicketType) {
        return getTaxFee(FlightPersonUtil.getPersonTicketType(type, flightTicketType));
    }

    /**
     * 获取去程与返程税费之和
     *
     * @param ticketType
     * @return
     */
    public long getTaxFee(FlightTicketTypeEnum ticketType) {
        long temp = getTaxPrice(ticketType, 0);
        long rtnPrice = temp;
        temp = getTaxPrice(ticketType, 1);
        rtnPrice += temp;
        return rtnPrice;
    }

    /**
     * 根据乘机人类型和票种类型，获取服务费总和
     *
     * @param type
     * @param flightTicketType
     * @return
     */
    public long getServiceChargeByType(int type, int flightTicketType) {
        return getServiceCharge(FlightPersonUtil.getPersonTicketType(type, flightTicketType));
    }

    /**
     * 获取去程与返程服务费之和
     *
     * @param ticketType
     * @return
     */
    public long getServiceCharge(FlightTicketTypeEnum ticketType) {
        long temp = getServiceChargeOf(ticketType, 0);
        long rtnPrice = temp;
        temp = getServiceChargeOf(ticketType, 1);
        rtnPrice += temp;
        return rtnPrice;
    }

    /**
     * There are no per-role apply fields for service charge; the buying role only picks the model.
     * Unlike the ticket, tax and fuel getters, the default branch adds nothing, so TicketNone and
     * any unlisted value give 0 rather than the adult charge.
     */
    @SuppressWarnings("null")
    private long getServiceChargeOf(FlightTicketTypeEnum ticketType, int segmentIndex) {
        long rtnPrice = 0;
        FlightPolicyPriceInfoViewModel priceInfoVM = null;
        FlightPolicyInfoViewModel policyInfo = null;
        if (segmentIndex == 0) {
            //去程
            if (this.policyInfo != null) {
                policyInfo = this.policyInfo;
                priceInfoVM = policyInfo.flightPolicyPriceModel;
            }
        } else {
            //返程
            if (returnPolicyInfo != null) {
                policyInfo = returnPolicyInfo;
                priceInfoVM = returnPolicyInfo.flightPolicyPriceModel;
            }
        }
        if (priceInfoVM == null) {
            return rtnPrice;
        }
        //根据乘机人类型及票种
        FlightPriceViewModel priceVM;
        switch (ticketType) {
            case AdultBuyAdultTicket:
            case ChildBuyAdultTicket:
            case BabyBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.serviceCharge == null ? 0 : priceVM.serviceCharge.priceValue);
                break;

            case ChildBuyChildTicket:
            case BabyBuyChildTicket:
                priceVM = priceInfoVM.childPriceModel;
                rtnPrice = (priceVM == null || priceVM.serviceCharge == null ? 0 : priceVM.serviceCharge.priceValue);
                break;
            case BabyBuyBabyTicket:
                priceVM = priceInfoVM.babyPriceModel;
                rtnPrice = (priceVM == null || priceVM.serviceCharge == null ? 0 : priceVM.serviceCharge.priceValue);
                break;
            case ChildChangeClassTicket:
                priceVM = priceInfoVM.childChangeClassPriceModel;
                rtnPrice = (priceVM == null || priceVM.serviceCharge == null) ? 0 : priceVM.serviceCharge.priceValue;
                break;
            default:
                break;
        }
        return rtnPrice;
    }

    // 套餐价格
    public long getPackagePrice(int flightTicketType) {
        long packagePrice = 0;
        Long displayDisBeforePrice = 0L;
        Long displayDiscountResult = 0L;
        // Insertion-ordered, keyed by package type, so one package type bought on both segments
        // becomes a single discount entry reported in first-seen order.
        Map<Integer, PackageDiscount> packageDiscountArray = new LinkedHashMap<>();
        //去程套餐
        if (null != policyInfo && policyInfo.tagInfoModel.isSelectPackage()) {
            if (!policyInfo.isChildBabyBuyTransitionPackage && flightTicketType != 0 && flightTicketType != 4) {
                return packagePrice;
            }
            ArrayList<FlightPackageViewModel> packageModelList = policyInfo.bindingPackageModelList;
            for (FlightPackageViewModel packageItem : packageModelList) {
                // Multiple-package mode charges every selected item, except that lounge items are
                // skipped for ticket type 2.
                if (policyInfo.tagInfoModel.isMultiplePackage && packageItem.isSelectBuy) {
                    if (packageItem.isInlandMidPageLounge && flightTicketType == 2) {
                        continue;
                    }
                    displayDisBeforePrice = packageItem.adultPrice.price.priceValue * packageItem.adultPrice.minCount;
                    if (packageItem.isSupportMemberPrice && packageItem.memberAdultPrice != null) {
                        displayDiscountResult = packageItem.memberAdultPrice.priceValue * packageItem.adultPrice.minCount;
                        addPackageDiscount(packageDiscountArray,
                                new PackageDiscount(packageItem.packageType, packageItem.packageName, (displayDisBeforePrice - displayDiscountResult)));
                        packagePrice += displayDiscountResult;
                    } else {
                        packagePrice += displayDisBeforePrice;
                    }
                } else if (policyInfo.tagInfoModel.isBindOnePkg && packageItem.isSelectBuy) {
                    if (flightTicketType != 0 && flightTicketType != 4) {
                        continue;
                    }
                    displayDisBeforePrice = packageItem.adultPrice.price.priceValue * packageItem.adultPrice.minCount;
                    if (packageItem.isSupportMemberPrice && packageItem.memberAdultPrice != null) {
                        displayDiscountResult = packageItem.memberAdultPrice.priceValue * packageItem.adultPrice.minCount;
                        addPackageDiscount(packageDiscountArray,
                                new PackageDiscount(packageItem.packageType, packageItem.packageName, (displayDisBeforePrice - displayDiscountResult)));
                        packagePrice += displayDiscountResult;
                    } else {
                        packagePrice += displayDisBeforePrice;
                    }
                }
            }
        }
        //返程套餐
        if (null != returnPolicyInfo && returnPolicyInfo.tagInfoModel.isSelectPackage()) {
            // Unlike the outbound early return, this one first reports the discounts already
            // collected from the outbound segment.
            if (!returnPolicyInfo.isChildBabyBuyTransitionPackage && flightTicketType != 0 && flightTicketType != 4) {
                applyPackageDiscounts(packageDiscountArray);
                return packagePrice;
            }
            ArrayList<FlightPackageViewModel> packageModelList = returnPolicyInfo.bindingPackageModelList;
            for (FlightPackageViewModel packageItem : packageModelList) {
                if (returnPolicyInfo.tagInfoModel.isMultiplePackage && packageItem.isSelectBuy) {
                    if (packageItem.isInlandMidPageLounge && flightTicketType == 2) {
                        continue;
                    }
                    displayDisBeforePrice = packageItem.adultPrice.price.priceValue * packageItem.adultPrice.minCount;
                    if (packageItem.isSupportMemberPrice && packageItem.memberAdultPrice != null) {
                        displayDiscountResult = packageItem.memberAdultPrice.priceValue * packageItem.adultPrice.minCount;
                        addPackageDiscount(packageDiscountArray,
                                new PackageDiscount(packageItem.packageType, packageItem.packageName, (displayDisBeforePrice - displayDiscountResult)));
                        packagePrice += displayDiscountResult;
                    } else {
                        packagePrice += displayDisBeforePrice;
                    }
                } else if (returnPolicyInfo.tagInfoModel.isBindOnePkg && packageItem.isSelectBuy) {
                    if (flightTicketType != 0 && flightTicketType != 4) {
                        continue;
                    }
                    displayDisBeforePrice = packageItem.adultPrice.price.priceValue * packageItem.adultPrice.minCount;
                    if (packageItem.isSupportMemberPrice && packageItem.memberAdultPrice != null) {
                        displayDiscountResult = packageItem.memberAdultPrice.priceValue * packageItem.adultPrice.minCount;
                        addPackageDiscount(packageDiscountArray,
                                new PackageDiscount(packageItem.packageType, packageItem.packageName, (displayDisBeforePrice - displayDiscountResult)));
                        packagePrice += displayDiscountResult;
                    } else {
                        packagePrice += displayDisBeforePrice;
                    }
                }
            }
        }
        applyPackageDiscounts(packageDiscountArray);
        return packagePrice;
    }

    /**
     * Builds one PackageDiscountInfo per package type and passes it to the member connector, which
     * is looked up again for each entry. An empty map or a null connector reports nothing.
     */
    private void applyPackageDiscounts(Map<Integer, PackageDiscount> discounts) {
        for (Map.Entry<Integer, PackageDiscount> entry : discounts.entrySet()) {
            PackageDiscount data = entry.getValue();
            FlightInlandMemberRightsModel.PackageDiscountInfo item = new FlightInlandMemberRightsModel.PackageDiscountInfo();
            item.packageName = data.packageName;
            item.packageType = data.packageType;
            item.discount = data.discount;
            FlightInlandXMemberInterface service = (FlightInlandXMemberInterface) Bus.
                    callData(CtripBaseApplication.getInstance(), "flightXProduct/getInlandMemberDataConnector", new Object[]{cacheBean});
            if (service != null) {
                service.updateDiscountInfo(item);
            }
        }
    }

    /**
     * Merges by package type. For example, type 1 with 20 on the outbound segment and 15 on the
     * return segment becomes one entry of 35 that keeps the first entry's name.
     */
    private void addPackageDiscount(Map<Integer, PackageDiscount> packageArray, PackageDiscount item) {
        if (packageArray == null) {
            packageArray = new LinkedHashMap<>();
        }
        if (item == null) {
            return;
        }
        Integer packageType = item.packageType;
        if (packageArray.containsKey(packageType)) {
            packageArray.get(packageType).addDiscount(item.discount);
        } else {
            packageArray.put(packageType, item);
        }
    }

    /**
     * Accumulates one package type's member discount across segments. A null argument leaves that
     * field at its default.
     */
    private class PackageDiscount {
        public PackageDiscount(Integer packageType, String packageName, Long discount) {
            if (packageName != null) {
                this.packageName = packageName;
            }
            if (packageType != null) {
                this.packageType = packageType;
            }
            if (discount != null) {
                this.discount = discount;
            }
        }

        public String packageName = "";
        public Integer packageType = 0;
        public Long discount = 0L;

        public void addDiscount(Long value) {
            this.discount += value;
        }
    }

    /**
     * 获取实际用于计算的燃油费
     *
     * @param ticketType
     * @param segmentIndex
     * @return
     */
    @SuppressWarnings("null")
    private long getOilFeeOf(FlightTicketTypeEnum ticketType, int segmentIndex) {
        long rtnPrice = 0;
        FlightPolicyPriceInfoViewModel priceInfoVM = null;
        FlightPolicyInfoViewModel policyInfo = null;
        if (segmentIndex == 0) {
            //去程
            if (this.policyInfo != null) {
                policyInfo = this.policyInfo;
                priceInfoVM = policyInfo.flightPolicyPriceModel;
            }
        } else {
            //返程
            if (returnPolicyInfo != null) {
                policyInfo = returnPolicyInfo;
                priceInfoVM = returnPolicyInfo.flightPolicyPriceModel;
            }
        }
        if (priceInfoVM == null) {
            return rtnPrice;
        }
        FlightPriceViewModel priceVM;
        switch (ticketType) {
            case TicketNone:
                rtnPrice = 0;
                break;
            case AdultBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.fuelChargePrice == null ? 0 : priceVM.fuelChargePrice.priceValue);
                break;
            case BabyBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyBabyOilFee == null ? 0 : priceVM.applyBabyOilFee.priceValue);
                break;
            case ChildBuyAdultTicket:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyChildOilFee == null ? 0 : priceVM.applyChildOilFee.priceValue);
                break;
            case BabyBuyChildTicket:
                priceVM = priceInfoVM.childPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyBabyOilFee == null ? 0 : priceVM.applyBabyOilFee.priceValue);

                break;
            case ChildBuyChildTicket:
                priceVM = priceInfoVM.childPriceModel;
                rtnPrice = (priceVM == null || priceVM.fuelChargePrice == null ? 0 : priceVM.fuelChargePrice.priceValue);
                break;

            case BabyBuyBabyTicket:
                priceVM = priceInfoVM.babyPriceModel;
                rtnPrice = (priceVM == null || priceVM.fuelChargePrice == null ? 0 : priceVM.fuelChargePrice.priceValue);
                break;
            case ChildChangeClassTicket:
                priceVM = priceInfoVM.childChangeClassPriceModel;
                rtnPrice = (priceVM == null || priceVM.applyChildOilFee == null) ? 0 : priceVM.applyChildOilFee.priceValue;
                break;
            default:
                priceVM = priceInfoVM.adultPriceModel;
                rtnPrice = (priceVM == null || priceVM.fuelChargePrice == null ? 0 : priceVM.fuelChargePrice.priceValue);
                break;
        }
        return rtnPrice;

    }

    /**
     * 根据乘机人类型和票种类型，获取燃油费总和
     *
     * @param type
     * @param flightTicketType
     * @return
     */
    public long getOilFeeByType(int type, int flightTicketType) {
        return getOilFee(FlightPersonUtil.getPersonTicketType(type, flightTicketType));
    }

    /**
     * 获取去程与返程燃油费之和
     *
     * @param ticketType
     * @return
     */
    public long getOilFee(FlightTicketTypeEnum ticketType) {
        long temp = getOilFeeOf(ticketType, 0);
        long rtnPrice = temp;
        temp = getOilFeeOf(ticketType, 1);
        rtnPrice += temp;
        return rtnPrice;
    }

    /**
     * Needs maskFragment from showRefundPrompt and a non-null mainFragment.
     */
    private void showMaskPrompt() {
        mainFragment.showPromptView(maskFragment);
    }

    /**
     * Passed to each qualifying row's registration view at bind time, so it must be set before
     * renderPassengers to reach those rows.
     */
    private OnAirlineMbrRegHandleCallbackV2 airlineMbrRegCallback;

    /**
     * 设置航司会员注册回调
     *
     * @param callback
     */
    public void setAirlineMbrRegCallback(OnAirlineMbrRegHandleCallbackV2 callback) {
        airlineMbrRegCallback = callback;
    }

    /**
     * Receives total amount, ticket-only price, raw passenger count and adult count. While it is
     * null, notifyOrderAmountChange computes nothing.
     */
    private OnOrderAmountChangeListener orderAmountListener;

    public void setOrderAmountChangeListener(OnOrderAmountChangeListener listener) {
        this.orderAmountListener = listener;
    }

    /**
     * Called first by notifyPassengerChange, before the amount recompute.
     */
    private OnPassengerChangeListener passengerChangeListener;

    public void setPassengerChangeListener(OnPassengerChangeListener listener) {
        this.passengerChangeListener = listener;
    }

    /**
     * Told after each select call and after each render whether an adult is present. It also hears
     * true whenever getCount finds no passengers.
     */
    private CheckedHasAdultTicketListener checkedAdultListener;

    public void setCheckedHasAdultListener(CheckedHasAdultTicketListener listener) {
        this.checkedAdultListener = listener;
    }

    /**
     * Receives the passenger when a row's info area is tapped.
     */
    private OnPersonItemClickListener personItemClickListener;

    /**
     * Only the info area and delete button carry a holder tag. Delete passes the passenger and its
     * row position to the fragment; select goes to the item listener. The passenger is null if the
     * position is past the current list end.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.print_passenger_info_area || viewId == R.id.pyf_delete) {
            ViewHolder holder = getViewHolder(v);
            if (holder == null) {
                return;
            }
            int position = holder.position;
            CtripPassengerModel person = this.getPassenger(position);
            //点击删除
            if (v.getId() == holder.deleteButton.getId()) {
                CtripActionLogUtil.logCode("c_delete_passenger");
                mainFragment.onDelPerson(person, position);

            } else if (v.getId() == holder.selectButton.getId()) {
                //选择乘机人
                if (this.personItemClickListener != null) {
                    this.personItemClickListener.onItemClickListener(person);
                }
            }

        }
    }

    public void setPersonItemClickListener(OnPersonItemClickListener listener) {
        this.personItemClickListener = listener;
    }

    /**
     * Replaces the default empty model; it takes effect on the next render. A null model hides the
     * frequency views, because bindFrequencyTag checks for null.
     */
    public void setPassengerQualificationCheckModel(final FlightPassengerQualificationCheckModel qualificationModel) {
        this.qualificationModel = qualificationModel;
    }

    /**
     * The adult count is always shown. Child and baby counts are forced to 0 when the sale policy
     * does not support them. For example, two adults and one child with children unsupported give
     * the adult string with 2, the child string with 0, and the baby string with the baby count.
     */
    public String getPassengerSummary() {
        StringBuilder ret = new StringBuilder();
        String info;
        //成人信息
        info = context.getString(1510539442, FlightPersonUtil.getPassengerTypeNum(0, passengers, tripType));
        ret.append(info).append(" ");
        StringBuilder exDesc = new StringBuilder();
        if (!salePolicy.isSupportChildBuy()) {
            //不支持儿童
            exDesc.append(context.getString(1510539440, 0)).append(" ");
        } else {
            //支持儿童
            exDesc.append(context.getString(1510539440, FlightPersonUtil.getPassengerTypeNum(1, passengers, tripType))).append(" ");
        }
        if (!salePolicy.isSupportBabyBuy()) {
            //不支持婴幼儿
            exDesc.append(context.getString(1510539438, 0));
        } else {
            //支持婴幼儿
            exDesc.append(context.getString(1510539438, FlightPersonUtil.getPassengerTypeNum(2, passengers, tripType)));
        }

        ret.append(exDesc.toString());
        return ret.toString();
    }


    /**
     * 退订及改签提示
     *
     * @param constant            票种类型
     * @param descriptonTypeValue 退改类型值
     */
    private void showRefundPrompt(int constant,
                                  BasicDescriptionViewModel.FlightInlandDescriptonType descriptonTypeValue) {
        maskFragment = new FlightMaskFragment(this.context);

        ArrayList<View> views = buildExplainViews(false, constant, descriptonTypeValue);
        if (views != null && !views.isEmpty()) {
            for (View v : views) {
                maskFragment.addPromptValue(v, false);
            }
        }
        ArrayList<View> returnViews = buildExplainViews(true, constant, descriptonTypeValue);
        if (returnViews != null && !returnViews.isEmpty()) {
            for (View v : returnViews) {
                maskFragment.addPromptValue(v, false);
            }
        }
        if ((views != null && !views.isEmpty()) || (returnViews != null && !returnViews.isEmpty())) {
            showMaskPrompt();
        }
    }

    /**
     * 退订及改签 特殊说明View生成
     *
     * @param isReturnPolicy      是否返程
     * @param constant            票种类型
     * @param descriptonTypeValue 退改类型值
     * @return
     */

    private ArrayList<View> buildExplainViews(boolean isReturnPolicy, int constant, BasicDescriptionViewModel.FlightInlandDescriptonType descriptonTypeValue) {
        LayoutInflater mInflater = (LayoutInflater) CtripBaseApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ArrayList<BasicDescriptionViewModel> descriptionModelArray = new ArrayList<BasicDescriptionViewModel>();
        FlightPolicyInfoViewModel curReturnPolicy = isReturnPolicy ? returnPolicyInfo : policyInfo;
        if (curReturnPolicy != null && !curReturnPolicy.flightExplainModel.isEmpty()) {
            for (BasicDescriptionViewModel item : curReturnPolicy.flightExplainModel) {
                if (item.isPackageInfo || item.isTrainRefund) {
                    descriptionModelArray.add(item);
                    continue;
                }
                if (!item.isRefund) {
                    continue;
                }
                if (descriptionModelArray != null && descriptonTypeValue != null && item.noteType == descriptonTypeValue.getValue()) {
                    descriptionModelArray.add(item);
                }
            }
        }

        ArrayList<View> rtnExpViews;
        if (descriptionModelArray == null || descriptionModelArray.isEmpty()) {
            rtnExpViews = new ArrayList<View>();
            return rtnExpViews;
        }
        rtnExpViews = new ArrayList<View>();
        for (int i = 0; i < descriptionModelArray.size(); i++) {
            BasicDescriptionViewModel tempDescription = descriptionModelArray.get(i);
            ViewGroup item = (ViewGroup) mInflater.inflate(1560477712, null);
            TextView title = (TextView) item
                    .findViewById(R.id.flight_order_query_expain_title);
            LinearLayout content = (LinearLayout) item
                    .findViewById(R.id.flight_order_query_experta_container);
            title.setText(getExplainTitle(tempDescription, isReturnPolicy, i + 1));

            int refundType;
            // Only 4 keeps its own refund type; 0 and every other value, including 3 from
            // getChildTicketType, map to 1.
            switch (constant) {
                case 0:
                    refundType = 1;
                    break;
                case 4:
                    refundType = 4;
                    break;
                default:
                    refundType = 1;
                    break;
            }
            LinearLayout createRerAndRefInfoTabl4Order = FlightUtil.createRerAndRefInfoTable4Order(CtripBaseApplication.getInstance(), tempDescription, refundType);
            if (createRerAndRefInfoTabl4Order != null) {
                content.addView(createRerAndRefInfoTabl4Order);
            }
            rtnExpViews.add(item);
        }
        return rtnExpViews;
    }

    /**
     * The numbered resource title is the fallback; a non-empty model title replaces it. On round
     * trips either title gets a prefix chosen by segment.
     */
    private String getExplainTitle(BasicDescriptionViewModel model, boolean isReturnPolicy, int index) {
        String explainTitle = CtripBaseApplication.getInstance()
                .getResources()
                .getString(1510539564, "" + index);
        if (isRoundTrip) {
            explainTitle = (isReturnPolicy ? "" : "") + explainTitle;
        }
        String rtnExTitle = model.title;
        if (!StringUtil.isEmpty(rtnExTitle) && isRoundTrip) {
            rtnExTitle = (isReturnPolicy ? "" : "") + rtnExTitle;
        }
        if (!StringUtil.isEmpty(rtnExTitle)) {
            explainTitle = rtnExTitle;
        }

        return explainTitle;
    }

    /**
     * 方括号内的文字可点击，点击后展示退改说明
     */
    private void setClickableText(String text, TextView view, final int flightTicketType) {
        if (StringUtil.isEmpty(text) || view == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isClickable = false;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '[') {
                isClickable = true;
            } else if (text.charAt(i) == ']') {
                isClickable = false;
            } else {
                builder.append(text.charAt(i));
                if (isClickable) {

                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }
                            CtripActionLogUtil.logCode("c_change_adult");
                            showRefundPrompt(flightTicketType, BasicDescriptionViewModel.FlightInlandDescriptonType.REFUND_ADULT);
                        }
                    }, builder.length() - 1, builder.length(), 33);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("")), builder.length() - 1, builder.length(), 33);
                }
            }
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder);

    }

    /**
     * Selects the refund prompt's ticket constant: 4 when children can buy changed-class tickets,
     * otherwise 0, and 3 while salePolicy is null.
     */
    private int getChildTicketType() {
        int ticketType = 3;
        if (salePolicy != null) {
            ticketType = salePolicy.isChildCanBuyChangeClassTicket() ? 4 : 0;
        }
        return ticketType;
    }

    /**
     * In recover mode, [ChildPrice] becomes the child ticket sum. Otherwise a tip is built only
     * when child tickets plus an adult or changed-class option are allowed. A child on ticket type
     * 1 gets the pre-change tip priced as an adult ticket, or as changed class when adult tickets
     * are not allowed. Types 0 and 4 get the changed tip with their own price. A zero price skips
     * substitution and falls through to the reset of target.
     */
    private String getChildBuyAdultTip(CtripPassengerModel person, boolean recoverFromRecord) {
        String target = "";
        long ticketPrice;
        if (recoverFromRecord) {
            target = salePolicy.childBuyAdultChangeClassRecoverTipString;
            target = target.replace("[ChildPrice]", "" + StringUtil.toDecimalString(getTicketAmount(FlightTicketTypeEnum.ChildBuyChildTicket)));
        } else {
            if (salePolicy.isAllowChildTicket() && (salePolicy.isAllowAdultTicket() || salePolicy.isChildCanBuyChangeClassTicket())) {
                if (person.passengerExtendModel.flightTicketType == 1) {
                    ticketPrice = getTicketAmount(salePolicy.isAllowAdultTicket() ? FlightTicketTypeEnum.ChildBuyAdultTicket : FlightTicketTypeEnum.ChildChangeClassTicket);
                    target = salePolicy.childBuyAdultPreChangeClassTipString;
                } else {
                    ticketPrice = (person.passengerExtendModel.flightTicketType == 0) ? getTicketAmount(FlightTicketTypeEnum.ChildBuyAdultTicket)
                            : (person.passengerExtendModel.flightTicketType == 4) ? getTicketAmount(FlightTicketTypeEnum.ChildChangeClassTicket) : 0;
                    target = salePolicy.childBuyAdultChangedClassTipString;
                }
                if (0 != ticketPrice) {
                    return target.replace("[ChildBookAdultPrice]", "" + StringUtil.toDecimalString(ticketPrice));
                }
            }
            target = "";
        }

        return target;
    }

    /**
     * Walks passengers from last to first and moves up to count children on ticket type 0 or 4
     * back to a child ticket. For example, count 1 with [adult, childA(4), childB(0)] reverts only
     * childB. Each reverted row gets a locked toggle and the recover tip, and the child is added
     * to childBuyAdultRecords. A child whose row is not found does not use up the count.
     */
    public void revertChildBuyAdult(int count) {
        if (count > 0) {
            // Logged before the list checks, so the trace records the requested count even if
            // nothing can be reverted.
            FlightActionLogUtil.logTraceForChildBuyAdultReverted(salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket(), count);
            if (passengers == null || passengers.size() <= 0) {
                return;
            }
            for (int index = passengers.size() - 1; index >= 0; index--) {
                CtripPassengerModel passenger = passengers.get(index);
                if (count <= 0) {
                    return;
                }
                if (passenger == null || !FlightPersonUtil.isChildPerson(passenger, tripType)) {
                    continue;
                }
                boolean childBuyAdult = passenger.passengerExtendModel.flightTicketType == 4 || passenger.passengerExtendModel.flightTicketType == 0;
                if (!childBuyAdult) {
                    continue;
                }
                if (container == null) {
                    return;
                }
                int childCount = container.getChildCount();
                // Matches by the position stored in each holder; divider lines have no holder and
                // are skipped.
                for (int ci = childCount - 1; ci >= 0; ci--) {
                    View child = container.getChildAt(ci);
                    if (child == null) {
                        continue;
                    }
                    ViewHolder holder = getViewHolder(child);
                    if (holder != null && holder.position == index) {
                        selectChild(passenger, holder);
                        holder.childAdultCheck.setSelected(false);
                        holder.childAdultClickArea.setVisibility(View.GONE);
                        setClickableText(getChildBuyAdultTip(passenger, true), holder.childAdultText, getChildTicketType());
                        count--;
                        if (childBuyAdultRecords == null) {
                            childBuyAdultRecords = new ArrayList<CtripPassengerModel>();
                        }
                        childBuyAdultRecords.add(passenger);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Shown only when the list has a child and the sale policy refuses child tickets but allows
     * adult or changed-class ones. The price is the changed-class ticket when children may buy it,
     * otherwise a child buying an adult ticket. It is formatted with StringUtil.toDecimalString
     * and substituted into childBuyAdultCheckClass5.
     */
    public void showChildBuyAdultTip(TextView view) {
        if (view == null) {
            return;
        }
        if (passengers == null || passengers.size() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        boolean isOk = false;
        boolean hasChild = false;
        CtripPassengerModel person;
        for (Iterator iterator = passengers.iterator(); iterator.hasNext(); ) {
            person = (CtripPassengerModel) iterator.next();
            if (FlightPersonUtil.isChildPerson(person, tripType)) {
                hasChild = true;
                break;
            }
        }
        if (hasChild && !salePolicy.isAllowChildTicket() && (salePolicy.isAllowAdultTicket() || salePolicy.isChildCanBuyChangeClassTicket())) {
            isOk = true;
        }
        view.setVisibility(!isOk ? View.GONE : View.VISIBLE);
        if (isOk) {
            String priceString = "";
            long ticketPrice = getTicketAmount(salePolicy.isChildCanBuyChangeClassTicket() ? FlightTicketTypeEnum.ChildChangeClassTicket : FlightTicketTypeEnum.ChildBuyAdultTicket);
            priceString = (ticketPrice == 0) ? "" : "" + StringUtil.toDecimalString(ticketPrice);
            if (StringUtil.isEmpty(priceString)) {
                view.setVisibility(View.GONE);
                return;
            }
            String target = salePolicy.childBuyAdultCheckClass5.replace("[ChildBookAdultPrice]", priceString);
            // The bracketed part of the template becomes clickable and opens the refund prompt for
            // the ticket constant from getChildTicketType.
            setClickableText(target, view, getChildTicketType());

        }
    }
}
