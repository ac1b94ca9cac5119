/*
 * Screen for adding or editing an international-flight passenger: onCreate reads the passenger,
 * date limits, expiry notes and card policies from the arguments and works on a clone, while the
 * model that came in is kept as originalPersonModel. onCreateView and onActivityCreated bind
 * names, gender, birthday, nationality, ID card, expiry date, phone, airline loyalty card and
 * optional arrival-address fields to that clone. The title button runs a chain of checks (Chinese
 * name, main card, expiry, extra policy cards, recommended card type) into validateAndSave, then
 * an optional pinyin check request, and finally an add or edit request. serverCallback routes each
 * reply by interface id, and the dialog button callbacks resume or end the chain by tag. Changing
 * nationality picks the default card type and rebuilds the extra-card slot views, whose choices
 * live in selectedMulCardMap; a passport scan can prefill the form through a shared scanner
 * callback registered in onCreate.
 */
package ctrip.android.flight.passenger.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripCommonInfoBar;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.business.common.model.FlightPassengerNameEnGivenNameInformationModel;
import ctrip.android.flight.business.common.model.FlightPassengerNameEnSurNameInformationModel;
import ctrip.android.flight.business.common.model.FlightPassengerNameToPinYinResultInformationModel;
import ctrip.android.flight.data.db.FlightDBUtils;
import ctrip.android.flight.order.common.model.FlightPhoneViewModel;
import ctrip.android.flight.passenger.model.FlightTransChineseNameResultModel;
import ctrip.android.flight.order.common.model.PassengerNameCheckModel;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.passenger.sender.FlightPassengerSender;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPersonEditMainFragment;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.CountryCodeViewProxy;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.common.util.FlightPassengerIdCardListManager;
import ctrip.android.flight.order.common.util.FlightPersonNameCheckUtil;
import ctrip.android.flight.order.common.util.FlightPhoneUtil;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardItemViewModel;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardViewModel;
import ctrip.android.flight.order.intl.util.FlightIntlBizUtil;
import ctrip.android.flight.order.intl.util.FlightIntlMulCardUtil;
import ctrip.android.flight.passenger.scan.PassengerValidationUtil;
import ctrip.android.flight.passenger.scan.PassportScanner;
import ctrip.android.flight.passenger.view.DateRangePickerDialog;
import ctrip.android.flight.passenger.view.FlightIntlMultipleCardView;
import ctrip.android.flight.passenger.view.PassengerCardList;
import ctrip.android.flight.passenger.widget.selName.NameHeader;
import ctrip.android.flight.passenger.widget.selName.NameOption;
import ctrip.android.flight.passenger.widget.selName.OnNameSelectedListener;
import ctrip.android.flight.passenger.widget.selName.SelectNameDialogLauncher;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDialogManager;
import ctrip.android.flight.util.FlightModuleUtil;
import ctrip.android.flight.util.FlightStringUtil;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.PersonVeryResult;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.scan.CTScanPassportResultModel;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.nation.NationalityView;
import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;
import ctrip.business.database.NationDBUtil;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.ListUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three callback interfaces let tagged dialogs report button presses back to this fragment,
 * where onPositiveBtnClick, onNegtiveBtnClick and onSingleBtnClick use the tag to pick the next
 * step; getCustomerView is the hook for custom dialogs and returns null here.
 */
public class PersonEditViewForGlobalV2
        extends FlightPersonEditMainFragment
        implements CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

    /**
     * Tag of the pinyin mismatch dialog; its negative button goes on to save through
     * checkSavePassenger, and its positive button only closes the dialog so the user can edit.
     */
    public static final String TAG_CHECK_CHINESE_PINYIN = "TAG_CHECK_CHINESE_PINYIN";
    public static final String TAG_CHECK_PINYIN_SERVICE_FAIL = "TAG_CHECK_PINYIN_SERVICE_FAIL";//检查中文转拼音服务失败
    /**
     * Tag of the single-button dialog shown after special characters are stripped from the loyalty
     * card number.
     */
    public static final String TAG_PSG_CARD_SPECIAL_CHAR = "TAG_PSG_CARD_SPECIAL_CHAR";
    /**
     * Values handed to setInputType on the info bars: UIKT_TEXT_MULTI_LINE for the three name bars
     * and most card types, UIKT_NUMBERPAD only for card type 25 in updateCardInputType.
     */
    public static final int UIKT_NUMBERPAD = 131074;
    public static final int UIKT_PHONEPAD = 131075;
    public static final int UIKT_TEXT_MULTI_LINE = 131073;

    private LinearLayout genderLayout;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private CtripEditableInfoBar cardNoInfoBar;
    private View extraInfoLayout;//额外信息UI

    private LinearLayout multipleCardContainer;//国际多证件

    /**
     * The instance read from the arguments before cloning; logFinishInfo logs it as the origin,
     * and onPassengerEdit2AddClicked receives it when the server turns an edit into an add.
     */
    private CtripPassengerModel originalPersonModel;
    private Context context;
    private OtherNationDataSynchronizeModel nationModel;
    /**
     * Eight-character date string as the pickers read it (substrings 0-4, 4-6 and 6-8); set to
     * empty in onCreateView when the stored birthday is invalid.
     */
    private String birthday;
    private boolean isAdd;
    /**
     * 1 checks the male radio, 0 the female radio, and any other value (2 for a new passenger)
     * leaves both unchecked; copied into personModel.gender by fillPersonFromForm.
     */
    private int gender;
    private boolean isSingleNotHkMoTw;
    private boolean isNeedApi;

    private FlightPassengerToEditInterface editCallback;

    /**
     * Loyalty card shown in the card section: the first entry of didSelectedAirlineCardList after
     * ensureAirlineCards, replaced by the PassengerCardList picker; fillPersonFromForm overwrites
     * its number with the text of psgCardNumberBar.
     */
    private CtripFFPModel selectedAirlineCard = null;

    private CtripCommonInfoBar psgCardInfoBar;
    private TextView psgCardNoteText;
    private View psgCardNoteDivider;
    private CtripEditableInfoBar psgCardNumberBar;
    private CtripEditableInfoBar arrivalAddressBar;
    private CtripEditableInfoBar arrivalPostCodeBar;
    private CtripEditableInfoBar localAddressBar;

    /**
     * Basic-data verifier set by the caller; when it is null validateAndSave stops after the name
     * check and no request is sent.
     */
    private FlightPassengerVerifyProxy verifyProxy;
    private String cardExpireDate;
    private TextView psgCardExpandText;
    private ImageView psgCardExpandIcon;

    private int cardLimit = 0;//乘机人证件数量限制

    /**
     * Extra-card policy for the current nationality, looked up from nationalityCardList by
     * refreshMulCardViewModel and read by every slot check and rebuild.
     */
    private FlightIntlAvailableCardViewModel mulCardViewModel;
    /**
     * Card chosen per policy slot, keyed by puindex in insertion order; saveDefaultMulCard puts
     * selectCardModel in the first slot, and the other slots are served by the item views that
     * receive this map.
     */
    private LinkedHashMap<String, IDCardChildModel> selectedMulCardMap = new LinkedHashMap<>();
    private ArrayList<FlightIntlAvailableCardViewModel> nationalityCardList = new ArrayList<>();

    private View rootView;
    private LayoutInflater inflater;
    private ScrollView scrollView;
    private CtripEditableInfoBar hiddenNameBar;
    private CtripEditableInfoBar lastNameBar;
    private CtripEditableInfoBar firstNameBar;
    private CtripEditableInfoBar phoneBar;
    private CountryCodeViewProxy countryCodeProxy;
    /**
     * Phone number and district code as entered; phoneBar's watcher stores the number without
     * whitespace, and validateAndSave copies it to the domestic or foreign phone fields depending
     * on whether the code is a China code.
     */
    private FlightPhoneViewModel phoneViewModel = new FlightPhoneViewModel();
    private Button nameHelpButton;
    private EditText chineseNameEdit;
    private TextView translateText;
    private TextView hintTextLeft;
    private TextView hintTextRight;
    private View chineseNameHintView;
    private View chineseNameHintView2;
    private TextView nameFillTitle;
    private View nameFillDescView;
    private LinearLayout addressContainer;
    private CtripInfoBar cardTypeBar;
    private CtripInfoBar birthdayBar;
    private CtripInfoBar nationBar;
    private CtripInfoBar expireDateBar;

    protected TextView addtion_info;
    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;
    protected LinearLayout mPsgCardLayout;
    protected LinearLayout nameEnsureLayout;
    /**
     * Working clone of the passenger; form fields are written back into it by validateAndSave and
     * fillPersonFromForm before any request, and nameCheckModel.passenger points at it.
     */
    protected CtripPassengerModel personModel;
    public ArrayList<CtripFFPModel> psgCardList;
    protected RelativeLayout psgcardLabelLayout;
    /**
     * ID card being edited; for edits it is the same object as personModel.idCardChildModel, and
     * the card number watcher writes into it on every change.
     */
    protected IDCardChildModel selectCardModel;
    protected CtripTitleView title;
    /**
     * List of card entries passed to the card picker and to FlightPersonUtil.setPersonModel
     * whenever the card type changes; never null after onCreate.
     */
    public ArrayList<IDCardChildModel> cantIdCardList;

    /**
     * Handler bound to the thread that created the fragment; highlightField posts through it so
     * focus moves after the current event, such as a dialog button press, has finished.
     */
    private Handler handler = new Handler();

    /**
     * First departure date from the arguments; expiry dates before it fail checkExpireDate, and a
     * stored expiry before it is dropped when the form loads.
     */
    private String departDate;
    /**
     * Departure of the last segment; the validity-span checks measure expireMonth or expireMonthGa
     * months from this date.
     */
    private String lastSegmentDepartDate;
    private boolean needCheckInlandPassportExpire = false;
    /**
     * Request and reply model for the pinyin check: its passenger is personModel, and after the
     * reply isChinesePinyinValid decides between saving and the mismatch dialog listing
     * nonPinyinList.
     */
    private PassengerNameCheckModel nameCheckModel = new PassengerNameCheckModel();
    private String editPageExpireNote = "";
    private String listPageExpireNote = "";
    private String listPageExpireNoteGa = "";
    private String inlandPassportValidityNote = "";
    /**
     * Months of validity required after lastSegmentDepartDate; expireMonthGa applies to GATXZ
     * cards of Chinese nationals and expireMonth to every other card.
     */
    private int expireMonth;
    private int expireMonthGa;
    private boolean ifNeedToSetHkCard;
    /**
     * Airline name used as the loyalty card label, taken from the first entry in psgCardList that
     * has one; fillPsgCardInfo fills the row only when it is non-empty.
     */
    private String ticketAirlineName = "";
    private TextView nameEnsureText;
    private RelativeLayout nameEnsureContainer;
    private CtripEditableInfoBar cnNameBar;
    /**
     * When true, onCreateView ends by clicking the expiry bar so the expiry picker opens as soon
     * as the page shows.
     */
    private boolean openDialogFlag;

    /**
     * Card type forced for Chinese nationals when positive; the field starts at -1, but onCreate
     * reads it with getInt, which yields 0 when the argument is missing.
     */
    private int specialCardType = -1;//special card
    private String hkCardNote = "";
    private TextView hkCardNoteText;
    /**
     * When true a missing phone blocks saving for adults, and phoneBar shows the forced-phone
     * hint.
     */
    private boolean forcePhone = false;
    /**
     * Set when a translation fills the names; showNationChangeNotice clears it and warns once on
     * the next switch to a non-CN nationality.
     */
    private boolean nationChangedFlag = false;

    /**
     * Page was opened from a scan; onActivityCreated then fills from the scanner's last result
     * once, and highlightEmptyName does nothing.
     */
    private boolean isScan = false;

    /**
     * Hold the latest return of checkFirstName and checkLastName, which is true when no correction
     * was needed; reFillDataFromCardScan shows its toast only when both are true.
     */
    private boolean firstNameInvalid = false;
    private boolean lastNameInvalid = false;
    private boolean hasScanFill = false;

    /**
     * Number of scan fills started from onActivityCreated; once non-zero it stops
     * highlightEmptyName and sends startFillDataFromScanModel down its direct path.
     */
    private int scanFillCount = 0;
    /**
     * Start of the elapsed time reported as ts in UBT exdata; taken from the arguments, or set to
     * now in onCreateView for a manual add.
     */
    private long clickTime = 0;
    //UBT 扫描信息相关 begin
    private JSONObject exData = new JSONObject();
    /**
     * Each scan appends its fields here; saveInfo holds the saved passenger under the same keys so
     * compareScanInfo can diff the last scan against what was saved.
     */
    private JSONArray addInfoArray = new JSONArray();
    private JSONObject saveInfo = new JSONObject();
    //UBT 扫描信息相关 end

    private RelativeLayout cnNameLayout;
    private String firstSegmentDepartDate = "";

    private boolean isFromPsgCheckDialog = false;//是否来自乘机人信息检查对话框

    private RelativeLayout scanCardLayout;

    /**
     * Request and reply model for the Chinese-to-pinyin translation, created on first use and
     * reused for every later translation.
     */
    private FlightTransChineseNameResultModel transNameResult;

    /**
     * True once the Chinese name check area is shown; it is passed to the name validator and
     * decides, with the pinyin switch, whether nameCN is filled and sent.
     */
    protected boolean isShowNameEnsure = false;
    /**
     * Locks names and gender and makes both date pickers use DateRangePickerDialog instead of the
     * wheel dialog.
     */
    private boolean isTempOrder = false;

    /**
     * Business type passed to the card, loyalty card and nationality pickers and to
     * FlightPersonUtil.setPersonModel.
     */
    private int businessType = 152;

    /**
     * For a new passenger starts with a blank card of type 2 (passport) marked operateType 1;
     * initCardBars then makes it the model's card. Edits keep the card already in personModel.
     */
    private void initSelectedCardForAdd() {
        if (isAdd) {
            selectCardModel = new IDCardChildModel();
            selectCardModel.operateType = 1;
            selectCardModel.flag = 2;
            selectCardModel.iDCardType = 2;//国际乘机人默认护照
            selectCardModel.idCardName = "护照";
        }
    }

    /**
     * Title bar actions: the logo only logs the back action, the first code plain and the second
     * with scan exdata; the title itself does nothing.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onLogoClick(View v) {
            CtripActionLogUtil.logCode("c_back_int");
            logActionWithExData("c_back_int_scan");
        }

        @Override
        public void onTitleClick(View v) {
        }

        // Save button. Each check shows its own dialog or toast when it fails, and the && chain
        // stops at the first failure; a later dialog answer re-enters at validateAndSave, not at
        // the start of this chain.
        @Override
        public void onButtonClick(View v) {

            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            // The Chinese name is checked first because validateChineseName may also strip spaces
            // out of the field.
            if (!isChineseNameValid()) {
                return;
            }

            // Gives the button focus so no text field keeps it while values are read, then turns
            // focusable-in-touch-mode off again so later taps act as plain clicks.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setFocusableInTouchMode(false);
            hideInputMethod();
            if (selectCardModel != null) {
                CtripActionLogUtil.logTrace("o_devFlt_intlPsrNo", selectCardModel.iDCardNo);
            }

            // Order: the main card, its expiry, the extra policy cards, then whether the chosen
            // types match the policy; only when all pass is the finish logged and the save
            // started.
            if (checkSelectCard() && checkExpireDate() && checkOtherCardInfoInMulCard() && checkCardTypeSupport()) {
                CtripActionLogUtil.logCode("c_finish_int");
                validateAndSave();
            }
        }

    };

    /**
     * 证件类型选择监听
     */
    private FlightIntlMultipleCardView.CardTypeSelectListener cardTypeSelectListener = new FlightIntlMultipleCardView.CardTypeSelectListener() {

        // Opens the ID card list for one extra-card slot with clones of the slot's item list and
        // of the slot map; the chosen card is rendered into the slot view whose puIndex tag
        // matches.
        @Override
        public void onCardTypeSelected(ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList, final String puIndex) {
            CtripActionLogUtil.logCode("c_id_type");
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("businessType", businessType);
            bundle.putSerializable("PersonModel", personModel);
            bundle.putBoolean("isAdd", isAdd);
            bundle.putSerializable("cantIdCardList", cantIdCardList);
            bundle.putSerializable("SUPPOTR_CARDLIST_FOR_INTL_MULTIPLE", (ArrayList<FlightIntlAvailableCardItemViewModel>) cardItemList.clone());
            bundle.putBoolean("isIntlMultipleCard", true);
            bundle.putSerializable("selectMulCardModel", (LinkedHashMap<String, IDCardChildModel>) selectedMulCardMap.clone());

            final FlightPassengerIDCardListView idCardListView = FlightPassengerIDCardListView.getInstance(bundle);
            idCardListView.setFinishSelectCard(new FlightPassengerIDCardListView.SelectCardListener() {
                @Override
                public void onCardSelected(IDCardChildModel iDCardChildModel) {
                    if (iDCardChildModel != null) {
                        updateMulCardView(iDCardChildModel, puIndex);
                    }
                }
            });
            // Adds the picker to the same container that holds this fragment, found through the id
            // this fragment was added with.
            CtripFragmentExchangeController.addFragment(getFragmentManager(), idCardListView, getActivity().findViewById(getId()).getId(), "FlightPassengerIDCardListView");
        }
    };

    /**
     * Blocks repeat taps on a view for 2000 ms; the view becomes clickable again through a delayed
     * post on a new Handler.
     */
    public static void disabledView(final View view) {
        view.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 2000);
    }

    /**
     * Opens the loyalty card picker; a choice replaces selectedAirlineCard and is shown at once
     * through fillPsgCardInfo.
     */
    private View.OnClickListener psgCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PassengerCardList passengerCardList = createPassengerCardList();

            CtripActionLogUtil.logCode("c_selected_company");

            passengerCardList.setSelectListener(new PassengerCardList.OnCardSelectListener() {

                @Override
                public void onCardSelected(CtripFFPModel item) {
                    selectedAirlineCard = item;
                    fillPsgCardInfo();

                }
            });
            CtripFragmentExchangeController.addFragment(getFragmentManager(), passengerCardList, getActivity().findViewById(getId()).getId(), PassengerCardList.class.getName());

        }
    };

    /**
     * Builds the picker arguments: psgCardList grouped by initial through groupFfpCardsByInitial
     * with the passenger's inforID, and the current card so it can be shown as selected.
     */
    private PassengerCardList createPassengerCardList() {
        Bundle args = new Bundle();
        args.putInt("businessType", businessType);
        HashMap<String, ArrayList<CtripFFPModel>> psgCardDataForUseList = PassengerValidationUtil.groupFfpCardsByInitial(psgCardList, personModel.inforID);
        args.putSerializable("key_psgcarddata", psgCardDataForUseList);
        args.putSerializable("key_select_card", selectedAirlineCard);
        return PassengerCardList.getInstance(args);
    }

    public void setParentFrgt(Fragment mParentFrgt, int mParentFrgtRequestCode) {
        this.mParentFrgt = mParentFrgt;
        this.mParentFrgtRequestCode = mParentFrgtRequestCode;
    }

    private Fragment getParentFrgt() {
        return mParentFrgt;
    }

    public void setPassengerVerifyProxy(FlightPassengerVerifyProxy verifyProxy) {
        this.verifyProxy = verifyProxy;
    }

    /**
     * Whether the loyalty card section is open; onCreateView opens it only for edits whose
     * selected card already has a number.
     */
    private boolean psgCardExpanded = false;

    /**
     * Flips the section open or shut, logs which way, and swaps the arrow image and the section
     * visibility to match.
     */
    private View.OnClickListener psgCardToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            psgCardExpanded = !psgCardExpanded;

            if (psgCardExpanded) {
                CtripActionLogUtil.logCode("c_open_card");
            } else {
                CtripActionLogUtil.logCode("c_close_card");
            }

            psgCardExpandIcon.setBackgroundResource(psgCardExpanded ? 2130838373 : 2130838374);
            mPsgCardLayout.setVisibility(psgCardExpanded ? View.VISIBLE : View.GONE);
        }
    };

    public static PersonEditViewForGlobalV2 getNewInstance(Bundle bundle) {
        PersonEditViewForGlobalV2 fragment = new PersonEditViewForGlobalV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View.OnClickListener genderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_gender");
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            // Shows a customer-type dialog tagged Gender; getCustomerView supplies its view and
            // returns null for every tag.
            CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, "Gender").setSpaceable(true).creat();
            showDialogFragment(exchangeModel);
        }
    };

    /**
     * Opens the expiry picker, a range dialog for temp orders and a wheel dialog otherwise; both
     * write the choice into cardExpireDate and the bar text.
     */
    private View.OnClickListener expireDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            // A stored expiry shorter than 8 characters or invalid is replaced by today's date
            // string, so the picker starts on today.
            String useStr = cardExpireDate;

            // Both pickers allow today up to 50 years ahead.
            Calendar minC = DateUtil.getCurrentCalendar();
            Calendar maxC = DateUtil.getCurrentCalendar();
            maxC.add(Calendar.YEAR, 50);

            if (useStr.length() < 8 || FlightPersonUtil.isDateInvalid(useStr)) {
                useStr = DateUtil.getCalendarStrBySimpleDateFormat(minC, 6);
            }

            if (isTempOrder) {
                // The picker takes a zero-based month, so the two month digits are reduced by one:
                // digits 03 open the picker at month index 2.
                CtripDatePickerDialog dialog = new DateRangePickerDialog(context, new CtripDatePickerDialog.OnCtripDateSetListener() {
                    @Override
                    public void onDateSet(CtripDatePicker view, int year, int month, int day) {
                        cardExpireDate = FlightStringUtil.getSimpleFormatString(year, month, day);
                        expireDateBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(cardExpireDate, 8));
                    }
                }, StringUtil.toInt(useStr.substring(0, 4)), StringUtil.toInt(useStr.substring(4, 6)) - 1, StringUtil.toInt(useStr.substring(6, 8)));

                dialog.setDateRangeValue(DateUtil.getCalendarStrBySimpleDateFormat(minC, 6),
                        DateUtil.getCalendarStrBySimpleDateFormat(maxC, 6));
                dialog.show();
            } else {
                // The wheel dialog takes calendars for the start value and the allowed range
                // instead of strings.
                Calendar initC = DateUtil.getCalendarByDateStr(useStr);
                CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(context, initC, minC, maxC, new CtripWheelDatePickDialog.OnDateChangedListener() {
                    public void birthDateChanged(int year, int month, int day) {
                        cardExpireDate = FlightStringUtil.getSimpleFormatString(year, month, day);
                        expireDateBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(cardExpireDate, 8));
                    }
                });
                dialog.setTitle("选择证件有效期");
                dialog.show();
            }
        }
    };

    /**
     * Reads the expiry back from the bar text rather than cardExpireDate. Cases are tested in
     * order and only the first that matches shows a dialog: no flight date, expired before
     * departDate, a CN national's passport inside expireMonth when that check is enabled, a CN
     * national's GATXZ card inside expireMonthGa, any other card inside expireMonth. Only when
     * none matches does it return true.
     */
    private boolean checkExpireDate() {
        boolean isValid = false;
        String expireDate = FlightStringUtil.getSimpleFormatString(expireDateBar.getmValueText().getText().toString(), "yyyy-M-d");
        // Fewer than 8 characters counts as no expiry and asks the user to pick one.
        if (!StringUtil.emptyOrNull(expireDate) && expireDate.length() >= 8) {
            if (StringUtil.emptyOrNull(departDate)) {
                CommonUtil.showToast("未获得航班时间");
            } else if (FlightPersonUtil.isFirstDateBeforeSecondDate(expireDate, departDate)) {
                FlightCommonUtil.showErrorInfo(this, "", "证件已过有效期，无法乘机。请填写新的有效证件。", "知道了", false, false, null);
            } else if (needCheckInlandPassportExpire && nationModel != null && nationModel.nationSCode.equals("CN") && personModel != null
                    && personModel.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.Passport.getValue()
                    && FlightPersonUtil.isDateSpanIncluded(lastSegmentDepartDate, expireDate, expireMonth)) {
                // The remaining three cases share tag DATE_EXPIRE: the single-button one reopens
                // the picker through onSingleBtnClick, and the two-button ones either reopen it or
                // go on through validateAndSave, which skips the earlier checks.
                FlightCommonUtil.showErrorInfo(this, "", inlandPassportValidityNote, "修改证件有效期", false, false, "DATE_EXPIRE");
            } else if (personModel.idCardChildModel.iDCardType == PassengerParam.CardTypeEnum.GATXZ.getValue() && isChinaNation(nationModel)
                    && FlightPersonUtil.isDateSpanIncluded(lastSegmentDepartDate, expireDate, expireMonthGa)) {
                FlightCommonUtil.showExcute(this, "", listPageExpireNoteGa, "确定", "修改证件有效期", false, false, "DATE_EXPIRE");
            } else if (personModel.idCardChildModel.iDCardType != PassengerParam.CardTypeEnum.GATXZ.getValue()
                    && FlightPersonUtil.isDateSpanIncluded(lastSegmentDepartDate, expireDate, expireMonth)) {
                FlightCommonUtil.showExcute(this, "", listPageExpireNote, "确定", "修改证件有效期", false, false, "DATE_EXPIRE");
            } else {
                isValid = true;
            }
        } else {
            FlightCommonUtil.showErrorInfo(this, "", "请填写证件有效期", "知道了", false, false, "DATE_EXPIRE");
        }
        return isValid;
    }

    /**
     * Checks the main card through flightIntlCardCheck, which reports its own error dialog.
     */
    protected boolean checkSelectCard() {
        return FlightPersonUtil.flightIntlCardCheck(this, selectCardModel);
    }

    /**
     * Applies only when the policy has extra-card slots and the map holds cards. For each extra
     * slot with a puindex and a chosen card, an empty number fails at once with a type-specific
     * message (policy remark 5 for ID card, 6 for passport, a default otherwise); otherwise the
     * card goes through flightIntlCardCheck, and the first failing card ends the loop. Slots with
     * no chosen card are skipped.
     */
    protected boolean checkOtherCardInfoInMulCard() {
        if (FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel) && selectedMulCardMap != null && !selectedMulCardMap.isEmpty()) {
            boolean isValid = true;
            ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> otherCardItemModelList = FlightIntlMulCardUtil.getOtherCardItemList(mulCardViewModel);
            if (otherCardItemModelList != null && !otherCardItemModelList.isEmpty()) {
                for (ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList : otherCardItemModelList) {
                    if (!isValid) {
                        break;
                    }
                    String puIndex = FlightIntlMulCardUtil.getPuindexFromCardItemList(cardItemList);
                    if (StringUtil.isNotEmpty(puIndex)) {
                        IDCardChildModel cardModel = selectedMulCardMap.get(puIndex);
                        if (cardModel != null) {
                            if (StringUtil.isEmpty(cardModel.iDCardNo)) {
                                String message = "请填写正确的证件号码";
                                if (cardModel.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue()) {
                                    message = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(5);
                                } else if (cardModel.iDCardType == PassengerParam.CardTypeEnum.Passport.getValue()) {
                                    message = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(6);
                                }
                                FlightCommonUtil.showErrorInfo(this, "", message, "知道了", false, false, "");
                                return false;
                            }
                            isValid = FlightPersonUtil.flightIntlCardCheck(this, cardModel);
                        }
                    }
                }
            }
            return isValid;
        }
        return true;
    }

    // 校验所选证件是否为策略推荐证件
    private boolean checkCardTypeSupport() {
        // First, when the main card is not the policy's default type for the first slot, it offers
        // to switch (TAG_EDIT_BEST_CARD: positive resets to the default card, negative goes on to
        // validateAndSave). Then any extra slot whose chosen card type that slot does not support
        // prompts with TAG_FILL_MULTIPLE_CARD, whose negative button also goes on to
        // validateAndSave.
        ArrayList<FlightIntlAvailableCardItemViewModel> firstCardItemList = FlightIntlMulCardUtil.getFirstCardItemList(mulCardViewModel);
        if (firstCardItemList != null && !firstCardItemList.isEmpty()
                && !FlightIntlMulCardUtil.isDefaultCardItemVieModel(firstCardItemList, personModel.idCardChildModel.iDCardType)) {
            FlightCommonUtil.showExcute(this, "",
                    FlightIntlMulCardUtil.getOptimalCardPoupMsg(firstCardItemList, personModel.idCardChildModel, personModel.nationality),
                    "修改证件类型", "确认无误", false, false, "TAG_EDIT_BEST_CARD");
            return false;
        }
        if (FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel) && selectedMulCardMap != null && !selectedMulCardMap.isEmpty()) {
            ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> otherCardItemModelList = FlightIntlMulCardUtil.getOtherCardItemList(mulCardViewModel);
            if (otherCardItemModelList != null && !otherCardItemModelList.isEmpty()) {
                for (ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList : otherCardItemModelList) {
                    String puIndex = FlightIntlMulCardUtil.getPuindexFromCardItemList(cardItemList);
                    if (StringUtil.isNotEmpty(puIndex)) {
                        IDCardChildModel cardModel = selectedMulCardMap.get(puIndex);
                        if (cardModel != null && !FlightIntlMulCardUtil.isSupportCardItem(cardItemList, cardModel.iDCardType)) {
                            FlightCommonUtil.showExcute(this, FlightIntlMulCardUtil.getMulCardRemarkSettingByType(12),
                                    FlightIntlMulCardUtil.getMulCardRemarkSettingByType(1),
                                    "修改证件类型", "确认无误", false, false, "TAG_FILL_MULTIPLE_CARD");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Hides the keyboard through one field: the first non-null of firstNameBar and lastNameBar;
     * only when both are null does it use the card number and phone bars.
     */
    protected void hideInputMethod() {
        if (null != firstNameBar) {
            CtripInputMethodManager.hideSoftInput(firstNameBar.getmEditText());
        } else if (null != lastNameBar) {
            CtripInputMethodManager.hideSoftInput(lastNameBar.getmEditText());
        } else {
            if (null != cardNoInfoBar) {
                CtripInputMethodManager.hideSoftInput(cardNoInfoBar.getmEditText());
            }
            if (null != phoneBar) {
                CtripInputMethodManager.hideSoftInput(phoneBar.getmEditText());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CtripInputMethodManager.hideSoftInput(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scanner is shared by the whole app; it must not keep calling into a closed page.
        PassportScanner.getInstance().setCallback(null);
    }

    /**
     * Opens the birthday picker and writes the choice into birthday and the bar text.
     */
    private View.OnClickListener birthdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            CtripActionLogUtil.logCode("c_birthday");

            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            hideInputMethod();
            String useStr = birthday;

            // With no full stored birthday the picker starts at 19800101.
            if (useStr.length() < 8) {
                useStr = "19800101";
            }
            if (isTempOrder) {
                CtripDatePickerDialog dialog = new DateRangePickerDialog(context, new CtripDatePickerDialog.OnCtripDateSetListener() {
                    @Override
                    public void onDateSet(CtripDatePicker view, int year, int month, int day) {
                        birthday = FlightStringUtil.getSimpleFormatString(year, month, day);
                        birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));
                    }
                }, StringUtil.toInt(useStr.substring(0, 4)), StringUtil.toInt(useStr.substring(4, 6)) - 1, StringUtil.toInt(useStr.substring(6, 8)));

                // For temp orders with a ticket type above 0 the range is cut to the twelve years
                // ending at departDateText: the first four characters (the year) drop by 12 and
                // the rest of the string is kept, so year Y gives a start in year Y-12.
                if (personModel.passengerExtendModel.flightTicketType > 0 && !StringUtil.emptyOrNull(departDateText)) {
                    int startYear = Integer.valueOf(departDateText.substring(0, 4));
                    String startDate = (startYear - 12) + departDateText.substring(4, departDateText.length());
                    dialog.setDateRangeValue(startDate, departDateText);
                }
                dialog.show();
            } else {
                Calendar initC = DateUtil.getCalendarByDateStr(useStr);
                Calendar minC = DateUtil.getCurrentCalendar();
                Calendar maxC = DateUtil.getCurrentCalendar();
                // The wheel picker covers the last 100 years up to today.
                minC.add(Calendar.YEAR, -100);
                CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(context, initC, minC, maxC, new CtripWheelDatePickDialog.OnDateChangedListener() {
                    public void birthDateChanged(int year, int month, int day) {
                        birthday = FlightStringUtil.getSimpleFormatString(year, month, day);
                        birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));
                    }
                });
                dialog.show();
            }


        }
    };
    private View.OnClickListener nameHelpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = FlightUrls.getFlightIntlFillNameDescUrl();
            FlightUrls.goToFlightMaskH5Container(getActivity(), url);
        }
    };
    private View.OnClickListener chineseNameHelpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            CtripActionLogUtil.logCode("c_name_notice");
            String url = FlightUrls.getFlightFillChineseNameDescUrl();
            FlightUrls.goToFlightMaskH5Container(getActivity(), url);
        }
    };
    /**
     * Keeps selectCardModel.iDCardNo in step with the card number field, trimmed and with every
     * space removed, so a formatted entry "E 12 34" is stored as "E1234".
     */
    private TextWatcher idCardNoWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectCardModel.iDCardNo = s.toString().trim().replace(" ", "");
        }
    };

    /**
     * 网络回调
     */

    private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {

        // Routes replies by interface id. Add and edit replies go to handleEditResult, the pinyin
        // check reply either saves or shows the mismatch dialog, and the translation reply fills
        // the name fields.
        @Override
        public void bussinessSuccess(String interfaceID, ResponseModel responseModel, boolean isCache) {
            FlightPassengerToEditInterface editCallback = null;
            // Nothing happens without a parent fragment; the edit callback is used only when the
            // parent is the base fragment type, otherwise null is passed on.
            if (getParentFrgt() == null) {
                return;
            }

            if (getParentFrgt() instanceof CtripBaseFragment) {
                editCallback = PersonEditViewForGlobalV2.this.editCallback;
            }

            if (interfaceID.contains("sendEditPassenger") ||
                    interfaceID.contains("sendAddPassenger")
                    || interfaceID.contains("sendEditFlightPassenger") ||
                    interfaceID.contains("sendAddFlightPassenger")) {
                handleEditResult(editCallback);
            } else if (interfaceID.contains("sendCheckChinesePassengerPinyin")) {
                if (nameCheckModel.isChinesePinyinValid) {
                    checkSavePassenger();
                } else {
                    showPinyinInvalidDialog();
                }
            } else if (interfaceID.contains("sendTranslateChineseToPinYin")) {
                if (transNameResult != null) {
                    // Result code 0 with results marks the names as translated; several surname
                    // readings open a chooser, a single one is filled directly. Code 2 shows the
                    // name-too-long remark and any other code the generic failure remark.
                    if (transNameResult.resultCode == 0) {
                        if (transNameResult.passengerInfosList != null && transNameResult.passengerInfosList.size() > 0) {
                            nationChangedFlag = true;
                            if (transNameResult.passengerInfosList.size() > 1) {
                                showSurnameChoices(transNameResult.passengerInfosList);
                            } else {
                                fillSurnameFromPinyin(transNameResult.passengerInfosList.get(0));
                            }

                        }
                    } else {
                        String info = null;
                        if (transNameResult.resultCode == 2) {
                            info = FlightModuleUtil.getTableFlightStaticDataByKey("FlightPasserngerNameLongerRemark");
                        } else {
                            info = FlightModuleUtil.getTableFlightStaticDataByKey("FlightPassengerNameToPinYinFailedRemark");
                        }
                        showSingleDialog(info);
                    }
                }
            }
        }

        @Override
        public void bussinessFail(String interfaceID, ResponseModel responseModel, boolean isCache) {

            // A failed translation only shows a toast. Failed add requests, and failed pinyin
            // checks for a new passenger, hand the passenger back with isSavePassengerFailed set;
            // every other failure hands it back without that flag. Both paths close the page.
            if (interfaceID.contains("sendTranslateChineseToPinYin")) {
                CommonUtil.showToast("翻译请求异常，请稍后再试。");
            } else {
                if (interfaceID.contains("sendAddPassenger")
                        || interfaceID.contains("sendAddFlightPassenger")
                        || (interfaceID.contains("sendCheckChinesePassengerPinyin") && isAdd)) {
                    saveAndNotify(true);
                } else {
                    saveAndNotify(false);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Registers on the shared scanner; errors while filling from a result are printed and
            // swallowed so they do not reach the scanner.
            PassportScanner.getInstance().setCallback(new PassportScanner.PassportScanCallback() {
                @Override
                public void onComplete(CTScanResultModel result) {

                    try {
                        startFillDataFromScanModel(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancel() {

                }
            });
            clickTime = getArguments().getLong("clickTime");
            isScan = getArguments().getBoolean("isScan");

            departDate = getArguments().getString("depart_date");
            this.lastSegmentDepartDate = getArguments().getString("DEPART_DATE_FOR_LAST_INLAND_SEGMENT");
            needCheckInlandPassportExpire = getArguments().getBoolean("NEED_CHECK_INLAND_PASSPORT_EXPIRE", false);
            isAdd = getArguments().getBoolean("isAdd", false);
            this.isTempOrder = getArguments().getBoolean("isTempOrder", false);
            this.departDateText = getArguments().getString("depart_date");
            firstSegmentDepartDate = getArguments().getString("first_segment_depart_date");
            this.forcePhone = getArguments().getBoolean("FORCEWITH_PASSENGER_PHONE_NUM", false);
            personModel = (CtripPassengerModel) getArguments().getSerializable("PersonModel");
            cardLimit = getArguments().getInt("CARDLIMIT", 0);
            // A missing passenger becomes an empty model; the fields then edit a clone, while
            // originalPersonModel keeps the instance from the arguments.
            if (personModel == null) {
                personModel = new CtripPassengerModel();
            }
            originalPersonModel = personModel;
            personModel = personModel.clone();


            nationalityCardList = (ArrayList<FlightIntlAvailableCardViewModel>) getArguments().getSerializable("SUPPOTR_CARDLIST_FOR_NATIONALITY");

            psgCardList = (ArrayList<CtripFFPModel>) getArguments().getSerializable("passengerCardList");
            if (psgCardList == null) {
                psgCardList = new ArrayList<>();
            }

            // The label uses the airline name of the first loyalty card that carries one.
            for (CtripFFPModel model : psgCardList) {
                if (!StringUtil.emptyOrNull(model.ticketAirlineName)) {
                    ticketAirlineName = model.ticketAirlineName;
                    break;
                }
            }

            // Must run before the next lines, which read the first entry of the list
            // ensureAirlineCards may rebuild.
            ensureAirlineCards();

            ArrayList<CtripFFPModel> didSelectedAirlineCardList = personModel.passengerExtendModel.didSelectedAirlineCardList;
            if (null != didSelectedAirlineCardList && didSelectedAirlineCardList.size() > 0) {
                selectedAirlineCard = didSelectedAirlineCardList.get(0);
            }

            cantIdCardList = (ArrayList<IDCardChildModel>) getArguments().getSerializable("cantIdCardList");

            if (cantIdCardList == null) {
                cantIdCardList = new ArrayList<>();
            }

            expireMonth = getArguments().getInt("EXPIRE_MONTH");
            expireMonthGa = getArguments().getInt("EXPIRE_MONTH_GA");
            editPageExpireNote = getArguments().getString("EDIT_PAGE_EXPIRE_NOTE");
            listPageExpireNote = getArguments().getString("LIST_PAGE_EXPIRE_NOTE");
            listPageExpireNoteGa = getArguments().getString("LIST_PAGE_EXPIRE_NOTE_GA");
            inlandPassportValidityNote = getArguments().getString("INLAND_PASSPORT_VALIDITY_NOTE");

            this.ifNeedToSetHkCard = getArguments().getBoolean("ifNeedToSetHKCard");
            cantIdCardList = ListUtil.cloneList(cantIdCardList);
            this.specialCardType = getArguments().getInt("SPECIAL_CARD_TYPE");
            this.hkCardNote = getArguments().getString("CARD_NOTE_OF_HK");
        }

        // Flags read separately: the API address fields, the short-visa note, opening the expiry
        // picker at start, and whether the page came from the passenger check dialog.
        if (getArguments() != null) {
            isNeedApi = getArguments().getBoolean("isNeedApi", false);
            isSingleNotHkMoTw = getArguments().getBoolean("isSingleAndNotHKMOTW", false);
            openDialogFlag = getArguments().getBoolean("IF_OPEN_DIALOG");
            this.isFromPsgCheckDialog = getArguments().getBoolean("IS_FROM_PSG_CHECK_DIALOG");
        }
    }


    //重设航司卡
    private void resetAirlineCards() {
        // Clears the current list, then replaces it with one built from psgCardList by
        // buildTicketAirlineCards.
        personModel.passengerExtendModel.didSelectedAirlineCardList.clear();
        personModel.passengerExtendModel.didSelectedAirlineCardList = PassengerValidationUtil.buildTicketAirlineCards(psgCardList, null);
    }

    //保证航司卡有值
    private void ensureAirlineCards() {
        // New passengers always get the rebuilt list; edits keep their first card only when it has
        // both a type and a number, and an empty list or a null first entry also leads to a
        // rebuild.
        if (isAdd) {
            resetAirlineCards();
        } else {
            if (personModel.passengerExtendModel.didSelectedAirlineCardList.size() > 0) {
                CtripFFPModel model = personModel.passengerExtendModel.didSelectedAirlineCardList.get(0);
                if (model != null) {
                    if (StringUtil.emptyOrNull(model.cardType) || StringUtil.emptyOrNull(model.cardNumber)) {
                        resetAirlineCards();
                    }
                } else {
                    resetAirlineCards();
                }
            } else {
                resetAirlineCards();
            }
        }
    }

    //三星手机输入姓名有空格BUG处理
    private boolean isSamsungInputMethod() {
        // True when the default input method id starts with the package prefix below; a null
        // setting or any failure while reading it gives false.
        boolean isSamsung = false;
        try {
            String defaultInputMethod = Settings.Secure.getString(getContext().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);

            if (defaultInputMethod != null) {
                isSamsung = defaultInputMethod.startsWith("com.samsung.inputmethod");
            }
        } catch (Exception e) {

        }
        return isSamsung;
    }

    /**
     * Protected, so a subclass can supply another layout to inflate.
     */
    protected int getLayoutId() {
        return 1560477698;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(getLayoutId(), null);
        context = getActivity();

        // Runs first because the name bars are used by later steps here, such as the focus
        // listeners and hideInputMethod.
        initNameBars(rootView);

        this.scrollView = (ScrollView) rootView.findViewById(2131624179);
        // Any touch down or drag in the scroll view hides the keyboard; returning false leaves the
        // event for the scroll view so scrolling still works.
        scrollView.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                hideInputMethod();
                                break;
                        }

                        return false;
                    }
                });

        title = (CtripTitleView) rootView.findViewById(2131624506);
        title.setOnTitleClickListener(titleClickListener);
        title.setClickable(true);
        title.setTitleButtonEnable(true);

        int labelWidth = DeviceInfoUtil.getPixelFromDip(103f);

        nationBar = (CtripInfoBar) rootView.findViewById(2131624524);
        nationBar.setLabelWidth(labelWidth);
        genderLayout = (LinearLayout) rootView.findViewById(2131624543);
        genderGroup = (RadioGroup) rootView.findViewById(2131624544);
        maleRadio = (RadioButton) rootView.findViewById(2131624545);
        femaleRadio = (RadioButton) rootView.findViewById(2131624546);
        // Maps the checked radio to gender 1 or 0 and gives the checked radio the selected text
        // appearance and the other one the plain appearance; with neither checked both stay plain.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == maleRadio.getId()) {
                    CtripActionLogUtil.logCode("c_male");
                    gender = 1;
                }
                if (checkedId == femaleRadio.getId()) {
                    CtripActionLogUtil.logCode("c_female");
                    gender = 0;
                }
                if (1 == gender) {
                    maleRadio.setTextAppearance(getActivity(), 2131428809);
                    femaleRadio.setTextAppearance(getActivity(), 1510604924);
                } else if (0 == gender) {
                    femaleRadio.setTextAppearance(getActivity(), 2131428809);
                    maleRadio.setTextAppearance(getActivity(), 1510604924);
                } else {
                    femaleRadio.setTextAppearance(getActivity(), 1510604924);
                    maleRadio.setTextAppearance(getActivity(), 1510604924);
                }

            }
        });

        // Temp orders cannot change gender.
        maleRadio.setEnabled(!isTempOrder);
        femaleRadio.setEnabled(!isTempOrder);
        birthdayBar = (CtripInfoBar) rootView.findViewById(2131624528);
        birthdayBar.setLabelWidth(labelWidth);
        expireDateBar = (CtripInfoBar) rootView.findViewById(1560674330);
        expireDateBar.setLabelWidth(labelWidth);
        addressContainer = (LinearLayout) rootView.findViewById(2131624530);
        phoneBar = (CtripEditableInfoBar) rootView.findViewById(1560674331);
        phoneBar.showTitleTextView(false);
        countryCodeProxy = CountryCodeViewProxy.instance(getActivity(), rootView, 1594295113, 1594295114);
        countryCodeProxy.setActionCode("c_country_code_passenger");
        countryCodeProxy.setClickAbleWidth(labelWidth);
        countryCodeProxy.setPhoneViewModel(phoneViewModel);
        countryCodeProxy.setCountryCodeListener(new CountryCodeViewProxy.OnSwitchCountryCodeListener() {
            @Override
            public void onSwitchCode(String districtNum, String newCodeStr) {

                if (phoneViewModel != null) {
                    phoneViewModel.setDistrictNumber(districtNum);
                    String phoneNumber = CountryCodeViewProxy.isCountryCodeChina(districtNum) ? personModel.mobilephone : personModel.mobilePhoneForeign;
                    phoneBar.setEditorText(phoneNumber);
                }

            }
        });
        phoneViewModel.setApproLength(11);
        FlightPhoneUtil.setFormatControllerForPhoneNumber(phoneBar.getmEditText(), phoneViewModel);
        phoneBar.getEditText().setmActionCode("FL13362");
        // The hint tells the user whether a phone number is required.
        if (forcePhone) {
            phoneBar.setEditorHint(PassengerParam.forcePhoneInPersonAddEditHint);
        } else {
            phoneBar.setEditorHint(PassengerParam.nonForcePhoneInPersonAddEditHint);
        }
        nameHelpButton = (Button) rootView.findViewById(1560674322);
        translateText = (TextView) rootView.findViewById(1560674320);
        hintTextLeft = (TextView) rootView.findViewById(2131624538);
        hintTextRight = (TextView) rootView.findViewById(2131624541);
        chineseNameHintView = rootView.findViewById(1560674318);
        chineseNameHintView2 = rootView.findViewById(1560674315);
        nameFillTitle = (TextView) rootView.findViewById(1560674317);
        String nameFillTitleText = FlightModuleUtil.getTableFlightStaticDataByKey("FlightPassengerNameFillInTitle");
        if (!TextUtils.isEmpty(nameFillTitleText)) {
            nameFillTitle.setText(nameFillTitleText);
        }
        nameFillDescView = rootView.findViewById(1560674316);
        chineseNameEdit = (EditText) rootView.findViewById(1560674319);
        if (!TextUtils.isEmpty(personModel.nameCN)) {
            chineseNameEdit.setText(personModel.nameCN);
        }
        extraInfoLayout = rootView.findViewById(2131624519);
        addtion_info = (TextView) rootView.findViewById(2131624533);
        cardTypeBar = (CtripInfoBar) rootView.findViewById(2131624517);
        cardTypeBar.setLabelWidth(labelWidth);
        cardNoInfoBar = (CtripEditableInfoBar) rootView.findViewById(2131624518);
        cardNoInfoBar.setCleanImg(1560412165);
        cardNoInfoBar.setLabelWidth(labelWidth);
        cardNoInfoBar.setEditorHint(1510539638);
        // Card number formatting depends on the passenger model handed in here.
        FlightIdCardUtil.setFormatControllerForCardNumber(cardNoInfoBar.getmEditText(), personModel);

        scanCardLayout = (RelativeLayout) rootView.findViewById(1560674313);
        this.nameHelpButton.setOnClickListener(nameHelpClickListener);
        this.nameFillDescView.setOnClickListener(nameHelpClickListener);
        this.nameFillTitle.setOnClickListener(nameHelpClickListener);
        this.translateText.setOnClickListener(translateClickListener);
        rootView.findViewById(1560674321).setOnClickListener(nameHelpClickListener);
        nameEnsureLayout = (LinearLayout) rootView.findViewById(1560674323);
        nameEnsureText = (TextView) rootView.findViewById(1560674324);
        nameEnsureContainer = (RelativeLayout) rootView.findViewById(1560674325);
        cnNameBar = (CtripEditableInfoBar) rootView.findViewById(1560674326);
        cnNameBar.setCleanImg(1560412165);
        cnNameLayout = (RelativeLayout) rootView.findViewById(1560674327);
        cnNameLayout.setOnClickListener(chineseNameHelpClickListener);//添加点击事件
        cnNameBar.getEditText().setEditorText(personModel.nameCN);
        cnNameBar.showTitleTextView(false);
        hkCardNoteText = (TextView) rootView.findViewById(1560674333);
        multipleCardContainer = (LinearLayout) rootView.findViewById(1560674332);
        // Fills the form from personModel; any exception is recorded by logException and the rest
        // of onCreateView still runs.
        try {
            nameCheckModel.passenger = personModel;
            birthday = personModel.birthday;
            cardExpireDate = personModel.idCardChildModel.iDCardTimelimit;
            // An invalid stored birthday becomes empty, and the birthday picker then starts at its
            // default.
            if (FlightPersonUtil.isDateInvalid(birthday)) {
                birthday = "";
            } else {
                birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));
            }

            // A stored expiry that is invalid or before departDate is treated as empty, so the
            // user has to pick a new one.
            if (FlightPersonUtil.isDateInvalid(cardExpireDate) || FlightPersonUtil.isFirstDateBeforeSecondDate(cardExpireDate, departDate)) {
                cardExpireDate = "";
            } else {
                expireDateBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(cardExpireDate, 8));
            }

            gender = personModel.gender;
            // New passengers start at gender 2, which leaves both radios unchecked in
            // restoreGenderRadio.
            if (isAdd) {
                gender = 2;
            }
            String firstName = FlightPersonUtil.getUseFirstName(personModel).toUpperCase();
            firstNameBar.setEditorText(firstName);
            firstNameBar.setEnabled(!isTempOrder);
            lastNameBar.setEditorText(personModel.lastName.toUpperCase());
            lastNameBar.setEnabled(!isTempOrder);

            String countryCode, phoneNumber;
            // The older phone format reads mobilephone and countryCode, defaulting the code to 86;
            // the newer one asks CountryCodeViewProxy for both values.
            if (!CountryCodeViewProxy.isPhoneNumNewVersion()) {
                phoneNumber = personModel.mobilephone;
                countryCode = personModel.countryCode;
                countryCode = TextUtils.isEmpty(countryCode) ? "86" : countryCode;
            } else {
                phoneNumber = CountryCodeViewProxy.getPassengerPhoneNum(personModel);
                countryCode = CountryCodeViewProxy.getPassengerCountryCode(personModel);
            }

            phoneViewModel.setPhoneNumber(phoneNumber);
            countryCodeProxy.setCountryCodeInfoByCode(countryCode);
            phoneViewModel.setDistrictNumber(countryCode);
            phoneBar.setEditorText(phoneViewModel.getPhoneNumber());
            cardTypeBar.setOnClickListener(cardTypeClickListener);
            birthdayBar.setOnClickListener(birthdayClickListener);
            expireDateBar.setOnClickListener(expireDateClickListener);

            extraInfoLayout.setVisibility(View.GONE);


            // A positive specialCardType for a CN passenger shows the note and switches to that
            // type's default card; otherwise the nationality policy chooses the default card.
            // changeCardModel does nothing when the type already matches.
            if (specialCardType > 0 && personModel.nationality.equalsIgnoreCase("CN")) {
                hkCardNoteText.setVisibility(View.VISIBLE);
                hkCardNoteText.setText(hkCardNote);
                IDCardChildModel defaultModel = FlightPersonUtil.getDefaultIntlCardByType(specialCardType, personModel.nationality);
                changeCardModel(defaultModel);
            } else {
                applyDefaultCardType();
                hkCardNoteText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            logException(e, "initData");
        }

        psgcardLabelLayout = (RelativeLayout) rootView.findViewById(2131624547);
        psgCardExpandIcon = (ImageView) rootView.findViewById(2131624549);
        psgCardExpandText = (TextView) rootView.findViewById(2131624548);
        psgCardExpandText.setOnClickListener(psgCardToggleListener);
        psgCardExpandIcon.setOnClickListener(psgCardToggleListener);
        mPsgCardLayout = (LinearLayout) rootView.findViewById(2131624550);

        psgCardInfoBar = (CtripCommonInfoBar) mPsgCardLayout.findViewById(2131624551);
        psgCardInfoBar.setLabelWidth(labelWidth);
        psgCardNoteText = (TextView) mPsgCardLayout.findViewById(1560674335);
        psgCardNoteDivider = mPsgCardLayout.findViewById(1560674334);
        psgCardNumberBar = (CtripEditableInfoBar) mPsgCardLayout.findViewById(2131624552);
        psgCardNumberBar.setCleanImg(1560412165);
        psgCardNumberBar.setLabelWidth(labelWidth);

        psgCardInfoBar.setOnClickListener(psgCardClickListener);

        //航空公司卡注意事项
        String remindStr = FlightModuleUtil.getTableFlightStaticDataByKey("IntlPassengerPointNote");
        if (!StringUtil.emptyOrNull(remindStr)) {//若获取为空，则隐藏
            psgCardNoteText.setText(FlightIntlBizUtil.renderRemindInfo(remindStr, "[O]", Color.GRAY, 0xffbf9000));
            psgCardNoteText.setVisibility(View.VISIBLE);
            psgCardNoteDivider.setVisibility(View.VISIBLE);
        }

        // Add mode: add page code, loyalty section shut, scan entry shown when scanning is
        // allowed, and clickTime restarted now unless the page came from a scan, which keeps the
        // argument value.
        if (isAdd) {
            PageCode = "flight_int_widget_person_added";
            title.setTitleText("新增乘机人");
            psgCardExpanded = false;

            mPsgCardLayout.setVisibility(View.GONE);

            if (FlightModuleUtil.canIntlPassengerUseCardScan()) {
                scanCardLayout.setVisibility(View.VISIBLE);
            }

            if (!isScan) {
                clickTime = System.currentTimeMillis();
            }

        } else {
            PageCode = "flight_int_widget_person_edit";
            title.setTitleText("编辑乘机人");
            scanCardLayout.setVisibility(View.GONE);
            // Edit mode opens the loyalty section only when the chosen card already has a number.
            if (this.selectedAirlineCard != null && !StringUtil.emptyOrNull(this.selectedAirlineCard.cardNumber)) {
                mPsgCardLayout.setVisibility(View.VISIBLE);
                psgCardExpanded = true;

            } else {
                mPsgCardLayout.setVisibility(View.GONE);
                psgCardExpanded = false;
            }
        }
        hiddenNameBar.setInputType(UIKT_TEXT_MULTI_LINE);
        firstNameBar.setInputType(UIKT_TEXT_MULTI_LINE);
        lastNameBar.setInputType(UIKT_TEXT_MULTI_LINE);

        //当英文名字输入框的值发生变化时对输入框的内容进行过滤校验
        firstNameBar.setEditorWatchListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each change is checked and may be rewritten with a cleaned value; the result is kept
            // in firstNameInvalid. Any name change while the check area is hidden asks
            // showCnNameEnsureModule to show it, which only happens with the pinyin switch off and
            // a stored Chinese name.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String value = s.toString();
                    firstNameInvalid = checkFirstName(value);
                    if (!isShowNameEnsure) {
                        showCnNameEnsureModule();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            // Returns false when it had to correct the value: characters rejected by
            // isEnglishString(value, true) are replaced through replaceAllSpec mode 1, runs of
            // whitespace become one space, and when both names together pass 24 characters the
            // value is cut to 24 minus the surname length. With a 10-character surname there is
            // room for 14, so a 16-character given name is cut to its first 14.
            private boolean checkFirstName(String value) {
                boolean result = true;

                //检查是否有非法字符
                if (!FlightStringUtil.isEnglishString(value, true)) {
                    hideInputMethod();
                    value = FlightStringUtil.replaceAllSpec(value, 1);
                    showSingleDialogByResId(1510539645, "PERSON_FIRST_ERROR", false);
                    result = false;
                }

                //英文姓名总长度不能超过24
                int maxLength = 24 - lastNameBar.getEditorText().length();
                if (!StringUtil.emptyOrNull(value)) {
                    // (?s) lets the dot match line breaks too, so a run of two or more whitespace
                    // characters is found anywhere in the value.
                    if (value.matches("(?s).*\\s{2,}.*")) {
                        value = value.replaceAll("\\s{2,}", " ");
                        result = false;
                    }
                }

                if (firstNameBar.getEditorText().length() + lastNameBar.getEditorText().length() > 24) {
                    hideInputMethod();

                    if (maxLength < value.length()) {
                        value = value.substring(0, maxLength);
                    }

                    showSingleDialogWithSpace(getResources().getString(1510539634, 24), "PERSON_FIRST_NUM_ERROR", false);
                    result = false;
                }
                // Only a corrected value is written back; the cursor goes to the end of it, capped
                // at the room left by the surname.
                if (!result) {
                    firstNameBar.setEditorText(value);
                    firstNameBar.getEditText().setSelection(Math.min(value.length(), maxLength));
                }

                return result;
            }
        });
        //当英文姓氏输入框的值发生变化时对输入框的内容进行过滤校验
        lastNameBar.setEditorWatchListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same checks as for the given name, stored in lastNameInvalid; after each change the
            // clear button shows only while the field has text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String value = s.toString();
                    lastNameInvalid = checkLastName(value);
                    if (!isShowNameEnsure) {
                        showCnNameEnsureModule();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameBar.getEditText().showClearButton(lastNameBar.getEditorText().length() > 0);
            }

            // Mirrors checkFirstName for the surname: isEnglishString with false and
            // replaceAllSpec mode 2, and the room left is 24 minus the given-name length.
            private boolean checkLastName(String value) {
                boolean result = true;

                //检查是否有非法字符
                if (!FlightStringUtil.isEnglishString(value, false)) {
                    hideInputMethod();
                    value = FlightStringUtil.replaceAllSpec(value, 2);
                    showSingleDialogByResId(1510539644, "PERSON_LAST_ERROR", false);
                    result = false;
                }

                //英文姓名总长度不能超过24
                int maxLength = 24 - firstNameBar.getEditorText().length();

                if (!StringUtil.emptyOrNull(value)) {//输入多个空格转为一个
                    if (value.matches("(?s).*\\s{2,}.*")) {
                        value = value.replaceAll("\\s{2,}", " ");
                        result = false;
                    }
                }

                if (firstNameBar.getEditorText().length() + lastNameBar.getEditorText().length() > 24) {
                    hideInputMethod();

                    if (maxLength < value.length()) {
                        value = value.substring(0, maxLength);
                    }

                    showSingleDialogWithSpace(getResources().getString(1510539634, 24), "PERSON_LAST_NUM_ERROR", false);
                    result = false;
                }
                if (!result) {
                    {
                        lastNameBar.getEditText().setEditorText(value);
                        lastNameBar.getEditText().setSelection(value.length());
                    }
                }
                return result;
            }
        });


        cnNameBar.setEditorWatchListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newValue = s.toString();
                checkCnName(cnNameBar, newValue, "TAG_ERROR_ENSURE_CNNAME");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            // A value with special characters picks its message by symbol type 1, 2 or 3 and is
            // cleaned with mode 5; a value that isContainHanZi with mode 0 flags is cleaned with
            // mode 4. Only a changed value is written back, with the cursor at its end.
            private void checkCnName(CtripEditableInfoBar infoBar, String value, String tag) {
                if (infoBar == null || infoBar.getEditorText() == null) {
                    return;
                } else {
                    boolean isValid = true;
                    if (FlightStringUtil.isConSpeCharacters(value, false, false)) {
                        hideInputMethod();
                        int result = FlightStringUtil.getContainSymbolType(value);
                        if (1 == result) {
                            showSingleDialogByResId(1510539650, tag, false);
                        } else {
                            if (2 == result) {
                                showSingleDialogByResId(1510539649, tag, false);
                            } else {
                                if (3 == result) {
                                    showSingleDialogByResId(1510539651, tag, false);
                                }
                            }
                        }
                        isValid = false;
                        value = FlightStringUtil.replaceAllSpec(value, 5);
                    }

                    if (FlightStringUtil.isContainHanZi(value, 0)) {
                        hideInputMethod();
                        value = FlightStringUtil.replaceAllSpec(value, 4);
                        showSingleDialogByResId(1510539652, tag, false);
                        isValid = false;
                    }

                    if (!isValid) {
                        infoBar.getEditText().setEditorText(value);
                        infoBar.getEditText().setSelection(value.length());
                    }
                }
            }
        });

        scanCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_scan_int");
                // Starts the scan after the permission check; when the permission dialog returns a
                // grant for request code 1, onRequestPermissionsResult starts the scan instead.
                PassportScanner.getInstance().checkPermissionAndScan(false, PersonEditViewForGlobalV2.this);
                disabledView(v);
            }
        });

        // Focus on the given-name field clears the highlighted hint colour, and any lowercase
        // letter in the field (what hasUpperCase tests) makes the whole value upper case.
        if (null != firstNameBar.getmEditText()) {
            firstNameBar.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onNameFocusChanged(hasFocus);
                    String value = firstNameBar.getEditorText();
                    if (hasUpperCase(value)) {//如果本身输入大写就不处理了直接提交
                        firstNameBar.setEditorText(value.toUpperCase());
                    }
                    if (!lastNameBar.isFocused() && hasFocus) {

                    }
                }
            });
        }

        if (null != lastNameBar.getmEditText()) {
            lastNameBar.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onNameFocusChanged(hasFocus);
                    String value = lastNameBar.getEditorText();
                    if (hasUpperCase(value)) {//如果本身输入大写就不处理了直接提交
                        lastNameBar.setEditorText(value.toUpperCase());
                    }
                    if (!firstNameBar.isFocused() && hasFocus) {

                    }
                }
            });
        }


        // Strips characters with replaceAllSpec mode 3; a change in length means something was
        // removed, so the field is rewritten, the cursor moved to the end, and a dialog shown.
        this.psgCardNumberBar.setEditorWatchListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s == null) {
                            return;
                        } else {
                            String value = s.toString();
                            String newValue = FlightStringUtil.replaceAllSpec(value, 3);
                            if (newValue.length() != value.length()) {
                                hideInputMethod();
                                psgCardNumberBar.getEditText().setEditorText(newValue);
                                psgCardNumberBar.getEditText().setSelection(newValue.length());
                                showSingleDialogByResId(1510539648, TAG_PSG_CARD_SPECIAL_CHAR, false);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        psgCardNumberBar.showClearButton(psgCardNumberBar.getEditorText().length() > 0);

                    }
                }
        );

        phoneBar.setEditorWatchListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the number without any whitespace in phoneViewModel; when isContainHanZi
                // mode 1 matches, mode 3 cleaning is applied as well. The text in the field is
                // left as typed.
                if (s != null) {
                    String value = s.toString();
                    if (StringUtil.isNotEmpty(value)) {
                        String newValue = value.replaceAll("\\s+", "");
                        if (FlightStringUtil.isContainHanZi(newValue, 1)) {
                            newValue = FlightStringUtil.replaceAllSpec(newValue, 3);
                        }
                        if (phoneViewModel != null)
                            phoneViewModel.setPhoneNumber(newValue);
                    }

                }
            }
        });

        // With no loyalty cards the whole loyalty section and its label are hidden.
        if (null != psgCardList && !psgCardList.isEmpty())
            psgcardLabelLayout.setVisibility(View.VISIBLE);
        else {
            psgcardLabelLayout.setVisibility(View.GONE);
            mPsgCardLayout.setVisibility(View.GONE);
        }
        initArrivalAddressViews();

        // With the pinyin switch on the Chinese name hint block is shown and nameHelpButton
        // hidden, and the other way round when it is off.
        setNameHintVisible(isPinyinCheckEnabled());
        if (openDialogFlag)
            expireDateBar.performClick();
        return rootView;
    }

    /**
     * 根据国籍刷新多证件策略
     */
    private void refreshMulCardViewModel() {
        // Looks up the extra-card policy for personModel.nationality, so the nationality must be
        // updated before this runs.
        this.mulCardViewModel = FlightIntlMulCardUtil.getMulCardViewModelByNationality(nationalityCardList, personModel.nationality);
    }

    /**
     * Clears the slot map and the slot views, stores the main card under its default slot, then
     * adds one FlightIntlMultipleCardView for each other slot, skipping a slot that already lists
     * the chosen main card type. Must follow every change of the main card or the nationality so
     * the slots match them.
     */
    private void rebuildMulCardViews() {
        FlightIntlMulCardUtil.resetMultipleCard(selectedMulCardMap);
        multipleCardContainer.removeAllViews();
        updateNameHint();
        if (FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel)) {
            this.multipleCardContainer.setVisibility(View.VISIBLE);
            saveDefaultMulCard();
            //剔除默认的策略项
            ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> otherCardItemModelList = FlightIntlMulCardUtil.getOtherCardItemList(mulCardViewModel);
            if (otherCardItemModelList != null && !otherCardItemModelList.isEmpty()) {
                for (ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList : otherCardItemModelList) {
                    if (cardItemList != null && !cardItemList.isEmpty()) {
                        if (FlightIntlMulCardUtil.hasSameCardInCardItemList(cardItemList, selectCardModel))//与已选证件相同则跳过
                            continue;
                        FlightIntlMultipleCardView itemView = new FlightIntlMultipleCardView(getContext());
                        itemView.setArguments(personModel, selectedMulCardMap, cardItemList);
                        itemView.setCardTypeSelectListener(cardTypeSelectListener);
                        itemView.renderView();
                        multipleCardContainer.addView(itemView);
                    }
                }
            }
        } else {
            multipleCardContainer.setVisibility(View.GONE);
        }
        // Runs again after the rebuild because saveDefaultMulCard may have added an ID card to the
        // map.
        updateNameHint();
    }

    /**
     * Renders a clone of the chosen card into the first slot view whose puIndex tag matches,
     * ignoring case, then refreshes the name hint.
     */
    private void updateMulCardView(IDCardChildModel idCardChildModel, String puIndex) {
        if (idCardChildModel != null) {
            for (int i = 0, count = multipleCardContainer.getChildCount(); i < count; i++) {
                FlightIntlMultipleCardView cardView = (FlightIntlMultipleCardView) multipleCardContainer.getChildAt(i);
                String itemPuIndex = cardView.getPuIndexTag();
                if (StringUtil.isNotEmpty(itemPuIndex) && StringUtil.equalsIgnoreCase(itemPuIndex, puIndex)) {
                    cardView.renderView(idCardChildModel.clone());
                    break;
                }
            }
            updateNameHint();
        }
    }


    /**
     * 保存策略的默认卡证件
     */
    private void saveDefaultMulCard() {
        // Stores selectCardModel under the puindex of the first slot's default item, so the map's
        // first entry is always the main card.
        if (FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel)) {
            ArrayList<FlightIntlAvailableCardItemViewModel> list = FlightIntlMulCardUtil.getFirstCardItemList(mulCardViewModel);
            FlightIntlAvailableCardItemViewModel defaultCardItem = FlightIntlMulCardUtil.getDefaultCardItemViewModelFromList(list, false);
            if (defaultCardItem != null) {
                FlightIntlMulCardUtil.saveMultipleCard(selectedMulCardMap, defaultCardItem.puindex, selectCardModel);
            }
        }
    }

    ///////////////////////////////////////默认证件类型 和切换国籍操作//////////////////////
    private void applyDefaultCardType() {
        // Switches the main card to the policy's default type for the first slot; nothing changes
        // without a policy or default item.
        refreshMulCardViewModel();
        if (mulCardViewModel != null) {
            ArrayList<FlightIntlAvailableCardItemViewModel> list = FlightIntlMulCardUtil.getFirstCardItemList(mulCardViewModel);
            FlightIntlAvailableCardItemViewModel defaultCardItem = FlightIntlMulCardUtil.getDefaultCardItemViewModelFromList(list, false);
            if (defaultCardItem != null) {
                IDCardChildModel defaultModel = FlightPersonUtil.getDefaultIntlCardByType(defaultCardItem.cardType, personModel.nationality);
                changeCardModel(defaultModel);
            }
        }
    }

    /**
     * Never returns null: without a policy default it makes a passport item, so callers always get
     * a card type to compare.
     */
    private FlightIntlAvailableCardItemViewModel getDefaultCardItemViewModel() {
        refreshMulCardViewModel();
        FlightIntlAvailableCardItemViewModel cardItemViewModel = null;
        if (mulCardViewModel != null) {
            ArrayList<FlightIntlAvailableCardItemViewModel> list = FlightIntlMulCardUtil.getFirstCardItemList(mulCardViewModel);
            cardItemViewModel = FlightIntlMulCardUtil.getDefaultCardItemViewModelFromList(list, false);
        }
        //护照
        if (cardItemViewModel == null) {
            cardItemViewModel = new FlightIntlAvailableCardItemViewModel();
            cardItemViewModel.cardType = PassengerParam.CardTypeEnum.Passport.getValue();
        }
        return cardItemViewModel;
    }

    /**
     * Ignores null and the current type; otherwise rebuilds the model's card through
     * setPersonModel, then refreshes the card views and the slots.
     */
    private void changeCardModel(IDCardChildModel newModel) {
        if (newModel != null && newModel.iDCardType != personModel.idCardChildModel.iDCardType) {
            FlightPersonUtil.setPersonModel(personModel, newModel.iDCardType, businessType, cantIdCardList);
            selectCardModel = personModel.idCardChildModel;
            cardTypeBar.setValueText(selectCardModel.idCardName);
            refreshCardViews();
            rebuildMulCardViews();
        }
    }

    /**
     * 更新中文姓名输入提示
     */
    private void updateNameHint() {
        // When any card in the slots is an ID card the hint is policy remark 4 if there is one;
        // otherwise the default hint.
        if (FlightIntlMulCardUtil.isMultipleCardContainIDCard(selectedMulCardMap)) {
            String remark = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(4);
            if (StringUtil.isNotEmpty(remark)) {
                chineseNameEdit.setHint(remark);
            } else {
                chineseNameEdit.setHint(1510539460);
            }
        } else {
            chineseNameEdit.setHint(1510539460);
        }
    }

    //翻译按钮的监听

    private View.OnClickListener translateClickListener = new View.OnClickListener() {
        // Translation first checks that the Chinese name is only ideographs, so the check's toast
        // comes before the action log.
        @Override
        public void onClick(View v) {
            translateChineseName();
            CtripActionLogUtil.logCode("c_translate");
        }
    };

    private boolean colorHintVisible = false;

    /**
     * 改变输入框焦点检测，如果已经提示输入框变色，则改变回来
     */
    private void onNameFocusChanged(boolean hasFocus) {
        // Focus entering a name field removes the highlight that setNation turned on.
        if (hasFocus && colorHintVisible) {
            hideNameColorHint();
        }
    }

    private void showNameColorHint() {
        colorHintVisible = true;
        setHintTextColor(1510408226);

    }

    private void hideNameColorHint() {
        colorHintVisible = false;
        setHintTextColor(1510408228);
    }

    /**
     * From API 23 getColor takes a theme, so the activity theme is passed; earlier versions use
     * the one-argument form.
     */
    private void setHintTextColor(int colorResId) {
        int color = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(colorResId, getActivity().getTheme());
        } else {
            color = getResources().getColor(colorResId);
        }

        hintTextLeft.setTextColor(color);
        hintTextRight.setTextColor(color);
    }

    /**
     * The hint views and nameHelpButton always take opposite visibility.
     */
    private void setNameHintVisible(boolean visible) {
        int textHintVisibility = visible ? View.VISIBLE : View.GONE;
        int translateVisibility = !visible ? View.VISIBLE : View.GONE;
        chineseNameHintView.setVisibility(textHintVisibility);
        chineseNameHintView2.setVisibility(textHintVisibility);
        nameHelpButton.setVisibility(translateVisibility);
    }

    private boolean isChineseNameOnly() {
        return validateChineseName("^[\u4e00-\u9fa5]+$", false);
    }

    /**
     * Used before saving: an ideograph followed by ideographs or Latin letters. Empty is allowed
     * unless an extra-card policy is showing and one of the chosen slot cards is an ID card.
     */
    private boolean isChineseNameValid() {
        return validateChineseName("^[\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z]+$",
                !FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel) || !FlightIntlMulCardUtil.isMultipleCardContainIDCard(selectedMulCardMap));
    }

    /**
     * 校验中文姓名合法性
     *
     * @param regex
     */
    private boolean validateChineseName(String regex, boolean isAllowNone) {
        // Passes at once when either the hint block or the edit is hidden, since the user cannot
        // fill it.
        if (chineseNameHintView.getVisibility() != View.VISIBLE || chineseNameEdit.getVisibility() != View.VISIBLE) {
            return true;
        }
        boolean result = true;
        Pattern p = Pattern.compile(regex);

        Editable editText = chineseNameEdit.getText();
        // Spaces are removed from the field itself, not only from the tested copy.
        if (editText != null && editText.toString().contains(" ")) {
            chineseNameEdit.setText(editText.toString().replace(" ", ""));
            editText = chineseNameEdit.getText();
        }

        // Fails on empty (when not allowed), on a single character, or on a pattern mismatch: "张A"
        // passes the save pattern but fails the translate pattern, and "张" alone fails both. The
        // toast uses policy remark 3 when an ID card is among the slots.
        boolean isEmpty = editText == null || editText.length() == 0;
        if ((!isAllowNone && isEmpty)
                || (!isEmpty && editText.length() == 1)
                || (!isEmpty && !p.matcher(editText.toString().trim()).matches())) {
            String warnTip = "请输入正确的中文姓名！";
            if (FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel) && FlightIntlMulCardUtil.isMultipleCardContainIDCard(selectedMulCardMap)) {
                String cardPoupMsg = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(3);
                if (StringUtil.isNotEmpty(cardPoupMsg))
                    warnTip = cardPoupMsg;
            }
            CommonUtil.showToast(warnTip);
            result = false;
        }

        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Order matters: the add-mode card must exist before initCardBars copies it into the
            // model, and initNation must set nationModel before the card views and slots read it.
            // Errors are printed and swallowed.
            this.initSelectedCardForAdd();
            initCardBars();
            restoreGenderRadio();
            initNation();
            fillPsgCardInfo();
            updateAdditionInfo();
            refreshNationBar();
            updateCardInputType();
            // A scan-launched add fills from the scanner's last result exactly once.
            if (isScan && isAdd && scanFillCount == 0) {
                startFillDataFromScanModel(PassportScanner.getInstance().getLastResult());
                scanFillCount++;
            }
            //初始化多证件证件类型
            refreshMulCardViewModel();
            rebuildMulCardViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume moves focus to the first empty English name field.
        highlightEmptyName();
    }

    /**
     * Hiding the page also hides the keyboard.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            hideInputMethod();
        }
        super.onHiddenChanged(hidden);
    }

    public void setFlightPassengerToEditInterface(FlightPassengerToEditInterface editInterface) {
        this.editCallback = editInterface;
    }

    @Override
    public View getCustomerView(String tag) {
        return null;
    }


    /**
     * Needs both a selected card and an airline name; the label is cut to 6 characters.
     */
    private void fillPsgCardInfo() {
        if (this.selectedAirlineCard != null && !StringUtil.emptyOrNull(this.ticketAirlineName)) {
            psgCardInfoBar.setLabelText(StringUtil.cutStringByNum(ticketAirlineName, 6, null));
            psgCardInfoBar.setValueText(this.selectedAirlineCard.cardName);
            psgCardNumberBar.setEditorText(selectedAirlineCard.cardNumber);
        }
    }

    // 校验
    private void validateAndSave() {
        // Nothing happens without a parent fragment of the base fragment type, an edit callback
        // and a selected card.
        FlightPassengerToEditInterface editCallback = null;
        if (getParentFrgt() == null) {
            return;
        }

        if (getParentFrgt() instanceof CtripBaseFragment) {
            editCallback = PersonEditViewForGlobalV2.this.editCallback;
        }

        if (editCallback == null || selectCardModel == null) {
            return;
        }

        // 0 when the current code is a China code, 1 otherwise; 0 later turns on the domestic
        // mobile check.
        personModel.passengerExtendModel.hasModifyPhoneNumType = CountryCodeViewProxy.isCountryCodeChina(countryCodeProxy.getCurCountryCode()) ? 0 : 1;
        // Keeps the number the model's card had before selectCardModel becomes the model's card;
        // it is written back into the card and the field after the clone is made.
        String recordCardNo = personModel.idCardChildModel.iDCardNo;
        personModel.idCardChildModel = selectCardModel;
        personModel.idCardChildModel.iDCardTimelimit = FlightStringUtil.getSimpleFormatString(expireDateBar.getmValueText().getText().toString(), "yyyy-M-d");

        if (CountryCodeViewProxy.isCountryCodeChina(phoneViewModel.getDistrictNumber())) {
            personModel.mobilephone = phoneViewModel.getPhoneNumber();
            personModel.countryCode = phoneViewModel.getDistrictNumber();
        } else {
            personModel.mobilePhoneForeign = phoneViewModel.getPhoneNumber();
            personModel.overseasCountryCode = phoneViewModel.getDistrictNumber();
            // A foreign number is checked here, before the form is read, and a bad one ends the
            // save with a toast.
            if (!TextUtils.isEmpty(personModel.mobilePhoneForeign) && !FlightPersonUtil.isIntlMobileNumValid(personModel.mobilePhoneForeign)) {
                CommonUtil.showToast("请填写正确的手机号");
                return;
            }
        }

        // Validation runs on a clone of the filled model so the operate-item list added to it does
        // not touch personModel yet.
        fillPersonFromForm();
        CtripPassengerModel clonePersonModel = personModel.clone();
        selectCardModel.iDCardNo = recordCardNo;
        fillPersonIdCardOperateItemList(clonePersonModel);
        cardNoInfoBar.setEditorText(recordCardNo);
        PersonVeryResult verifyResult = FlightPersonNameCheckUtil.validatePersonNameForFlight(clonePersonModel, PassengerParam.NameInputType.ENG, isShowNameEnsure);
        // The name check passes when it succeeds or when its error id is not positive; on failure
        // its dialog tag PERSON_NAME_ERROR makes onSingleBtnClick focus the field named by
        // getHighLightType.
        if (verifyResult.isVarifyPass() || verifyResult.getErrorInfoID() <= 0) {
            DataVeryResult dataVeryResult = null;
            if (null != verifyProxy) {
                dataVeryResult = verifyProxy.onVerifyBasicData(3, clonePersonModel);
            }

            if (dataVeryResult != null) {
                // Basic data passes on success, on shouldExcute, or when its error id is not
                // positive. Then a China-code mobile must be valid, and an adult with forcePhone
                // must have some number; only after both does the working model get its operate
                // items, an edit save its loyalty card locally, and the request start.
                if (dataVeryResult.isVarifyPass() || dataVeryResult.isShouldExcute() || dataVeryResult.getErrorInfo() <= 0) {
                    if (personModel.passengerExtendModel.hasModifyPhoneNumType == 0 && !StringUtil.emptyOrNull(clonePersonModel.mobilephone) && !FlightPersonUtil.isInlandMobileNumValid(clonePersonModel.mobilephone)) {
                        showSingleDialogByResId(1510539418, "TAG_PERSON_MOBILE_ERROR", false);
                    } else {
                        if ((StringUtil.emptyOrNull(CountryCodeViewProxy.getPassengerPhoneNum(clonePersonModel)) && forcePhone && FlightPersonUtil.isAdultPerson(clonePersonModel, departDate))) {
                            showSingleDialogByResId(1510539417, "TAG_PERSON_MOBILE_ERROR", false);
                        } else {
                            fillPersonIdCardOperateItemList(personModel);
                            if (!isAdd && selectedAirlineCard != null) {
                                FlightDBUtils.savePassengerAirlineCard(personModel.inforID, selectedAirlineCard.cardType, selectedAirlineCard.cardName, selectedAirlineCard.cardNumber);
                            }
                            verifyAndSave();
                        }

                    }
                } else {
                    // These two error ids show a name-error dialog that then focuses the card
                    // number; any other id shows a PERSON_ERROR dialog.
                    if (dataVeryResult.getErrorInfo() == 1510539407 || dataVeryResult.getErrorInfo() == 2131231156) {
                        showSingleDialogRes(dataVeryResult.getErrorInfo(), "PERSON_NAME_ERROR");
                        highLightType = PersonVeryResult.HighLightType.CARD_NO;
                    } else {
                        showErrorResId(dataVeryResult.getErrorInfo());
                    }
                }
            }
        } else {
            showSingleDialogRes(verifyResult.getErrorInfoID(), "PERSON_NAME_ERROR");
            highLightType = verifyResult.getHighLightType();
        }
    }


    private void verifyAndSave() {
        checkPinyinOrSave();
    }

    /**
     * Chinese nationals go through the pinyin check request first; its reply calls
     * checkSavePassenger when the names are valid.
     */
    private void checkPinyinOrSave() {
        if (isChinaNationality()) {//中文检查服务
            checkPinyinService();//edit 和add 都走这里
        } else {
            checkSavePassenger();
        }
    }

    /**
     * Saves with ignoreAbnormal true; the verify-result dialog's negative button saves again with
     * false.
     */
    protected void checkSavePassenger() {
        goSavePassenger(true);
    }

    /**
     * Pipe-separated list of fields the request updates. nameCN is included in the same two cases
     * in which fillPersonFromForm fills it, and the phone fields follow the district code. A
     * non-CN passenger with a foreign code and the pinyin switch on gives
     * "eNFirstName|eNMiddleName|eNLastName|birthday|gender|nationality|memberUserFFPInfoList|memberUserIDCardInfoSaveList|mobilePhoneForeign|countryCodeForeign".
     */
    private String buildSendFields() {
        StringBuilder fields = new StringBuilder();
        fields.append("eNFirstName").append("|eNMiddleName").append("|eNLastName");
        if ((isShowNameEnsure && !isPinyinCheckEnabled()) || (isPinyinCheckEnabled() && isChinaNation(nationModel))) {
            fields.append("|nameCN");
        }

        fields.append("|birthday").append("|gender").append("|nationality").append("|memberUserFFPInfoList").append("|memberUserIDCardInfoSaveList");
        if (CountryCodeViewProxy.isCountryCodeChina(phoneViewModel.getDistrictNumber())) {
            fields.append("|mobilePhone");
            fields.append("|countryCode");
        } else {
            fields.append("|mobilePhoneForeign");
            fields.append("|countryCodeForeign");
        }
        return fields.toString();

    }

    private void updateFirstName(){
        personModel.firstName = FlightPersonUtil.getUseFirstName(personModel);
    }

    // 发起请求进行保存
    protected void goSavePassenger(boolean ignoreAbnormal) {

        // The finish log compares the original and working models before the request is built.
        updateFirstName();
        logFinishInfo();
        
        FlightPassengerToEditInterface editCallback = null;
        if (getParentFrgt() != null && getParentFrgt() instanceof CtripBaseFragment) {
            editCallback = this.editCallback;
        }

        // Sends an add or an edit for personModel with the field list; the reply comes back to
        // serverCallback, and nothing is sent without an activity.
        if (editCallback == null) {
            return;
        }
        //区分编辑和添加接口
        SenderResultModel senderResultModel = (isAdd ? FlightPassengerSender.getInstance().sendAddPassenger(personModel, 2, buildSendFields(), ignoreAbnormal, false, 2) :
                FlightPassengerSender.getInstance().sendEditPassenger(personModel, 2, buildSendFields(), ignoreAbnormal, false, 2));

        hideInputMethod();
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel)
                .setJumpFirst(false).setProcessText("保存中…").setbIsShowErrorInfo(true).setbShowCover(true).create();
        exchangeModel.addServerInterface(serverCallback);
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }

    }

    /**
     * An empty result string means success. Otherwise verify types 3 and 4 are logged, and a
     * message carrying the excute marker has it removed and is shown with two buttons (go modify /
     * confirm), any other with one; both use tag TAG_PASSENGER_EDIT_VERIFY_RESULT.
     */
    private void handleEditResult(FlightPassengerToEditInterface editCallback) {
        String editErrorInfo = FlightPassengerSender.getInstance().getPassengerEditResultString();
        if (StringUtil.emptyOrNull(editErrorInfo)) {
            handleEditPassengerSuccess(editCallback);

        } else {
            switch (FlightPassengerSender.getInstance().getVerifyType()) {
                case 3:
                    CtripActionLogUtil.logCode("c_complain_show");
                    break;
                case 4:
                    CtripActionLogUtil.logCode("c_history_show");
                    break;
            }
            if (editErrorInfo.contains("excute")) {
                editErrorInfo = editErrorInfo.replace("excute", "");
                FlightCommonUtil.showExcute(this, "", editErrorInfo, "去修改", "确认无误", true, true, "TAG_PASSENGER_EDIT_VERIFY_RESULT");
            } else {
                FlightCommonUtil.showErrorInfo(this, "", editErrorInfo, "去修改", true, true, "TAG_PASSENGER_EDIT_VERIFY_RESULT");
            }
        }
    }

    /**
     * 当接口请求失败的时候
     */
    private void saveAndNotify(boolean notify) {

        // Runs after a failed request: merges page state into personModel, optionally marks the
        // failure, then hands the passenger back through the session list and the edit callback
        // and closes the page.
        CtripPassengerModel modifyPassengerModel = mergePassengerState(personModel);
        if (notify) {
            modifyPassengerModel.passengerExtendModel.isSavePassengerFailed = true;
        }

        // A new passenger gets a temporary id from the last 9 digits of the current millisecond
        // time so it fits an int: 1234567890123 becomes 567890123.
        if (modifyPassengerModel.inforID <= 0) {//新增状态 找个值唯一
            String tempId = String.valueOf(System.currentTimeMillis());
            tempId = tempId.length() > 9 ? tempId.substring(tempId.length() - 9, tempId.length()) : tempId;
            modifyPassengerModel.inforID = StringUtil.toInt(tempId);
        }

        // Clears the policy support string for the card type now on the passenger.
        modifyPassengerModel.passengerExtendModel.policySupportStringsMap.put(modifyPassengerModel.idCardChildModel.iDCardType, "");

        if (editCallback != null) {
            FlightPassengerSender.getInstance().updatePassengerAfterAddOrEdit(modifyPassengerModel);
            if (isAdd) {
                FlightPassengerSession.getInstance().updatePassengerList(BasicOperateTypeEnum.Add, modifyPassengerModel);
            } else {
                FlightPassengerSession.getInstance().updatePassengerList(BasicOperateTypeEnum.Update, modifyPassengerModel);
            }
            modifyPassengerModel.passengerExtendModel.errorBizVerf = "";

            if (isAdd) {
                editCallback.onPassengerAddClicked(getTag(), modifyPassengerModel);
            } else {
                editCallback.onPassengerEditClicked(getTag(), modifyPassengerModel);
            }
        }

        // Adds record the saved fields and log them against the scan data.
        if (isAdd) {
            recordSaveInfo(modifyPassengerModel);

            logActionWithExData("c_finish_int_scan");
        }

        dismissSelf();

    }

    /**
     * 再次编辑乘机人到上一个页面回传信息
     */
    protected void handleEditPassengerSuccess(FlightPassengerToEditInterface editCallback) {
        // Uses the model the server returned, or closes at once when there is none; page state is
        // merged into it and the failure flag cleared.
        CtripPassengerModel result = this.personModel;
        CtripPassengerModel resultModel = FlightPassengerSender.getInstance().getModifyPassengerModel();
        if (resultModel == null) {
            dismissSelf();
            return;
        } else {
            result = resultModel;
        }
        result = mergePassengerState(result);
        result.passengerExtendModel.isSavePassengerFailed = false;

        if (editCallback != null) {
            result.passengerExtendModel.errorBizVerf = "";
            if (isAdd) {
                editCallback.onPassengerAddClicked(getTag(), result);
            } else {
                // For edits the server may have turned the edit into an add; the caller then gets
                // both the original and the new model, and the check-finished callback follows
                // either way.
                if (FlightPassengerSender.getInstance().isModify2Add()) {
                    PassengerValidationUtil.logPassengerEditToAdd(originalPersonModel, result);
                    editCallback.onPassengerEdit2AddClicked(getTag(), originalPersonModel, result);
                } else {
                    editCallback.onPassengerEditClicked(getTag(), result);
                }
                editCallback.onPassengerCheckFinished(true, result, isFromPsgCheckDialog);
            }
        }

        if (isAdd) {
            recordSaveInfo(result);
            logActionWithExData("c_finish_int_scan");
        }

        dismissSelf();

    }

    /**
     * Positive buttons by tag: delete confirmed sends a delete request, failed delete asks again,
     * failed add or edit saves again, DATE_EXPIRE goes on past the expiry warning, and the
     * best-card prompts reset the main card to the policy default.
     */
    public void onPositiveBtnClick(String tag) {
        if (tag.equals("Title")) {
            return;
        } else if (tag.equals("Person_Delete")) {
            SenderResultModel senderResultModel = FlightPassengerManager.getInstance().sendDeletePassenger(personModel, 2);

            if (senderResultModel != null) {
                CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel)
                        .setJumpFirst(false).setProcessText("删除中…").setbIsShowErrorInfo(true).setbShowCover(true).create();
                exchangeModel.addServerInterface(serverCallback);
                CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
            }
        } else if (tag.equals("NETFAIL_CALL")) {
            //
        } else if (tag.equals("DELETE_FAIL")) {
            confirmDeletePassenger();
        } else if (tag.equals("ADD_FAIL")) {
            checkSavePassenger();
        } else if (tag.equals("EDIT_FAIL")) {
            checkSavePassenger();
        } else if (tag.equalsIgnoreCase(TAG_CHECK_CHINESE_PINYIN)) {
            //去修改
        } else if (tag.equalsIgnoreCase("TAG_PASSENGER_EDIT_VERIFY_RESULT")) {
            switch (FlightPassengerSender.getInstance().getVerifyType()) {
                case 3:
                    CtripActionLogUtil.logCode("c_complain_modify");
                    break;
                case 4:
                    CtripActionLogUtil.logCode("c_history_modify");
                    break;
            }
        } else if (tag.equals("DATE_EXPIRE")) {
            // Goes on from validateAndSave, skipping the checks that ran before it on the title
            // button.
            validateAndSave();
        } else if (tag.equalsIgnoreCase("TAG_HK_NOTE_SHOW") || tag.equalsIgnoreCase("TAG_EDIT_BEST_CARD")) {
            // Resets the main card to the policy default and rebuilds the card views and slots.
            FlightIntlAvailableCardItemViewModel defaultCardItem = getDefaultCardItemViewModel();
            if (defaultCardItem != null) {
                FlightPersonUtil.setPersonModel(personModel, defaultCardItem.cardType, businessType, cantIdCardList);
            }
            selectCardModel = personModel.idCardChildModel;
            // The card type bar text is set from the dialog tag here; refreshCardViews just after
            // sets it again from the card name.
            cardTypeBar.setValueText(tag);
            refreshCardViews();
            rebuildMulCardViews();
        } else if (tag.equalsIgnoreCase("TAG_FILL_MULTIPLE_CARD")) {
        }
    }

    /**
     * 发现信息错误 点击确认后 高亮对应的位置
     */
    private PersonVeryResult.HighLightType highLightType = PersonVeryResult.HighLightType.CN_NAME;

    /**
     * Negative buttons by tag: the pinyin dialog saves anyway, the verify-result dialog saves with
     * ignoreAbnormal false, DATE_EXPIRE reopens the picker, and the card prompts go on to
     * validateAndSave.
     */
    public void onNegtiveBtnClick(String tag) {
        if (tag.equalsIgnoreCase(TAG_CHECK_CHINESE_PINYIN)) {
            checkSavePassenger();//确认无误继续保存
        } else if (tag.equalsIgnoreCase("TAG_PASSENGER_EDIT_VERIFY_RESULT")) {
            switch (FlightPassengerSender.getInstance().getVerifyType()) {
                case 3:
                    CtripActionLogUtil.logCode("c_complain_confirm");
                    break;
                case 4:
                    CtripActionLogUtil.logCode("c_history_confirm");
                    break;
            }

            goSavePassenger(false);
        } else if (tag.equalsIgnoreCase("DATE_EXPIRE")) {
            expireDateBar.performClick();
        } else if (tag.equalsIgnoreCase("TAG_HK_NOTE_SHOW")) {
            this.validateAndSave();
            // Records the passenger in the session through addNotChangeHKCardPassengerID once the
            // save has started.
            FlightPassengerSession.getInstance().addNotChangeHKCardPassengerID(personModel);
        } else if (tag.equalsIgnoreCase("TAG_FILL_MULTIPLE_CARD")) {
            //继续提交
            this.validateAndSave();
        } else if (tag.equalsIgnoreCase("TAG_EDIT_BEST_CARD")) {
            this.validateAndSave();
        }
    }

    /**
     * Single-button dialogs reopen the keyboard on the field the error was about; DATE_EXPIRE
     * reopens the expiry picker and the translation notice applies the nation held back in
     * pendingNation.
     */
    public void onSingleBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) return;

        if (tag.equals("PERSON_NAME_ERROR")) {
            highlightField(highLightType);
        }

        if (tag.equals("PERSON_FIRST_ERROR") || tag.equals("PERSON_FIRST_NUM_ERROR")) {
            CtripInputMethodManager.showSoftInput(firstNameBar.getmEditText());
        }

        if (tag.equals("PERSON_LAST_ERROR") || tag.equals("PERSON_LAST_NUM_ERROR")) {
            CtripInputMethodManager.showSoftInput(lastNameBar.getmEditText());
        }

        if (tag.equals("TAG_PERSON_MOBILE_ERROR")) {
            CtripInputMethodManager.showSoftInput(phoneBar.getmEditText());
        }

        if (tag.equals("TAG_ERROR_ENSURE_CNNAME")) {
            CtripInputMethodManager.showSoftInput(cnNameBar.getmEditText());
        }

        if (tag.equals("DATE_EXPIRE")) {
            expireDateBar.performClick();
        }

        if (tag.equals("TAG_SHOW_TRANS_CHINESE_PINYIN_NOTE")) {
            applyNation(pendingNation);
        }
    }

    // 证件相关控件刷新
    private void refreshCardViews() {
        // Rebinds every card-dependent view from personModel.idCardChildModel, so callers must
        // update that card first; it also moves focus to the card number.
        selectCardModel = personModel.idCardChildModel;
        refreshCardFields();
        updateAdditionInfo();
        highlightField(PersonVeryResult.HighLightType.CARD_NO);
        refreshNationBar();
        updateCardInputType();
        refreshExpireDate();
        refreshHkCardNote();
    }

    /**
     * Text fields get focus with the cursor at the end; card type, nation, gender and birthday
     * only request focus, and NULL or any other type hides the keyboard.
     */
    class HighlightRunnable implements Runnable {

        private PersonVeryResult.HighLightType type = PersonVeryResult.HighLightType.NULL;

        public HighlightRunnable(PersonVeryResult.HighLightType type) {
            this.type = type;
        }

        @Override
        public void run() {

            if (type.equals(PersonVeryResult.HighLightType.CARD_NO)) {
                if (cardNoInfoBar != null) {
                    cardNoInfoBar.requestEditFocus();
                    cardNoInfoBar.getmEditText().setSelection(cardNoInfoBar.getEditorText().length());
                }
            } else if (type.equals(PersonVeryResult.HighLightType.CN_NAME)) {
                if (cnNameBar != null) {
                    cnNameBar.requestEditFocus();
                    cnNameBar.getmEditText().setSelection(cnNameBar.getEditorText().length());
                }
            } else if (type.equals(PersonVeryResult.HighLightType.E_NAME_L)) {
                if (lastNameBar != null) {
                    lastNameBar.requestEditFocus();
                    lastNameBar.getmEditText().setSelection(lastNameBar.getEditorText().length());
                }
            } else if (type.equals(PersonVeryResult.HighLightType.E_NAME_F)) {
                if (firstNameBar != null) {
                    firstNameBar.requestEditFocus();
                    firstNameBar.getmEditText().setSelection(firstNameBar.getEditorText().length());
                }
            } else if (type.equals(PersonVeryResult.HighLightType.CARD_TYPE)) {
                if (cardTypeBar != null)
                    cardTypeBar.requestFocus();
            } else if (type.equals(PersonVeryResult.HighLightType.NATION)) {
                if (nationBar != null)
                    nationBar.requestFocus();
            } else if (type.equals(PersonVeryResult.HighLightType.GENDER)) {
                if (genderLayout != null)
                    genderLayout.requestFocus();
            } else if (type.equals(PersonVeryResult.HighLightType.BIRTHDAY)) {
                if (birthdayBar != null)
                    birthdayBar.requestFocus();
            } else {
                hideInputMethod();
            }
        }
    }

    /**
     * null hides the keyboard at once; any other type is posted so focus moves after the current
     * event.
     */
    private void highlightField(PersonVeryResult.HighLightType type) {

        if (type == null) {
            hideInputMethod();
            return;
        }
        handler.post(new HighlightRunnable(type));

    }

    /**
     * The hidden name bar and the view after it are hidden, and the surname field gets a
     * space-stripping input connection only with the input method found by isSamsungInputMethod.
     */
    private void initNameBars(View contentView) {
        hiddenNameBar = (CtripEditableInfoBar) contentView.findViewById(2131624535);
        hiddenNameBar.setCleanImg(1560412165);
        hiddenNameBar.setVisibility(View.GONE);
        contentView.findViewById(2131624536).setVisibility(View.GONE);

        lastNameBar = (CtripEditableInfoBar) contentView.findViewById(2131624539);
        lastNameBar.setCleanImg(1560412165);

        EditText editText = lastNameBar.getEditText().getmEditText();
        if ((editText instanceof CtripKeyboardEditText) && isSamsungInputMethod()) {
            ((CtripKeyboardEditText) editText).setInputConnectionWrapper(new TrimInputConnection(null, true));
        }

        firstNameBar = (CtripEditableInfoBar) contentView.findViewById(2131624542);
        firstNameBar.setCleanImg(1560412165);

        lastNameBar.showTitleTextView(false);

        firstNameBar.showTitleTextView(false);

        // isTempOrder is already set here because onCreate runs before onCreateView.
        if (isTempOrder) {
            lastNameBar.showClearButton(false);
            lastNameBar.setClearFocusChangeListenerNull();

            firstNameBar.setClearFocusChangeListenerNull();
            firstNameBar.showClearButton(false);
        }
    }

    /**
     * Sets the radios and their text appearances from gender; any value other than 1 or 0 clears
     * the group.
     */
    private void restoreGenderRadio() {
        if (1 == gender) {
            maleRadio.setChecked(true);
            maleRadio.setTextAppearance(getActivity(), 2131428809);
            femaleRadio.setTextAppearance(getActivity(), 1510604924);
        } else if (0 == gender) {
            femaleRadio.setChecked(true);
            femaleRadio.setTextAppearance(getActivity(), 2131428809);
            maleRadio.setTextAppearance(getActivity(), 1510604924);
        } else {
            genderGroup.clearCheck();
            femaleRadio.setTextAppearance(getActivity(), 1510604924);
            maleRadio.setTextAppearance(getActivity(), 1510604924);
        }

    }

    /**
     * Looks the nation up by its code; when the code is empty or not found an empty model is used,
     * so nationModel is not null afterwards.
     */
    private void initNation() {
        if (!StringUtil.emptyOrNull(personModel.nationality)) {
            setNation(NationDBUtil.getNationsModelByNationality(personModel.nationality));
        }
        if (nationModel == null) {
            setNation(new OtherNationDataSynchronizeModel());
        }
        nationBar.setValueText(nationModel.nationName);
        nationBar.setOnClickListener(nationClickListener);
    }

    private void refreshNationBar() {
        nationBar.setEnabled(true);
        nationBar.setOnClickListener(nationClickListener);
    }


    /**
     * Card names before and after a nationality change, put into the nationality remark by
     * setNation.
     */
    private String oldCardTypeText = "";
    private String newCardTypeText = "";

    // 国籍点击事件
    private View.OnClickListener nationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            CtripActionLogUtil.logCode("c_national");

            // The old card name is taken before the double-click check, so it is current even when
            // this click is dropped.
            oldCardTypeText = cardTypeBar.getmValueText().getText().toString();

            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            final NationalityView nationView = new IntlNationListFragment();
            nationView.setSelectedNationName(nationModel.nationName, businessType);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), nationView, getActivity().findViewById(getId()).getId(), "NationList");
            nationView.setNationSelectListener(new NationalityView.OnNationSelectListener() {

                @Override
                public void OnNationSelected(final OtherNationDataSynchronizeModel selectedNation) {
                    // The list is closed before the nation is applied, so any notice or dialog
                    // from applyNation shows on this page.
                    nationView.dismissSelf();
                    applyNation(selectedNation);
                }

            });

        }
    };

    protected void initBaseShow() {
        nationBar.setVisibility(View.VISIBLE);
        genderLayout.setVisibility(View.VISIBLE);
        birthdayBar.setVisibility(View.VISIBLE);
        addtion_info.setVisibility(View.VISIBLE);
        addtion_info.setText("为了您能顺利出行，请确保旅行结束日期至少比证件有效期早6个月。");
    }

    /**
     * Nation held while the change notice is open; onSingleBtnClick applies it again when the
     * notice is closed.
     */
    private OtherNationDataSynchronizeModel pendingNation;

    /**
     * Returns early when the change notice is shown; the notice's button calls this again with
     * pendingNation, and the cleared flag lets that call through.
     */
    private void applyNation(final OtherNationDataSynchronizeModel selectedNation) {
        if (selectedNation != null) {
            pendingNation = selectedNation;
            if (showNationChangeNotice(selectedNation)) {//切换国籍提示
                return;
            }
            // personModel.nationality is set before the card logic below, so
            // getDefaultCardItemViewModel reads the new nation's policy.
            personModel.nationality = selectedNation.nationSCode;
            nationBar.setValueText(selectedNation.nationName);
            updateAdditionInfo();

            // CN shows the special card note, and switches to specialCardType when the policy
            // default differs from the current card and the session says the passenger needs that
            // card.
            if (selectedNation.nationSCode.equals("CN")) { // 国籍变成中国显示特殊证件信息提示
                hkCardNoteText.setVisibility(View.VISIBLE);
                hkCardNoteText.setText(hkCardNote);

                FlightIntlAvailableCardItemViewModel defaultIntlCard = getDefaultCardItemViewModel();
                if (defaultIntlCard != null && defaultIntlCard.cardType != personModel.idCardChildModel.iDCardType) {
                    if (FlightPassengerSession.getInstance().isPassengerNeedChangeToHKCard(personModel)) { //CN切换证件类型
                        FlightPersonUtil.setPersonModel(personModel, specialCardType, businessType, cantIdCardList);
                        selectCardModel = personModel.idCardChildModel;
                        newCardTypeText = selectCardModel.idCardName;
                        cardTypeBar.setValueText(selectCardModel.idCardName);
                        refreshCardViews();
                    }
                }

            } else {
                hkCardNoteText.setVisibility(View.GONE);
            }

            // Any other nation switches to the policy default when it differs from the current
            // card.
            if (!selectedNation.nationSCode.equals("CN")) {  // 国籍与证件类型联动
                FlightIntlAvailableCardItemViewModel defaultIntlCard = getDefaultCardItemViewModel();
                if (defaultIntlCard != null && defaultIntlCard.cardType != personModel.idCardChildModel.iDCardType) {
                    FlightPersonUtil.setPersonModel(personModel, defaultIntlCard.cardType, businessType, cantIdCardList);
                    selectCardModel = personModel.idCardChildModel;
                    newCardTypeText = selectCardModel.idCardName;
                    cardTypeBar.setValueText(selectCardModel.idCardName);
                    refreshCardViews();
                } else {
                    newCardTypeText = selectCardModel.idCardName;
                }
            }

            newCardTypeText = selectCardModel.idCardName;

            // setNation runs after the card change so it still compares against the old
            // nationModel and can use the new card name.
            setNation(selectedNation);
            refreshHkCardNote();
            refreshMulCardViewModel();
            rebuildMulCardViews();

        }
    }

    private String departDateText = "";

    /**
     * The address block follows isNeedApi; the validity note gains the short-visa line only for CN
     * nationals on a single trip outside HK, MO and TW.
     */
    private void updateAdditionInfo() {
        if (isNeedApi) {
            this.extraInfoLayout.setVisibility(View.VISIBLE);
            this.addressContainer.setVisibility(View.VISIBLE);
        } else {
            this.extraInfoLayout.setVisibility(View.GONE);
            this.addressContainer.setVisibility(View.GONE);
        }
        if (isShortTermVisa()) {
            addtion_info.setText("为了您能顺利出行，请确保旅行结束日期至少比证件有效期早6个月。\n短期签证不能购买本航线单程机票。");
        } else {
            addtion_info.setText("为了您能顺利出行，请确保旅行结束日期至少比证件有效期早6个月。");
        }
    }

    private void setNation(OtherNationDataSynchronizeModel selectedNation) { // 选择国家
        // With the pinyin switch on, the hint is highlighted and a remark prepared when either the
        // old nation had no code and the new one is not CN, or both have codes that differ and one
        // of them is CN, HK, MO or TW (or specialCardType is positive).
        if (isPinyinCheckEnabled() && (isNationCodeMissing(selectedNation) || isNationCardTypeChanged(selectedNation))) {
            showNameColorHint(); // 改变hint颜色
            chineseNameHintView2.setFocusable(true);
            chineseNameHintView2.setFocusableInTouchMode(true);
            chineseNameHintView2.requestFocus();
            String label = FlightModuleUtil.getTableFlightStaticDataByKey("FlightPassengerNameNationalityRemarkV2");
            if (!TextUtils.isEmpty(label) && label.contains("[country]")) {
                label = label.replace("[country]", selectedNation.nationName)
                        .replace("[card1]", oldCardTypeText)
                        .replace("[card2]", newCardTypeText);
            }
            // The remark, with [country], [card1] and [card2] filled in, is shown only when the
            // card name actually changed.
            if (!StringUtil.emptyOrNull(oldCardTypeText) && !StringUtil.equalsIgnoreCase(oldCardTypeText, newCardTypeText)) {
                showSingleDialog(label.toString());
            }
        }

        nationModel = selectedNation;
        if (isPinyinCheckEnabled()) {
            // With the pinyin switch on, the Chinese name hint hides for a non-CN nation that has
            // a code and shows otherwise.
            chineseNameHintView.setVisibility((!isChinaNation(nationModel) && !TextUtils.isEmpty(nationModel.nationSCode)) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * True when the current nation has no code and the new one is not CN.
     */
    private boolean isNationCodeMissing(final OtherNationDataSynchronizeModel selectedNation) {
        return nationModel != null && TextUtils.isEmpty(nationModel.nationCode) && !isChinaNation(selectedNation);
    }

    /**
     * True when both nations have codes, the short codes differ, and either side is in Greater
     * China or a special card type is set.
     */
    private boolean isNationCardTypeChanged(final OtherNationDataSynchronizeModel selectedNation) {
        return hasNationCode(nationModel) && hasNationCode(selectedNation)
                && !nationModel.nationSCode.equals(selectedNation.nationSCode)
                && (isGreaterChinaNation(nationModel) || isGreaterChinaNation(selectedNation) || (specialCardType > 0));
    }

    private boolean hasNationCode(OtherNationDataSynchronizeModel nation) {
        return nation != null && !TextUtils.isEmpty(nation.nationCode);
    }

    private boolean isChinaNation(OtherNationDataSynchronizeModel nation) {
        return nation != null && "CN".equals(nation.nationSCode);
    }

    private boolean isGreaterChinaNation(OtherNationDataSynchronizeModel nation) {
        return nation != null && ("CN".equals(nation.nationSCode)
                || "HK".equals(nation.nationSCode)
                || "MO".equals(nation.nationSCode)
                || "TW".equals(nation.nationSCode));
    }

    /**
     * On when the static data value is "0"; it is read again on each call.
     */
    private boolean isPinyinCheckEnabled() {
        String res = FlightModuleUtil.getTableFlightStaticDataByKey("FlightPassengerNameToPinYinSwitch");
        FlightModuleUtil.getIntlABTestVersion("170314_fli_iname");
        return "0".equals(res);
    }

    /**
     * Shows the new card's expiry only when it is valid and after departDate; otherwise the bar is
     * cleared.
     */
    private void refreshExpireDate() {
        expireDateBar.setEnabled(true);
        expireDateBar.setOnClickListener(expireDateClickListener);
        if (personModel.idCardChildModel != null) {
            cardExpireDate = personModel.idCardChildModel.iDCardTimelimit;
            if (!StringUtil.emptyOrNull(cardExpireDate) && !FlightPersonUtil.isDateInvalid(cardExpireDate) && FlightPersonUtil.isFirstDateBeforeSecondDate(departDate, cardExpireDate)) {
                expireDateBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(cardExpireDate, 8));
            } else {
                expireDateBar.setValueText("");
            }
        }
    }

    // 特殊证件信息提示
    private void refreshHkCardNote() {
        // Ensures a nation exists, then shows the special card note only for CN with a positive
        // specialCardType.
        if (nationModel == null) {
            if (!StringUtil.emptyOrNull(personModel.nationality)) {
                setNation(NationDBUtil.getNationsModelByNationality(personModel.nationality));
            } else {
                setNation(new OtherNationDataSynchronizeModel());
            }

        }

        if (specialCardType > 0 && nationModel != null && nationModel.nationSCode.equalsIgnoreCase("CN")) {
            hkCardNoteText.setVisibility(View.VISIBLE);
        } else {
            hkCardNoteText.setVisibility(View.GONE);
        }
    }

    // 是否是中国国籍
    private boolean isChinaNationality() {
        // False when no nation is set.
        if (nationModel == null)
            return false;
        return nationModel.nationSCode.equals("CN");
    }

    // 国际证件拼音检查接口调用
    private void checkPinyinService() {

        // Trimmed names are written into personModel, which nameCheckModel sends as its passenger.
        personModel.lastName = lastNameBar.getEditorText().toString().trim();
        personModel.firstName = firstNameBar.getEditorText().toString().trim();

        SenderResultModel pinyinChecker = FlightPassengerSender.getInstance().sendCheckChinesePassengerPinyin(nameCheckModel);

        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(pinyinChecker).
                setJumpFirst(false).setProcessText("保存中…").setbIsShowErrorInfo(true).setbShowCover(true).create();

        exchangeModel.addServerInterface(serverCallback);
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }

    }

    /**
     * Sends the Chinese name for translation when it is only ideographs and a network is
     * available; the reply is handled in serverCallback.
     */
    private void translateChineseName() {

        if (!isChineseNameOnly()) {
            return;
        }

        if (!FlightUtil.isNetworkAvailable(getActivity())) {
            CommonUtil.showToast("网络未连接，请联网后重试。");
            return;
        }

        if (transNameResult == null) {
            transNameResult = new FlightTransChineseNameResultModel();
        }
        transNameResult.CNName = chineseNameEdit.getText().toString();
        // An unset passenger model sends an empty infoId.
        transNameResult.infoId = personModel == null ? "" : "" + personModel.inforID;

        SenderResultModel translateRequest = FlightPassengerSender.getInstance().sendTranslateChineseToPinYin(this.transNameResult);

        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(translateRequest).
                setJumpFirst(false).setProcessText("翻译中…").setbIsShowErrorInfo(true).setbShowCover(true).create();

        exchangeModel.addServerInterface(serverCallback);
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }
    }

    // 拼音校验不通过时提示
    private void showPinyinInvalidDialog() {
        // Quotes each rejected name and joins them with commas, so ["AB", "CD"] gives "AB","CD"
        // before the fixed message.
        StringBuilder content = new StringBuilder();
        for (String name : nameCheckModel.nonPinyinList) {
            if (content.length() != 0) {
                content.append(",");
            }
            content.append("\"" + name + "\"");
        }
        content.append("不符合拼音规则，请确认乘客姓名或国籍是否正确");
        showDialogFragment(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG_CHECK_CHINESE_PINYIN)
                .setPostiveText("去修改").setNegativeText("确认无误").setBackable(false).setSpaceable(false)
                .setDialogContext(content.toString()).creat());
    }

    /**
     * Lists one option per Chinese surname reading plus a clear option of type 2, which empties
     * both name fields.
     */
    private void showSurnameChoices(final List<FlightPassengerNameToPinYinResultInformationModel> passengerNameToPinYinResultInformationModelList) {
        NameHeader nameHeader = new NameHeader();
        nameHeader.title = getResources().getString(1510539461);
        NameOption tagNameOption = new NameOption();
        tagNameOption.type = 2;
        tagNameOption.text = getResources().getString(1510539463);
        ArrayList<NameOption> nameOptions = new ArrayList<>();

        SelectNameDialogLauncher selectNameDialogLauncher = SelectNameDialogLauncher.create(getActivity(),
                nameHeader, tagNameOption, nameOptions, new OnNameSelectedListener() {
                    @Override
                    public void onNameSelected(Dialog dialog, NameOption nameOption) {
                        dialog.dismiss();
                        if (nameOption.type == 2) {
                            lastNameBar.setEditorText("");
                            firstNameBar.setEditorText("");
                        } else {
                            for (FlightPassengerNameToPinYinResultInformationModel passengerNameToPinYinResultInformationModel : passengerNameToPinYinResultInformationModelList) {
                                if (nameOption.text.equals(passengerNameToPinYinResultInformationModel.cNSurNameInfoModel.cNSurName)) {
                                    ArrayList<FlightPassengerNameEnSurNameInformationModel> surNameInformationModels = passengerNameToPinYinResultInformationModel.cNSurNameInfoModel.eNSurNamesList;
                                    if (null != surNameInformationModels && surNameInformationModels.size() > 0) {
                                        // A surname with one pinyin form is filled directly;
                                        // several forms open the next chooser through
                                        // fillSurnameFromPinyin.
                                        if (surNameInformationModels.size() == 1) {
                                            lastNameBar.setEditorText(surNameInformationModels.get(0).eNSurName);
                                            fillGivenNameFromPinyin(passengerNameToPinYinResultInformationModel);
                                        } else {
                                            fillSurnameFromPinyin(passengerNameToPinYinResultInformationModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

        for (FlightPassengerNameToPinYinResultInformationModel passengerNameToPinYinResultInformationModel : passengerNameToPinYinResultInformationModelList) {
            NameOption nameOption = new NameOption();
            nameOption.text = passengerNameToPinYinResultInformationModel.cNSurNameInfoModel.cNSurName;
            nameOption.type = 1;
            nameOptions.add(nameOption);
        }
        selectNameDialogLauncher.show();
    }

    /**
     * 翻译得到姓氏后填充
     */
    private void fillSurnameFromPinyin(final FlightPassengerNameToPinYinResultInformationModel informationModel) {
        // One English surname is filled directly and the given name follows; several open a
        // chooser whose choice does the same. An empty or missing list does nothing.
        if (null != informationModel.cNSurNameInfoModel.eNSurNamesList && informationModel.cNSurNameInfoModel.eNSurNamesList.size() > 0) {
            if (informationModel.cNSurNameInfoModel.eNSurNamesList.size() == 1) {
                if (!TextUtils.isEmpty(informationModel.cNSurNameInfoModel.eNSurNamesList.get(0).eNSurName)) {
                    lastNameBar.setEditorText(informationModel.cNSurNameInfoModel.eNSurNamesList.get(0).eNSurName);
                }
                fillGivenNameFromPinyin(informationModel);
            } else {

                NameHeader nameHeader = new NameHeader();
                nameHeader.title = getString(1510539462);
                nameHeader.subtitle = informationModel.cNSurNameInfoModel.cNSurName;

                NameOption tagNameOption = new NameOption();
                tagNameOption.type = 2;
                tagNameOption.text = getResources().getString(1510539463);
                ArrayList<NameOption> nameOptions = new ArrayList<>();

                for (FlightPassengerNameEnSurNameInformationModel englishName : informationModel.cNSurNameInfoModel.eNSurNamesList) {
                    NameOption nameOption = new NameOption();
                    nameOption.text = englishName.eNSurName;
                    nameOption.type = 1;
                    nameOptions.add(nameOption);
                }

                SelectNameDialogLauncher.create(getActivity(), nameHeader, tagNameOption, nameOptions, new OnNameSelectedListener() {
                    @Override
                    public void onNameSelected(Dialog dialog, NameOption nameOption) {
                        dialog.dismiss();
                        if (nameOption.type == 2) {
                            lastNameBar.setEditorText("");
                            firstNameBar.setEditorText("");
                        } else {
                            lastNameBar.setEditorText(nameOption.text);
                            fillGivenNameFromPinyin(informationModel);
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * 翻译得到姓后 填充名字
     */
    private void fillGivenNameFromPinyin(final FlightPassengerNameToPinYinResultInformationModel informationModel) {
        // One English given name is filled with its spaces removed; several open a chooser. The
        // clear option only empties the given name.
        if (null != informationModel.cNGivenNameInfoModel.eNGivenNamesList && informationModel.cNGivenNameInfoModel.eNGivenNamesList.size() > 0) {
            if (informationModel.cNGivenNameInfoModel.eNGivenNamesList.size() == 1) {
                if (!TextUtils.isEmpty(informationModel.cNGivenNameInfoModel.eNGivenNamesList.get(0).eNGivenName)) {
                    firstNameBar.setEditorText(informationModel.cNGivenNameInfoModel.eNGivenNamesList.get(0).eNGivenName.replace(" ", ""));
                }
            } else {
                NameHeader nameHeader = new NameHeader();
                nameHeader.title = getResources().getString(1510539462);
                nameHeader.subtitle = informationModel.cNGivenNameInfoModel.cNGivenName;
                NameOption tagNameOption = new NameOption();
                tagNameOption.type = 2;
                tagNameOption.text = getResources().getString(1510539463);
                ArrayList<NameOption> nameOptions = new ArrayList<>();
                SelectNameDialogLauncher selectNameDialogLauncher = SelectNameDialogLauncher.create(getActivity(), nameHeader, tagNameOption, nameOptions, new OnNameSelectedListener() {
                    @Override
                    public void onNameSelected(Dialog dialog, NameOption nameOption) {
                        dialog.dismiss();
                        if (nameOption.type == 2) {
                            firstNameBar.setEditorText("");
                        } else {
                            firstNameBar.setEditorText(nameOption.text.replace(" ", ""));
                        }
                    }
                });
                for (FlightPassengerNameEnGivenNameInformationModel givenNameModel : informationModel.cNGivenNameInfoModel.eNGivenNamesList) {
                    NameOption givenNameOption = new NameOption();
                    givenNameOption.text = givenNameModel.eNGivenName;
                    givenNameOption.type = 1;
                    nameOptions.add(givenNameOption);
                }
                selectNameDialogLauncher.show();
            }
        }
    }

    /**
     * A null or empty message shows nothing.
     */
    private void showSingleDialog(String value) {
        if (!TextUtils.isEmpty(value)) {
            FlightDialogManager.showSingle(this, getActivity(), null, value, getResources().getString(1510539296), false, true, "", new CtripDialogHandleEvent() {
                @Override
                public void callBack() {

                }
            });
        }
    }

    /**
     * Single-button dialog that cannot be dismissed with back; its tag comes back to
     * onSingleBtnClick.
     */
    private void showSingleDialogTagged(String message, String tag) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag).setBackable(false).setSpaceable(true).setDialogContext(message).creat();
        showDialogFragment(exchangeModel);
    }

    /**
     * Shown through the dialog manager with this fragment as the callback, so its tag comes back
     * to onSingleBtnClick.
     */
    private void showSingleDialogWithSpace(String content, String tag, boolean isSpace) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag).setBackable(false).setSpaceable(isSpace).setDialogContext(content).creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModel, this, (CtripBaseActivity) getActivity());
    }

    private void showPersonError(String message) {
        showSingleDialogTagged(message, "PERSON_ERROR");
    }

    /**
     * Resource messages are looked up through the application resources, which works even when
     * this fragment is not attached.
     */
    private void showErrorResId(int errorResId) {
        String message = CtripBaseApplication.getInstance().getResources().getString(errorResId);
        showPersonError(message);
    }

    private void showSingleDialogRes(int errorResId, String tag) {
        String message = CtripBaseApplication.getInstance().getResources().getString(errorResId);
        showSingleDialogTagged(message, tag);
    }

    private void showSingleDialogByResId(int resId, String tag, boolean isSpace) {
        String content = CtripBaseApplication.getInstance().getResources().getString(resId);
        showSingleDialogWithSpace(content, tag, isSpace);
    }

    /**
     * 展示地址邮编
     */
    private void initArrivalAddressViews() {
        // Only with isNeedApi; the three bars start with the stored values, and fillPersonFromForm
        // reads them back only in the same case.
        if (isNeedApi) {
            View contentView = inflater.inflate(1560477697, null);

            arrivalAddressBar = (CtripEditableInfoBar) contentView.findViewById(1560674310);
            arrivalPostCodeBar = (CtripEditableInfoBar) contentView.findViewById(1560674311);
            localAddressBar = (CtripEditableInfoBar) contentView.findViewById(1560674312);
            arrivalAddressBar.getmEditText().setSingleLine(true);
            arrivalPostCodeBar.getmEditText().setSingleLine(true);
            localAddressBar.getmEditText().setSingleLine(true);

            localAddressBar.setLayoutParams(2, 3);
            arrivalPostCodeBar.setLayoutParams(2, 3);
            arrivalAddressBar.setLayoutParams(2, 3);

            if (!StringUtil.emptyOrNull(personModel.passengerExtendModel.arrivalAddress)) {
                arrivalAddressBar.setEditorText(personModel.passengerExtendModel.arrivalAddress);
            }

            if (!StringUtil.emptyOrNull(personModel.passengerExtendModel.arrivalPostCode)) {
                arrivalPostCodeBar.setEditorText(personModel.passengerExtendModel.arrivalPostCode);
            }

            if (!StringUtil.emptyOrNull(personModel.passengerExtendModel.localAddress)) {
                localAddressBar.setEditorText(personModel.passengerExtendModel.localAddress);
            }

            addressContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 是否显示短期签证的错误提示
     */
    private boolean isShortTermVisa() {
        // True only for a CN nation with isSingleNotHkMoTw; a missing nation or code gives false.
        if (nationModel != null) {
            String nationSCode = nationModel.nationSCode;
            if (!StringUtil.emptyOrNull(nationSCode)) {
                if ("CN".equalsIgnoreCase(nationSCode) && isSingleNotHkMoTw) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // 根据证件类型设置证件号输入类型
    private void updateCardInputType() {
        // Card types 25 get numeric entry, the listed others text entry, and any other type keeps
        // its current input type.
        if (selectCardModel != null) {
            switch (selectCardModel.iDCardType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 8:
                case 10:
                    cardNoInfoBar.setInputType(UIKT_TEXT_MULTI_LINE);
                    break;
                case 25:
                    cardNoInfoBar.setInputType(UIKT_NUMBERPAD);
                    break;
                case 27:
                    cardNoInfoBar.setInputType(UIKT_TEXT_MULTI_LINE);
                    break;
                case 99:
                    cardNoInfoBar.setInputType(UIKT_TEXT_MULTI_LINE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For adds the new blank card becomes the model's card; for edits the model's card becomes
     * selectCardModel and the fields show it.
     */
    private void initCardBars() {
        cardNoInfoBar.setEditorWatchListener(this.idCardNoWatcher);
        if (this.isAdd) {
            this.personModel.idCardChildModel = this.selectCardModel;
            this.cardTypeBar.setOnClickListener(cardTypeClickListener);
            cardTypeBar.setValueText(FlightPassengerIdCardListManager.getInstance().getIdCardName(selectCardModel.iDCardType));
        } else {
            this.selectCardModel = this.personModel.idCardChildModel;
            this.refreshCardFields();
        }
    }

    private void confirmDeletePassenger() {
        FlightPassengerToEditInterface editCallback = null;
        if (getParentFrgt() != null) {
            if (getParentFrgt() instanceof CtripBaseFragment) {
                editCallback = this.editCallback;
            }
        }

        CtripDialogExchangeModel exchangeModel = null;
        // The confirm dialog shows only when an edit callback is present; its positive button
        // sends the delete request.
        if (editCallback != null) {

            exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "Person_Delete")
                    .setBackable(false).setSpaceable(true).setDialogContext("确定要删除该常用旅客吗？").creat();

            showDialogFragment(exchangeModel);
        }

    }

    // 证件类型点击事件
    private View.OnClickListener cardTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_id_type");
            if (CheckDoubleClick.isFastDoubleClick())
                return;
            if (isAdd) {

            }
            final FlightPassengerIDCardListView idCardListView = createIdCardListView();
            idCardListView.setFinishSelectCard(new FlightPassengerIDCardListView.SelectCardListener() {
                @Override
                public void onCardSelected(IDCardChildModel iDCardChildModel) {
                    if (iDCardChildModel != null) {
                        // The chosen card is cloned into the model, and refreshCardViews then
                        // points selectCardModel at it.
                        personModel.idCardChildModel = iDCardChildModel.clone();
                        refreshCardViews();
                        rebuildMulCardViews();
                    }
                }
            });
            CtripFragmentExchangeController.addFragment(getFragmentManager(), idCardListView, getActivity().findViewById(getId()).getId(), "FlightPassengerIDCardListView");
        }
    };



    private void refreshCardFields() {

        // The scan entry shows only for a passport (type 2) in add mode when scanning is allowed.
        if (this.selectCardModel.iDCardType == 2 && isAdd && FlightModuleUtil.canIntlPassengerUseCardScan()) {
            this.scanCardLayout.setVisibility(View.VISIBLE);
        } else {
            this.scanCardLayout.setVisibility(View.GONE);
        }

        // A card with operateType 2 shows an empty number.
        if (selectCardModel.operateType == 2) {
            cardNoInfoBar.setEditorText("");
        } else {
            cardNoInfoBar.setEditorText(selectCardModel.iDCardNo);
        }
        cardTypeBar.setValueText(selectCardModel.idCardName);


    }

    private FlightPassengerIDCardListView createIdCardListView() {
        Bundle args = new Bundle();
        args.putSerializable("cantIdCardList", cantIdCardList);
        // The picker only offers the types of the policy's first slot.
        args.putSerializable("SUPPOTR_CARDLIST_FOR_INTL_MULTIPLE", FlightIntlMulCardUtil.getFirstCardItemList(mulCardViewModel));
        args.putSerializable("PersonModel", this.personModel);
        args.putInt("businessType", this.businessType);
        args.putBoolean("isAdd", this.isAdd);

        return FlightPassengerIDCardListView.getInstance(args);
    }

    /**
     * Puts selectCardModel into the list: the entry with the same card type is replaced and marked
     * operateType 4, otherwise the card is appended with operateType 1. With entries of types 1
     * and 2 and a selected type 2, the entry at index 1 is replaced. The card object itself is
     * changed and shared with the list.
     */
    protected void fillPersonIdCardOperateItemList(CtripPassengerModel model) {
        boolean hasSelectedCard = false;
        if (model.iDCardOperateItemList.size() >= 1) {
            for (int i = 0; i < model.iDCardOperateItemList.size(); i++) {
                IDCardChildModel idCardChildModel = model.iDCardOperateItemList.get(i);
                if (idCardChildModel.iDCardType == selectCardModel.iDCardType) {
                    selectCardModel.operateType = 4;
                    model.iDCardOperateItemList.set(i, selectCardModel);
                    hasSelectedCard = true;
                    break;
                }
            }

            if (!hasSelectedCard) {
                selectCardModel.operateType = 1;
                model.iDCardOperateItemList.add(selectCardModel);
            }
        } else {
            selectCardModel.operateType = 1;
            model.iDCardOperateItemList.add(selectCardModel);
        }
    }

    private void fillPersonFromForm() {
        String mGivenName = firstNameBar.getEditorText().trim();
        String mSurName = lastNameBar.getEditorText().trim();
        CtripActionLogUtil.logTrace("fillDataToSave", "mName_EN_First " + mGivenName + "," + "mName_EN_Last " + mSurName);

        personModel.firstName = mGivenName;
        personModel.lastName = mSurName;
        // nameEN is SURNAME/GIVEN, for example ABC/DEF, or empty when both names are empty.
        if (StringUtil.emptyOrNull(mSurName) && StringUtil.emptyOrNull(mGivenName)) {
            personModel.nameEN = "";
        } else {
            personModel.nameEN = mSurName + "/" + mGivenName;
        }
        // nameCN comes from the check area when it is in use with the pinyin switch off, or from
        // the Chinese name field when the switch is on and the nation is CN; otherwise the stored
        // value stays.
        if (isShowNameEnsure && !isPinyinCheckEnabled()) {
            personModel.nameCN = cnNameBar.getEditorText().trim();
        } else if (isPinyinCheckEnabled() && isChinaNation(nationModel)) {
            personModel.nameCN = chineseNameEdit.getText().toString();
        }

        // Requires nationModel, which initNation always sets.
        this.personModel.nationality = nationModel.nationSCode;
        this.personModel.gender = gender;
        this.personModel.idCardChildModel = selectCardModel;
        this.personModel.birthday = birthday;
        if (isNeedApi) {
            personModel.passengerExtendModel.arrivalAddress = arrivalAddressBar.getEditorText();
            personModel.passengerExtendModel.arrivalPostCode = arrivalPostCodeBar.getEditorText();
            personModel.passengerExtendModel.localAddress = localAddressBar.getEditorText();
        }

        // The selected card list is rebuilt with at most the one shown card, carrying the number
        // currently in the field.
        ArrayList<CtripFFPModel> airlineCardList = new ArrayList<>();
        String passengerCardNo = psgCardNumberBar.getEditorText();
        if (selectedAirlineCard != null) {
            selectedAirlineCard.cardNumber = passengerCardNo;
            airlineCardList.add(selectedAirlineCard);
        }

        personModel.passengerExtendModel.didSelectedAirlineCardList = airlineCardList;
        // 合并航司卡列表
        mergeAirlineCards();

        //多证件回显
        FlightIntlMulCardUtil.resetMultipleCard4Passenger(personModel);
        // Slot cards are copied onto the passenger only when a policy shows slots and the map has
        // entries.
        if (FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel)) {//多证件策略
            if (selectedMulCardMap != null && !selectedMulCardMap.isEmpty()) {
                personModel.passengerExtendModel.multipleCardListMap = (LinkedHashMap<String, IDCardChildModel>) selectedMulCardMap.clone();
            }
        }
    }

    /*
     * 已选航司卡合并回乘机人的航司卡列表:
     * 相同卡类型则更新卡号, 否则新增
     */
    private void mergeAirlineCards() {
        // Merges selected loyalty cards into the passenger's own list: a card type already there
        // gets the new number, a new type is appended. Cards missing a type or number are skipped.
        ArrayList<CtripFFPModel> selectedAirlineCardList = personModel.passengerExtendModel.didSelectedAirlineCardList;
        for (CtripFFPModel selected : selectedAirlineCardList) {
            if (StringUtil.emptyOrNull(selected.cardType) || StringUtil.emptyOrNull(selected.cardNumber))
                continue;

            boolean isAirlineCardTypeContain = false;
            for (CtripFFPModel ffpModel : personModel.airlinePassengerCardList) {
                if (ffpModel.cardType.equals(selected.cardType)) {
                    isAirlineCardTypeContain = true;
                    ffpModel.cardNumber = selected.cardNumber;
                }
            }
            if (!isAirlineCardTypeContain) {
                personModel.airlinePassengerCardList.add(selected);
            }
        }

    }

    /**
     * Input connection that drops all whitespace from committed text, so spaces the keyboard
     * inserts never reach the surname field.
     */
    private class TrimInputConnection extends InputConnectionWrapper {

        public TrimInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        private String stripSpaces(String s) {
            return s.replaceAll("\\s+", "");
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return super.commitText(stripSpaces(text.toString()), newCursorPosition);
        }
    }

    /**
     * 显示中文姓名核对区域
     */
    protected void showCnNameEnsureModule() {
        if (!isPinyinCheckEnabled()) {
            // Shows the check area only with the pinyin switch off and a stored Chinese name; once
            // shown it stays.
            if (!StringUtil.emptyOrNull(personModel.nameCN)) {
                CtripActionLogUtil.logCode("c_check_cn");
                isShowNameEnsure = true;
                nameEnsureLayout.setVisibility(View.VISIBLE);
                nameEnsureText.setText("检测到您的英文姓名有修改，核对下中文名吧");
            }
        }
    }

    /**
     * 切换国籍 提示
     *
     * @param selectedNation
     * @return
     */
    private boolean showNationChangeNotice(OtherNationDataSynchronizeModel selectedNation) {
        // Returns true only when a notice was shown: the target is not CN, a translation has
        // filled the names since the last notice, and both name bars are non-empty.
        // The flag is cleared before the notice is built, so the second applyNation call from the
        // notice button does not show it again and goes on to apply the nation.
        if (!selectedNation.nationSCode.equals("CN") && nationChangedFlag) {
            nationChangedFlag = false;
            String surname = lastNameBar.getEditorText().toString().trim();
            String givenName = firstNameBar.getEditorText().toString().trim();
            if (!StringUtil.emptyOrNull(surname) && !StringUtil.emptyOrNull(givenName)) {
                StringBuilder bufferTips = new StringBuilder();
                bufferTips.append("您已切换国籍为：");
                bufferTips.append(selectedNation.nationName);
                bufferTips.append(", 请确认姓名");
                bufferTips.append(surname.toUpperCase());
                bufferTips.append("/");
                bufferTips.append(givenName.toUpperCase());
                bufferTips.append("是否与证件保持一致。");
                String message = bufferTips.toString();
                FlightCommonUtil.showErrorInfo(this, "", message, "知道了", false, false, "TAG_SHOW_TRANS_CHINESE_PINYIN_NOTE");
                return true;
            }

        }

        return false;
    }

    /**
     * 填充英文姓
     */
    private void fillLastName(String value) {
        // Fills from a scan with dark text, cursor at the end and no clear button.
        lastNameBar.getmEditText().setTextColor(Color.parseColor("#333333"));
        lastNameBar.setEditorText(value);
        lastNameBar.setSelection(lastNameBar.getEditorText().length());
        lastNameBar.showClearButton(false);

    }

    private void fillGivenName(String value) {
        firstNameBar.getmEditText().setTextColor(Color.parseColor("#333333"));
        firstNameBar.setEditorText(value);
        firstNameBar.setSelection(firstNameBar.getEditorText().length());
        firstNameBar.showClearButton(false);

    }

    public void startFillDataFromScanModel(final CTScanResultModel result) {
        if (result != null) {
            // The first fill on a scan-launched page shows the fragment and waits for layout;
            // later fills scroll and fill at once.
            if (isScan && scanFillCount == 0) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.show(this);
                fragmentTransaction.commitAllowingStateLoss();
                //等待布局完成后再显示动画并填充
                cardNoInfoBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Fills only after the card number bar has a height, so the positions sent
                        // to the confirm fragment are measured; the listener removes itself after
                        // that single run.
                        if (cardNoInfoBar.getMeasuredHeight() > 0) {
                            //动画
                            showCardScanAnimIn();
                            fillDataFromScanModel(result);
                            cardNoInfoBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            } else {
                showCardScanAnimIn();
                fillDataFromScanModel(result);
            }

            // Marks the passenger as coming from a scan.
            this.personModel.passengerExtendModel.sourceType = 1;

        }
    }

    public void fillDataFromScanModel(CTScanResultModel resultModel) {

        // Only passport results are handled; other results change nothing.
        if (resultModel instanceof CTScanPassportResultModel) {
            String uuid;//本次上传唯一id
            String surname;
            String givename;
            String passportNO;
            String invalidDay;

            CTScanPassportResultModel passportResultModel = (CTScanPassportResultModel) resultModel;
            surname = passportResultModel.getSurname();
            givename = passportResultModel.getGivenname();
            passportNO = passportResultModel.getPassportNO();
            invalidDay = passportResultModel.getInvalidDay();
            String birth = passportResultModel.getBirthday();
            String gender = passportResultModel.getGender();
            ArrayList<String> list = passportResultModel.getBmpPathList();
            if (getActivity() != null) {
                Rect frame = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // The visible frame's top is the status bar height, subtracted so positions are
                // relative to the content: a field at 300 with a 60-pixel bar is sent as 240.
                int statusBarHeight = frame.top;
                Rect location_last = new Rect();
                lastNameBar.getGlobalVisibleRect(location_last);

                Rect location_firstname = new Rect();
                firstNameBar.getGlobalVisibleRect(location_firstname);

                Rect location_cardnoinfobar = new Rect();
                cardNoInfoBar.getGlobalVisibleRect(location_cardnoinfobar);
                Bundle bundle = new Bundle();
                bundle.putInt("CardType", 1);
                bundle.putStringArrayList("ImageList", list);

                if (nameHelpButton.getVisibility() == View.VISIBLE) {
                    bundle.putBoolean("nameHelpIsDisplay", true);
                } else {
                    bundle.putBoolean("nameHelpIsDisplay", false);
                }

                bundle.putInt("En_Last_Y", location_last.top - statusBarHeight);
                bundle.putInt("En_Last_W", location_last.width());
                bundle.putInt("En_Last_H", location_last.height());

                bundle.putInt("En_First_Y", location_firstname.top - statusBarHeight);
                bundle.putInt("En_First_W", location_firstname.width());
                bundle.putInt("En_First_H", location_firstname.height());


                bundle.putInt("Card_Y", location_cardnoinfobar.top - statusBarHeight);
                bundle.putInt("Card_W", location_cardnoinfobar.width());
                bundle.putInt("Card_H", location_cardnoinfobar.height());


                //本次上传唯一id
                uuid = passportResultModel.getUuid();
                bundle.putString("uuid", uuid);
                bundle.putString("Surname", surname);
                bundle.putString("Givename", givename);
                bundle.putString("PassportNo", passportNO);

                // With a passport number the card becomes type 2 with the scanned number, expiry,
                // birthday and gender (1 checks male, anything else female), and the nation bar is
                // set to CN.
                if (!StringUtil.emptyOrNull(passportNO)) {
                    this.selectCardModel.iDCardType = 2;
                    this.selectCardModel.idCardName = "护照";
                    this.selectCardModel.iDCardNo = passportNO;
                    this.birthday = birth;
                    this.selectCardModel.iDCardTimelimit = invalidDay;
                    this.birthdayBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(birthday, 8));
                    this.cardNoInfoBar.setEditorText(this.selectCardModel.iDCardNo);

                    this.expireDateBar.setValueText(DateUtil.CalendarStrBySimpleDateFormat(invalidDay, 8));
                    this.gender = StringUtil.toInt(gender);
                    if (this.gender == 1) {
                        this.maleRadio.setChecked(true);
                    } else {
                        this.femaleRadio.setChecked(true);
                    }

                    OtherNationDataSynchronizeModel cnNation = NationDBUtil.getNationsModelByNationality("CN");
                    this.nationBar.setValueText(cnNation.nationName);
                    setNation(cnNation);

                    if (specialCardType > 0) {
                        hkCardNoteText.setVisibility(View.VISIBLE);
                        hkCardNoteText.setText(hkCardNote);
                    }
                }

                //UBT 扫描信息相关 begin
                JSONObject jsonObject = new JSONObject();
                // Appends the scanned values to addInfoArray for the later comparison with the
                // saved passenger.
                try {
                    jsonObject.put("uuid", uuid);
                    jsonObject.put("surname", surname);//英文姓
                    jsonObject.put("givenname", givename);//英文名字
                    jsonObject.put("gender", gender);
                    jsonObject.put("country3Code", passportResultModel.getCountry3Code());
                    jsonObject.put("Birthday", birth);
                    jsonObject.put("cardType", "2");
                    jsonObject.put("passportNO", passportNO);
                    jsonObject.put("invalidDay", invalidDay);
                    addInfoArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //UBT 扫描信息相关 end
                updateAdditionInfo();
                if (getFragmentManager() != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    final FlightPsgCardScanConfirmFragment scanConfirmFragment = FlightPsgCardScanConfirmFragment.getNewInstance(bundle);
                    scanConfirmFragment.setmCallBackInterface(new FlightPsgCardScanConfirmFragment.OnScanConfirmListener() {
                        @Override
                        public void onScanConfirmed(Integer type, HashMap<String, String> values) {
                            hasScanFill = true;
                            // Type 0 refills only the card number; type 1 refills names and
                            // passport number. Either way hasScanFill marks the scan as used.
                            if (type == 0) {
                                reFillDataFromCardScan("", "", values.get("idCardNo"));
                            } else if (type == 1) {
                                reFillDataFromCardScan(values.get("surname"), values.get("givename"), values.get("passportNo"));
                            }
                        }
                    });
                    // The confirm fragment cannot be cancelled, so a choice is required.
                    scanConfirmFragment.setCancleable(false);
                    ft.add(scanConfirmFragment, FlightPsgCardScanConfirmFragment.TAG);
                    ft.commitAllowingStateLoss();
                }
            }

        }

    }

    public void reFillDataFromCardScan(String surname, String givenName, String cardNo) {
        if (!StringUtil.emptyOrNull(surname)) {
            fillLastName(surname.toUpperCase());
        }
        if (!StringUtil.emptyOrNull(givenName)) {
            fillGivenName(givenName.toUpperCase());
        }
        // The card number is always replaced, even by an empty value, while empty names keep the
        // current text.
        this.selectCardModel.iDCardNo = cardNo;
        this.cardNoInfoBar.setEditorText(this.selectCardModel.iDCardNo);
        this.cardNoInfoBar.setSelection(this.cardNoInfoBar.getEditorText().length());
        if (firstNameInvalid && lastNameInvalid)
            CommonUtil.showToast("已填入护照信息");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode 1 is the scanner's permission request.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PassportScanner.getInstance().startScan(false, this);
        }
    }

    public void showCardScanAnimIn() {
        this.lastNameBar.requestFocus();
        hideInputMethod();
        // Scrolls to the top, then down by the surname field's window position minus its height,
        // so the field ends up near the top.
        this.scrollView.scrollTo(0, 0);
        int[] location = new int[2];
        this.lastNameBar.getLocationInWindow(location);
        this.scrollView.scrollBy(0, location[1] - this.lastNameBar.getHeight());
    }


    private void logActionWithExData(String code) {
        Map<String, Object> ubtMap = new HashMap<>();
        // A negative clickTime logs nothing. type is 1 for a scan launch or a used scan, 2
        // otherwise, and ts is the elapsed milliseconds since clickTime.
        if (clickTime >= 0) {
            try {
                if (isScan) {
                    exData.put("type", 1);
                } else {
                    if (hasScanFill) {
                        exData.put("type", 1);
                    } else {
                        exData.put("type", 2);
                    }
                }
                exData.put("ts", (System.currentTimeMillis() - clickTime));
                // When scans exist, the last scan is compared with saveInfo; IsSame is 1 or 0, and
                // the differences are added only when they differ.
                if (addInfoArray.length() > 0) {
                    JSONObject addJsonObj = addInfoArray.getJSONObject(addInfoArray.length() - 1);
                    JSONObject diffInfo = new JSONObject();
                    int isSame = compareScanInfo(addJsonObj, saveInfo, diffInfo);
                    exData.put("IsSame", isSame);
                    exData.put("addinfo", addInfoArray);
                    exData.put("saveinfo", saveInfo);
                    if (isSame == 0)
                        exData.put("difference", diffInfo);
                }
                ubtMap.put("exdata", exData.toString());
            } catch (JSONException e) {
                // On a JSON error the partial exdata is still logged.
                ubtMap.put("exdata", exData.toString());
                e.printStackTrace();
            }
            CtripActionLogUtil.logCode(code, ubtMap);
        }
    }

    private void recordSaveInfo(CtripPassengerModel resultModel) {
        try {
            // Uses a fixed uuid and the same keys as a scan entry so compareScanInfo can match
            // them.
            saveInfo.put("uuid", "save_uuid");
            saveInfo.put("surname", resultModel.lastName);
            saveInfo.put("givenname", resultModel.firstName);
            saveInfo.put("gender", "" + resultModel.gender);
            saveInfo.put("country3Code", resultModel.countryCode);
            saveInfo.put("Birthday", resultModel.birthday);
            saveInfo.put("cardType", "" + resultModel.idCardChildModel.iDCardType);
            saveInfo.put("passportNO", resultModel.idCardChildModel.iDCardNo);
            saveInfo.put("invalidDay", resultModel.idCardChildModel.iDCardTimelimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int compareScanInfo(JSONObject scanInfo, JSONObject saveInfo, JSONObject diffInfo) {
        int isSame = 1;
        try {
            // Seven keys are compared, each preset to a default; a mismatch becomes "scan:saved",
            // so surname ABC saved as ABD gives "ABC:ABD". getString throws for a missing key,
            // which ends the loop and keeps the result found so far.
            diffInfo.put("surname", "");
            diffInfo.put("givenname", "");
            diffInfo.put("gender", "1");
            diffInfo.put("Birthday", "");
            diffInfo.put("cardType", "1");
            diffInfo.put("passportNO", "");
            diffInfo.put("invalidDay", "");
            Iterator<String> keys = diffInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!scanInfo.getString(key).equals(saveInfo.getString(key))) {
                    isSame = 0;
                    diffInfo.put(key, scanInfo.getString(key) + ":" + saveInfo.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSame;
    }

    /**
     * Logs the original and the working passenger as JSON when a save starts.
     */
    private void logFinishInfo() {
        Map<String, Object> ubtMap = new HashMap<>();
        ubtMap.put("origin", FlightPersonUtil.passengerToJSON(originalPersonModel).toString());
        ubtMap.put("current", FlightPersonUtil.passengerToJSON(personModel).toString());
        CtripActionLogUtil.logCode("c_finish", ubtMap);
    }

    /**
     * Sends the full stack trace as a trace log with the given label.
     */
    private void logException(Exception e, String extra) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(out);
        e.printStackTrace(printStream);
        String error = out.toString();
        CtripActionLogUtil.logTrace("o_int_edit_exception", extra + " exception " + error);
    }

    /**
     * 首次进入时定位到未填写的英文姓名输入框
     */
    private void highlightEmptyName() {
        // Only for pages not opened from a scan: focuses the empty surname, else the empty given
        // name, else hides the keyboard.
        if (!isScan && scanFillCount == 0) {
            PersonVeryResult.HighLightType highlightType = PersonVeryResult.HighLightType.NULL;
            if (StringUtil.emptyOrNull(lastNameBar.getEditorText())) {
                highlightType = PersonVeryResult.HighLightType.E_NAME_L;
            } else if (StringUtil.emptyOrNull(firstNameBar.getEditorText())) {
                highlightType = PersonVeryResult.HighLightType.E_NAME_F;
            }
            highlightField(highlightType);
        }
    }

    private CtripPassengerModel mergePassengerState(CtripPassengerModel resultModel) {
        // The page's extend model takes the result's policy map, then the result takes over the
        // page's extend model and card, with the correction tips cleared.
        this.personModel.passengerExtendModel.policySupportStringsMap = resultModel.passengerExtendModel.policySupportStringsMap;
        resultModel.passengerExtendModel = this.personModel.passengerExtendModel;
        resultModel.passengerExtendModel.nameBeforeCorrect = "";
        resultModel.passengerExtendModel.correctNameTipString = "";
        resultModel.passengerExtendModel.correctOtherInfoTipString = "";
        resultModel.idCardChildModel = this.personModel.idCardChildModel;
        FlightIntlMulCardUtil.resetMultipleCard4Passenger(resultModel);
        if (FlightIntlMulCardUtil.isMulCardPolicy4View(mulCardViewModel)) {//多证件策略
            if (selectedMulCardMap != null && !selectedMulCardMap.isEmpty()) {
                LinkedHashMap<String, IDCardChildModel> viewMulCards = (LinkedHashMap<String, IDCardChildModel>) selectedMulCardMap.clone();
                if (viewMulCards != null && !viewMulCards.isEmpty()) {
                    Set<String> keys = viewMulCards.keySet();
                    for (String key : keys) {
                        IDCardChildModel viewCardModel = viewMulCards.get(key);
                        // For each slot card the passenger's own card of the same type is kept
                        // when it exists, otherwise the card entered on the page is used.
                        IDCardChildModel cardModel = FlightIntlMulCardUtil.getCardModelFromPassengerCardList(resultModel, viewCardModel.iDCardType);
                        if (cardModel != null) {//乘机人已有该证件 保持最新数据
                            FlightIntlMulCardUtil.saveMultipleCard(resultModel.passengerExtendModel.multipleCardListMap, key, cardModel);
                        } else {//使用页面输入的证件
                            FlightIntlMulCardUtil.saveMultipleCard(resultModel.passengerExtendModel.multipleCardListMap, key, viewCardModel);
                        }
                    }
                }
            }
        }
        return resultModel;
    }

    /**
     * True when the value holds any a-z letter, since removing them shortens it: "Ab" becomes "A",
     * so true; "AB" stays "AB", so false; null gives false.
     */
    private boolean hasUpperCase(String value) {
        return value != null && value.replaceAll("[a-z]", "").length() != value.length();
    }

}
