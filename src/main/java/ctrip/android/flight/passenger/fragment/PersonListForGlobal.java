/*
 * Shows the saved-passenger list for an international flight booking and decides which passengers
 * may be selected. onCreate reads the booking limits from the fragment arguments: ticket counts,
 * ticket type, nationality and age limits, ID expiry windows and the cards supported per
 * nationality. A tap on a row goes to selectPerson, which runs checks in this order: count and
 * nationality/age, card check, baby rule, seat cap, ID expiry, then the nationality card groups,
 * and finally addSelectPersonFlow. Any check that shows a dialog first records the passenger in
 * currentPassenger or moreInfoPassenger, and the dialog button callbacks then resume by tag,
 * either opening the edit page or adding the passenger anyway. PersonListAdapter redraws each row
 * using the same limit check, so binding a row can also remove a passenger from the selection.
 */
package ctrip.android.flight.passenger.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardItemViewModel;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardViewModel;
import ctrip.android.flight.order.intl.model.FlightIntlReInquireType;
import ctrip.android.flight.order.intl.model.FlightIntlTicketType;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.order.intl.util.FlightIntlMulCardUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Fragment 国际航班常用乘机人列表<br>
 */
public class PersonListForGlobal extends FlightPersonListBaseFragment
        implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    /**
     * Bundle argument keys, read in onCreate. They are instance fields, not static constants, so
     * code that uses them needs an instance of this fragment.
     */
    public final String SEGMENTLIST_KEY = "SEGMENTLIST_KEY";
    public final String MAX_TICKET_COUNT = "MAX_TICKET_COUNT";
    public final String MIN_TICKET_COUNT = "MIN_TICKET_COUNT";
    public final String INTL_TICKET_TYPE = "INTL_TICKET_TYPE";
    public final String ADULT_TICKET_COUNT = "ADULT_TICKET_COUNT";
    public final String CHILD_TICKET_COUNT = "CHILD_TICKET_COUNT";
    public final String BABY_TICKET_COUNT = "BABY_TICKET_COUNT";
    /**
     * Tag of the dialog shown by dealCNName. All three button callbacks compare against it so they
     * can send the user back to editing moreInfoPassenger or dismiss that dialog.
     */
    private final String dealMoreInfoTag = "DEAL_MORE_INFO_TAG";

    /**
     * Set by dealCNName, which addSelectPersonFlow calls with a clone of the passenger. It is read
     * only when a button is pressed on the DEAL_MORE_INFO_TAG dialog.
     */
    private CtripPassengerModel moreInfoPassenger;
    /**
     * Set in selectPerson just before the expiry and card-group checks, so the DATE_EXPIRE,
     * DATE_EXPIRE_GA, TAG_EDIT_BEST_CARD and TAG_FILL_MULTIPLE_CARD callbacks know which passenger
     * the dialog refers to. It is also read for TAG_HK_NOTE_SHOW.
     */
    private CtripPassengerModel currentPassenger;

    /**
     * Only stores the bundle. Every value in it is read later, in onCreate.
     */
    public static PersonListForGlobal getNewInstance(Bundle argument) {
        PersonListForGlobal fragment = new PersonListForGlobal();
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * These starting values hold only when the fragment has no arguments. With arguments, onCreate
     * overwrites them through Bundle.getInt, which gives 0 for a missing key.
     */
    public int maxTicketCount = 9;
    public int minTicketCount = 1;
    /**
     * onCreate replaces this with getSerializable, which returns null when the key is missing.
     * With null, every ticket-type comparison in this class is false.
     */
    public FlightIntlTicketType intlTicketType = FlightIntlTicketType.ADULT;
    /**
     * In this class only babyTicketCount affects behaviour: when it is above zero, verifyMaxNum
     * counts the selection with FlightPersonUtil.getPassengerCountForGlobal instead of the raw
     * list size.
     */
    public int adultTicketCount = 0, childTicketCount = 0, babyTicketCount = 0;
    /**
     * Both flags are read from the arguments and passed unchanged to the edit page and the
     * name-confirm page.
     */
    private boolean singleSegmentFlag = false, needApi = false;
    /**
     * True when the requested limitNum was 9 or less. verifyMaxNum shows the seat-specific message
     * or the research dialog only when this is true and limitNum is below 9.
     */
    private boolean ticketLimitEnabled = false;
    /**
     * When true, the research switch is on and the tapped passenger is a baby, selectPerson stops
     * before the seat cap and opens the re-search dialog with BABY_SPECIAL_ORDER.
     */
    private boolean babyLimitToOtherType = false;

    /**
     * One inner list per journey leg. getPsgLimitErrorInfo reads the departDateTime of the first
     * element of the first and last inner lists, so each inner list it uses must be non-empty.
     */
    private ArrayList<ArrayList<IntlFlightSegmentDetailViewModel>> segmentList = new ArrayList<>();

    /**
     * Turns on the extra checks for CN-national passports, and, in extraVerification, for GATXZ
     * cards, against lastInlandSegmentDepartDate instead of globalDepartDate.
     */
    private boolean needCheckInlandPassportExpire = false;
    /**
     * Set to true just before the expiry dialogs open the edit page, and passed on as
     * IF_OPEN_DIALOG. Nothing in this class sets it back to false.
     */
    private boolean ifOpenDialog = false;
    /**
     * nationalityAllowed and nationalityDisallowed are matched with String.contains, so a
     * nationality code found anywhere inside the string counts as a match. ageAllowed is both
     * given to limitAgeMatch and rewritten into the message text.
     */
    private String ageAllowed, nationalityAllowed, nationalityDisallowed, globalDepartDate, lastInlandSegmentDepartDate;
    /**
     * listPageExpireNote and listPageExpireNoteGA are shown on list rows. editPageExpireNote is
     * only passed on to the edit page.
     */
    private String listPageExpireNote, listPageExpireNoteGA, editPageExpireNote;
    private String inlandPassportValidityNote = "", cardNoteOfHK = "";
    /**
     * expireMonth is the window for ordinary cards and expireMonthGA the window for GATXZ cards.
     * specialCardType starts at -1 but becomes 0 when arguments exist without SPECIAL_CARD_TYPE.
     */
    private int expireMonth, expireMonthGA, specialCardType = -1;

    /**
     * Copies every booking parameter from the arguments into fields before any view or check uses
     * them. It then limits limitNum to at most 9.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing limitNum defaults to 9, which leaves ticketLimitEnabled true, but
            // verifyMaxNum still treats the cap as the general one because limitNum is not below
            // 9.
            this.limitNum = getArguments().getInt("limitNum", 9);
            this.singleSegmentFlag = getArguments().getBoolean("isSingleAndNotHKMOTW", false);
            this.needApi = getArguments().getBoolean("isNeedApi", false);
            this.forceWithPassengerPhone = getArguments().getBoolean("KEY_GLOBAL_PASSENGER_NAME_FORCE_FLAG", false);
            this.isGHTH = getArguments().getBoolean("KEY_IS_GUO_HANG_DING_XIANG", false);
            this.mCardLimitType = getArguments().getInt("CARDLIMIT", 0);
            // showWhatName and businessType are fixed here, not taken from the arguments.
            // businessType is passed to initIDCardModel and to the edit page.
            this.showWhatName = 3;
            this.businessType = 152;

            this.ageAllowed = getArguments().getString("ageAllowed");
            this.nationalityAllowed = getArguments().getString("nationlityAllowed");
            this.nationalityDisallowed = getArguments().getString("nationlityDisallowed");

            // Unlike limitNum, these use getInt without a default. An absent MAX_TICKET_COUNT
            // therefore gives 0, and checkCountMaxLimitErrorInfo then rejects any count for ADULT
            // or CHILD types.
            minTicketCount = getArguments().getInt(MIN_TICKET_COUNT);
            maxTicketCount = getArguments().getInt(MAX_TICKET_COUNT);
            intlTicketType = (FlightIntlTicketType) getArguments().getSerializable(INTL_TICKET_TYPE);
            adultTicketCount = getArguments().getInt(ADULT_TICKET_COUNT);
            childTicketCount = getArguments().getInt(CHILD_TICKET_COUNT);
            babyTicketCount = getArguments().getInt(BABY_TICKET_COUNT);

            // Flags the base fragment that this list is the international variant.
            isGlobal = true;
            this.globalDepartDate = getArguments().getString("depart_date");
            this.lastInlandSegmentDepartDate = getArguments().getString("DEPART_DATE_FOR_LAST_INLAND_SEGMENT");
            this.needCheckInlandPassportExpire = getArguments().getBoolean("NEED_CHECK_INLAND_PASSPORT_EXPIRE", false);
            // Unchecked cast from the serialized value. getPsgLimitErrorInfo later indexes this
            // list directly.
            this.segmentList = (ArrayList<ArrayList<IntlFlightSegmentDetailViewModel>>) getArguments().getSerializable(SEGMENTLIST_KEY);
            this.expireMonth = getArguments().getInt("EXPIRE_MONTH");
            this.expireMonthGA = getArguments().getInt("EXPIRE_MONTH_GA");
            this.editPageExpireNote = getArguments().getString("EDIT_PAGE_EXPIRE_NOTE");
            this.listPageExpireNote = getArguments().getString("LIST_PAGE_EXPIRE_NOTE");
            this.listPageExpireNoteGA = getArguments().getString("LIST_PAGE_EXPIRE_NOTE_GA");
            this.inlandPassportValidityNote = getArguments().getString("INLAND_PASSPORT_VALIDITY_NOTE");
            this.specialCardType = getArguments().getInt("SPECIAL_CARD_TYPE");
            this.cardNoteOfHK = getArguments().getString("CARD_NOTE_OF_HK");
            // The nationality card-support list drives the card-group checks in selectPerson. It
            // is also passed to initIDCardModel and the edit page.
            this.supportCardIDList = (ArrayList) getArguments().getSerializable("SUPPOTR_CARDLIST_FOR_NATIONALITY");
            //是否限制婴儿转为其他乘客类型
            this.babyLimitToOtherType = getArguments().getBoolean("KEY_PASSENGER_BABY_LIMIT_TO_OTHER_TYPE");
        }

        // For example, limitNum 12 becomes 9 with ticketLimitEnabled false, so reaching 9 shows
        // the general limit message. limitNum 3 keeps ticketLimitEnabled true, so reaching 3 shows
        // the seat-limited message or the research dialog.
        if (limitNum <= 9) {
            ticketLimitEnabled = true;
        } else {
            ticketLimitEnabled = false;
            limitNum = 9;
        }
    }

    /**
     * Builds the card models for every listed passenger using the business type, card limit and
     * nationality support list read in onCreate.
     */
    @Override
    protected void initIDCardModel() {
        FlightIdCardUtil.initArrayListIDCardChildModelGlobal(this.allCurrentPersonModel, businessType,
                mCardLimitType, supportCardIDList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is refreshed on every resume so it reflects selection changes made on pages
        // pushed on top, such as the edit or confirm page.
        refreshTitle();
        // The label may not exist yet. When it does, its text is reset from a string resource on
        // each resume.
        if (tvOnlyManualText != null) {
            tvOnlyManualText.setText(CtripBaseApplication.getInstance().getString(2131231882));
        }
    }


    /**
     * Fragment 全球版 从添加常用联系人 或者编辑跳到编辑页面
     */
    @Override
    public void goToPersonEditView(CtripPassengerModel mainPerson, boolean isAdd,
                                   boolean isOpenDateCard) {

        // isEditSelfModel becomes true when an existing passenger matches the self-confirm info
        // ID, or whenever the page is opened from an expiry dialog (isOpenDateCard). If either
        // value is null, the previous value is kept.
        if (mainPerson != null && FlightPassengerManager.getSelfConfirmViewModel() != null) {
            //如果是修改的联系人或者另一种方式打开的编辑页面是选中的联系人
            isEditSelfModel = (mainPerson.inforID ==
                    FlightPassengerManager.getSelfConfirmViewModel().infoID &&
                    !isAdd) ||
                    isOpenDateCard;
        }
        // The count cap blocks adding a new passenger only for the ADULT ticket type. The error
        // text comes from checkCountMaxLimitErrorInfo using the current selection size.
        if (isAdd && intlTicketType == FlightIntlTicketType.ADULT) {
            String errorInfo = checkCountMaxLimitErrorInfo(selectPersonList.size());
            if (!StringUtil.emptyOrNull(errorInfo)) {
                showErrorDialogModel(errorInfo);
                return;
            }
        }
        // The edit page receives the same dates, expiry windows, notes and card lists as this
        // list, so it enforces the same rules when saving.
        Bundle mData = new Bundle();
        mData.putSerializable("PersonModel", mainPerson);
        mData.putBoolean("isAdd", isAdd);
        mData.putBoolean("isNeedApi", this.needApi);
        mData.putBoolean("isSingleAndNotHKMOTW", this.singleSegmentFlag);
        mData.putInt("BusinessType", this.businessType);
        mData.putInt("CARDLIMIT", this.mCardLimitType);
        mData.putSerializable("passengerCardList", airlineSupportCardListForGo);
        mData.putSerializable("SUPPOTR_CARDLIST_FOR_NATIONALITY", supportCardIDList);
        mData.putString("depart_date", this.globalDepartDate);
        mData.putString("first_segment_depart_date", this.firstSegmentDepartDate);
        mData.putString("DEPART_DATE_FOR_LAST_INLAND_SEGMENT", this.lastInlandSegmentDepartDate);
        mData.putBoolean("NEED_CHECK_INLAND_PASSPORT_EXPIRE", this.needCheckInlandPassportExpire);
        // True only after an expiry dialog sent the user here.
        mData.putBoolean("IF_OPEN_DIALOG", this.ifOpenDialog);
        mData.putInt("EXPIRE_MONTH", this.expireMonth);
        mData.putInt("EXPIRE_MONTH_GA", this.expireMonthGA);
        mData.putString("EDIT_PAGE_EXPIRE_NOTE", this.editPageExpireNote);
        mData.putString("LIST_PAGE_EXPIRE_NOTE", this.listPageExpireNote);
        mData.putString("LIST_PAGE_EXPIRE_NOTE_GA", this.listPageExpireNoteGA);
        mData.putString("INLAND_PASSPORT_VALIDITY_NOTE", this.inlandPassportValidityNote);
        mData.putString("CARD_NOTE_OF_HK", this.cardNoteOfHK);
        mData.putInt("SPECIAL_CARD_TYPE", this.specialCardType);
        // onPositiveBtnClick sets ifNeedToSetHKNote to true only around its call to this method.
        // The bundle captures the value at that moment.
        mData.putBoolean("ifNeedToSetHKCard", ifNeedToSetHKNote);
        mData.putBoolean("ifNeedToSetHZCard", ifNeedToSetHZNote);
        mData.putBoolean("FORCEWITH_PASSENGER_PHONE_NUM", forceWithPassengerPhone);
        mData.putBoolean("isScan", isScan);
        mData.putLong("clickTime", clickTime);
        // The edit fragment is handed this fragment as parent plus the shared edit callback and
        // verify proxy, so its result comes back through the same interfaces the list uses.
        PersonEditViewForGlobalV2 editFragment = PersonEditViewForGlobalV2
                .getNewInstance(mData);
        editFragment.setParentFrgt(this, 0);
        editFragment.setFlightPassengerToEditInterface(personOperateInterface);
        editFragment.setPassengerVerifyProxy(mPassengerVerifyProxy);
        // Adds the edit page into the container view whose id equals this fragment's id, that is,
        // the container this list was added to.
        CtripFragmentExchangeController.addFragment(getFragmentManager(),
                editFragment, getActivity().findViewById(getId())
                        .getId(), editFragment.getTagName());
    }

    /**
     * 获取需要二次确认的乘机人列表
     *
     * @return 需要二次确认姓名的乘机人
     */
    @Override
    protected ArrayList<CtripPassengerModel> getConfirmPassengerList() {
        // Builds the list of selected passengers whose English name still needs a second
        // confirmation. Passengers in alreadyConfirmNamePassengerSet are skipped so each is asked
        // only once.
        ArrayList<CtripPassengerModel> filterList = new ArrayList<>();
        for (CtripPassengerModel ctripPassengerModel : selectPersonList) {
            if (alreadyConfirmNamePassengerSet.contains(ctripPassengerModel.inforID)) {
                continue;
            }
            // A passenger without an English name never needs confirmation.
            boolean isNeedConfirm = !ctripPassengerModel.nameEN.isEmpty();
            boolean hasUsedConfrimPsgName = false;

            if (isNeedConfirm) {
                // If hasOrder is "INT", the name has already been used on an international order,
                // so no confirmation is needed. If there is no history, confirmation is needed.
                // Otherwise only the first history entry is checked: bizType "INT" means no
                // confirmation, anything else means confirm.
                if (!StringUtil.emptyOrNull(ctripPassengerModel.hasOrder) &&
                        ctripPassengerModel.hasOrder.equalsIgnoreCase("INT")) {
                    hasUsedConfrimPsgName = false;
                } else if (ctripPassengerModel.memberUserHistoryGetList.size() == 0) {
                    hasUsedConfrimPsgName = true;
                } else {
                    MemberUserHistoryGetItemModel model = ctripPassengerModel.memberUserHistoryGetList.get(0);
                    if (model != null && model.bizType.equalsIgnoreCase("INT")) {
                        hasUsedConfrimPsgName = false;
                    } else {
                        hasUsedConfrimPsgName = true;
                    }
                }
            }
            // 名字不为空且符合条件hasUsedConfrimPsgName的时候才需要二次确认
            if (isNeedConfirm && hasUsedConfrimPsgName) {
                filterList.add(ctripPassengerModel);
            }
        }
        return filterList;
    }

    /**
     * Opens the name-confirm page for the given passengers. Its callbacks feed edits back into
     * this list's selection before the booking flow continues.
     */
    @Override
    protected void goToPassengerNameConfrimPage(ArrayList<CtripPassengerModel> confrimPassengers) {
        Bundle mData = new Bundle();
        // These booleans are stored with putSerializable, which boxes them. The confirm page reads
        // them under the same keys.
        mData.putSerializable("isNeedApi", this.needApi);
        mData.putSerializable("isSingleAndNotHKMOTW", this.singleSegmentFlag);
        mData.putSerializable("CARDLIMIT", this.mCardLimitType);
        mData.putSerializable("passengerCardList", airlineSupportCardListForGo);
        mData.putBoolean("TAG_IS_GLOBAL", true);
        mData.putSerializable("TAG_CONFIRM_PASSENGERS", confrimPassengers);
        // This page receives departDate from the base class, while the edit page receives
        // globalDepartDate.
        mData.putString("depart_date", departDate);
        PassengerNameConfirmFragment confirmFragment = new PassengerNameConfirmFragment();
        confirmFragment.setArguments(mData);
        confirmFragment.setParentFrgt(this, 0);
        confirmFragment.setFlightPassengerOperateInterface(mFlightPassengerOrderPagetoListInterface);
        confirmFragment.setPassengerVerifyProxy(mPassengerVerifyProxy);
        // onEdited and onEditReplaced both end with refreshPageOnConfirmPageCallBack. Only
        // onConfirmed moves on past confirmation.
        confirmFragment.setOnPassengerEditWithConfirmInterface(new PassengerNameConfirmFragment.PassengerEditCallback() {
            @Override
            public void onEdited() {
                // The confirm page puts the saved passenger into confrimPassengers in place of the
                // one it edited; the choice takes it too, so the corrected name is what gets booked.
                for (CtripPassengerModel person : confrimPassengers) {
                    updateSelectPassenger(person);
                }
                refreshPageOnConfirmPageCallBack();
            }

            @Override
            public void onEditReplaced(CtripPassengerModel oldPerson, CtripPassengerModel newPerson) {
                // The old passenger is removed and the list redrawn before the replacement goes
                // through processAddNewPerson. The replacement is then added as a new choice
                // rather than overwriting the old one in place.
                removeSelectPassenger(oldPerson);
                refreshAdapter(true);
                processAddNewPerson("", newPerson);
                refreshPageOnConfirmPageCallBack();
            }

            @Override
            public void onConfirmed() {
                // The user accepted every name, so the base-class step that follows confirmation
                // runs.
                handleEventAfterPsgerConfirm();
            }
        });
        // Added without animation into the same container as this list.
        CtripFragmentExchangeController.addWithoutAnimFragment(getFragmentManager(), confirmFragment,
                getActivity().findViewById(getId()).getId(), confirmFragment.getTagName());
    }

    /**
     * Uses the base adapter's row layout, then adds the international-only state: limit errors,
     * the child/baby fare note, the expiry note and the validity-date text.
     */
    private class PersonListAdapter extends FlightPersonListBaseFragment.PassengerAdapter {
        public PersonListAdapter(ArrayList<CtripPassengerModel> model) {
            super(model);
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view = super.getView(index, convertView, parent);
            CtripPassengerModel passenger = getPassenger(index);
            // Runs after super.getView so the base-class binding, including the incomplete-info
            // label checked below, is already applied.
            bindPersonView(view, passenger);
            return view;
        }

        /**
         * Binding has side effects: a passenger who fails the limit check is removed from the
         * selection here.
         */
        private void bindPersonView(View view, CtripPassengerModel passenger) {

            TextView bindResultInfo = (TextView) view.findViewById(1560674363);
            LinearLayout flg_person_fillcard_inter_voerlimit_layout = (LinearLayout) view.findViewById(1560674362);
            // needNationCheck is false, so the row message does not have the passenger's English
            // name appended.
            String bindErrorInfo = getPsgLimitErrorInfo(passenger, false);
            if (StringUtil.emptyOrNull(bindErrorInfo)) {
                // The row view is tagged true or false according to whether the passenger passes
                // the nationality and age limits.
                view.setTag(1510670336, true);
                bindResultInfo.setVisibility(View.GONE);
                flg_person_fillcard_inter_voerlimit_layout.setVisibility(View.GONE);

                // Age under 2 is treated as a baby and under 12 as a child. For example, age 1 on
                // an ADULT fare gets the baby-at-adult-price note, and age 5 on an ADULT_AND_BABY
                // fare gets the child-at-adult-price note. Age 5 on a CHILD fare gets only
                // entryText, with no note, so bindResearchEntry hides the whole block.
                int psgAge = getPersonAge(passenger);
                String researchInfo = "";
                String entryText = "";
                if (psgAge < 2) {
                    if (intlTicketType == FlightIntlTicketType.ADULT) {
                        researchInfo = FlightCommonUtil.getStaticDataByKey("FltBabyToAduRmk", "正以成人票价格为婴儿购票，建议另购婴儿票");
                    } else if (intlTicketType == FlightIntlTicketType.ADULT_AND_CHILD
                            || intlTicketType == FlightIntlTicketType.CHILD) {
                        researchInfo = FlightCommonUtil.getStaticDataByKey("FltBabyToChdRmk", "正以儿童票价格为婴儿购票，建议另购婴儿票");
                    }
                    entryText = "查询婴儿票";
                } else if (psgAge < 12) {
                    if (intlTicketType == FlightIntlTicketType.ADULT
                        || intlTicketType == FlightIntlTicketType.ADULT_AND_BABY) {
                        researchInfo = FlightCommonUtil.getStaticDataByKey("FltChdToAduRmk", "正以成人票价格为儿童购票，建议另购儿童票");
                    }
                    entryText = "查询儿童票";
                }
                // The fare note is shown only for passengers already selected. For others an empty
                // text is passed, which hides the entry.
                boolean isSelect = findSelectPassenger(passenger.inforID) != null;
                bindResearchEntry(view, bindResultInfo, flg_person_fillcard_inter_voerlimit_layout, isSelect ? researchInfo : "", entryText);

                View flg_person_fillcard_item_first_expire_layout = view.findViewById(1560674354);
                TextView mDeadLineTextView = (TextView) view.findViewById(1560674353);
                TextView tvFirstExpireNote = (TextView) view.findViewById(1560674355);
                TextView tvIncompleteInfo = (TextView) view.findViewById(1560674348);

                // An invalid expiry date is replaced by an empty string before the checks below.
                String idCardNo = passenger.idCardChildModel.iDCardNo;
                String idCardExpire = FlightPersonUtil.isDateInvalid(passenger.idCardChildModel.iDCardTimelimit) ? "" : passenger
                        .idCardChildModel.iDCardTimelimit;
                final String idCardName = passenger.idCardChildModel.idCardName;
                // The expiry note appears only when expiry is within expireMonth months of
                // departure and not before departure. A CN passport under the inland check takes
                // precedence, then a GATXZ card within its own expireMonthGA window, then any
                // other non-GATXZ card.
                if (FlightPersonUtil.isDateInvalid(idCardExpire)) {
                    flg_person_fillcard_item_first_expire_layout.setVisibility(View.GONE);
                } else if (FlightPersonUtil.isDateSpanIncluded(globalDepartDate, idCardExpire, expireMonth)
                        && !FlightPersonUtil.isFirstDateBeforeSecondDate(idCardExpire, globalDepartDate)) {
                    if (needCheckInlandPassportExpire && passenger != null && passenger.nationality.equals("CN") &&
                            passenger.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.Passport.getValue() &&
                            FlightPersonUtil.isDateSpanIncluded(lastInlandSegmentDepartDate, idCardExpire, expireMonth)) {
                        tvFirstExpireNote.setText(inlandPassportValidityNote);
                        flg_person_fillcard_item_first_expire_layout.setVisibility(View.VISIBLE);
                    } else if (passenger.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.GATXZ.getValue() &&
                            FlightPersonUtil.isDateSpanIncluded(globalDepartDate, idCardExpire, expireMonthGA)) {
                        tvFirstExpireNote.setText(listPageExpireNoteGA);
                        flg_person_fillcard_item_first_expire_layout.setVisibility(View.VISIBLE);
                    } else if (passenger.idCardChildModel.iDCardType != PassengerParam.CardTypeEnum.GATXZ.getValue()) {
                        tvFirstExpireNote.setText(listPageExpireNote);
                        flg_person_fillcard_item_first_expire_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    flg_person_fillcard_item_first_expire_layout.setVisibility(View.GONE);
                }

                // Debug log of the three values that decide whether the validity-date text is
                // shown.
                LogUtil.d("globallist", "idCardExpire=" + idCardExpire + ",tvIncompleteInfo=" + tvIncompleteInfo.getVisibility() + ",idCardName=" + idCardName);
                // The date text is hidden for an invalid or already-passed expiry, when the
                // base-class incomplete-info label is visible, or when the card has no name.
                // Otherwise it is shown only if a card number exists.
                if (FlightPersonUtil.isDateInvalid(idCardExpire) || tvIncompleteInfo.getVisibility() == View.VISIBLE || TextUtils.isEmpty(idCardName) ||
                        FlightPersonUtil.isFirstDateBeforeSecondDate(idCardExpire, globalDepartDate)) {
                    mDeadLineTextView.setVisibility(View.GONE);
                } else {
                    if (StringUtil.emptyOrNull(idCardNo)) {
                        mDeadLineTextView.setVisibility(View.GONE);
                    } else {
                        mDeadLineTextView.setText("有效期 " + DateUtil.CalendarStrBySimpleDateFormat(idCardExpire,
                                8));
                        mDeadLineTextView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Failing rows show the error and the over-limit layout, and the passenger is
                // dropped from the selection. A passenger who no longer meets the limits is
                // therefore deselected the next time the row is drawn.
                view.setTag(1510670336, false);
                bindResultInfo.setVisibility(View.VISIBLE);
                bindResultInfo.setText(bindErrorInfo);

                flg_person_fillcard_inter_voerlimit_layout.setVisibility(View.VISIBLE);
                boolean isSelect = findSelectPassenger(passenger.inforID) != null;
                if (isSelect) {
                    removeSelectPassenger(passenger);
                }
            }
        }

        /**
         * An empty text hides the whole research block. With text, the research switch decides
         * between a process button plus an optional entry button and a plain text note.
         */
        private void bindResearchEntry(View view, TextView researchInfo, LinearLayout researchLayout, String text, String entryText) {
            TextView proccessBtn = (TextView) view.findViewById(1560674364);
            TextView entryBtn = (TextView) view.findViewById(1560674365);

            if (StringUtil.emptyOrNull(text)) {
                researchInfo.setVisibility(View.GONE);
                proccessBtn.setVisibility(View.GONE);
                entryBtn.setVisibility(View.GONE);
                researchLayout.setVisibility(View.GONE);
            } else {
                // The listener is attached even when the entry button stays hidden. It opens the
                // research dialog for the current selection with no specific person type and the
                // NULL reason.
                entryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFlightPassengerOrderPagetoListInterface.showNewResearchPsgDialog(selectPersonList,
                                -1,
                                FlightIntlReInquireType.NULL);
                    }
                });

                // onShowResearchEntry is called every time a row with a non-empty entryText is
                // bound while the switch is on, not only once.
                if (FlightPassengerSession.getInstance().isPsgResearchSwitchOn()) {
                    researchInfo.setVisibility(View.GONE);
                    proccessBtn.setVisibility(View.VISIBLE);
                    proccessBtn.setText(text);

                    if (StringUtil.isNotEmpty(entryText)) {
                        mFlightPassengerOrderPagetoListInterface.onShowResearchEntry();
                        entryBtn.setVisibility(View.VISIBLE);
                        entryBtn.setText(entryText);
                    }
                } else {
                    proccessBtn.setVisibility(View.GONE);
                    entryBtn.setVisibility(View.GONE);
                    researchInfo.setVisibility(View.VISIBLE);
                    researchInfo.setText(text);
                }
                researchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the base fragment use the international row binding.
     */
    @Override
    protected FlightPersonListBaseFragment.PassengerAdapter getAdapter(ArrayList<CtripPassengerModel> list) {
        return new PersonListAdapter(list);
    }

    /**
     * Remembers the passenger for the dialog callbacks. The dialog is shown only when the host
     * activity is a CtripBaseActivity and a fragment manager exists; otherwise moreInfoPassenger
     * is set but nothing is displayed.
     */
    @Override
    protected void dealCNName(CtripPassengerModel passengerModel) {
        moreInfoPassenger = passengerModel;
        if (getActivity() != null && getActivity() instanceof CtripBaseActivity && getFragmentManager() != null) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, dealMoreInfoTag);
            builder.setHasTitle(false)
                    .setBackable(true).setSpaceable(true)
                    .setDialogContext(getResources().getString(1510539405))
                    .setPostiveText("增加英文姓名").setNegativeText("取消");
            // This fragment is passed as the handler, so the button presses arrive in
            // onPositiveBtnClick, onNegtiveBtnClick or onSingleBtnClick with dealMoreInfoTag.
            CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), PersonListForGlobal.this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Returns false when the selection has already reached limitNum. selectPerson skips this check
     * for babies.
     */
    @Override
    protected boolean verifyMaxNum(CtripPassengerModel passengerModel) {
        // With baby tickets in the booking, the count comes from getPassengerCountForGlobal using
        // departDate; otherwise it is the raw selection size. For example, limitNum 3 with 3
        // counted passengers blocks a fourth.
        if ((babyTicketCount > 0 ? FlightPersonUtil
                .getPassengerCountForGlobal(selectPersonList,
                        departDate) : selectPersonList
                .size()) >= limitNum) {
            // Only a real seat limit below 9 leads to the re-search dialog (when the switch is on)
            // or the message naming limitNum. A cap of 9 shows the general resource message.
            if (ticketLimitEnabled && limitNum < 9) {
                if (FlightPassengerSession.getInstance().isPsgResearchSwitchOn()) {
                    mFlightPassengerOrderPagetoListInterface.showNewResearchPsgDialog(selectPersonList,
                            FlightPersonUtil.getPersonType(passengerModel, departDate),
                            FlightIntlReInquireType.TICKET_LIMIT);
                } else {
                    showErrorDialogModel("对不起，因票量有限，最多只能添加" + limitNum + "名登机人");
                }
            } else {
                showErrorDialogModel(getResources().getString(2131231896));
            }
            return false;
        }
        return true;
    }

    /**
     * Checks the fare's count cap and then nationality and age. A count error shows a dialog but
     * does not end the method unless the re-search branch applies, so a nationality or age error
     * can then show a second dialog.
     */
    protected boolean extraVerificationFromList(CtripPassengerModel passengerModel) {
        // Uses the selection size before the new passenger is added. For example, ADULT with max 2
        // and 2 already selected produces the "up to 2" message, or the "exclusive to 2" message
        // when min and max are both 2.
        String error = checkCountMaxLimitErrorInfo(selectPersonList.size());
        boolean countVerified;
        if (!StringUtil.emptyOrNull(error)) {
            // When this is not a passenger search and the fare limits differ from the default
            // range of 1 to 9, the re-search dialog replaces the error. It returns at once,
            // skipping the nationality and age check.
            if (FlightPassengerSession.getInstance().isNonPsgSearch() && mFlightPassengerOrderPagetoListInterface != null
                && (minTicketCount > 1 || maxTicketCount < 9)) {
                mFlightPassengerOrderPagetoListInterface.showNewResearchPsgDialog(selectPersonList,
                        FlightPersonUtil.getPersonType(passengerModel, departDate),
                        FlightIntlReInquireType.POLICY_LIMIT);
                return false;
            }
            // The count error is recorded, but the nationality and age check still runs below.
            showErrorDialogModel(error);
            countVerified = false;
        } else {
            countVerified = true;
        }
        /*国籍，年龄限制检查*/

        String errorStr = getPsgLimitErrorInfo(passengerModel, true);
        // needNationCheck is true, so the message ends with the passenger's English name.
        if (!StringUtil.emptyOrNull(errorStr)) {
            showErrorDialogModel(errorStr);
            return false;
        }
        // Reached only when nationality and age pass, so the result depends only on the count
        // check.
        return countVerified;
    }

    /**
     * Runs the list checks first, including their dialogs, then the ID expiry checks. Any expiry
     * failure returns false even if the list checks passed.
     */
    @Override
    protected boolean extraVerification(CtripPassengerModel passenger) {
        // The result is kept but only returned after every expiry check passes.
        boolean listVerified = extraVerificationFromList(passenger);
        String idCardExpire = passenger.idCardChildModel.iDCardTimelimit;
        // An expiry shorter than 8 characters is treated as missing.
        if (StringUtil.emptyOrNull(idCardExpire) || idCardExpire.length() < 8
                || FlightPersonUtil.isDateInvalid(idCardExpire)) {
            showErrorDialogModel("请填写证件有效期");
            return false;
        } else if (FlightPersonUtil.isFirstDateBeforeSecondDate(idCardExpire, globalDepartDate)) {
            showErrorDialogModel("证件已过有效期，无法乘机。请填写新的有效证件。");
            return false;
        } else if (needCheckInlandPassportExpire && passenger != null && passenger.nationality.equals("CN") &&
                passenger.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.Passport.getValue() &&
                FlightPersonUtil.isDateSpanIncluded(lastInlandSegmentDepartDate, idCardExpire, expireMonth)) {
            // Both inland-window failures, CN passport within expireMonth and CN GATXZ within
            // expireMonthGA, show the same message.
            showErrorDialogModel("修改证件有效期");
            return false;
        } else if (needCheckInlandPassportExpire && passenger != null && passenger.nationality.equals("CN") &&
                passenger.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.GATXZ.getValue() &&
                FlightPersonUtil.isDateSpanIncluded(lastInlandSegmentDepartDate, idCardExpire, expireMonthGA)) {
            showErrorDialogModel("修改证件有效期");
            return false;
        }
        return listVerified;
    }

    /**
     * Toggles the tapped passenger. Deselecting needs no checks. Selecting runs the checks in
     * order and stops at the first that opens a dialog; that dialog's callback may then finish the
     * add.
     */
    @Override
    protected void selectPerson(View view) {
        // The row view's tag holds the passenger model.
        final CtripPassengerModel model = (CtripPassengerModel) view.getTag();
        if (checkAgreementSupport(model)) {
            // Already selected means this tap deselects.
            boolean isSelected = findSelectPassenger(model.inforID) != null;
            boolean needExtraVerify = !isSelected;
            if (needExtraVerify) {
                // flightIntlCardCheck receives this fragment, so it can show its own prompt before
                // returning false.
                if (!extraVerificationFromList(model)
                        || !FlightPersonUtil.flightIntlCardCheck(this, model.idCardChildModel)) {
                    return;
                }
                // Runs after the count and limit checks but before the seat cap, so a blocked baby
                // never reaches verifyMaxNum.
                if (FlightPassengerSession.getInstance().isPsgResearchSwitchOn() &&
                    FlightPersonUtil.isBabyPerson(model, departDate) &&
                    babyLimitToOtherType) {
                    if (mFlightPassengerOrderPagetoListInterface != null) {
                        mFlightPassengerOrderPagetoListInterface.showNewResearchPsgDialog(selectPersonList,
                                2,
                                FlightIntlReInquireType.BABY_SPECIAL_ORDER);
                    }
                    return;
                }
                // Babies skip verifyMaxNum, so they can still be added when the seat cap is
                // reached.
                if (FlightPersonUtil.isBabyPerson(model, departDate) || verifyMaxNum(model)) {
                    // Recorded before the checks below because each dialog's callback reads it.
                    currentPassenger = model;
                    String idCardExpire = model.idCardChildModel.iDCardTimelimit;
                    // A missing or past expiry opens a single-button dialog tagged DATE_EXPIRE,
                    // whose callback opens the edit page with isOpenDateCard true.
                    if (FlightPersonUtil.isDateInvalid(idCardExpire)
                            || FlightPersonUtil.isFirstDateBeforeSecondDate(idCardExpire, globalDepartDate)) {
                        FlightCommonUtil.showErrorInfo(PersonListForGlobal.this, "",
                                "请填写证件有效期", "知道了", false, false, "DATE_EXPIRE");
                        return;
                    } else if (needCheckInlandPassportExpire && model != null && model.nationality.equals("CN") &&
                            model.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.Passport.getValue() &&
                            FlightPersonUtil.isDateSpanIncluded(lastInlandSegmentDepartDate, idCardExpire, expireMonth)) {
                        // The inland-passport note is shown, and the button also opens the edit
                        // page through DATE_EXPIRE.
                        FlightCommonUtil.showErrorInfo(PersonListForGlobal.this, "", inlandPassportValidityNote, "修改证件有效期", false, false, "DATE_EXPIRE");
                        return;
                    } else if (FlightPersonUtil.isDateSpanIncluded(globalDepartDate, idCardExpire, expireMonthGA) && model.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.GATXZ.getValue()) {
                        // A GATXZ card expiring within expireMonthGA months of departure gets a
                        // two-button choice. The positive button adds the passenger anyway and the
                        // negative button opens the edit page. Unlike extraVerification, this
                        // check does not depend on nationality or needCheckInlandPassportExpire.
                        FlightCommonUtil.showExcute(PersonListForGlobal.this, "", listPageExpireNoteGA, "确定", "修改证件有效期", false, false, "DATE_EXPIRE_GA");
                        return;
                    }

                    /*按国籍匹配的证件支持数据校验乘机人证件*/
                    if (this.supportCardIDList != null && !this.supportCardIDList.isEmpty()) {
                        /*寻找和国籍匹配的证件支持数据*/
                        FlightIntlAvailableCardViewModel matchViewModel = FlightIntlMulCardUtil.getMulCardViewModelByNationality(this.supportCardIDList, model.nationality);
                        // Under a multi-card policy, every additional card group must be
                        // satisfied. Any group the passenger cannot satisfy opens the fill-card
                        // dialog and stops.
                        if (FlightIntlMulCardUtil.isMulCardPolicy4View(matchViewModel)) {
                            // Each inner list is one group of acceptable card items.
                            ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> mOtherCardItemList
                                    = FlightIntlMulCardUtil.getOtherCardItemList(matchViewModel);
                            if (mOtherCardItemList != null && !mOtherCardItemList.isEmpty()) {
                                for (ArrayList<FlightIntlAvailableCardItemViewModel> cardItemViewModels : mOtherCardItemList) {
                                    /*判断当前卡组是否命中*/
                                    if (!FlightIntlMulCardUtil.isHasSupportCardItemInPassenger(cardItemViewModels, model)) {
                                        // The passenger has no card matching this group.
                                        showFillCardDialog();
                                        return;
                                    }
                                    /*判断其他卡组项中是否满足当前证件支持的项*/
                                    String puindex = FlightIntlMulCardUtil.getPuindexFromCardItemList(cardItemViewModels);
                                    if (StringUtil.isNotEmpty(puindex)) {
                                        IDCardChildModel addCardModel = model.passengerExtendModel.multipleCardListMap.get(puindex);
                                        if (addCardModel != null) {
                                            if (!FlightIntlMulCardUtil.isSupportCardItem(cardItemViewModels, addCardModel.iDCardType)) {
                                                showFillCardDialog();
                                                return;
                                            }
                                        } else {
                                            if (!FlightIntlMulCardUtil.isSupportCardItem(cardItemViewModels, model.idCardChildModel.iDCardType)) {
                                                showFillCardDialog();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The first group holds the primary acceptable cards for the matched
                        // nationality.
                        ArrayList<FlightIntlAvailableCardItemViewModel> firstCardItemViewModelList
                                = FlightIntlMulCardUtil.getFirstCardItemList(matchViewModel);
                        // No support data matched the nationality, so the prompt opens in its
                        // fill-card form.
                        if (matchViewModel == null) {
                            showOptimalCardDialog(firstCardItemViewModelList, model, false);
                            return;
                        }
                        /*当前证件不匹配*/
                        if (!FlightIntlMulCardUtil.isHasSupportCardItemInPassenger(firstCardItemViewModelList, model)) {
                            // No card of the passenger fits the first group, so the fill-card
                            // prompt is shown.
                            showOptimalCardDialog(firstCardItemViewModelList, model, false);
                            return;
                        }
                        /*需要判断cardtype是否是默认的该种类型 否则提示修改*/
                        if (!FlightIntlMulCardUtil.isDefaultCardItemVieModel(firstCardItemViewModelList, model.idCardChildModel.iDCardType)) {
                            // The passenger has a fitting card, but the primary card is not the
                            // group's default type, so the change-card-type prompt opens. Its
                            // negative button adds the passenger as is.
                            showOptimalCardDialog(firstCardItemViewModelList, model, true);
                            return;
                        }
                    }
                    // All checks passed. addSelectPersonFlow still runs the verify proxy before
                    // adding.
                    addSelectPersonFlow(model);
                }
            } else {
                // Deselection happens without confirmation.
                removeSelectPassenger(model);
            }
            // Redraws after a deselect or a completed add. The early returns above skip it, and
            // their dialogs' callbacks redraw themselves.
            refreshAdapter(false);
        }
    }

    /**
     * 弹出最优证件提示
     *
     * @param firstCardItemViewModelList 首个卡组的证件项
     * @param model 乘机人
     */
    private void showOptimalCardDialog(ArrayList<FlightIntlAvailableCardItemViewModel> firstCardItemViewModelList,
                                       CtripPassengerModel model, boolean isOptimalType) {
        // 证件提示
        if (model != null) {
            // isOptimalType chooses the change-type form (TAG_EDIT_BEST_CARD) or the fill-card
            // form (TAG_FILL_MULTIPLE_CARD). Both positive buttons open the edit page; only the
            // change-type negative button adds the passenger anyway.
            String title = isOptimalType ? "修改证件类型" : "补填证件", titleBtn = isOptimalType ? "确认无误" : "取消",
                    tag = isOptimalType ? "TAG_EDIT_BEST_CARD" : "TAG_FILL_MULTIPLE_CARD";
            // The message is built from the first group's items together with the passenger's
            // primary card and nationality.
            String poupMsg = FlightIntlMulCardUtil.getOptimalCardPoupMsg(firstCardItemViewModelList, model.idCardChildModel, model.nationality);
            showExecuteDialog(poupMsg, title, titleBtn, tag);
        }
    }

    /**
     * 弹出补填证件提示
     */
    private void showFillCardDialog() {
        // Missing remark settings fall back to "取消" and "补填证件".
        String defaultRemark = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(11);
        // Only the two button labels have fallbacks. The message and title are passed straight
        // from the remark settings.
        if (!StringUtil.isNotEmpty(defaultRemark)) {
            defaultRemark = "取消";
        }
        String supplementRemark = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(10);
        if (!StringUtil.isNotEmpty(supplementRemark)) {
            supplementRemark = "补填证件";
        }
        // Uses the fill-card tag, so the negative button does nothing and the positive button
        // opens the edit page for currentPassenger.
        showExecuteDialog(
                FlightIntlMulCardUtil.getMulCardRemarkSettingByType(12),
                FlightIntlMulCardUtil.getMulCardRemarkSettingByType(1),
                supplementRemark, defaultRemark,
                "TAG_FILL_MULTIPLE_CARD");
    }


    /**
     * Last step before adding. The verify proxy checks basic data with type 2; a failure that is
     * not marked executable blocks the add.
     */
    public void addSelectPersonFlow(CtripPassengerModel model) {
        DataVeryResult verifyResult = mPassengerVerifyProxy.onVerifyBasicData(2, model);

        if (!verifyResult.isVarifyPass() && !verifyResult.isShouldExcute()) {
            // An error value of 0 or below ends the flow without a dialog.
            if (verifyResult.getErrorInfo() > 0) {
                // This value equals the resource id used as dealCNName's dialog text, so this
                // failure opens that prompt with a copy of the passenger instead of a plain error.
                if (1510539405 == verifyResult.getErrorInfo()) {
                    dealCNName(model.clone());
                } else {
                    showErrorDialogModel(getResources().getString(verifyResult.getErrorInfo()));
                }
            }
            return;
        }
        // Only a passed or executable verification reaches the actual add.
        addSelectPassenger(model);
    }

    /**
     * Returns an empty string unless the ticket type is ADULT or CHILD and selectPsgCount has
     * reached maxTicketCount.
     */
    public String checkCountMaxLimitErrorInfo(int selectPsgCount) {
        String errorInfo = "";
        if (intlTicketType == FlightIntlTicketType.ADULT
            || intlTicketType == FlightIntlTicketType.CHILD) {
            if (selectPsgCount >= maxTicketCount) {
                // For example, min 2, max 2 and a count of 2 produce the exclusive-to-2 text,
                // while min 1, max 4 and a count of 4 produce the supports-up-to-4 text.
                if (minTicketCount == maxTicketCount) {
                    errorInfo = "您已选择" + selectPsgCount + "乘机人,该价格为" + maxTicketCount
                            + "人预订专享";
                } else {
                    errorInfo = "您已选择" + selectPsgCount + "乘机人,该价格最多支持" + maxTicketCount
                            + "人预订";
                }
            }
        }
        return errorInfo;
    }

    @Override
    public String getPassengerNameForDuplicateDialog(CtripPassengerModel ctripPassengerModel) {
        // Duplicate prompts on this list name the passenger by English name.
        return ctripPassengerModel.nameEN;
    }

    @Override
    protected void setPersonName(View view, CtripPassengerModel ctripPassengerModel) {
        // Three layouts: with both names, English in dark grey, three spaces, then Chinese in
        // light grey, both at 13dp; with only a Chinese name, plain Chinese text with the dividing
        // line hidden; with no Chinese name, plain English text with the line shown.
        TextView nameView = (TextView) view.findViewById(1560674344);
        View dividingLine = view.findViewById(1560674342);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableStringBuilder nameEN;
        SpannableStringBuilder blankEN;
        SpannableStringBuilder nameCN;

        if (!StringUtil.emptyOrNull(ctripPassengerModel.nameCN) && !StringUtil.emptyOrNull(ctripPassengerModel.nameEN)) {
            dividingLine.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameEN = new SpannableStringBuilder(ctripPassengerModel.nameEN);
            blankEN = new SpannableStringBuilder("   ");
            nameCN = new SpannableStringBuilder(ctripPassengerModel.nameCN);
            // The size and colour spans are set on the separate builders before they are joined,
            // so each span covers only its own name.
            nameEN.setSpan(new AbsoluteSizeSpan(13, true), 0, nameEN.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameEN.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, nameEN.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameCN.setSpan(new AbsoluteSizeSpan(13, true), 0, nameCN.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameCN.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, nameCN.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append returns nameEN itself, so nameEN then holds the full combined text before it
            // is copied into ssb.
            ssb.append(nameEN.append(blankEN).append(nameCN));

        } else if (StringUtil.emptyOrNull(ctripPassengerModel.nameEN) && !StringUtil.emptyOrNull(ctripPassengerModel.nameCN)) {
            dividingLine.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            ssb.append(ctripPassengerModel.nameCN);
        } else if (StringUtil.emptyOrNull(ctripPassengerModel.nameCN)) {
            dividingLine.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            ssb.append(ctripPassengerModel.nameEN);
        }
        nameView.setText(ssb);
    }

    /***
     * 根据产品提供限制条件验证是否满足
     *
     * @param passengerModel 乘机人
     * @param needNationCheck 是否在提示后追加乘机人英文名
     * @return 不满足时的提示，满足时为空
     */
    private String getPsgLimitErrorInfo(CtripPassengerModel passengerModel, boolean needNationCheck) {
        // Returns the first limit failure as display text, or an empty string. Nationality is
        // checked first. The allowed list takes precedence, and the disallowed list is checked
        // only when no allowed list is given.
        String limitError = "";
        if (!StringUtil.emptyOrNull(nationalityAllowed)) {
            if (!nationalityAllowed.contains(passengerModel.nationality)) {
                // A failure inside getPsgNationErrorPromt is only printed, which leaves limitError
                // empty and lets the passenger through to the age check.
                try {
                    limitError = FlightPersonUtil.getPsgNationErrorPromt(passengerModel)[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (!StringUtil.emptyOrNull(nationalityDisallowed)) {
            if (nationalityDisallowed.contains(passengerModel.nationality)) {
                try {
                    limitError = FlightPersonUtil.getPsgNationErrorPromt(passengerModel)[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Age is checked only when nationality passed, so the prefix chosen below is always the
        // "本产品" form here.
        if (StringUtil.emptyOrNull(limitError)) {
            String birth = FlightPersonUtil.getPersonBirthDay(passengerModel);
            // A result of 0 from isBirthdayOrDateEmpty skips the age check entirely.
            boolean birthdayFine = PersonUtil.isBirthdayOrDateEmpty(birth) == 0 ? false : true;
            if (birthdayFine) {
                int segmentCount = segmentList.size();
                // Without segments there are no departure dates to measure age against, so only
                // the nationality result applies.
                if (segmentCount <= 0) {
                    return limitError;
                }
                // Age is measured at the first departure and at the last leg's departure, so a
                // birthday during the trip is covered at both ends by limitAgeMatch.
                float travelAgeFirst = FlightPersonUtil.getLimitAge(passengerModel,
                        segmentList.get(0).get(0).departDateTime);
                float travelAgeLast = FlightPersonUtil.getLimitAge(passengerModel,
                        segmentList.get(segmentCount - 1).get(0).departDateTime);
                if (!StringUtil.emptyOrNull(ageAllowed)
                        && !FlightPersonUtil.limitAgeMatch(travelAgeFirst, travelAgeLast, ageAllowed)) {
                    String prefix = StringUtil.emptyOrNull(limitError) ? "本产品" : limitError.replace(
                            "乘客预订", "且");
                    // For example, ageAllowed "12-60" becomes "本产品限12~60周岁乘客预订。". Each "|" becomes
                    // "周岁、", so "2-11|18-65" reads "本产品限2~11周岁、18~65周岁乘客预订。".
                    limitError = prefix + "限"
                            + ageAllowed.replace("|", "周岁、")
                            .replace("-", "~")
                            + "周岁乘客预订。";
                    // Only the selection path asks for this, so the row view shows the text
                    // without the name.
                    if (needNationCheck) {
                        limitError = limitError + passengerModel.nameEN + "不符合预订条件。";
                    }
                }
            }
        }
        return limitError;
    }

    /**
     * Runs the base handling first, then routes by dialog tag: most tags open the edit page, while
     * DATE_EXPIRE_GA adds the passenger despite the near expiry.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        // Base-class handling runs for every tag before this class's routing.
        super.onPositiveBtnClick(tag);
        if (dealMoreInfoTag.equals(tag)) {
            // 编辑常用乘机人
            goToPersonEditView(moreInfoPassenger, false, false);
        } else if (tag.equalsIgnoreCase("TAG_HK_NOTE_SHOW")) {
            // The flag is set only for the duration of this call, so the bundle built in
            // goToPersonEditView captures true and later edits see false again.
            ifNeedToSetHKNote = true;
            // 编辑常用乘机人
            goToPersonEditView(currentPassenger, false, false);
            ifNeedToSetHKNote = false;
        } else
            /*补填或修改证件弹框*/
            if (tag.equalsIgnoreCase("TAG_EDIT_BEST_CARD")
                    || tag.equalsIgnoreCase("TAG_FILL_MULTIPLE_CARD")
            ) {
                // Both card prompts send the user to the edit page to change or add cards for
                // currentPassenger.
                goToPersonEditView(currentPassenger, false, false);
            } else if (tag.equalsIgnoreCase("DATE_EXPIRE_GA")) {
                // The user accepted the GATXZ expiry warning, so the remaining add step runs,
                // followed by the redraw that selectPerson skipped when it returned early.
                addSelectPersonFlow(currentPassenger);
                refreshTitle();
                refreshAdapter(false);
            }
    }

    /**
     * Negative buttons either dismiss the prompt, add the passenger unchanged, or, for
     * DATE_EXPIRE_GA, open the edit page on the date.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        // Base-class handling runs for every tag before this class's routing.
        super.onNegtiveBtnClick(tag);
        if (dealMoreInfoTag.equals(tag)) {
            // Removes the dialog fragment registered under dealMoreInfoTag.
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), dealMoreInfoTag);
        } else if (tag.equalsIgnoreCase("TAG_HK_NOTE_SHOW")) {
            //选择不改了带入
            FlightPassengerSession.getInstance().addNotChangeHKCardPassengerID(currentPassenger);
            // The passenger is recorded in the session as having declined the card change, then
            // the add step and the redraw run.
            addSelectPersonFlow(currentPassenger);
            refreshTitle();
            refreshAdapter(false);
        } else if (tag.equalsIgnoreCase("TAG_EDIT_BEST_CARD")) {
            //选择不改了带入
            FlightPassengerSession.getInstance().addNotChangeHKCardPassengerID(currentPassenger);
            // Declining the change-type prompt also records the passenger and adds them with the
            // current card.
            addSelectPersonFlow(currentPassenger);
            refreshTitle();
            refreshAdapter(false);
        } else if (tag.equalsIgnoreCase("TAG_FILL_MULTIPLE_CARD")) {
            //取消补填，不做处理
        } else if (tag.equalsIgnoreCase("DATE_EXPIRE_GA")) {
            // isOpenDateCard is true, so goToPersonEditView also marks the page as editing the
            // self model whenever the self-confirm model exists.
            ifOpenDialog = true;
            goToPersonEditView(currentPassenger, false, true);
        }
    }

    /**
     * Single-button dialogs do not call the base handler. The two tag checks are separate ifs, so
     * each can act on its own.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        // The same action as the positive button for this tag.
        if (dealMoreInfoTag.equals(tag)) {
            // 编辑常用乘机人
            goToPersonEditView(moreInfoPassenger, false, false);
        }
        if (tag.equals("DATE_EXPIRE")) {
            // A missing, expired or inland-invalid expiry sends the user to the edit page opened
            // on the date.
            ifOpenDialog = true;
            goToPersonEditView(currentPassenger, false, true);
        }
    }
}
