/*
 * onCreate reads the arguments and derives the editing state from the cloned passenger: which name
 * is the main one, the gender, the birthday and a default card. onCreateView binds and fills the
 * bars and only then attaches the watchers and click listeners. onActivityCreated decides which
 * sections are shown. Saving is one chain: validateAndSave writes the fields into personModel and
 * runs every check, checkSavePassenger checks the card number, and goSavePassenger sends the
 * request. serverCallback then either finishes the page or shows the server's finding, which
 * onNegtiveBtnClick can resend with ignoreAbnormal false. The name flags, selectCardModel,
 * dataGender and birthday are shared by all these steps and are written into personModel only
 * while saving.
 */
package ctrip.android.flight.passenger.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.flight.order.common.model.BasicDescriptionViewModel;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPersonEditMainFragment;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.sender.FlightPassengerSender;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightStringUtil;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Domestic passenger add/edit page, the inland counterpart of PersonEditViewForGlobalV2. It works
 * on a clone of the passed passenger: the Chinese or the English name, card type and number, gender
 * and birthday (for cards whose number does not hold them), the mobile phone when the caller asks
 * for it and the outbound airline's frequent-flyer card. Saving runs the verify proxy's checks,
 * sends the add or edit request and hands the saved passenger back through
 * FlightPassengerToEditInterface under this page's tag ("TagPassengerEdit" for every caller).
 * <p>
 * The gender dropdown's listener is the inner class GenderItemClickListener.
 */
public class PersonEditViewForFlightV2 extends FlightPersonEditMainFragment
        implements CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent {

    /**
     * Tag of the gender dialog. getCustomerView uses it to build the dropdown, and the dropdown's
     * listener closes the dialog by it.
     */
    private static final String TAG_GENDER = "Gender";
    /**
     * Tag of the dialog showing the server's finding. onNegtiveBtnClick resends only for this tag.
     */
    private static final String TAG_EDIT_VERIFY_RESULT = "TAG_PASSENGER_EDIT_VERIFY_RESULT";
    /**
     * Source type passed to both the add and the edit request.
     */
    private static final int SOURCE_TYPE_INLAND = 1;

    /**
     * The clone being edited. The caller's object is never written to, and the saved result is
     * handed back in its place.
     */
    protected CtripPassengerModel personModel;
    /**
     * The same object as personModel.idCardChildModel, both after onCreate and after each card
     * type change. Saving writes the typed number into it.
     */
    protected IDCardChildModel selectCardModel;
    protected Fragment mParentFrgt;
    /**
     * 1 male, 0 female, 2 not chosen; saved as the passenger's gender unless the ID card number
     * gives it.
     */
    protected int dataGender;
    /**
     * The name typed in the main name section is the Chinese one; false when it is the English one.
     */
    protected boolean isMainSaveCn = true;
    /**
     * The English name section is shown beside the Chinese one, so both are saved.
     */
    protected boolean checkBothName = false;
    /**
     * The Chinese name check section is in use: with an English main name the Chinese name is
     * taken from cnNameEditEnsure.
     */
    protected boolean isShowNameEnsure = false;

    protected LinearLayout editPersonLayout;
    protected CtripTitleView title;
    protected View mNameCNLayout;
    protected View line_cn_name;
    protected View mNameENLayout;
    protected TextView mNameENSwitchBtn;
    protected CtripEditableInfoBar mName_EN_Last;
    protected CtripEditableInfoBar mName_EN_First;
    protected LinearLayout nameEnsureLayout;
    protected CtripEditableInfoBar cnNameEditEnsure;
    protected View birthday_group;
    protected View line_birthday;
    protected View birthcertiNumInfoBar;
    protected TextView psgCardView;
    protected View mPsgCardLayout;
    protected TextView ticketDeclare;

    private CtripEditableInfoBar cnNameBar;
    private CtripInfoBar cardTypeBar;
    private CtripEditableInfoBar cardNoBar;
    private CtripInfoBar genderBar;
    private CtripInfoBar birthdayBar;
    private CtripEditableInfoBar phoneBar;
    private CtripEditableInfoBar psgCardNoBar;

    /**
     * The passenger as passed in, or an empty one. It is kept unchanged so an edit saved as a new
     * passenger can be reported with it.
     */
    private CtripPassengerModel originalPersonModel;
    /**
     * Chooses the title, the page code, the add or edit request and the success callback.
     */
    private boolean isAdd;
    /**
     * Passed on to the default card setup and to the card type list.
     */
    private int businessType;
    /**
     * Passed on to the default card setup and to the card type list.
     */
    private ArrayList<IDCardChildModel> cantIdCardList;
    private boolean isTibet;
    /**
     * An empty text hides the ticket declaration.
     */
    private String ticketDeclareText = "";
    private ArrayList<CtripFFPModel> psgCardListForGo;
    private ArrayList<CtripFFPModel> psgCardListForReturn;
    /** The outbound airline's own frequent-flyer card; null hides the card section. */
    private CtripFFPModel goSupportCard;
    /**
     * Used only to decide whether the passenger counts as an adult for a required phone number.
     */
    private String departDate;
    /**
     * Shows the phone bar, saves its number, adds "mobilePhone" to the sent fields and turns on
     * the phone checks.
     */
    private boolean showPhone;
    /**
     * Chooses the phone hint and makes an empty number an error for adults.
     */
    private boolean forcePhone;
    /**
     * A date string such as "19800101", or "" when the passenger has none or has an invalid one.
     * It is written into the passenger only on save.
     */
    private String birthday = "";

    private FlightPassengerToEditInterface editCallback;
    private FlightPassengerVerifyProxy verifyProxy;

    public static PersonEditViewForFlightV2 getNewInstance(Bundle bundle) {
        PersonEditViewForFlightV2 fragment = new PersonEditViewForFlightV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The request code is not kept.
     */
    public void setParentFrgt(Fragment mParentFrgt, int mParentFrgtRequestCode) {
        this.mParentFrgt = mParentFrgt;
    }

    /**
     * The order the passenger is edited for; the inland editor reads nothing of it.
     */
    public void setOrderViewModel(FlightOrderViewModel orderViewModel) {
    }

    public void setFlightPassengerToEditInterface(FlightPassengerToEditInterface editInterface) {
        this.editCallback = editInterface;
    }

    public void setPassengerVerifyProxy(FlightPassengerVerifyProxy verifyProxy) {
        this.verifyProxy = verifyProxy;
    }

    /**
     * A subclass may swap the layout, but it must keep every id that onCreateView looks up.
     */
    protected int getLayoutId() {
        return R.layout.flight_inland_person_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        isAdd = args.getBoolean("isAdd", false);
        businessType = args.getInt("BusinessType", 153);
        // A missing passenger starts the page with an empty model, as for adding.
        originalPersonModel = (CtripPassengerModel) args.getSerializable("PersonModel");
        if (originalPersonModel == null) {
            originalPersonModel = new CtripPassengerModel();
        }
        // All edits go to the clone, so leaving the page without saving leaves the caller's
        // passenger unchanged.
        personModel = originalPersonModel.clone();
        cantIdCardList = (ArrayList<IDCardChildModel>) args.getSerializable("cantIdCardList");
        if (cantIdCardList == null) {
            cantIdCardList = new ArrayList<>();
        }
        isTibet = args.getBoolean("key_is_tibet");
        BasicDescriptionViewModel declare = (BasicDescriptionViewModel) args.getSerializable("key_ticket_delare");
        if (declare != null) {
            ticketDeclareText = declare.title;
        }
        psgCardListForGo = (ArrayList<CtripFFPModel>) args.getSerializable("passengerCardListForGo");
        psgCardListForReturn = (ArrayList<CtripFFPModel>) args.getSerializable("passengerCardListForReturn");
        departDate = args.getString("depart_date");
        showPhone = args.getBoolean("SHOW_MOBILE_PHONE_VIEW", false);
        forcePhone = args.getBoolean("FORCEWITH_PASSENGER_PHONE_NUM", false);
        // A passenger added from an ID card scan has its card filled by the scan.
        if (isAdd && args.getBoolean("IS_FROM_SCAN", false)) {
            // sourceType 1 marks the passenger as coming from the scan. It is set only when
            // adding.
            personModel.passengerExtendModel.sourceType = 1;
        }

        boolean hasEnName = !StringUtil.emptyOrNull(personModel.nameEN);
        // The Chinese name is the main one when there is no English name, or when both exist and
        // isUseEnglishName is false. With nameCN "张三", nameEN "ZHANG/SAN" and isUseEnglishName
        // true, the English name is the main one.
        isMainSaveCn = !hasEnName || (!StringUtil.emptyOrNull(personModel.nameCN) && !personModel.passengerExtendModel.isUseEnglishName);
        // The gender as loaded. The dropdown changes only this copy, and it is written into the
        // passenger on save.
        dataGender = personModel.gender;
        birthday = FlightPersonUtil.isDateInvalid(personModel.birthday) ? "" : personModel.birthday;
        // A passenger with no card, or with a card type of zero or less, is set up with the ID
        // card type. This happens before selectCardModel is read from the model.
        if (personModel.idCardChildModel == null || personModel.idCardChildModel.iDCardType <= 0) {
            FlightPersonUtil.setPersonModel(personModel, PassengerParam.CardTypeEnum.IDCard.getValue(), businessType, cantIdCardList);
        }
        selectCardModel = personModel.idCardChildModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not applied from a container.
        View rootView = inflater.inflate(getLayoutId(), null);
        editPersonLayout = (LinearLayout) rootView.findViewById(R.id.inland_edit_root);
        title = (CtripTitleView) rootView.findViewById(R.id.inland_edit_title);
        mNameCNLayout = rootView.findViewById(R.id.inland_edit_cn_name_layout);
        cnNameBar = (CtripEditableInfoBar) rootView.findViewById(R.id.inland_edit_cn_name_bar);
        line_cn_name = rootView.findViewById(R.id.inland_edit_cn_name_line);
        mNameENLayout = rootView.findViewById(R.id.inland_edit_en_name_layout);
        mName_EN_Last = (CtripEditableInfoBar) rootView.findViewById(R.id.inland_edit_en_last_name_bar);
        mName_EN_First = (CtripEditableInfoBar) rootView.findViewById(R.id.inland_edit_en_first_name_bar);
        mNameENSwitchBtn = (TextView) rootView.findViewById(R.id.inland_edit_name_switch);
        nameEnsureLayout = (LinearLayout) rootView.findViewById(R.id.inland_edit_name_ensure_layout);
        cnNameEditEnsure = (CtripEditableInfoBar) rootView.findViewById(R.id.inland_edit_name_ensure_bar);
        cardTypeBar = (CtripInfoBar) rootView.findViewById(R.id.inland_edit_card_type_bar);
        cardNoBar = (CtripEditableInfoBar) rootView.findViewById(R.id.inland_edit_card_no_bar);
        birthcertiNumInfoBar = rootView.findViewById(R.id.inland_edit_birthcerti_no_bar);
        birthday_group = rootView.findViewById(R.id.inland_edit_birthday_group);
        genderBar = (CtripInfoBar) rootView.findViewById(R.id.inland_edit_gender_bar);
        birthdayBar = (CtripInfoBar) rootView.findViewById(R.id.inland_edit_birthday_bar);
        line_birthday = rootView.findViewById(R.id.inland_edit_birthday_line);
        phoneBar = (CtripEditableInfoBar) rootView.findViewById(R.id.inland_edit_phone_bar);
        psgCardView = (TextView) rootView.findViewById(R.id.inland_edit_psg_card_label);
        mPsgCardLayout = rootView.findViewById(R.id.inland_edit_psg_card_layout);
        psgCardNoBar = (CtripEditableInfoBar) rootView.findViewById(R.id.inland_edit_psg_card_no_bar);
        ticketDeclare = (TextView) rootView.findViewById(R.id.inland_edit_ticket_declare);

        // The page code differs for adding and editing, matching the title.
        PageCode = isAdd ? "flight_inland_widget_person_added" : "flight_inland_widget_person_edit";
        title.setTitleText(isAdd ? R.string.flight_inland_edit_title_add : R.string.flight_inland_edit_title_edit);
        title.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {
            @Override
            public void onLogoClick(View v) {
                hideInputMethod();
            }

            @Override
            public void onButtonClick(View v) {
                // A fast second tap is ignored so one save is not sent twice.
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    validateAndSave();
                }
            }
        });

        cnNameBar.setEditorText(personModel.nameCN);
        cnNameEditEnsure.setEditorText(personModel.nameCN);
        mName_EN_Last.setEditorText(personModel.lastName.toUpperCase(Locale.US));
        mName_EN_First.setEditorText(FlightPersonUtil.getUseFirstName(personModel).toUpperCase(Locale.US));
        // Watchers go on after the names are filled in, so only the user's edits reach them.
        cnNameBar.setEditorWatchListener(new NameWatcher(true));
        // One watcher serves both English bars, since either edit leads to the same check.
        NameWatcher enNameWatcher = new NameWatcher(false);
        mName_EN_Last.setEditorWatchListener(enNameWatcher);
        mName_EN_First.setEditorWatchListener(enNameWatcher);

        // The number formatter is set up with the passenger before refreshCardViews fills in the
        // number.
        FlightIdCardUtil.setFormatControllerForCardNumber(cardNoBar.getmEditText(), personModel);
        refreshCardViews();
        refreshGenderView();
        birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));

        phoneBar.setVisibility(showPhone ? View.VISIBLE : View.GONE);
        phoneBar.setEditorText(personModel.mobilephone);
        phoneBar.setEditorHint(forcePhone ? PassengerParam.forcePhoneInPersonAddEditHint : PassengerParam.nonForcePhoneInPersonAddEditHint);

        // The section is shown only when the outbound list yields an airline card. The return list
        // is consulted only on save.
        goSupportCard = FlightPersonUtil.getSupportCardWithAirline(psgCardListForGo);
        if (goSupportCard != null) {
            psgCardView.setText(goSupportCard.cardName);
            CtripFFPModel ownCard = findOwnPsgCard();
            // Pre-fills the number the passenger already has for that airline's card, or leaves it
            // empty.
            psgCardNoBar.setEditorText(ownCard == null ? "" : ownCard.cardNumber);
        } else {
            psgCardView.setVisibility(View.GONE);
            mPsgCardLayout.setVisibility(View.GONE);
        }
        ticketDeclare.setText(ticketDeclareText);
        ticketDeclare.setVisibility(StringUtil.emptyOrNull(ticketDeclareText) ? View.GONE : View.VISIBLE);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // The keyboards are closed before any dialog or list opens over the form.
                hideInputMethod();
                if (v == mNameENSwitchBtn) {
                    switchMainName();
                } else if (v == cardTypeBar) {
                    showCardTypeList();
                } else if (v == genderBar) {
                    // Only the tag is given here. The dropdown itself comes from getCustomerView
                    // for TAG_GENDER.
                    showDialogFragment(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, TAG_GENDER).setSpaceable(true).creat());
                } else if (v == birthdayBar) {
                    showBirthdayPicker();
                }
            }
        };
        mNameENSwitchBtn.setOnClickListener(clickListener);
        cardTypeBar.setOnClickListener(clickListener);
        genderBar.setOnClickListener(clickListener);
        birthdayBar.setOnClickListener(clickListener);
        return rootView;
    }

    /**
     * The sections shown depend on fields a subclass may set in its onCreateView, so they are laid
     * out once the view exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshBaseShow();
    }

    /**
     * Shows the name sections of the main name, and gender and birthday only for a card other than
     * the Chinese ID card, whose number holds both.
     */
    protected void refreshBaseShow() {
        mNameCNLayout.setVisibility(isMainSaveCn ? View.VISIBLE : View.GONE);
        line_cn_name.setVisibility(isMainSaveCn ? View.VISIBLE : View.GONE);
        // The English section is shown for an English main name, or beside the Chinese one once
        // checkBothName is set. With isMainSaveCn true and checkBothName false, only the Chinese
        // section shows.
        mNameENLayout.setVisibility(!isMainSaveCn || checkBothName ? View.VISIBLE : View.GONE);
        mNameENSwitchBtn.setVisibility(View.VISIBLE);
        mNameENSwitchBtn.setText(isMainSaveCn ? R.string.flight_inland_edit_use_en_name : R.string.flight_inland_edit_use_cn_name);
        // Any card other than the Chinese ID card shows gender and birthday, because only that
        // card's number holds them.
        int birthdayVisibility = isIdCard(selectCardModel) ? View.GONE : View.VISIBLE;
        birthday_group.setVisibility(birthdayVisibility);
        line_birthday.setVisibility(birthdayVisibility);
    }

    private void switchMainName() {
        isMainSaveCn = !isMainSaveCn;
        if (isMainSaveCn) {
            // Going back to the Chinese main name drops the check section, so fillPersonName stops
            // reading cnNameEditEnsure. checkBothName is not reset here.
            isShowNameEnsure = false;
            nameEnsureLayout.setVisibility(View.GONE);
        }
        refreshBaseShow();
    }

    /**
     * Editing the English main name of a passenger who also has a Chinese name asks for the
     * Chinese name again.
     */
    protected void showCnNameEnsureModule() {
        // Runs at most once per page. It checks personModel.nameCN, which holds the loaded name
        // until a save attempt writes the typed one.
        if (!isMainSaveCn && !isShowNameEnsure && !StringUtil.emptyOrNull(personModel.nameCN)) {
            isShowNameEnsure = true;
            nameEnsureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Editing the Chinese main name of a passenger who also has an English name shows the English
     * name too, to be checked and saved with it.
     */
    protected void showEnNameEnsureModule() {
        // Runs at most once per page. Once set, checkBothName makes both the English check and the
        // English save apply.
        if (isMainSaveCn && !checkBothName && !StringUtil.emptyOrNull(personModel.nameEN)) {
            checkBothName = true;
            refreshBaseShow();
        }
    }

    private class NameWatcher implements TextWatcher {
        private final boolean isCnName;

        NameWatcher(boolean isCnName) {
            this.isCnName = isCnName;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A change to the Chinese name brings up the English name. A change to an English part
            // brings up the Chinese check.
            if (isCnName) {
                showEnNameEnsureModule();
            } else {
                showCnNameEnsureModule();
            }
        }
    }

    private static boolean isIdCard(IDCardChildModel card) {
        // A null card is not an ID card.
        return card != null && card.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue();
    }

    private void refreshCardViews() {
        cardTypeBar.setValueText(selectCardModel.idCardName);
        // Replaces the typed number with the selected card's stored number, so text typed for the
        // previous type is dropped.
        cardNoBar.setEditorText(selectCardModel.iDCardNo);
        // The ID card number is typed on the in-app keyboard (digits and X) below the form.
        cardNoBar.setCtripKeyboard(isIdCard(selectCardModel), editPersonLayout);
    }

    private void showCardTypeList() {
        Bundle args = new Bundle();
        args.putInt("businessType", businessType);
        // The list receives the clone being edited, not the caller's passenger.
        args.putSerializable("PersonModel", personModel);
        args.putBoolean("isAdd", isAdd);
        args.putSerializable("cantIdCardList", cantIdCardList);
        args.putBoolean("key_is_tibet", isTibet);
        FlightPassengerIDCardListView idCardListView = FlightPassengerIDCardListView.getInstance(args);
        idCardListView.setFinishSelectCard(new FlightPassengerIDCardListView.SelectCardListener() {
            @Override
            public void onCardSelected(IDCardChildModel iDCardChildModel) {
                // Picking the same type again changes nothing and keeps the typed number. A new
                // type replaces the model's card and refreshes the number and the sections shown.
                if (iDCardChildModel != null && iDCardChildModel.iDCardType != selectCardModel.iDCardType) {
                    personModel.idCardChildModel = iDCardChildModel;
                    selectCardModel = iDCardChildModel;
                    refreshCardViews();
                    refreshBaseShow();
                }
            }
        });
        // The list opens in this page's own container under the tag "TagCardTypeList".
        CtripFragmentExchangeController.addFragment(getFragmentManager(), idCardListView, getId(), "TagCardTypeList");
    }

    /**
     * Shows the chosen gender; the dropdown's listener calls it after setting dataGender.
     */
    protected void refreshGenderView() {
        String[] genders = getResources().getStringArray(R.array.flight_inland_edit_gender_items);
        // Item 0 stands for dataGender 1 and item 1 for dataGender 0. Any other value, such as 2,
        // shows blank.
        genderBar.setValueText(dataGender == 1 ? genders[0] : dataGender == 0 ? genders[1] : "");
    }

    @Override
    public View getCustomerView(String tag) {
        // Builds the dropdown only for the gender tag. Any other tag gets null.
        if (TAG_GENDER.equals(tag)) {
            CtripDropdownListView genderList = new CtripDropdownListView(getActivity());
            genderList.setBackgroundColor(Color.WHITE);
            genderList.setDropdownItems(Arrays.asList(getResources().getStringArray(R.array.flight_inland_edit_gender_items)));
            genderList.setOnDropdownItemClickListener(new GenderItemClickListener());
            genderList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return genderList;
        }
        return null;
    }

    private class GenderItemClickListener implements CtripDropdownListView.OnDropdownItemClickListener {
        @Override
        public void onDropdownItemClick(int index, Object obj) {
            // Closes the "Gender" dropdown, then maps the first item (index 0) to dataGender 1 and
            // every other index to 0.
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), TAG_GENDER);
            int flag = 0;
            if (index == 0)
                flag = 1;

            dataGender = flag;
            refreshGenderView();
        }
    }

    /**
     * The range is the last 100 years up to today; with no birthday the picker starts at 1980-01-01.
     */
    private void showBirthdayPicker() {
        // minC is today minus 100 years and maxC is today. A birthday shorter than 8 characters
        // starts the picker at "19800101".
        Calendar initC = DateUtil.getCalendarByDateStr(birthday.length() < 8 ? "19800101" : birthday);
        Calendar minC = DateUtil.getCurrentCalendar();
        Calendar maxC = DateUtil.getCurrentCalendar();
        minC.add(Calendar.YEAR, -100);
        new CtripWheelDatePickDialog(getActivity(), initC, minC, maxC, new CtripWheelDatePickDialog.OnDateChangedListener() {
            public void birthDateChanged(int year, int month, int day) {
                // The picked date replaces birthday at once, but it reaches the passenger only on
                // save.
                birthday = FlightStringUtil.getSimpleFormatString(year, month, day);
                birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));
            }
        }).show();
    }

    private CtripFFPModel findOwnPsgCard() {
        // The first card whose type matches the outbound airline's card, ignoring case. Callers
        // reach this only when goSupportCard is set.
        for (CtripFFPModel card : personModel.airlinePassengerCardList) {
            if (card != null && goSupportCard.cardType.equalsIgnoreCase(card.cardType)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Takes the typed frequent-flyer number into the passenger's cards (an empty number removes the
     * card), then picks the cards it books with on each leg.
     */
    private void fillPsgCard() {
        if (goSupportCard == null) {
            return;
        }
        // Leading and trailing spaces are trimmed. A number of only spaces counts as empty.
        String number = psgCardNoBar.getEditorText().trim();
        CtripFFPModel ownCard = findOwnPsgCard();
        if (StringUtil.emptyOrNull(number)) {
            // An empty number removes the passenger's card. If he had none, remove(null) leaves
            // the list unchanged.
            personModel.airlinePassengerCardList.remove(ownCard);
        } else if (ownCard != null) {
            ownCard.cardNumber = number;
        } else {
            // A new card is cloned from the airline's card, so the outbound list's own object is
            // not changed.
            ownCard = goSupportCard.clone();
            ownCard.cardNumber = number;
            personModel.airlinePassengerCardList.add(ownCard);
        }
        // Runs after the number is stored, so the choice for each leg sees the updated card list.
        // The return-leg card is looked up here.
        FlightPersonUtil.setFinalPsgCard(personModel, goSupportCard, FlightPersonUtil.getSupportCardWithAirline(psgCardListForReturn),
                psgCardListForGo, psgCardListForReturn);
    }

    /**
     * Writes the shown names into personModel: the main name, the Chinese name of the check
     * section, and the English name whenever its section is shown. Names are saved upper-case,
     * "SURNAME/GIVEN" in nameEN.
     */
    protected void fillPersonName() {
        if (isMainSaveCn) {
            // With a Chinese main name, the main bar is the Chinese name. With an English main
            // name, nameCN is changed only from the check section and otherwise keeps its loaded
            // value.
            personModel.nameCN = cnNameBar.getEditorText().trim();
        } else if (isShowNameEnsure) {
            personModel.nameCN = cnNameEditEnsure.getEditorText().trim();
        }
        if (!isMainSaveCn || checkBothName) {
            personModel.lastName = mName_EN_Last.getEditorText().trim().toUpperCase(Locale.US);
            personModel.firstName = mName_EN_First.getEditorText().trim().toUpperCase(Locale.US);
            boolean hasEnName = !StringUtil.emptyOrNull(personModel.lastName) && !StringUtil.emptyOrNull(personModel.firstName);
            // Last "zhang" and first "san" give "ZHANG/SAN". If either part is empty, nameEN
            // becomes "" while lastName and firstName keep what was typed.
            personModel.nameEN = hasEnName ? personModel.lastName + "/" + personModel.firstName : "";
        }
    }

    /**
     * The passenger flies under the main name.
     */
    protected void setUseNameType() {
        // Must run after fillPersonName, as validateAndSave does, so the passenger flies under the
        // name just written.
        personModel.passengerExtendModel.isUseEnglishName = !isMainSaveCn;
    }

    /**
     * A Chinese ID card number gives the passenger's birthday and gender.
     */
    protected void setPersonPropertyFromCard(IDCardChildModel card) {
        // Only a number PersonUtil rates as valid counts. That number overrides the gender and
        // birthday validateAndSave has just copied from the form.
        if (isIdCard(card) && PersonUtil.isValidIDCard(card.iDCardNo) == PersonUtil.ID_CARD_VALID) {
            personModel.birthday = PersonUtil.getBirthdayFromIDCard(card.iDCardNo);
            personModel.gender = PersonUtil.getGenderFromIDCard(card.iDCardNo);
        }
    }

    /**
     * Puts the selected card into the model's card list: it replaces the card of the same type
     * (operateType 4, edit) or is added (operateType 1, add).
     */
    protected void fillPersonIdCardOperateItemList(CtripPassengerModel model) {
        // A list [ID card, passport] with a passport selected replaces index 1 and sets
        // operateType 4. Any other type is appended with operateType 1. operateType is written on
        // selectCardModel itself.
        for (int i = 0; i < model.iDCardOperateItemList.size(); i++) {
            if (model.iDCardOperateItemList.get(i).iDCardType == selectCardModel.iDCardType) {
                selectCardModel.operateType = 4;
                model.iDCardOperateItemList.set(i, selectCardModel);
                return;
            }
        }
        selectCardModel.operateType = 1;
        model.iDCardOperateItemList.add(selectCardModel);
    }

    /**
     * An error for each shown name section whose name is not valid; null when all pass.
     */
    private String checkPersonName() {
        // The Chinese name is checked only where a Chinese section is visible. It must score 1
        // with isValidCnForInland and must not be all pinyin.
        boolean cnNameShown = mNameCNLayout.getVisibility() == View.VISIBLE || nameEnsureLayout.getVisibility() == View.VISIBLE;
        if (cnNameShown && (FlightUtil.isValidCnForInland(personModel.nameCN) != 1 || FlightUtil.isCnNameAllPinyin(personModel.nameCN))) {
            return getString(R.string.flight_inland_edit_error_cn_name);
        }
        // The English name is checked only when its section is visible. A name blanked because one
        // part was empty fails here.
        if (mNameENLayout.getVisibility() == View.VISIBLE && FlightPersonUtil.isValidEnForPassenger(personModel.nameEN) != 1) {
            return getString(R.string.flight_inland_edit_error_en_name);
        }
        return null;
    }

    private void validateAndSave() {
        hideInputMethod();
        // Names and the name type are written before the check, because checkPersonName reads them
        // from personModel.
        fillPersonName();
        setUseNameType();
        String error = checkPersonName();
        if (error != null) {
            showError(error);
            return;
        }
        String cardNo = cardNoBar.getEditorText().trim();
        // An ID card number goes through PersonUtil.resetIDCardNo. Any other card only loses its
        // whitespace, so "G 1234 567" becomes "G1234567".
        selectCardModel.iDCardNo = isIdCard(selectCardModel) ? PersonUtil.resetIDCardNo(cardNo) : cardNo.replaceAll("\\s+", "");
        personModel.idCardChildModel = selectCardModel;
        // Gender and birthday come from the form first, so setPersonPropertyFromCard can override
        // them from a valid ID card number.
        personModel.gender = dataGender;
        personModel.birthday = birthday;
        setPersonPropertyFromCard(selectCardModel);
        if (showPhone) {
            // Spaces are removed before the phone checks below read the number.
            personModel.mobilephone = phoneBar.getEditorText().replaceAll("\\s+", "");
        }
        fillPsgCard();

        // The checks run on a clone; personModel gets its card list only once they pass.
        CtripPassengerModel clonePersonModel = personModel.clone();
        fillPersonIdCardOperateItemList(clonePersonModel);
        // Runs with mode 3. Without a proxy, this verification is skipped.
        DataVeryResult verifyResult = verifyProxy != null ? verifyProxy.onVerifyBasicData(3, clonePersonModel) : null;
        // A failed check that is not marked to go ahead stops the save only if it yields a
        // message. With no message at all, saving continues.
        if (verifyResult != null && !verifyResult.isVarifyPass() && !verifyResult.isShouldExcute()) {
            // The full message is in errorContent; errorInfo names only the kind of error.
            String message = FlightPersonUtil.deleteNameCardVerifyErrorFlag(verifyResult.getErrorContent());
            // errorInfo is used as a string resource id, only when it is positive.
            if (StringUtil.emptyOrNull(message) && verifyResult.getErrorInfo() > 0) {
                message = getString(verifyResult.getErrorInfo());
            }
            if (!StringUtil.emptyOrNull(message)) {
                showError(message);
                return;
            }
        }
        if (showPhone) {
            // A number that is present but invalid is always an error.
            if (!StringUtil.emptyOrNull(personModel.mobilephone) && !FlightPersonUtil.isInlandMobileNumValid(personModel.mobilephone)) {
                showError(getString(R.string.flight_inland_edit_error_phone));
                return;
            }
            // An empty number is an error only when the phone is required and the passenger is an
            // adult on departDate.
            if (StringUtil.emptyOrNull(personModel.mobilephone) && forcePhone && FlightPersonUtil.isAdultPerson(clonePersonModel, departDate)) {
                showError(getString(R.string.flight_inland_edit_error_phone_empty));
                return;
            }
        }
        // The real model's card list is changed only after every check has passed, so a failed
        // attempt leaves it unchanged.
        fillPersonIdCardOperateItemList(personModel);
        checkSavePassenger();
    }

    private void showError(String message) {
        // The dialog's tag is not TAG_EDIT_VERIFY_RESULT, so its buttons only close it.
        FlightCommonUtil.showErrorInfo(this, "", message, getString(R.string.flight_inland_edit_known), false, false, "TAG_PERSON_EDIT_ERROR");
    }

    /**
     * Checks the card number for its type, then saves.
     */
    protected void checkSavePassenger() {
        // Saves only when the card check returns true. The first send asks the server to check the
        // passenger.
        if (FlightPersonUtil.flightInlandCardCheck(this, selectCardModel)) {
            goSavePassenger(true);
        }
    }

    /**
     * The fields the server takes from the request ("|"-separated).
     */
    private String buildSendFields() {
        // With showPhone the result ends in "...|memberUserIDCardInfoSaveList|mobilePhone".
        StringBuilder fields = new StringBuilder("nameCN|eNFirstName|eNMiddleName|eNLastName|birthday|gender|memberUserFFPInfoList|memberUserIDCardInfoSaveList");
        if (showPhone) {
            fields.append("|mobilePhone");
        }
        return fields.toString();
    }

    /**
     * Sends the add or edit request, as PersonEditViewForGlobalV2 does, for a domestic passenger.
     * ignoreAbnormal is false once the user has confirmed what the server's check found.
     */
    protected void goSavePassenger(boolean ignoreAbnormal) {
        // Without a callback to hand the result to, or once detached from its activity, nothing is
        // sent.
        if (editCallback == null || getActivity() == null) {
            return;
        }
        // Both requests take the same arguments. isAdd alone decides which request is sent.
        SenderResultModel senderResultModel = isAdd
                ? FlightPassengerSender.getInstance().sendAddPassenger(personModel, SOURCE_TYPE_INLAND, buildSendFields(), ignoreAbnormal, false, 2)
                : FlightPassengerSender.getInstance().sendEditPassenger(personModel, SOURCE_TYPE_INLAND, buildSendFields(), ignoreAbnormal, false, 2);
        hideInputMethod();
        // Shows the saving text under a cover. The network layer shows errors itself, and the page
        // stays in place.
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel)
                .setJumpFirst(false).setProcessText(getString(R.string.flight_inland_edit_saving)).setbIsShowErrorInfo(true).setbShowCover(true).create();
        exchangeModel.addServerInterface(serverCallback);
        CtripServerManager.getTargetNow(exchangeModel, this, getActivity());
    }

    /**
     * A failed request is shown by the network layer and the page stays open for another try.
     */
    private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String interfaceID, ResponseModel responseModel, boolean isCache) {
            // The server may answer with a finding about the passenger: with the "excute" marker
            // the user may confirm it and save anyway.
            String editErrorInfo = FlightPassengerSender.getInstance().getPassengerEditResultString();
            // No finding means the save went through.
            if (StringUtil.emptyOrNull(editErrorInfo)) {
                handleEditPassengerSuccess(editCallback);
            } else if (editErrorInfo.contains("excute")) {
                FlightCommonUtil.showExcute(PersonEditViewForFlightV2.this, "", editErrorInfo.replace("excute", ""),
                        getString(R.string.flight_inland_edit_modify), getString(R.string.flight_inland_edit_confirm), true, true, TAG_EDIT_VERIFY_RESULT);
            } else {
                // A finding without the marker gets only the modify button, which closes the
                // dialog and leaves the page to be corrected.
                FlightCommonUtil.showErrorInfo(PersonEditViewForFlightV2.this, "", editErrorInfo,
                        getString(R.string.flight_inland_edit_modify), true, true, TAG_EDIT_VERIFY_RESULT);
            }
        }

        @Override
        public void bussinessFail(String interfaceID, ResponseModel responseModel, boolean isCache) {
        }
    };

    /**
     * Hands the saved passenger back and closes the page. The page's booking state (extend model)
     * and card stay on it; correction tips are cleared. An edit the server saved as a new passenger
     * is reported with the passenger it came from.
     */
    protected void handleEditPassengerSuccess(FlightPassengerToEditInterface editCallback) {
        // With no saved passenger returned, the page closes without calling back.
        CtripPassengerModel result = FlightPassengerSender.getModifyPassengerModel();
        if (result == null) {
            dismissSelf();
            return;
        }
        // The server's policy texts are copied into the page's extend model before that model
        // replaces the result's, so they are not lost.
        personModel.passengerExtendModel.policySupportStringsMap = result.passengerExtendModel.policySupportStringsMap;
        result.passengerExtendModel = personModel.passengerExtendModel;
        result.passengerExtendModel.nameBeforeCorrect = "";
        result.passengerExtendModel.correctNameTipString = "";
        result.passengerExtendModel.correctOtherInfoTipString = "";
        result.passengerExtendModel.isSavePassengerFailed = false;
        result.passengerExtendModel.errorBizVerf = "";
        // The result keeps the card chosen on this page, not the card the server returned.
        result.idCardChildModel = personModel.idCardChildModel;
        if (editCallback != null) {
            if (isAdd) {
                editCallback.onPassengerAddClicked(getTag(), result);
            } else if (FlightPassengerSender.getInstance().isModify2Add()) {
                editCallback.onPassengerEdit2AddClicked(getTag(), originalPersonModel, result);
            } else {
                editCallback.onPassengerEditClicked(getTag(), result);
            }
        }
        dismissSelf();
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // "去修改" only closes the dialog.
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Only the second button of the server-finding dialog resends. ignoreAbnormal false means
        // the user has accepted the finding.
        if (TAG_EDIT_VERIFY_RESULT.equals(tag)) {
            goSavePassenger(false);
        }
    }

    protected void hideInputMethod() {
        CtripInputMethodManager.hideSoftInput(this);
        // cardNoBar is null before onCreateView, so the in-app keyboard is closed only once the
        // view exists.
        if (cardNoBar != null) {
            cardNoBar.hideCtripKeyboard();
        }
    }
}
