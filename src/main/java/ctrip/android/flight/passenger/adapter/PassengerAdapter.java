/*
 * Renders a row for each passenger of an inland flight order into a LinearLayout, lets each child
 * row switch between a child ticket and an adult-style ticket, and prices the order from the
 * outbound policy and, on multi-segment trips, the return policy. Row binding writes a ticket code
 * into each passenger's passengerExtendModel.flightTicketType; each price method maps the person
 * type and that code to a FlightTicketTypeEnum and sums both legs. Choices survive rebuilds
 * through two SparseIntArrays keyed by inforID. setArgument must run before rendering, and
 * listeners should be set before renderPassengers so that totals reach them.
 */
package ctrip.android.flight.passenger.adapter;

import android.content.Context;
import android.text.Spannable;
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
import ctrip.android.flight.order.common.model.BasicDescriptionViewModel;
import ctrip.android.flight.order.common.model.FlightAgreementTypeEnum;
import ctrip.android.flight.order.common.model.FlightAgreementViewModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.model.FlightPriceViewModel;
import ctrip.android.flight.order.common.model.FlightTicketTypeEnum;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightInlandPassengerMainFragment;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPersonAdapterInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.OnAirlineMbrRegHandleCallbackV2;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXMemberInterface;
import ctrip.android.flight.order.common.util.CountryCodeViewProxy;
import ctrip.android.flight.order.common.util.FlightPersonSelfConfirmUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.fragment.FlightMaskFragment;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.flight.order.inland.model.FlightPassengerQualificationCheckModel;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightPolicyPriceInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightSalePolicyViewModel;
import ctrip.android.flight.order.inland.model.FlightTicketTypeViewModel;
import ctrip.android.flight.order.inland.util.FlightAgreementPolicyUtil;
import ctrip.android.flight.order.inland.util.FlightCatzManager;
import ctrip.android.flight.order.inland.util.FlightInlandMiddlePageUtil;
import ctrip.android.flight.order.inland.util.FlightMbrRegV2Util;
import ctrip.android.flight.order.inland.util.FlightSenderUtil;
import ctrip.android.flight.passenger.scan.PassengerValidationUtil;
import ctrip.android.flight.passenger.view.FlightAirlineMbrRegViewV2;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightUtil;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are built by renderPassengers calling getView directly, not by an AdapterView. The adapter
 * is also the click listener for each row's delete and select areas.
 */
public class PassengerAdapter extends BaseAdapter implements View.OnClickListener, FlightPersonAdapterInterface {
    /**
     * Sale rules for the order: which buyers and ticket types are allowed, plus the tip templates.
     * It must be set before rows are bound, because selectAdult, getPassengerSummary and the tip
     * builders read it directly.
     */
    private FlightSalePolicyViewModel salePolicy;
    /**
     * Outbound-leg policy. Its flightPolicyPriceModel feeds every policyIndex 0 price lookup, and
     * its packages feed getPackageAmount.
     */
    private FlightPolicyInfoViewModel policyInfo = null;
    /**
     * Return-leg policy, stored only for multi-segment trips. While it is null, every policyIndex
     * 1 lookup adds 0, so each two-leg sum equals the outbound price.
     */
    private FlightPolicyInfoViewModel secondPolicyInfo = null;
    private Context context;
    private ArrayList<CtripPassengerModel> passengers;
    private boolean isMultiSegment;
    private FlightInlandPassengerMainFragment fragment;
    private FlightMaskFragment maskFragment;
    /**
     * Passed with each passenger to FlightPersonUtil to decide category and ticket enum. The price
     * methods that take an int person type shadow it with a parameter of the same name.
     */
    private String personType;
    private OnOrderAmountChangeListener orderAmountChangeListener;
    private OnAirlineMbrRegHandleCallbackV2 airlineMbrRegCallback;
    /**
     * Supported ticket types per passenger category. It is handed to
     * FlightSenderUtil.processAvailableTicket to decide whether a child may switch between ticket
     * kinds.
     */
    private Map<BasicPassengerTypeEnum, FlightTicketTypeViewModel> ticketTypeMap;
    private OnPassengerChangeListener passengerChangeListener;
    private CheckedHasAdultTicketListener checkedHasAdultTicketListener;
    private OnPersonItemClickListener personItemClickListener;
    /**
     * Container filled by renderPassengers. revertChildBuyAdult scans its children for row tags,
     * so reverting does nothing until rendering has happened once.
     */
    private LinearLayout passengerContainer;
    /**
     * Starts as an empty model so bindFrequencyTip has something to read before
     * setPassengerQualificationCheckModel supplies the real check result.
     */
    private FlightPassengerQualificationCheckModel qualificationCheckModel = new FlightPassengerQualificationCheckModel();
    private FlightDetailBaseCacheBean detailCacheBean;

    /**
     * Result of PassengerValidationUtil.canEditInland for the cache bean. It drives the visibility
     * of each row's selfTagIcon.
     */
    private boolean childAllowed = true;
    private boolean forcePhoneInput = false;
    /**
     * Holds the value last sent to checkedHasAdultTicketListener.hasAdult. That value is
     * hasAdultPassenger's result, which is true when any passenger is an adult or when the list is
     * empty.
     */
    private boolean hasNoAdult = false;
    /**
     * Per inforID, the ticket the row last selected: 0 after selectAdult, 1 after selectChild, 2
     * after selectBaby. It is read on rebuild to restore a child's earlier choice.
     */
    private SparseIntArray childChoiceMap = new SparseIntArray(); // 选择的第二个机票类型
    /**
     * Per inforID, the passenger type (0 adult, 1 child, 2 baby, as from getPassengerType) seen at
     * the last bind. A different type on the next bind counts as a change, and the child choice
     * falls back to its defaults.
     */
    private SparseIntArray secondChoiceMap = new SparseIntArray(); // 选择的机票类型 记录现在的ticketType
    /**
     * Passenger type of the row currently being bound. It is overwritten at the start of each
     * bindChildBuyAdultOption call, so it only has meaning inside that call.
     */
    private int currentTicketType = 0;
    /**
     * Children forced back to child tickets by revertChildBuyAdult. On later rebuilds their rows
     * keep the check option hidden and show the recover tip.
     */
    private ArrayList<CtripPassengerModel> childBuyAdultList = new ArrayList<CtripPassengerModel>(); // 存储航班一激活儿童购买成人票，二被删除的乘机人


    /**
     * Stores the order context and prepares the per-passenger maps; bean must be non-null because
     * its flightOrderViewModel is read here. The three closing calls run in order. First, map
     * entries for passengers no longer listed are pruned. Then the fragment refreshes its child
     * tip. Finally, childBuyAdultList is cleared if any child has a recorded type other than
     * child.
     */
    public void setArgument(FlightInlandPassengerMainFragment fragment, ArrayList<CtripPassengerModel> passengers,
                            FlightPolicyInfoViewModel policy1, FlightPolicyInfoViewModel policy2,
                            boolean isMulti, String personType, FlightSalePolicyViewModel salePolicy,
                            Map<BasicPassengerTypeEnum, FlightTicketTypeViewModel> typeMap, FlightDetailBaseCacheBean bean) {
        this.isMultiSegment = isMulti;
        // A null policy1 keeps any policy stored earlier instead of clearing it.
        if (policy1 != null) {
            this.policyInfo = policy1;
        }
        // Single-segment orders never store a return policy, so return-leg price lookups add
        // nothing for them.
        if (isMultiSegment) {
            if (policy2 != null) {
                this.secondPolicyInfo = policy2;
            }
        }

        this.ticketTypeMap = typeMap;
        this.salePolicy = salePolicy;
        this.personType = personType;
        this.fragment = fragment;
        // String, colour and layout inflation calls below all go through the application context.
        this.context = CtripBaseApplication.getInstance();
        this.passengers = passengers;
        this.detailCacheBean = bean;
        this.childAllowed = PassengerValidationUtil.canEditInland(bean);
        this.forcePhoneInput = bean.flightOrderViewModel.passengerForceWithPhoneNumber;
        refreshChildChoices(passengers);
        handleChildTips();
        resetChildBuyAdult(passengers);
    }


    /**
     * Rebuilds every row from scratch: old views are removed, and each passenger's row comes from
     * getView with no convertView. A one-pixel divider follows each row. Binding each row already
     * fires change notifications through the select calls. The closing notifyPassengerChange
     * passes whether a listed passenger holds the joint card and recomputes the amount once all
     * ticket codes are set.
     */
    public void renderPassengers(LinearLayout container) {
        this.passengerContainer = container;
        passengerContainer.removeAllViews();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            container.addView(getView(i, null, null));
            View divider = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // Example: with three passengers, the dividers after rows 0 and 1 start 48dp in, and
            // the one after row 2 starts 17dp in.
            if (i == size - 1) {
                params.setMargins(DeviceInfoUtil.getPixelFromDip(17), 0, 0, 0);
            } else {
                params.setMargins(DeviceInfoUtil.getPixelFromDip(48), 0, 0, 0);
            }
            divider.setBackgroundColor(context.getResources().getColor(R.color.color_flight_f2f2f2));
            divider.setLayoutParams(params);
            container.addView(divider);
        }
        notifyPassengerChange(holdsJointCard(passengers), true);
        if (checkedHasAdultTicketListener != null) {
            // Recomputed after every row has set its ticket code, so the listener sees adult
            // presence for the final ticket choices.
            hasNoAdult = hasAdultPassenger();
            checkedHasAdultTicketListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Returns true at the first passenger whose ID card type matches, and whose card number
     * matches ignoring case, any card on holdGuoHangJointCardPerson. It returns false for a null
     * or empty list or when nothing matches. Example: a passenger with card type 1 and number
     * abc123 matches a stored card of type 1 and number ABC123.
     */
    private boolean holdsJointCard(ArrayList<CtripPassengerModel> list) {
        if (list == null || list.size() == 0) {
            return false;
        }

        CtripPassengerModel other = detailCacheBean.flightOrderViewModel.holdGuoHangJointCardPerson;
        for (CtripPassengerModel m : list) {
            for (IDCardChildModel card : other.iDCardOperateItemList) {
                if (card.iDCardType == m.idCardChildModel.iDCardType) {
                    if (StringUtil.equalsIgnoreCase(card.iDCardNo, m.idCardChildModel.iDCardNo)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps only the map entries whose inforID is still in the list, so choices of deleted
     * passengers do not linger. Example: maps holding ids 5 and 7 with a list of 7 and 9 end up
     * holding only 7; id 9 has no entry and counts as changed on its next bind. A second-choice
     * entry is copied only when the child-choice map also has that id.
     */
    private void refreshChildChoices(ArrayList<CtripPassengerModel> list) {
        SparseIntArray keptChildChoices = new SparseIntArray();
        SparseIntArray keptSecondChoices = new SparseIntArray();
        if (list != null) {
            for (CtripPassengerModel m : list) {
                int id = m.inforID;
                if (childChoiceMap != null && childChoiceMap.indexOfKey(id) >= 0) {
                    keptChildChoices.put(id, childChoiceMap.get(id));
                    keptSecondChoices.put(id, secondChoiceMap.get(id));
                }
            }
        }
        childChoiceMap = keptChildChoices;
        secondChoiceMap = keptSecondChoices;
    }

    /**
     * Asks the host fragment to refresh its child-can-only-buy-adult tip. Nothing happens when no
     * fragment is set.
     */
    private void handleChildTips() {
        if (fragment != null) {
            if (fragment instanceof FlightInlandPassengerMainFragment)
                fragment.handleChildCanOnlyBuyAdultTips();
        }
    }

    /**
     * Clears childBuyAdultList as soon as one child passenger has a recorded type other than 1,
     * then stops. SparseIntArray.get returns 0 for a missing key, so a newly added child also
     * clears the list. Example: child id 9, absent from secondChoiceMap, reads 0; that differs
     * from 1, so the list is emptied.
     */
    private void resetChildBuyAdult(ArrayList<CtripPassengerModel> list) {
        if (list != null && list.size() != 0) {
            for (CtripPassengerModel m : list) {
                int type = getPassengerType(m);
                if (type == 1) {
                    int prevType = secondChoiceMap.get(m.inforID);
                    boolean isChildBuyChildTicket = (prevType == type);
                    if (!isChildBuyChildTicket) {
                        if (childBuyAdultList != null)
                            childBuyAdultList.clear();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Membership is checked by inforID and applies to child passengers only; adults and babies
     * give false.
     */
    private boolean isInChildBuyAdultList(CtripPassengerModel model) {
        if (model == null)
            return false;

        int type = getPassengerType(model);
        if (type != 1)// 非儿童
            return false;

        if (childBuyAdultList == null || childBuyAdultList.size() == 0)
            return false;

        for (CtripPassengerModel m : childBuyAdultList) {
            if (m.inforID == model.inforID)
                return true;
        }
        return false;
    }

    /**
     * Sums getPassengerTotalPrice over all passengers. Each per-passenger getPackageAmount call
     * pushes its package discounts to the member connector through updatePackageDiscounts. The
     * mid-page discount details are cleared first, so the discounts pushed in this pass follow a
     * fresh clear. The connector comes from the Bus route and may be null, in which case nothing
     * is cleared.
     */
    public long getTotalAmount() {
        long total = 0;
        FlightInlandXMemberInterface memberConnector = (FlightInlandXMemberInterface) Bus.callData(CtripBaseApplication.getInstance(),
                "flightXProduct/getInlandMemberDataConnector", new Object[]{detailCacheBean});
        if (memberConnector != null) {
            memberConnector.clearMidDiscountDetailInfo();
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CtripPassengerModel passenger = getPassenger(i);
            total += getPassengerTotalPrice(passenger);
        }
        return total;
    }

    /**
     * 获取机票费用
     */
    public long getTicketAmountExcludePackage() {
        // For each passenger, adds fare, fuel and tax through getPersonPrice, leaving out the
        // service charge and packages. A passenger on code 3, or on any code outside 0, 1, 2 and
        // 4, adds 0.
        int count = getCount();
        long total = 0;
        for (int i = 0; i < count; i++) {
            CtripPassengerModel p = getPassenger(i);
            if (p != null) {
                int type = FlightPersonUtil.getPersonType(p, personType);
                int ticketType = p.passengerExtendModel.flightTicketType;
                total += getPersonPrice(type, ticketType);
            }
        }
        return total;
    }

    /**
     * list列表里有变动
     */
    public void notifyPassengerChange(boolean lostAdultPassenger, boolean hasHideIcon) {
        // The passenger listener, if any, is told first. notifyOrderAmountChange then runs whether
        // or not a passenger listener exists.
        if (passengerChangeListener != null) {
            passengerChangeListener.onPassengerChange(lostAdultPassenger, hasHideIcon);
        }
        notifyOrderAmountChange();
    }

    /**
     * 订单信息有变动，刷新总价信息
     */
    public void notifyOrderAmountChange() {
        // All price work, including the discount pushes inside getTotalAmount, is skipped while no
        // amount listener is set. The listener receives the full total, the fare-only total, the
        // passenger count and FlightUtil's ticket count.
        if (orderAmountChangeListener != null) {
            long priceTotal = getTotalAmount();
            long originPriceTotal = getOrderTicketPrice();

            int ticketNum = FlightUtil.getTicketNum(passengers, 0);

            orderAmountChangeListener.onOrderAmountChangeChange(priceTotal, originPriceTotal, passengers.size(), ticketNum);
        }
    }

    /**
     * Fare-only sum over passengers, with no fuel, tax, service charge or packages; a null
     * passenger adds 0.
     */
    public long getOrderTicketPrice() {
        long amount = 0;
        int count = getCount();

        // 订单原价：各乘机人机票票面价之和
        for (int i = 0; i < count; i++) {
            CtripPassengerModel p = getPassenger(i);
            amount += getPassengerTicketPrice(p);
        }

        return amount;
    }

    /**
     * 获取每个乘机人的原价
     *
     * @param model
     * @return
     */
    private long getPassengerTicketPrice(CtripPassengerModel model) {
        // Maps the passenger's category and stored ticket code to a fare summed over both legs; a
        // null model gives 0.
        long amount = 0;
        if (model != null) {

            int type = FlightPersonUtil.getPersonType(model, personType);
            int ticketType = model.passengerExtendModel.flightTicketType;

            // 机票票面价
            amount = getTicketAmountOf(type, ticketType);
        }
        return amount;
    }

    /**
     * 获取单个乘机人总金额，包含机票、燃油费、基建费、服务费以及套餐费
     *
     * @param model
     * @return
     */
    private long getPassengerTotalPrice(CtripPassengerModel model) {
        // Example: an adult on code 0, on a two-leg trip with fares 1000 and 800, tax 50 and 50,
        // no fuel, no service charge and a selected package of 30, adds 1000 + 800 + 50 + 50 + 30
        // = 1930. A null model gives 0.
        long amount = 0;
        if (model != null) {
            int ticketType = model.passengerExtendModel.flightTicketType;
            int type = FlightPersonUtil.getPersonType(model, personType);
            long ticketAmount = getTicketAmountOf(type, ticketType);
            long oilFee = getOilFeeOf(type, ticketType);
            long taxFee = getTaxFeeOf(type, ticketType);
            long serviceCharge = getServiceChargeOf(type, ticketType);
            // Package pricing takes only the ticket code, not the person type, and it also pushes
            // member discounts as a side effect.
            long packageAmount = getPackageAmount(ticketType);

            amount = ticketAmount + oilFee + taxFee + serviceCharge + packageAmount;
        }

        return amount;
    }

    /**
     * 获取某个乘客的机票总额
     *
     * @param personType
     * @param ticketType
     * @return
     */
    public long getPersonPrice(int personType, int ticketType) {
        // Only codes 0, 1, 2 and 4 are priced. Any other code, such as the 3 set when a child or
        // baby has no supported ticket, returns 0. The result is fare plus fuel plus tax over both
        // legs, without the service charge.
        long price = 0;
        if (ticketType == 1
                || ticketType == 0
                || ticketType == 2
                || ticketType == 4
        ) {
            price = getTicketAmountOf(personType, ticketType);
            price += getOilFeeOf(personType, ticketType);
            price += getTaxFeeOf(personType, ticketType);
        }
        return price;
    }

    /**
     * 获取乘机人姓名显示内容
     *
     * @param model
     * @return
     */
    private String getPassengerDisplayName(CtripPassengerModel model) {
        return FlightPersonUtil.getPassengerUseNameForInland(model);
    }

    /**
     * Counts passengers whose category and ticket map to anything other than TicketNone, so
     * passengers on an unpriced ticket are not counted.
     */
    public int getPassengerCount() {
        int count = 0;
        int size = getCount();
        for (int i = 0; i < size; i++) {
            CtripPassengerModel p = getPassenger(i);
            FlightTicketTypeEnum ticketType = FlightPersonUtil.getPersonTicketType(personType, p);
            if (FlightTicketTypeEnum.TicketNone != ticketType) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        // Has a side effect: whenever the list is null or empty, hasNoAdult becomes true and the
        // adult listener is told. This happens on every such call, including the many made by the
        // price methods.
        int count = passengers == null ? 0 : passengers.size();
        if (count == 0) {
            hasNoAdult = true;
            if (checkedHasAdultTicketListener != null) {
                checkedHasAdultTicketListener.hasAdult(hasNoAdult);
            }
        }
        return count;
    }

    public CtripPassengerModel getPassenger(int position) {
        // A position at or past the end returns null instead of throwing.
        if (passengers == null || passengers.size() <= position) {
            return null;
        }
        return passengers.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPassenger(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; every position reports 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each render
        // rebuilds all row state from the model and the two maps. The holder records the position
        // for onClick and revertChildBuyAdult.
        final View view = View.inflate(context, R.layout.flight_include_passenger_item_inland, null);
        final PassengerViewHolder holder = createHolder(view);
        holder.position = position;
        final CtripPassengerModel model = getPassenger(position);

        // bindPassengerInfo also runs bindCorrectNameTip. That settles the correction tip's
        // visibility before bindPhoneTip reads it below.
        bindPassengerInfo(holder, model);

        bindSelfTag(holder, model);

        // Sets this passenger's ticket code, and may fire price notifications, before the
        // remaining tips are bound.
        bindChildBuyAdultOption(holder, model);

        bindFrequencyTip(holder, model);

        bindPhoneTip(holder, model);

        bindAgreementTip(holder, model);

        bindClickListeners(holder);


        // Catz info is bound for adults only; for other passengers, catzLayout keeps the
        // visibility the layout declares.
        if (FlightPersonUtil.isAdultPerson(model, personType)) {
            bindCatzInfo(holder, model);
        }

        bindMbrReg(holder, model);


        return view;
    }

    /**
     * Returns 1 for a child, 2 for a baby, and 0 for an adult or a passenger matching no category.
     * The adult test runs first, so an adult match wins over the others.
     */
    public int getPassengerType(CtripPassengerModel model) {
        int type = 0;
        if (!FlightPersonUtil.isAdultPerson(model, personType)) {
            if (FlightPersonUtil.isChildPerson(model, personType)) {
                type = 1;
            } else if (FlightPersonUtil.isBabyPerson(model, personType)) {
                type = 2;
            }
        }
        return type;
    }

    // 没有乘机人或者存在成人乘机人时返回true
    private boolean hasAdultPassenger() {
        // Stops scanning at the first adult. An empty list gives true, just as a list containing
        // an adult does.
        boolean result = false;
        int count = getCount();
        if (count <= 0) {
            result = true;
        }
        for (int j = 0; j < count; j++) {
            CtripPassengerModel pm = getPassenger(j);
            if (FlightPersonUtil.isAdultPerson(pm, personType)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Sets the row's ticket code and its child-buys-adult option. A selected checkbox means an
     * adult-style ticket: code 0, or code 4 when the sale policy lets children buy change-class
     * tickets. An unselected checkbox means a child ticket. The option row appears only when both
     * adult and child tickets are supported for a child. secondChoiceMap decides whether the
     * earlier choice from childChoiceMap is restored or the defaults apply.
     */
    private void bindChildBuyAdultOption(final PassengerViewHolder holder, final CtripPassengerModel model) {
        if (holder == null || model == null)
            return;
        // At this point currentTicketType holds the passenger type, not a ticket code.
        currentTicketType = getPassengerType(model);
        holder.adultTipText.setVisibility(View.GONE);
        final boolean isChild = FlightPersonUtil.isChildPerson(model, personType);
        final boolean isBaby = FlightPersonUtil.isBabyPerson(model, personType);
        holder.childRow.setVisibility(View.GONE);
        // Tapping flips the current state. A selected box switches the passenger back to a child
        // ticket, and an unselected box switches to an adult-style ticket. The tip is then rebuilt
        // for the new code when the sale policy allows child tickets and an adult or change-class
        // alternative. Taps that CheckDoubleClick reports as fast double clicks are ignored.
        holder.childRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    boolean isSelected = holder.childCheckIcon.isSelected();

                    if (isSelected) {
                        CtripActionLogUtil.logCode("c_uncheck_childadult");
                        selectChild(model, holder);
                        holder.childCheckIcon.setSelected(false);
                    } else {
                        CtripActionLogUtil.logCode("c_check_childadult");
                        selectAdult(model, holder);
                        holder.childCheckIcon.setSelected(true);
                    }

                    if (salePolicy != null && salePolicy.isAllowChildTicket()
                            && (salePolicy.isAllowAdultTicket() || salePolicy.isChildCanBuyChangeClassTicket())) {
                        // 儿童购买成人票
                        String content = getChildBuyAdultTip(model, false);
                        bindHighlightText(content, holder.childTipText, getChildTipsType());
                    }

                    // Logs 1 when the tap selected the adult option and 2 when it cleared it.
                    // Elsewhere, 0 is logged when the option is first shown.
                    FlightActionLogUtil.logCodeForChildBuyAdult(!isSelected ? 1 : 2,
                            salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket());
                }
            }
        });
        // An empty result means this passenger category has no supported ticket rule; that case is
        // handled in the final else branch.
        ArrayList<FlightTicketTypeViewModel> listSupportRules = FlightSenderUtil
                .processAvailableTicket(ticketTypeMap, currentTicketType);
        if (listSupportRules.size() > 0) {
            holder.adultTipText.setVisibility(View.GONE);
            boolean canChangeToChild = false;
            boolean canChangeToAdult = false;

            // Only Adult and Child entries are read. Each reports whether that ticket kind is
            // supported for the current passenger type, and a later entry of the same kind
            // overwrites an earlier one.
            for (FlightTicketTypeViewModel typeModel : listSupportRules) {
                boolean result = typeModel.isSupportTicket(currentTicketType);
                BasicPassengerTypeEnum enumBasic = typeModel.type;
                if (enumBasic == BasicPassengerTypeEnum.Adult) {
                    canChangeToAdult = result;
                } else if (enumBasic == BasicPassengerTypeEnum.Child) {
                    canChangeToChild = result;
                }
            }

            // 乘机人类型与上次记录的不同时视为有变动
            boolean change = false;
            // Example: child id 7 bound for the first time has no entry, so change is true and the
            // defaults below apply. On the next rebuild its entry of 1 equals the current type of
            // 1, so change is false and the saved choice is restored.
            if (secondChoiceMap != null && secondChoiceMap.indexOfKey(model.inforID) >= 0) {
                int type_key = secondChoiceMap.get(model.inforID);
                change = (type_key != currentTicketType);
            } else {
                change = true;
            }

            // Recorded before branching, so the next bind compares against this one.
            secondChoiceMap.put(model.inforID, currentTicketType);

            if (!change) {// 不需要改动

                boolean findKey = false;
                // When nothing changed but no choice was ever stored for this id, no branch below
                // runs, and the ticket code already on the model is kept.
                findKey = childChoiceMap != null && childChoiceMap.indexOfKey(model.inforID) >= 0;
                if (findKey) {
                    int value = childChoiceMap.get(model.inforID);
                    // For a child, a single supported option wins first. When both options are
                    // supported, a saved 0 restores the adult-style ticket and any other saved
                    // value restores the child ticket.
                    if (currentTicketType == 1) {
                        if (!canChangeToAdult) {
                            holder.childCheckIcon.setSelected(false);
                            selectChild(model, holder);
                        } else if (!canChangeToChild) {
                            holder.childCheckIcon.setSelected(true);
                            selectAdult(model, holder);
                        } else if (value == 0) {
                            holder.childCheckIcon.setSelected(true);
                            selectAdult(model, holder);
                        } else {
                            holder.childCheckIcon.setSelected(false);
                            selectChild(model, holder);
                        }

                        // The check option appears only when a real choice between the two options
                        // exists.
                        if (canChangeToAdult && canChangeToChild) {
                            holder.childRow.setVisibility(View.VISIBLE);
                            // A child reverted by revertChildBuyAdult stays on a child ticket with
                            // its check row hidden and the recover tip shown, so a rebuild does
                            // not undo the reversion.
                            if (isInChildBuyAdultList(model)) {
                                holder.childCheckIcon.setSelected(false);
                                holder.childRowLayout.setVisibility(View.GONE); // 隐藏勾选项，避免用户再次取消
                                String content = getChildBuyAdultTip(model, true);
                                bindHighlightText(content, holder.childTipText, getChildTipsType());

                            } else {
                                String content = getChildBuyAdultTip(model, false);
                                bindHighlightText(content, holder.childTipText, getChildTipsType());
                                FlightActionLogUtil.logCodeForChildBuyAdult(0,
                                        salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket());
                            }
                        }
                    } else if (currentTicketType == 2) {
                        selectBaby(model, holder);
                    } else {
                        selectAdult(model, holder);
                    }
                }
            } else {
                // On a first bind or a category change, a child defaults to a child ticket unless
                // only the adult option is supported.
                if (currentTicketType == 1) {
                    if (!canChangeToAdult) {
                        holder.childCheckIcon.setSelected(false);
                        selectChild(model, holder);
                    } else if (!canChangeToChild) {
                        holder.childCheckIcon.setSelected(true);
                        selectAdult(model, holder);
                    } else {
                        holder.childCheckIcon.setSelected(false);
                        selectChild(model, holder);
                    }
                    if (canChangeToAdult && canChangeToChild) {
                        // 儿童购买成人票
                        holder.childRow.setVisibility(View.VISIBLE);
                        String content = getChildBuyAdultTip(model, false);
                        bindHighlightText(content, holder.childTipText, getChildTipsType());
                        FlightActionLogUtil.logCodeForChildBuyAdult(0,
                                salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket());
                    }
                } else if (currentTicketType == 2) {
                    selectBaby(model, holder);
                } else {
                    selectAdult(model, holder);
                }
            }
        } else {
            // With no supported rule, children and babies get code 3, which getPersonPrice treats
            // as unpriced, plus a tip that only an adult ticket is possible. Adults get code 0. No
            // select call runs here, so this branch fires no price notification.
            if (isBaby || isChild) {
                holder.adultTipText.setVisibility(View.VISIBLE);
                String content = context.getString(isChild ? R.string.key_flight_child_can_only_buy_adult_child : R.string.key_flight_baby_can_only_buy_adult);
                holder.adultTipText.setText(content);
                setTicketType(model, 3);
            } else {
                holder.adultTipText.setVisibility(View.GONE);
                setTicketType(model, 0);
            }
        }

    }

    /**
     * Records 0 for this passenger. It stores code 4 for a child when the sale policy allows
     * change-class tickets for children, and code 0 otherwise; salePolicy must be set. Each call
     * recomputes totals and re-reports adult presence, so binding many rows triggers many
     * recalculations.
     */
    private void selectAdult(final CtripPassengerModel model, PassengerViewHolder holder) {
        CtripActionLogUtil.logCode("c_select_adult");
        childChoiceMap.put(model.inforID, 0);
        if (salePolicy.isChildCanBuyChangeClassTicket() && FlightPersonUtil.isChildPerson(model, personType)) {
            // 儿童可以买变更舱位票
            setTicketType(model, 4);
        } else {
            setTicketType(model, 0);
        }
        notifyPassengerChange(false, false);
        if (checkedHasAdultTicketListener != null) {
            hasNoAdult = hasAdultPassenger();
            checkedHasAdultTicketListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Records 1, stores ticket code 1, then refreshes totals and adult presence the same way
     * selectAdult does.
     */
    private void selectChild(final CtripPassengerModel model, PassengerViewHolder holder) {
        CtripActionLogUtil.logCode("c_select_child");
        childChoiceMap.put(model.inforID, 1);
        setTicketType(model, 1);
        notifyPassengerChange(false, false);
        if (checkedHasAdultTicketListener != null) {
            hasNoAdult = hasAdultPassenger();
            checkedHasAdultTicketListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Records 2 and stores ticket code 2. It is reached only for baby passengers whose category
     * has supported rules.
     */
    private void selectBaby(final CtripPassengerModel model, PassengerViewHolder holder) {
        CtripActionLogUtil.logCode("c_select_baby");
        childChoiceMap.put(model.inforID, 2);
        setTicketType(model, 2);
        notifyPassengerChange(false, false);
        if (checkedHasAdultTicketListener != null) {
            hasNoAdult = hasAdultPassenger();
            checkedHasAdultTicketListener.hasAdult(hasNoAdult);
        }
    }

    /**
     * Writes straight into the passenger model, the same object every price method reads, so the
     * next total reflects the new code.
     */
    private void setTicketType(final CtripPassengerModel model, int ticketType) {
        if (model != null)
            model.passengerExtendModel.flightTicketType = ticketType;
    }


    /**
     * Fills the name, ID and airline card fields. The name tip area is hidden when the displayed
     * name equals the Chinese name, ignoring case. Only the first two selected airline cards are
     * shown, and the second only on multi-segment trips. A card with an empty name or number hides
     * its pair of views.
     */
    private void bindPassengerInfo(final PassengerViewHolder holder, final CtripPassengerModel model) {
        if (holder != null && model != null) {
            String name = getPassengerDisplayName(model);
            String tip = "";
            int type = getPassengerType(model);
            if (type == 1) {
                tip = "";
            } else if (type == 2) {
                tip = "";
            }
            holder.nameText.setText(name.toUpperCase() + tip);
            boolean isCnName = name.equalsIgnoreCase(model.nameCN);
            if (isCnName)
                holder.nameTipArea.setVisibility(View.GONE);
            else
                holder.nameTipArea.setVisibility(View.VISIBLE);


            IDCardChildModel cardModel = model.idCardChildModel;
            String id = cardModel.iDCardNo;
            int idType = cardModel.iDCardType;
            // The document number is formatted according to the card type before it is shown.
            id = FlightPersonUtil.getFormattedIDCardNumber(id, idType);
            String typeName = cardModel.idCardName;

            holder.idTypeText.setText(typeName);
            holder.idNumberText.setText(id);

            ArrayList<CtripFFPModel> listAirlineCard = model.passengerExtendModel.didSelectedAirlineCardList;
            // When a passenger has only one card, or the trip is single-segment, the second card
            // views keep the visibility the layout declares.
            for (int index = 0; index < listAirlineCard.size(); index++) {
                CtripFFPModel cardModelFPP = listAirlineCard.get(index);
                String cardName = cardModelFPP.cardName;
                String cardNumber = cardModelFPP.cardNumber;

                if (index == 0) {
                    if (cardModelFPP != null) {
                        if (!StringUtil.emptyOrNull(cardName) && !StringUtil.emptyOrNull(cardNumber)) {
                            holder.cardNameText1.setVisibility(View.VISIBLE);
                            holder.cardNumberText1.setVisibility(View.VISIBLE);
                            holder.cardNameText1.setText(cardName);
                            holder.cardNumberText1.setText(cardNumber);
                        } else {
                            holder.cardNameText1.setVisibility(View.GONE);
                            holder.cardNumberText1.setVisibility(View.GONE);
                        }
                    }
                } else if (index == 1) {
                    if (cardModelFPP != null) {
                        if (isMultiSegment) {
                            if (!StringUtil.emptyOrNull(cardName) && !StringUtil.emptyOrNull(cardNumber)) {
                                holder.cardNameText2.setVisibility(View.VISIBLE);
                                holder.cardNumberText2.setVisibility(View.VISIBLE);
                                holder.cardNameText2.setText(cardName);
                                holder.cardNumberText2.setText(cardNumber);
                            } else {
                                holder.cardNameText2.setVisibility(View.GONE);
                                holder.cardNumberText2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // Shown only when PassengerValidationUtil.canEditInland allowed editing for this
            // order's cache bean.
            holder.selfTagIcon.setVisibility(childAllowed ? View.VISIBLE : View.GONE);
            bindCorrectNameTip(holder, model);
        }
    }

    /**
     * The correction tip is hidden by default. It appears only in the flight passenger session,
     * for a passenger not yet dismissed in this cache bean. A name correction needs both the old
     * name and a tip template, and shows only when the displayed name is not the Chinese name.
     * Otherwise an other-info correction shows, unless the card is an IDCard or HKB type with
     * correctType 3.
     */
    private void bindCorrectNameTip(PassengerViewHolder holder, final CtripPassengerModel model) {
        holder.correctNameTipLayout.setVisibility(View.GONE);

        if (FlightPassengerSession.getInstance().isUseFlightPassenger() && detailCacheBean != null
                && model != null) {
            if (!detailCacheBean.alreadyCheckCorrectNamePassengers.contains(model.inforID)) {
                // 提示信息
                if (!StringUtil.emptyOrNull(model.passengerExtendModel.nameBeforeCorrect)
                        && !StringUtil.emptyOrNull(model.passengerExtendModel.correctNameTipString)) {
                    boolean isCnName = FlightPersonUtil.getPassengerUseNameForInland(model).equalsIgnoreCase(model.nameCN);
                    if (!isCnName) {
                        holder.correctNameTipLayout.setVisibility(View.VISIBLE);
                        String tip = model.passengerExtendModel.correctNameTipString;
                        String nameBefore = model.passengerExtendModel.nameBeforeCorrect;
                        String nameAfter = model.nameEN;

                        // Example: a template "was [before], now [after]" with old name A and
                        // nameEN B becomes "was A, now B".
                        tip = tip.replace("[before]", nameBefore).replace("[after]", nameAfter);
                        holder.correctTipText.setText(tip);
                        // Dismissing records the inforID in the cache bean so later rebuilds skip
                        // this tip, then hides it. bindPhoneTip runs again because the phone tip
                        // stays hidden while a correction tip is visible.
                        holder.correctConfirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CtripActionLogUtil.logCode("c_close_correct");
                                if (detailCacheBean != null)
                                    detailCacheBean.alreadyCheckCorrectNamePassengers.add(model.inforID);
                                holder.correctNameTipLayout.setVisibility(View.GONE);
                                bindPhoneTip(holder, model);// 显示校正提示后需要提示手机号
                            }
                        });
                    }
                } else if (!StringUtil.emptyOrNull(model.passengerExtendModel.correctOtherInfoTipString)
                        && !StringUtil.emptyOrNull(model.passengerExtendModel.nameBeforeCorrect)) {
                    boolean shouldNotShow = (model.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue()
                            || model.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.HKB.getValue())
                            && (model.passengerExtendModel.correctType == 3);
                    if (!shouldNotShow) {
                        holder.correctNameTipLayout.setVisibility(View.VISIBLE);
                        String tip = model.passengerExtendModel.correctOtherInfoTipString;
                        // Only the [beforecorrect] placeholder is filled in this variant.
                        tip = tip.replace("[beforecorrect]", model.passengerExtendModel.nameBeforeCorrect);
                        holder.correctTipText.setText(tip);
                        holder.correctConfirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CtripActionLogUtil.logCode("c_close_correct");
                                if (detailCacheBean != null)
                                    detailCacheBean.alreadyCheckCorrectNamePassengers.add(model.inforID);
                                holder.correctNameTipLayout.setVisibility(View.GONE);
                                bindPhoneTip(holder, model);
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * 绑定自己标签
     *
     * @param holder
     * @param model
     */
    private void bindSelfTag(PassengerViewHolder holder, CtripPassengerModel model) {
        // Shows the tag text for style 1 when FlightPersonSelfConfirmUtil marks the passenger as
        // the booking user. Nothing happens when the row has no selfTagText.
        if (holder != null && holder.selfTagText != null) {
            boolean isSelf = FlightPersonSelfConfirmUtil.isSelf(model);
            if (isSelf) {
                String tag = FlightPersonSelfConfirmUtil.getSelfTagTextString(1);
                holder.selfTagText.setText(tag);
                holder.selfTagText.setVisibility(View.VISIBLE);
            } else {
                holder.selfTagText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The phone tip is hidden first, then shown only while no correction tip is visible. Adults
     * with an invalid number get the red required style when forcePhoneInput is set, and the
     * orange optional style otherwise. Non-adults are prompted only when a number was entered and
     * is invalid, and always in the optional style.
     */
    private void bindPhoneTip(PassengerViewHolder holder, CtripPassengerModel model) {
        holder.phoneTipText.setVisibility(View.GONE);
        if (model == null)
            return;
        String phone = CountryCodeViewProxy.getPassengerPhoneNum(model);
        boolean valid = FlightPersonUtil.isFlightMobileNumValid(model);
        if (FlightPersonUtil.isAdultPerson(model, personType)) {
            if (!valid && ((holder.correctNameTipLayout.getVisibility() == View.VISIBLE) == false)) {// 无手机号并且更正提示已经关闭
                holder.phoneTipText.setVisibility(View.VISIBLE);
                if (forcePhoneInput) {// 必填
                    holder.phoneTipText.setText(PassengerParam.forcePhoneInOrderPage);
                    holder.phoneTipText.setBackgroundResource(R.drawable.flight_inland_bg_drak_red_v8);
                    holder.phoneTipText.setTextAppearance(context, R.style.flight_text_13_red);
                    holder.phoneTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flight_triangle_red_v8, 0, 0, 0);
                } else {// 非必填
                    holder.phoneTipText.setText(PassengerParam.nonForcePhoneInOrderPage);
                    holder.phoneTipText.setBackgroundResource(R.drawable.flight_inland_bg_drak_red_v8);
                    holder.phoneTipText.setTextAppearance(context, R.style.orange);
                    holder.phoneTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flight_triangle_orange_v8, 0, 0, 0);
                }
            }
        } else {
            if (StringUtil.isNotEmpty(phone)) {
                if (!valid && ((holder.correctNameTipLayout.getVisibility() == View.VISIBLE) == false)) {// 手机号无效并且更正提示已经关闭
                    holder.phoneTipText.setVisibility(View.VISIBLE);
                    // 国内 非必填
                    holder.phoneTipText.setText(PassengerParam.nonForcePhoneInOrderPage);
                    holder.phoneTipText.setBackgroundResource(R.drawable.flight_inland_bg_drak_red_v8);
                    holder.phoneTipText.setTextAppearance(context, R.style.orange);
                    holder.phoneTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flight_triangle_orange_v8, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Runs only when the qualification check enables frequency limits and this passenger was
     * checked. A frequent passenger gets the tag message, if there is one. Other passengers under
     * the session's limit rule get a remaining-count line: frequencyPolicyCount minus the recorded
     * count. Example: a policy count of 5 with 2 recorded shows 3. A missing or null record shows
     * the no-count text.
     */
    private void bindFrequencyTip(PassengerViewHolder holder, CtripPassengerModel model) {
        if (model != null
                && qualificationCheckModel != null
                && qualificationCheckModel.isFrequency
                && model.passengerExtendModel.hasCheckFrequency) {
            if (model.passengerExtendModel.isFrequencyPassenger) {
                if (!StringUtil.emptyOrNull(qualificationCheckModel.frequencyTagMsg)) {
                    holder.frequencyTagText.setVisibility(View.VISIBLE);
                    holder.frequencyTagText.setText(qualificationCheckModel.frequencyTagMsg);
                } else {
                    holder.frequencyTagText.setVisibility(View.GONE);
                }
                holder.frequencyCountText.setVisibility(View.GONE);
            } else {
                if (FlightPassengerSession.getInstance().passengerVerifyViewModel.isPassengerLimits(
                        3, personType, model, 1)) {
                    holder.frequencyTagText.setVisibility(View.GONE);
                    holder.frequencyCountText.setVisibility(View.VISIBLE);
                    int count = -1;
                    if (qualificationCheckModel.passengerFrequencyCountMap.containsKey(model.inforID)) {
                        Integer countI = qualificationCheckModel.passengerFrequencyCountMap.get(model.inforID);
                        count = countI == null ? -1 : countI;
                    }
                    if (count >= 0) {
                        holder.frequencyCountText.setText(context.getResources().getString(
                                R.string.key_flight_passengers_frequency_count_available,
                                qualificationCheckModel.frequencyPolicyCount - count));
                    } else {
                        holder.frequencyCountText.setText(context.getResources().getString(
                                R.string.key_flight_passengers_frequency_count_no));
                    }
                } else {
                    holder.frequencyTagText.setVisibility(View.GONE);
                    holder.frequencyCountText.setVisibility(View.GONE);
                }
            }
        } else {
            holder.frequencyTagText.setVisibility(View.GONE);
            holder.frequencyCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The available-passenger note is shown only for the ZXX inland agreement type, and only when
     * both the sale policy's supported ID list and the agreement product accept this passenger.
     */
    private void bindAgreementTip(PassengerViewHolder holder, CtripPassengerModel model) {
        if (holder == null || model == null)
            return;
        holder.agreementText.setVisibility(View.GONE);

        boolean isShowAgreementTip = false;

        if (FlightAgreementTypeEnum.TYPE_INALND_AGREEMENT_ZXX.equals(
                FlightAgreementPolicyUtil.getAgreementPolicyType(detailCacheBean.agreementViewModel))) {
            isShowAgreementTip = FlightAgreementPolicyUtil.isPassengerCanBuyPolicySale(salePolicy.supportIDList, model)
                    && FlightAgreementPolicyUtil.isPassengerCanBuyAgreementPrd(detailCacheBean.agreementViewModel, model);
        }

        if (isShowAgreementTip) {
            holder.agreementText.setVisibility(View.VISIBLE);
            holder.agreementText.setText(FlightAgreementPolicyUtil.getAgreementNoteContentByNoteType(
                    FlightAgreementViewModel.FlightAgreementNoteTypeEnum.LABLE_PASSENGER_AVAILABLE,
                    detailCacheBean.agreementViewModel,
                    model
            ));
        }
    }

    /**
     * The holder is stored as the tag so onClick can recover the row position from the tapped
     * view.
     */
    private void bindClickListeners(PassengerViewHolder holder) {
        holder.deleteArea.setTag(holder);
        holder.deleteArea.setOnClickListener(this);
        holder.selectArea.setTag(holder);
        holder.selectArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both areas share one branch. The view id then decides between deleting through the
        // fragment, with the model and position, and passing the model to the item-click listener
        // when one is set.
        int id = v.getId();
        switch (id) {
            case R.id.deleteArea:
            case R.id.selectArea:
                PassengerViewHolder holder = getHolder(v);
                if (holder == null)
                    return;
                int position = holder.position;
                CtripPassengerModel model = getPassenger(position);
                if (v.getId() == holder.deleteArea.getId()) {
                    CtripActionLogUtil.logCode("c_delete_passenger");
                    fragment.onDelPerson(model, position);
                } else if (v.getId() == holder.selectArea.getId() && personItemClickListener != null) {
                    personItemClickListener.onItemClickListener(model);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Returns null for a view whose tag is not a holder.
     */
    private PassengerViewHolder getHolder(View v) {
        Object tag = v.getTag();
        return (tag instanceof PassengerViewHolder) ? (PassengerViewHolder) tag : null;
    }

    /**
     * Shows the Catz logo and hint when the policy supports Catz and the passenger yields a
     * non-empty info list; otherwise the layout is hidden.
     */
    private void bindCatzInfo(PassengerViewHolder holder, CtripPassengerModel model) {
        if (holder != null && model != null && FlightCatzManager.isPolicySupport(detailCacheBean)) {
            List infoList = FlightCatzManager
                    .getCatzInfoListFromPassenger(detailCacheBean, model);
            if (infoList != null && !infoList.isEmpty()) {
                holder.catzLayout.setVisibility(View.VISIBLE);
                FlightCatzManager.showCatzLogoForPassenger(holder.catzLogo, infoList);
                holder.catzHint.setText(FlightCatzManager.getCatzHintContent(detailCacheBean, infoList));
            } else {
                holder.catzLayout.setVisibility(View.GONE);
            }
        } else {
            holder.catzLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the policy and the passenger both qualify for airline membership registration,
     * configures and renders the registration view in mode 1. The phone line is shown only when
     * the number is valid and non-empty; in every other case it is hidden.
     */
    private void bindMbrReg(PassengerViewHolder holder, CtripPassengerModel model) {
        if (holder == null || holder.airlineMbrRegView == null)
            return;
        if (FlightMbrRegV2Util.isAirlineMbrRegPolicy4View(detailCacheBean) &&
                FlightMbrRegV2Util.isAirlineMbrRegPassenger(detailCacheBean, model)) {
            holder.airlineMbrRegView.setArguments(detailCacheBean, model, 1);
            holder.airlineMbrRegView.setOnAirlineMbrRegHandleCallback(airlineMbrRegCallback);
            holder.airlineMbrRegView.renderView();
            boolean validPhone = FlightPersonUtil.isFlightMobileNumValid(model);
            if (validPhone) {
                String phone = CountryCodeViewProxy.getPassengerPhoneNum(model);
                if (StringUtil.isNotEmpty(phone)) {
                    holder.phoneText.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    sb.append("").append(phone);
                    holder.phoneText.setText(sb);
                } else {
                    holder.phoneText.setVisibility(View.GONE);
                }
            } else {
                holder.phoneText.setVisibility(View.GONE);
            }
        } else {
            holder.phoneText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every row view once and tags the row with its holder; revertChildBuyAdult relies on
     * that tag to match rows to positions. adultTipText starts with the child text, and
     * bindChildBuyAdultOption replaces it when a baby needs a different message.
     */
    private PassengerViewHolder createHolder(View view) {
        PassengerViewHolder holder = new PassengerViewHolder();
        holder.selectArea = view.findViewById(R.id.selectArea);
        holder.idNumberText = (TextView) view.findViewById(R.id.idNumberText);
        holder.nameText = (TextView) view.findViewById(R.id.nameText);
        holder.idTypeText = (TextView) view.findViewById(R.id.idTypeText);
        holder.deleteArea = view.findViewById(R.id.deleteArea);
        holder.cardNameText1 = (TextView) view.findViewById(R.id.cardNameText1);
        holder.cardNumberText1 = (TextView) view.findViewById(R.id.cardNumberText1);
        holder.cardNameText2 = (TextView) view.findViewById(R.id.cardNameText2);
        holder.cardNumberText2 = (TextView) view.findViewById(R.id.cardNumberText2);
        holder.adultTipText = (TextView) view.findViewById(R.id.adultTipText);
        holder.adultTipText.setText(context.getResources().getString(R.string.key_flight_child_can_only_buy_adult_child));
        holder.frequencyTagText = (TextView) view.findViewById(R.id.frequencyTagText);
        holder.frequencyCountText = (TextView) view.findViewById(R.id.frequencyCountText);
        holder.nameTipArea = view.findViewById(R.id.nameTipArea);
        holder.selfTagIcon = (ImageView) view.findViewById(R.id.selfTagIcon);
        holder.phoneTipText = (TextView) view.findViewById(R.id.phoneTipText);
        holder.agreementText = (TextView) view.findViewById(R.id.agreementText);
        holder.childRow = (LinearLayout) view.findViewById(R.id.childRow);
        holder.childTipText = (TextView) view.findViewById(R.id.childTipText);
        holder.childCheckIcon = (ImageView) view.findViewById(R.id.childCheckIcon);
        holder.childRowLayout = (LinearLayout) view.findViewById(R.id.childRowLayout);
        holder.correctNameTipLayout = view.findViewById(R.id.correctNameTipLayout);
        holder.correctConfirmButton = view.findViewById(R.id.correctConfirmButton);
        holder.correctTipText = (TextView) view.findViewById(R.id.correctTipText);
        holder.selfTagText = (TextView) view.findViewById(R.id.selfTagText);
        holder.catzLayout = view.findViewById(R.id.catzLayout);
        holder.catzLogo = (ImageView) view.findViewById(R.id.catzLogo);
        holder.catzHint = (TextView) view.findViewById(R.id.catzHint);
        holder.phoneText = (TextView) view.findViewById(R.id.phoneText);
        holder.airlineMbrRegView = (FlightAirlineMbrRegViewV2) view.findViewById(R.id.airlineMbrRegView);
        view.setTag(holder);
        return holder;
    }

    /**
     * 获取政策票面价 policyIndex: 0 - 去程; 1 - 回程
     */
    public long getTicketPriceOf(FlightTicketTypeEnum type, int policyIndex) {
        // Reads one leg's fare. Any policyIndex other than 0 reads the return policy, and a
        // missing policy or price model gives 0. Child tickets and babies on child tickets use the
        // child fare. Baby tickets use the baby fare, and change-class tickets their own fare.
        // TicketNone gives 0, and every adult-ticket case or unlisted enum uses the adult fare.
        long amount = 0;

        FlightPolicyPriceInfoViewModel modelPrice = null;

        if (policyIndex == 0) {// 去程
            if (policyInfo != null)
                modelPrice = policyInfo.flightPolicyPriceModel;
        } else {// 回程
            if (secondPolicyInfo != null)
                modelPrice = secondPolicyInfo.flightPolicyPriceModel;
        }

        if (modelPrice == null)
            return amount;

        switch (type) {
            case ChildBuyChildTicket:
                // 儿童-儿童票
            case BabyBuyChildTicket:
                // 婴儿-儿童票
                FlightPriceViewModel childPrice = modelPrice.childPriceModel;

                if (childPrice != null) {
                    if (childPrice.ticketPrice != null)
                        amount += childPrice.ticketPrice.priceValue;
                }

                break;
            case BabyBuyBabyTicket:// 婴儿-婴儿票
                FlightPriceViewModel babyPrice = modelPrice.babyPriceModel;

                if (babyPrice != null) {
                    if (babyPrice.ticketPrice != null)
                        amount += babyPrice.ticketPrice.priceValue;
                }
                break;
            case ChildBuyAdultTicket:// 儿童-成人票
                // 婴儿-成人票
            case BabyBuyAdultTicket:
                // 成人-成人票
            case AdultBuyAdultTicket:
            // A Java switch matches case labels before falling back to default, so TicketNone and
            // ChildChangeClassTicket below still reach their own branches even though they follow
            // default.
            default:
                FlightPriceViewModel adultPrice = modelPrice.adultPriceModel;

                if (adultPrice != null) {
                    if (adultPrice.ticketPrice != null) {
                        amount += adultPrice.ticketPrice.priceValue;
                    }
                }

                break;
            case TicketNone:
                amount = 0;
                break;
            case ChildChangeClassTicket:
                FlightPriceViewModel changeClassPrice = modelPrice.childChangeClassPriceModel;
                if (changeClassPrice != null) {
                    if (changeClassPrice.ticketPrice != null)
                        amount += changeClassPrice.ticketPrice.priceValue;
                }
                break;
        }

        return amount;
    }

    /**
     * Converts the person type and stored code to the enum through FlightPersonUtil, then sums the
     * fare over both legs.
     */
    public long getTicketAmountOf(int personType, int ticketType) {
        FlightTicketTypeEnum ticketTypeEnum = FlightPersonUtil.getPersonTicketType(personType, ticketType);
        return getTicketAmount(ticketTypeEnum);
    }

    /**
     * 获取两段政策的机票票面价之和
     */
    @Override
    public long getTicketAmount(FlightTicketTypeEnum ticketType) {
        // Example: ChildBuyChildTicket with child fares of 500 outbound and 450 return gives 950.
        // On a single-segment trip the return part is 0, giving 500.
        long amount = 0;
        amount += getTicketPriceOf(ticketType, 0);
        amount += getTicketPriceOf(ticketType, 1);

        return amount;
    }

    /**
     * 获取机建/机场税 policyIndex: 0 - 去程; 1 - 回程
     *
     * @param ticketType
     * @return
     */
    private long getTaxOf(FlightTicketTypeEnum ticketType, int policyIndex) {
        // Each enum picks one tax field. Adult tickets use the adult taxPrice. Babies and children
        // on adult tickets use the adult model's applyBabyTax and applyChildTax. Child tickets use
        // the child taxPrice, and babies on child tickets the child model's applyBabyTax. Baby
        // tickets use the baby taxPrice, and change-class tickets that model's applyChildTax.
        // TicketNone gives 0; unlisted values fall back to the adult taxPrice.
        long amount = 0;

        FlightPolicyPriceInfoViewModel modelPrice = null;

        if (policyIndex == 0) {// 去程
            if (policyInfo != null)
                modelPrice = policyInfo.flightPolicyPriceModel;
        } else {// 回程
            if (secondPolicyInfo != null)
                modelPrice = secondPolicyInfo.flightPolicyPriceModel;
        }

        if (modelPrice == null) {
            return amount;
        }

        switch (ticketType) {
            case AdultBuyAdultTicket:// 成人-成人票
                if (modelPrice.adultPriceModel != null) {
                    // 机场税
                    if (modelPrice.adultPriceModel.taxPrice != null) {
                        amount += modelPrice.adultPriceModel.taxPrice.priceValue;
                    }
                }

                break;
            case BabyBuyAdultTicket:// 婴儿-成人票
                if (modelPrice.adultPriceModel != null) {
                    // 婴儿税
                    if (modelPrice.adultPriceModel.applyBabyTax != null) {
                        amount += modelPrice.adultPriceModel.applyBabyTax.priceValue;
                    }
                }
                break;
            case ChildBuyAdultTicket:// 儿童-成人票
                if (modelPrice.adultPriceModel != null) {
                    // 儿童税
                    if (modelPrice.adultPriceModel.applyChildTax != null) {
                        amount += modelPrice.adultPriceModel.applyChildTax.priceValue;
                    }
                }
                break;
            case ChildBuyChildTicket:// 儿童-儿童票
                if (modelPrice.childPriceModel != null) {
                    // 儿童税
                    if (modelPrice.childPriceModel.taxPrice != null) {
                        amount += modelPrice.childPriceModel.taxPrice.priceValue;
                    }
                }
                break;
            case BabyBuyChildTicket:// 婴儿-儿童票
                if (modelPrice.childPriceModel != null) {
                    // 婴儿税
                    if (modelPrice.childPriceModel.applyBabyTax != null) {
                        amount += modelPrice.childPriceModel.applyBabyTax.priceValue;
                    }
                }
                break;
            case BabyBuyBabyTicket:// 婴儿-婴儿票
                if (modelPrice.babyPriceModel != null) {
                    // 婴儿机场税
                    if (modelPrice.babyPriceModel.taxPrice != null) {
                        amount += modelPrice.babyPriceModel.taxPrice.priceValue;
                    }
                }
                break;
            case TicketNone:
                break;
            case ChildChangeClassTicket:
                if (modelPrice.childChangeClassPriceModel != null) {
                    // 机场税
                    if (modelPrice.childChangeClassPriceModel.applyChildTax != null) {
                        amount += modelPrice.childChangeClassPriceModel.applyChildTax.priceValue;
                    }
                }
                break;
            default:
                if (modelPrice.adultPriceModel != null) {
                    if (modelPrice.adultPriceModel.taxPrice != null) {
                        amount += modelPrice.adultPriceModel.taxPrice.priceValue;
                    }
                }
                break;
        }
        return amount;
    }


    /**
     * 获取建设/机场税
     */
    public long getTaxFeeOf(int personType, int ticketType) {
        // Example: with an adult taxPrice of 50 on each leg, an adult on an adult ticket gets 100.
        FlightTicketTypeEnum ticketTypeEnum = FlightPersonUtil.getPersonTicketType(personType, ticketType);
        return getTaxFee(ticketTypeEnum);
    }


    /**
     * 获取建设/机场税，去程与回程之和
     */
    public long getTaxFee(FlightTicketTypeEnum ticketType) {
        long amount = 0;
        amount += getTaxOf(ticketType, 0);
        amount += getTaxOf(ticketType, 1);
        return amount;
    }


    /**
     * 获取服务费
     */
    public long getServiceChargeOf(int personType, int ticketType) {
        // Maps the person type and code to the enum, then sums the service charge over both legs.
        FlightTicketTypeEnum ticketTypeEnum = FlightPersonUtil.getPersonTicketType(personType, ticketType);
        return getServiceCharge(ticketTypeEnum);
    }

    /**
     * 获取服务费
     */
    public long getServiceCharge(FlightTicketTypeEnum ticketType) {
        long amount = 0;

        amount += getServiceChargeAt(ticketType, 0);
        amount += getServiceChargeAt(ticketType, 1);

        return amount;
    }

    /**
     * 0 - 去程；1 - 回程
     *
     * @param ticketType
     * @param policyIndex
     * @return
     */
    private long getServiceChargeAt(FlightTicketTypeEnum ticketType, int policyIndex) {
        // Adult tickets, children on adult tickets and babies on adult tickets share the adult
        // service charge. Child tickets and babies on child tickets share the child charge. Baby
        // and change-class tickets use their own charges. This switch has no default, so
        // TicketNone and any unlisted value give 0.
        long amount = 0;

        FlightPolicyPriceInfoViewModel modelPrice = null;
        if (policyIndex == 0) {// 去程
            if (policyInfo != null)
                modelPrice = policyInfo.flightPolicyPriceModel;
        } else {// 回程
            if (secondPolicyInfo != null)
                modelPrice = secondPolicyInfo.flightPolicyPriceModel;
        }

        if (modelPrice == null)
            return amount;

        switch (ticketType) {
            case AdultBuyAdultTicket:// 成人-成人票
                // 儿童-成人票
            case ChildBuyAdultTicket:
                // 婴儿-成人票
            case BabyBuyAdultTicket:
                if (modelPrice.adultPriceModel != null) {
                    if (modelPrice.adultPriceModel.serviceCharge != null) {
                        amount += modelPrice.adultPriceModel.serviceCharge.priceValue;
                    }
                }
                break;
            case ChildBuyChildTicket:// 儿童-儿童票
                // 婴儿-儿童票
            case BabyBuyChildTicket:
                if (modelPrice.childPriceModel != null) {
                    if (modelPrice.childPriceModel.serviceCharge != null) {
                        amount += modelPrice.childPriceModel.serviceCharge.priceValue;
                    }
                }
                break;
            case BabyBuyBabyTicket:// 婴儿-婴儿票
                if (modelPrice.babyPriceModel != null) {
                    if (modelPrice.babyPriceModel.serviceCharge != null) {
                        amount += modelPrice.babyPriceModel.serviceCharge.priceValue;
                    }
                }
                break;
            case ChildChangeClassTicket:
                if (modelPrice.childChangeClassPriceModel != null) {
                    if (modelPrice.childChangeClassPriceModel.serviceCharge != null) {
                        amount += modelPrice.childChangeClassPriceModel.serviceCharge.priceValue;
                    }
                }
                break;
        }

        return amount;
    }

    /**
     * Member discount for one package type, accumulated in getPackageAmount and keyed by
     * packageType. Null constructor arguments keep the defaults: an empty name, type 0 and a
     * discount of 0.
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

        /**
         * 套餐名称
         */
        public String packageName = "";
        /**
         * 套餐类型标识
         */
        public Integer packageType = 0;
        /**
         * 该套餐的会员优惠金额
         */
        public Long discount = 0L;

        /**
         * Adds to the running discount, so two entries of the same type merge into one total.
         */
        public void addDiscount(Long discount) {
            this.discount += discount;
        }
    }


    /**
     * 计算组合产品下的总价
     *
     * @param ticketType 乘机人的机票类型
     * @return
     */
    public long getPackageAmount(int ticketType) {
        // Adds the selected package prices for one passenger's ticket code from each leg's policy,
        // and pushes any member discounts it finds. A leg counts only when it has a selected
        // package or gold-medal service. It also counts only for code 0 or 4, unless the policy
        // lets children and babies buy the transfer package. Multiple-package and gold-medal
        // policies count every selected package except lounges for code 2. Single-bound-package
        // policies count selected packages for codes 0 and 4 only.
        long amount = 0;

        // Insertion-ordered, so discounts are pushed in the order their packages were met.
        Map<Integer, PackageDiscount> mapPackDiscount = new LinkedHashMap<>();

        if (policyInfo != null && (policyInfo.tagInfoModel.isSelectPackage() || policyInfo.tagInfoModel.isGoldMedalServices)) {
            boolean condition = policyInfo.isChildBabyBuyTransitionPackage
                    || ticketType == 0
                    || ticketType == 4;

            // Returning here skips the return leg and pushes no discounts for this passenger.
            if (!condition) {
                return amount;
            }

            for (FlightPackageViewModel model : policyInfo.bindingPackageModelList) {
                if (policyInfo.tagInfoModel.isMultiplePackage || policyInfo.tagInfoModel.isGoldMedalServices) {
                    if (model.isSelectBuy) {
                        // 婴儿不计贵宾室
                        if (model.isInlandMidPageLounge && (ticketType == 2)) {
                            continue;
                        }

                        // Example: a unit price of 40 with minCount 2 gives 80. A member price of
                        // 30 gives 60, so 20 is recorded as this package type's discount and 60 is
                        // added.
                        long packageAmount = model.adultPrice.price.priceValue * model.adultPrice.minCount;

                        // 计算会员权益
                        if (model.isSupportMemberPrice && model.memberAdultPrice != null) {
                            long memberAmount = model.memberAdultPrice.priceValue * model.adultPrice.minCount;

                            Integer packageType = model.packageType;
                            String packageName = model.packageName;
                            Long discount = packageAmount - memberAmount;

                            PackageDiscount packageDiscount = new PackageDiscount(packageType, packageName, discount);
                            addPackageDiscount(mapPackDiscount, packageDiscount);

                            packageAmount = memberAmount;
                        }

                        amount += packageAmount;
                    }
                } else if (policyInfo.tagInfoModel.isBindOnePkg) {
                    if (model.isSelectBuy) {
                        if (ticketType == 0 || ticketType == 4) {
                            long packageAmount = model.adultPrice.price.priceValue * model.adultPrice.minCount;

                            // 计算会员权益
                            if (model.isSupportMemberPrice && model.memberAdultPrice != null) {
                                long memberAmount = model.memberAdultPrice.priceValue * model.adultPrice.minCount;

                                Integer packageType = model.packageType;
                                String packageName = model.packageName;
                                Long discount = packageAmount - memberAmount;

                                PackageDiscount packageDiscount = new PackageDiscount(packageType, packageName, discount);
                                addPackageDiscount(mapPackDiscount, packageDiscount);

                                packageAmount = memberAmount;
                            }

                            amount += packageAmount;
                        }
                    }
                }
            }
        }

        if (secondPolicyInfo != null && (secondPolicyInfo.tagInfoModel.isSelectPackage() || secondPolicyInfo.tagInfoModel.isGoldMedalServices)) {
            boolean condition = secondPolicyInfo.isChildBabyBuyTransitionPackage
                    || ticketType == 0
                    || ticketType == 4;

            // Discounts gathered from the outbound leg are still pushed before returning.
            if (!condition) {
                updatePackageDiscounts(mapPackDiscount);
                return amount;
            }

            for (FlightPackageViewModel model : secondPolicyInfo.bindingPackageModelList) {
                if (secondPolicyInfo.tagInfoModel.isMultiplePackage || secondPolicyInfo.tagInfoModel.isGoldMedalServices) {
                    if (model.isSelectBuy) {
                        // 婴儿不计贵宾室
                        if (model.isInlandMidPageLounge && (ticketType == 2)) {
                            continue;
                        }

                        long packageAmount = model.adultPrice.price.priceValue * model.adultPrice.minCount;

                        // 计算会员权益
                        if (model.isSupportMemberPrice && model.memberAdultPrice != null) {
                            long memberAmount = model.memberAdultPrice.priceValue * model.adultPrice.minCount;

                            Integer packageType = model.packageType;
                            String packageName = model.packageName;
                            Long discount = packageAmount - memberAmount;

                            PackageDiscount packageDiscount = new PackageDiscount(packageType, packageName, discount);
                            addPackageDiscount(mapPackDiscount, packageDiscount);

                            packageAmount = memberAmount;
                        }

                        amount += packageAmount;
                    }
                } else if (secondPolicyInfo.tagInfoModel.isBindOnePkg) {
                    if (model.isSelectBuy) {
                        if (ticketType == 0 || ticketType == 4) {
                            long packageAmount = model.adultPrice.price.priceValue * model.adultPrice.minCount;

                            // 计算会员权益
                            if (model.isSupportMemberPrice && model.memberAdultPrice != null) {
                                long memberAmount = model.memberAdultPrice.priceValue * model.adultPrice.minCount;

                                Integer packageType = model.packageType;
                                String packageName = model.packageName;
                                Long discount = packageAmount - memberAmount;

                                PackageDiscount packageDiscount = new PackageDiscount(packageType, packageName, discount);
                                addPackageDiscount(mapPackDiscount, packageDiscount);

                                packageAmount = memberAmount;
                            }
                            amount += packageAmount;
                        }
                    }
                }
            }
        }

        // Discounts from both legs go out once per call, so getTotalAmount pushes one batch per
        // passenger.
        updatePackageDiscounts(mapPackDiscount);

        return amount;
    }

    /**
     * Merges by packageType: an existing entry absorbs the new discount; otherwise the new object
     * becomes the entry. Example: type 3 with 20 and then type 3 with 10 leaves one entry of 30. A
     * null discount is ignored.
     */
    private void addPackageDiscount(Map<Integer, PackageDiscount> mapForFill, PackageDiscount packageDiscount) {

        if (mapForFill == null) {
            mapForFill = new LinkedHashMap<>();
        }

        if (packageDiscount == null) {
            return;
        }

        Integer packageType = packageDiscount.packageType;

        if (mapForFill.containsKey(packageType)) {
            PackageDiscount discount = mapForFill.get(packageType);
            discount.addDiscount(packageDiscount.discount);
        } else {
            mapForFill.put(packageType, packageDiscount);
        }
    }

    /**
     * 回给中间层 => 机票总额的减免额
     *
     * @param mapPackDiscount
     */
    private void updatePackageDiscounts(Map<Integer, PackageDiscount> mapPackDiscount) {
        // Copies each merged discount into a PackageDiscountInfo and hands it to the member
        // connector fetched through the Bus route. With no connector the entries are dropped, and
        // an empty map sends nothing.
        for (Map.Entry<Integer, PackageDiscount> entry : mapPackDiscount.entrySet()) {
            PackageDiscount pack = entry.getValue();
            FlightInlandMemberRightsModel.PackageDiscountInfo packageInfo = new FlightInlandMemberRightsModel.PackageDiscountInfo();
            packageInfo.packageName = pack.packageName;
            packageInfo.packageType = pack.packageType;
            packageInfo.discount = pack.discount;

            FlightInlandXMemberInterface memberConnector = (FlightInlandXMemberInterface) Bus.callData(CtripBaseApplication.getInstance(),
                    "flightXProduct/getInlandMemberDataConnector", new Object[]{detailCacheBean});
            if (memberConnector != null) {
                memberConnector.updateDiscountInfo(packageInfo);
            }
        }
    }

    /**
     * 0 - 去程；1 - 回程
     *
     * @param ticketType
     * @param policyIndex
     * @return
     */
    private long getOilFeeAt(FlightTicketTypeEnum ticketType, int policyIndex) {
        // Mirrors getTaxOf using fuel fields. Adult, child and baby tickets use fuelChargePrice on
        // their own models. Babies and children on adult tickets use applyBabyOilFee and
        // applyChildOilFee. Babies on child tickets use the child model's applyBabyOilFee, and
        // change-class tickets use applyChildOilFee. TicketNone gives 0, and unlisted values use
        // the adult fuel charge.
        long amount = 0;

        FlightPolicyPriceInfoViewModel modelPrice = null;
        if (policyIndex == 0) {
            if (policyInfo != null)
                modelPrice = policyInfo.flightPolicyPriceModel;
        } else {
            if (secondPolicyInfo != null)
                modelPrice = secondPolicyInfo.flightPolicyPriceModel;
        }

        if (modelPrice == null)
            return amount;

        switch (ticketType) {
            case AdultBuyAdultTicket:// 成人-成人票
                if (modelPrice.adultPriceModel != null) {
                    if (modelPrice.adultPriceModel.fuelChargePrice != null) {
                        amount += modelPrice.adultPriceModel.fuelChargePrice.priceValue;
                    }
                }

                break;
            case BabyBuyAdultTicket:// 婴儿-成人票
                if (modelPrice.adultPriceModel != null) {
                    if (modelPrice.adultPriceModel.applyBabyOilFee != null) {
                        amount += modelPrice.adultPriceModel.applyBabyOilFee.priceValue;
                    }
                }

                break;
            case ChildBuyAdultTicket:// 儿童-成人票
                if (modelPrice.adultPriceModel != null) {
                    if (modelPrice.adultPriceModel.applyChildOilFee != null) {
                        amount += modelPrice.adultPriceModel.applyChildOilFee.priceValue;
                    }
                }
                break;
            case ChildBuyChildTicket:// 儿童-儿童票
                if (modelPrice.childPriceModel != null) {
                    if (modelPrice.childPriceModel.fuelChargePrice != null) {
                        amount += modelPrice.childPriceModel.fuelChargePrice.priceValue;
                    }
                }
                break;
            case BabyBuyChildTicket:// 婴儿-儿童票
                if (modelPrice.childPriceModel != null) {
                    if (modelPrice.childPriceModel.applyBabyOilFee != null) {
                        amount += modelPrice.childPriceModel.applyBabyOilFee.priceValue;
                    }
                }
                break;
            case BabyBuyBabyTicket:// 婴儿-婴儿票
                if (modelPrice.babyPriceModel != null) {
                    if (modelPrice.babyPriceModel.fuelChargePrice != null) {
                        amount += modelPrice.babyPriceModel.fuelChargePrice.priceValue;
                    }
                }
                break;
            case TicketNone:
                amount = 0;
                break;
            case ChildChangeClassTicket:
                if (modelPrice.childChangeClassPriceModel != null) {
                    if (modelPrice.childChangeClassPriceModel.applyChildOilFee != null) {
                        amount += modelPrice.childChangeClassPriceModel.applyChildOilFee.priceValue;
                    }
                }
                break;
            default:
                if (modelPrice.adultPriceModel != null) {
                    if (modelPrice.adultPriceModel.fuelChargePrice != null) {
                        amount += modelPrice.adultPriceModel.fuelChargePrice.priceValue;
                    }
                }
                break;
        }
        return amount;
    }


    /**
     * 获取燃油费
     * personType 旅客类型 0的时候是成人
     */
    public long getOilFeeOf(int personType, int ticketType) {
        FlightTicketTypeEnum ticketTypeEnum = FlightPersonUtil.getPersonTicketType(personType, ticketType);
        return getOilFee(ticketTypeEnum);
    }


    /**
     * 获取燃油费
     *
     * @param ticketType
     * @return
     */
    public long getOilFee(FlightTicketTypeEnum ticketType) {
        // Sums both legs; a single-segment trip contributes only the outbound fuel charge.
        long amount = 0;
        amount += getOilFeeAt(ticketType, 0);
        amount += getOilFeeAt(ticketType, 1);
        return amount;
    }


    /**
     * Shows, through the host fragment, the mask fragment last built by showExplainMask.
     */
    private void showMaskView() {
        fragment.showPromptView(maskFragment);
    }

    public void setOrderAmountChangeListener(OnOrderAmountChangeListener orderAmountChangeListener) {
        this.orderAmountChangeListener = orderAmountChangeListener;
    }

    public void setPassengerChangeListener(OnPassengerChangeListener passengerChangeListener) {
        this.passengerChangeListener = passengerChangeListener;
    }

    public void setAirlineMbrRegCallback(OnAirlineMbrRegHandleCallbackV2 airlineMbrRegCallback) {
        this.airlineMbrRegCallback = airlineMbrRegCallback;
    }

    public void setCheckedHasAdultTicketListener
            (CheckedHasAdultTicketListener listener) {
        this.checkedHasAdultTicketListener = listener;
    }

    public void setPersonItemClickListener(OnPersonItemClickListener personItemClickListener) {
        this.personItemClickListener = personItemClickListener;
    }

    /**
     * Replaces the model read by bindFrequencyTip; a null model hides all frequency tips on the
     * next render.
     */
    public void setPassengerQualificationCheckModel(FlightPassengerQualificationCheckModel qualificationCheckModel) {
        this.qualificationCheckModel = qualificationCheckModel;
    }

    // 成人、儿童、婴儿人数的汇总文案
    public String getPassengerSummary() {
        // Builds the adult, child and baby counts into one text. For a flight-plus-hotel order
        // with a chosen hotel, the adult text shows the adult count and the larger of it and the
        // room's passenger count. Example: 1 adult and a room for 2 gives (1, 2); 3 adults and a
        // room for 2 gives (3, 3). Child and baby counts show as 0 when the sale policy does not
        // support those buyers, even if such passengers are listed.
        StringBuilder sb = new StringBuilder();

        int adult = FlightPersonUtil.getPassengerTypeNum(0, passengers, personType);

        String adultText;
        if (detailCacheBean.isFlightHotelMore() && detailCacheBean.getSelectHotelInfo() != null) {
            int delta = detailCacheBean.getSelectHotelInfo().getRoomInfo().getOrderPassengerCount();
            if (delta < adult)
                delta = adult;
            adultText = context.getString(R.string.key_inland_passenger_summary_v2, adult, delta);
        } else {
            adultText = context.getString(R.string.key_inland_passenger_summary, adult);
        }
        sb.append("").append(adultText).append(" ");
        StringBuilder sbChild = new StringBuilder();

        if (salePolicy.isSupportChildBuy()) {
            String childText = context.getString(R.string.key_inland_child_summary,
                    FlightPersonUtil.getPassengerTypeNum(1, passengers, personType));
            sbChild.append(childText).append(" ");
        } else {
            String childText = context.getString(R.string.key_inland_child_summary, 0);
            sbChild.append(childText).append(" ");
        }
        if (salePolicy.isSupportBabyBuy()) {
            String babyText = context.getString(R.string.key_inland_baby_summary,
                    FlightPersonUtil.getPassengerTypeNum(2, passengers, personType));
            sbChild.append(babyText);
        } else {
            String babyText = context.getString(R.string.key_inland_baby_summary, 0);
            sbChild.append(babyText);
        }

        sb.append(sbChild.toString());
        return sb.toString();
    }


    /**
     * 展示退改签弹窗
     *
     * @param segmentFlag          所选的哪一段
     * @param inlandDescriptonType 退改签说明类型
     */

    private void showExplainMask(int segmentFlag, BasicDescriptionViewModel.FlightInlandDescriptonType inlandDescriptonType) {
        // Creates a new mask fragment on each call and adds the outbound explanation views before
        // the return ones. The mask is shown only when at least one view was built.
        maskFragment = new FlightMaskFragment(context);
        ArrayList<View> firstFlightInfos = buildExplainViews(false, segmentFlag, inlandDescriptonType);
        if (firstFlightInfos != null && !firstFlightInfos.isEmpty()) {
            for (View info : firstFlightInfos) {
                maskFragment.addPromptValue(info, false);
            }
        }

        ArrayList<View> secondFlightInfos = buildExplainViews(true, segmentFlag, inlandDescriptonType);
        if (secondFlightInfos != null && !secondFlightInfos.isEmpty()) {
            for (View info : secondFlightInfos) {
                maskFragment.addPromptValue(info, false);
            }
        }

        if ((firstFlightInfos != null && !firstFlightInfos.isEmpty()) || (secondFlightInfos != null && !secondFlightInfos.isEmpty())) {
            showMaskView();
        }
    }


    /**
     * 构建退改签信息列表的view
     *
     * @param isSecond             是否为回程的view
     * @param segmentFlag          所选的哪一段
     * @param inlandDescriptonType 退改签说明类型
     * @return
     */
    private ArrayList<View> buildExplainViews(boolean isSecond, int segmentFlag, BasicDescriptionViewModel.FlightInlandDescriptonType inlandDescriptonType) {

        // Takes the outbound policy, or the return policy when isSecond; a missing policy gives an
        // empty list. Package and train-refund notes are always kept, refund notes only when their
        // noteType equals the requested description type, and everything else is dropped. Each
        // kept note becomes one inflated view, titled with its 1-based index and holding a refund
        // and change table.
        LayoutInflater mInflater = (LayoutInflater) CtripBaseApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<BasicDescriptionViewModel> explains = new ArrayList<BasicDescriptionViewModel>();

        FlightPolicyInfoViewModel model = isSecond ? secondPolicyInfo : policyInfo;

        if (model != null && !model.flightExplainModel.isEmpty()) {
            // 筛选出套餐、火车退改以及匹配类型的退改签说明
            for (BasicDescriptionViewModel basicModel : model.flightExplainModel) {
                if (basicModel.isPackageInfo || basicModel.isTrainRefund) {
                    explains.add(basicModel);
                    continue;
                } else if (basicModel.isRefund) {
                    if (inlandDescriptonType != null && basicModel.noteType == inlandDescriptonType.getValue()) {
                        explains.add(basicModel);
                        continue;
                    }
                }
            }

        }

        ArrayList<View> infosList;

        if ((explains == null || explains.isEmpty())) {
            infosList = new ArrayList<View>();
        } else {
            infosList = new ArrayList<View>();
            int explainLength = explains.size();
            for (int col = 0; col < explainLength; col++) {
                ViewGroup infoView = (ViewGroup) mInflater.inflate(R.layout.flight_persons_create_order_explain_view, null);
                TextView titleText = (TextView) infoView.findViewById(R.id.title);
                LinearLayout infoLayout = (LinearLayout) infoView.findViewById(R.id.infoLayout);
                BasicDescriptionViewModel basicDescriptionViewModel = explains.get(col);
                String titleTextStr = buildExplainTitle(basicDescriptionViewModel, isSecond, col + 1);
                titleText.setText(titleTextStr);
                int type = 0;
                // segmentFlag 4 selects table type 4; 0 and any other value select type 1.
                switch (segmentFlag) {
                    case 0:
                        type = 1;
                        break;
                    case 4:
                        type = 4;
                        break;
                    default:
                        type = 1;
                        break;
                }
                LinearLayout rerAndRefInfoTable4Order = FlightInlandMiddlePageUtil.createRerAndRefInfoTable4Order(CtripBaseApplication.getInstance(), basicDescriptionViewModel, type);
                if (rerAndRefInfoTable4Order != null) {
                    infoLayout.addView(rerAndRefInfoTable4Order);
                }
                infosList.add(infoView);
            }
        }
        return infosList;
    }


    /**
     * 退改签说明标题
     *
     * @param model -
     * @param index - 1,2,3,...
     * @return -
     */
    private String buildExplainTitle(BasicDescriptionViewModel model, boolean isSecond, int index) {
        // Starts from the numbered default title and replaces it with the note's own title when
        // that title is non-empty. Example: index 2 with an empty title gives the default string
        // formatted with 2.
        String explain = CtripBaseApplication.getInstance().getResources().getString(R.string.key_xproduct_order_explain, "" + index);
        if (isMultiSegment) {
            explain = (isSecond ? "" : "") + explain;
        }
        String titReq = model.title;
        if (!StringUtil.isEmpty(titReq)) {
            if (isMultiSegment) {
                titReq = (isSecond ? "" : "") + titReq;
            }
            explain = titReq;
        }
        return explain;
    }


    /**
     * 去掉方括号，并把方括号内的文字高亮，点击后展示退改签弹窗
     *
     * @param tipString
     * @param textView
     */
    private void bindHighlightText(String tipString, TextView textView, final int ticketType) {
        // Removes the brackets, colours the text between them, and makes that text open the refund
        // explanation mask with ticketType as the segment flag. start and end record the last '['
        // and ']' in the original string. Because the opening bracket is dropped, the bracketed
        // text sits from start to end - 1 in the stripped text. Example: "Pay [rules] now" has '['
        // at 4 and ']' at 10, giving "Pay rules now" with "rules" at 4 to 9.
        if (!StringUtil.isEmpty(tipString) && textView != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int start = 0;
            int end = 0;
            for (int i = 0; i < tipString.length(); i++) {
                if (tipString.charAt(i) == '[') {
                    start = i;
                } else if (tipString.charAt(i) == ']') {
                    end = i;
                } else {
                    builder.append(tipString.charAt(i));
                }
            }
            // Needs at least one character between the brackets. Text without brackets is set as
            // plain text, with no span and no click handling.
            if (end - 1 > start) {
                builder.setSpan(new ForegroundColorSpan(FlightCommonUtil.parseColor("")), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ClickableSpan() {

                    // Left empty so ClickableSpan's default link colour and underline are not
                    // applied, leaving the ForegroundColorSpan colour visible.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }

                    @Override
                    public void onClick(View widget) {
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            CtripActionLogUtil.logCode("c_change_adult");
                            showExplainMask(ticketType, BasicDescriptionViewModel.FlightInlandDescriptonType.REFUND_ADULT);
                        }
                    }
                }, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());// 文字点击事件
            }
            textView.setText(builder);
        }
    }


    /**
     * position is set in getView and read by onClick and revertChildBuyAdult to find the passenger
     * a row shows.
     */
    class PassengerViewHolder {
        int position;
        View selectArea;
        TextView nameText;
        TextView idTypeText;
        TextView idNumberText;
        TextView cardNameText1;
        TextView cardNumberText1;
        TextView cardNameText2;
        TextView cardNumberText2;
        View deleteArea;
        TextView frequencyTagText;
        TextView frequencyCountText;
        View nameTipArea;
        ImageView selfTagIcon;
        TextView phoneTipText;
        TextView agreementText;
        TextView adultTipText;
        LinearLayout childRow;
        TextView childTipText;
        ImageView childCheckIcon;
        LinearLayout childRowLayout;
        View correctNameTipLayout;
        View correctConfirmButton;
        TextView correctTipText;
        TextView selfTagText;
        View catzLayout;
        ImageView catzLogo;
        TextView catzHint;
        TextView phoneText;
        FlightAirlineMbrRegViewV2 airlineMbrRegView;
    }

    private int getChildTipsType() {
        // Picks the segment flag for explanation tips: 3 with no sale policy, 4 when children may
        // buy change-class tickets, and 0 otherwise. buildExplainViews turns 4 into table type 4
        // and every other flag into type 1.
        return salePolicy != null ? salePolicy.isChildCanBuyChangeClassTicket() ? 4 : 0 : 3;
    }

    /**
     * The recover variant fills [ChildPrice] with the two-leg child fare. Otherwise the text
     * depends on the stored code, when child tickets are allowed and an adult or change-class
     * alternative exists. Code 1 uses the pre-change template, priced at the adult ticket, or at
     * the change-class ticket when adult tickets are not allowed. Codes 0 and 4 use the changed
     * template, priced at the adult and change-class ticket. A price of 0, which every other code
     * gives, yields an empty string, so bindHighlightText leaves the view unchanged.
     */
    private String getChildBuyAdultTip(CtripPassengerModel model, boolean afterAdultRecoverFromChildChanged) {
        String resultStr = "";
        if (afterAdultRecoverFromChildChanged) {
            resultStr = salePolicy.childBuyAdultChangeClassRecoverTipString.replace("[ChildPrice]", "" + StringUtil.toDecimalString(getTicketAmount(FlightTicketTypeEnum.ChildBuyChildTicket)));
        } else if (salePolicy.isAllowChildTicket() && (salePolicy.isAllowAdultTicket() || salePolicy.isChildCanBuyChangeClassTicket())) {
            long price = 0l;
            if (model.passengerExtendModel.flightTicketType == 1) {// 儿童票
                price = salePolicy.isAllowAdultTicket() ? getTicketAmount(FlightTicketTypeEnum.ChildBuyAdultTicket) : getTicketAmount(FlightTicketTypeEnum.ChildChangeClassTicket);
                resultStr = salePolicy.childBuyAdultPreChangeClassTipString;
            } else if (model.passengerExtendModel.flightTicketType == 0) {// 儿童买成人票
                price = getTicketAmount(FlightTicketTypeEnum.ChildBuyAdultTicket);
                resultStr = salePolicy.childBuyAdultChangedClassTipString;
            } else if (model.passengerExtendModel.flightTicketType == 4) {// 儿童买变更舱位票
                price = getTicketAmount(FlightTicketTypeEnum.ChildChangeClassTicket);
                resultStr = salePolicy.childBuyAdultChangedClassTipString;
            }
            resultStr = 0l == price ? "" : resultStr.replace("[ChildBookAdultPrice]", "" + StringUtil.toDecimalString(price));
        }
        return resultStr;
    }

    /**
     * Moves up to count children off adult-style tickets, walking passengers from last to first
     * and touching only those on code 0 or 4. Each child's row is found by matching holder
     * positions in the rendered container. That row switches to a child ticket, hides its check
     * option and shows the recover tip. The passenger joins childBuyAdultList so rebuilds keep
     * that state. Example: count 1 with an adult, child A on code 0 and child B on code 4 reverts
     * only child B. A child whose row is not found does not use up the count.
     */
    public void revertChildBuyAdult(int count) {
        if (count > 0) {
            FlightActionLogUtil.logTraceForChildBuyAdultReverted((salePolicy != null && salePolicy.isChildCanBuyChangeClassTicket()), count);
            if (passengers != null && passengers.size() > 0) {
                for (int index = passengers.size() - 1; index >= 0; index--) {
                    CtripPassengerModel p = passengers.get(index);
                    if (count > 0 && p != null && FlightPersonUtil.isChildPerson(p, personType)
                            && (p.passengerExtendModel.flightTicketType == 4 || p.passengerExtendModel.flightTicketType == 0)
                            && passengerContainer != null) {
                        int childCount = passengerContainer.getChildCount();
                        for (int j = childCount - 1; j >= 0; j--) {
                            View v = passengerContainer.getChildAt(j);
                            if (v != null) {
                                Object tag = v.getTag();
                                PassengerViewHolder holder = (tag instanceof PassengerViewHolder) ? (PassengerViewHolder) tag : null;
                                if (holder != null && holder.position == index) {
                                    selectChild(p, holder);
                                    holder.childCheckIcon.setSelected(false);
                                    holder.childRowLayout.setVisibility(View.GONE);// 隐藏勾选项，避免用户再次取消

                                    bindHighlightText(getChildBuyAdultTip(p, true), holder.childTipText, getChildTipsType());
                                    count--;
                                    if (childBuyAdultList == null) {
                                        childBuyAdultList = new ArrayList<>();
                                    }
                                    childBuyAdultList.add(p);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a page-level tip when any listed passenger is a child, the sale policy forbids child
     * tickets, and it offers an adult or change-class alternative. The price is the two-leg
     * change-class fare when that option exists, and the adult-ticket fare otherwise. A zero price
     * hides the tip, and so does an empty list.
     */
    public void bindChildBuyAdultTip(final TextView childBuyAdultTip) {

        if (childBuyAdultTip == null)
            return;

        boolean isChildExsit = false;

        if (passengers == null || passengers.size() == 0) {
            childBuyAdultTip.setVisibility(View.GONE);
            return;
        }

        for (CtripPassengerModel p : passengers) {
            isChildExsit = FlightPersonUtil.isChildPerson(p, personType);
            if (isChildExsit)
                break;
        }
        boolean shouldShow = isChildExsit && !salePolicy.isAllowChildTicket() && (salePolicy.isAllowAdultTicket() || salePolicy.isChildCanBuyChangeClassTicket());

        childBuyAdultTip.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        if (shouldShow) {
            String resultStr = "";
            long ticketAmount = getTicketAmount(salePolicy.isChildCanBuyChangeClassTicket() ? FlightTicketTypeEnum.ChildChangeClassTicket : FlightTicketTypeEnum.ChildBuyAdultTicket);
            String ticketPrice = ticketAmount == 0 ? "" : "" + StringUtil.toDecimalString(ticketAmount);
            if (StringUtil.isEmpty(ticketPrice)) {
                childBuyAdultTip.setVisibility(View.GONE);
                return;
            }
            // Fills [ChildBookAdultPrice] and lets bindHighlightText make the bracketed part open
            // the explanation mask.
            resultStr = salePolicy.childBuyAdultCheckClass5.replace("[ChildBookAdultPrice]", ticketPrice);
            bindHighlightText(resultStr, childBuyAdultTip, getChildTipsType());
        }
    }
}
