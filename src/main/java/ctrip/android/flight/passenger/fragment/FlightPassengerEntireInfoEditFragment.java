/*
 * Shows a domestic-flight passenger for a final check before saving. It shows Chinese and English
 * name sections according to which names the model already has. A gender radio group writes
 * dataGender, and one editable row is built per card entry inside cardContainer.
 * checkSavePassenger first cleans and checks every row against its card by index, stopping at the
 * first failure. It then checks the first ID card's birth date and gender digit against
 * personModel before calling goSavePassenger(true). The fields hasCnName, hasEnName and hasIdCard
 * are set while the view is created. refreshBaseShow and fillPersonName read them later to decide
 * which base layouts show and which names are saved.
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

public class FlightPassengerEntireInfoEditFragment extends PersonEditViewForFlightV2 {


    /**
     * The male and female buttons map to dataGender 1 and 0 in the group's listener.
     */
    private RadioButton maleButton;
    private RadioButton femaleButton;
    /**
     * Chinese-name row; shown only when the model had a Chinese name at creation.
     */
    private View cnNameLayout;
    /**
     * English-name row; shown by refreshBaseShow only when hasEnName is true.
     */
    private View enNameLayout;
    /**
     * Set by addCardInfoItems when any entry is of the ID-card type; drives the birthday line and
     * ID-card section visibility.
     */
    private boolean hasIdCard = false;
    /**
     * Reflects the names present when the view was created, not later edits; fillPersonName uses
     * these to choose which names to keep.
     */
    private boolean hasEnName = false;
    private boolean hasCnName = false;
    /**
     * Row of the last ID-card entry, kept for hideInputMethod; null when no ID card exists.
     */
    private CtripEditableInfoBar idCardInfoBar;
    /**
     * Holds card rows in list order; child i pairs with card i.
     */
    private LinearLayout cardContainer;
    private LinearLayout idCardLayout;
    private RadioGroup genderGroup;

    /**
     * Creates the fragment and attaches the caller's bundle as its arguments.
     */
    public static FlightPassengerEntireInfoEditFragment getNewInstance(Bundle arguments) {
        FlightPassengerEntireInfoEditFragment flightPassengerEntireInfoEditFragment = new FlightPassengerEntireInfoEditFragment();
        flightPassengerEntireInfoEditFragment.setArguments(arguments);
        return flightPassengerEntireInfoEditFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flight_passenger_entire_info_edit;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views below are looked up in the content view this base call returns, so it must come
        // first.
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        PageCode="flight_inland_widget_person_check";

        hasCnName = !StringUtil.emptyOrNull(personModel.nameCN);
        nameEnsureLayout.setVisibility(hasCnName ? View.VISIBLE : View.GONE);

        hasEnName = !StringUtil.emptyOrNull(personModel.nameEN);
        // checkBothName is true only when the model has both a Chinese and an English name.
        checkBothName = hasCnName && hasEnName;
        cnNameLayout = contentView.findViewById(R.id.nameEnsureInfoBar);
        enNameLayout = contentView.findViewById(R.id.cl_name_en);

        cnNameLayout.setVisibility(hasCnName ? View.VISIBLE : View.GONE);
        isShowNameEnsure = true;
        isMainSaveCn = false;
        cardContainer = contentView.findViewById(R.id.ll_cardContain);
        title.setTitleText("核对乘机人");
        psgCardView.setVisibility(View.GONE);
        mPsgCardLayout.setVisibility(View.GONE);
        ticketDeclare.setVisibility(View.GONE);
        // Must run after cardContainer is assigned. It also sets hasIdCard, which refreshBaseShow
        // reads.
        addCardInfoItems();
        idCardLayout = contentView.findViewById(R.id.ll_id_card);
        //性别
        genderGroup = contentView.findViewById(R.id.rg_flight_passenger_gender);
        maleButton = contentView.findViewById(R.id.rb_flight_passenger_gender_male);
        femaleButton = contentView.findViewById(R.id.rb_flight_passenger_gender_female);
        // Registered before the setChecked calls below, so the initial gender passes through the
        // same mapping and styling.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == maleButton.getId()) {
                    CtripActionLogUtil.logCode("c_male");
                    dataGender = 1;
                }
                if (checkedId == femaleButton.getId()) {
                    CtripActionLogUtil.logCode("c_female");
                    dataGender = 0;
                }

                // Styles follow dataGender, not checkedId. If the check is cleared (checkedId
                // matches neither button), dataGender keeps its last value and the styling stays
                // as it was.
                if (1 == dataGender) {
                    maleButton.setTextAppearance(getActivity(), R.style.FlightFilterSelectedFont);
                    femaleButton.setTextAppearance(getActivity(), R.style.FlightFilterNotSelectFont);
                } else if (0 == dataGender) {
                    femaleButton.setTextAppearance(getActivity(), R.style.FlightFilterSelectedFont);
                    maleButton.setTextAppearance(getActivity(), R.style.FlightFilterNotSelectFont);
                } else {
                    femaleButton.setTextAppearance(getActivity(), R.style.FlightFilterNotSelectFont);
                    maleButton.setTextAppearance(getActivity(), R.style.FlightFilterNotSelectFont);
                }
            }
        });
        // For gender 1 or 0 exactly one button becomes checked and fires the listener. For any
        // other value neither is checked, and dataGender is left untouched.
        maleButton.setChecked(personModel.gender == 1);
        femaleButton.setChecked(personModel.gender == 0);
        return contentView;
    }


    private void addCardInfoItems(){
        // An empty list builds no rows, leaves hasIdCard false and hides the ID-card section.
        int itemCount = personModel.iDCardOperateItemList.size();

        for (int i = 0; i < itemCount; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_flight_intl_person_info_card_info_item, null);
            TextView cardTitle = view.findViewById(R.id.tv_card_name);
            CtripEditableInfoBar cardInfoBar = view.findViewById(R.id.idCardInfoBar);

            cardTitle.setText(personModel.iDCardOperateItemList.get(i).idCardName);
            cardInfoBar.setEditorText(personModel.iDCardOperateItemList.get(i).iDCardNo);
            cardInfoBar.showTitleTextView(false);



            boolean isIdCard = this.personModel.iDCardOperateItemList.get(i).iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue();
            // The flag passed to setCtripKeyboard is true only for ID-card rows; editPersonLayout
            // hosts the keyboard.
            cardInfoBar.setCtripKeyboard(isIdCard, editPersonLayout);
            cardContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Only the last row hides its bottom divider.
            if (i == itemCount - 1) {
                View divide = view.findViewById(R.id.ll_bottom_divider);
                divide.setVisibility(View.GONE);
            }

            // With several ID-card entries, the last one wins for idCardInfoBar; each gets the
            // card-number formatter.
            if (this.personModel.iDCardOperateItemList.get(i).iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue()) {
                idCardInfoBar = cardInfoBar;
                hasIdCard = true;
                FlightIdCardUtil.setFormatControllerForCardNumber(
                        idCardInfoBar.getmEditText() , personModel.iDCardOperateItemList.get(i));
            }
        }
    }

    @Override
    protected void showCnNameEnsureModule() {}

    @Override
    protected void showEnNameEnsureModule() {}

    @Override
    protected void refreshBaseShow() {
        super.refreshBaseShow();
        // The Chinese name is edited only through the confirmation row, so the base Chinese-name
        // layout is always hidden.
        mNameCNLayout.setVisibility(View.GONE);

        mNameENLayout.setVisibility(hasEnName ? View.VISIBLE : View.GONE);
        mNameENSwitchBtn.setVisibility(View.GONE);

        enNameLayout.setVisibility(hasEnName ? View.VISIBLE : View.GONE);
        line_cn_name.setVisibility(View.GONE);
        birthday_group.setVisibility(View.VISIBLE);
        // The birthday group is always visible, but its separator line and the ID-card section
        // appear only when an ID card exists.
        line_birthday.setVisibility(hasIdCard ? View.VISIBLE : View.GONE);
        idCardLayout.setVisibility(hasIdCard ? View.VISIBLE : View.GONE);
        birthcertiNumInfoBar.setVisibility(View.GONE);
    }

    @Override
    protected void setUseNameType() {

    }

    @Override
    protected void fillPersonName() {

        // Without a Chinese name at creation, nameCN is saved as empty whatever the field holds.
        if(hasCnName){
            personModel.nameCN = cnNameEditEnsure.getEditorText().trim();
        }else{
            personModel.nameCN = "";
        }

        if(hasEnName){
            personModel.firstName = mName_EN_First.getEditorText().trim();
            personModel.lastName = mName_EN_Last.getEditorText().trim();

            // nameEN is rebuilt only when both parts are present: last "SMITH" and first "JOHN"
            // give "SMITH/JOHN", and either part empty gives "".
            if (StringUtil.emptyOrNull(personModel.lastName) || StringUtil.emptyOrNull(personModel.firstName)) {
                personModel.nameEN = "";

            }else{
                personModel.nameEN = personModel.lastName + "/" + personModel.firstName;
            }
        }else{
            personModel.firstName = "";
            personModel.lastName = "";
            personModel.nameEN = "";
        }
    }


    @Override
    protected void checkSavePassenger() {

        // First pass: cleans every row's number into its card and validates it; the size guard
        // skips rows beyond the list.
        int cardCount = cardContainer.getChildCount();

        for (int i = 0; i < cardCount; i++) {
            if (i < personModel.iDCardOperateItemList.size()) {
                final View item = cardContainer.getChildAt(i);
                IDCardChildModel card = this.personModel.iDCardOperateItemList.get(i);

                CtripEditableInfoBar cardLayout = item.findViewById(R.id.idCardInfoBar);
                String inputNo = cardLayout.getEditorText().trim();
                String cardNo = inputNo;

                boolean isIdCard = card.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue();
                //去除身份证号内部空格
                if (isIdCard) {
                    // ID numbers go through resetIDCardNo first. Only if the result is not
                    // reported valid does the code fall back to the trimmed input with all
                    // whitespace removed.
                    cardNo = PersonUtil.resetIDCardNo(inputNo);
                    if (PersonUtil.isValidIDCard(cardNo) != 1) {
                        cardNo = inputNo.replaceAll("\\s+", "");
                    }
                }
                // Stored before validation, so earlier cards are already updated if a later one
                // fails.
                card.iDCardNo = cardNo;

                if (card.iDCardType == selectCardModel.iDCardType) {
                    selectCardModel.iDCardNo = card.iDCardNo;
                }
                // The first card failing the domestic check ends the save with no further steps.
                if (!FlightPersonUtil.flightInlandCardCheck(this, card)) {
                    return;
                }

            }
        }

        // Second pass: only the first ID-card entry is checked, since every path returns or
        // breaks.
        for (IDCardChildModel personCardOperateItem : personModel.iDCardOperateItemList) {
            if (personCardOperateItem.iDCardType != PassengerParam.CardTypeEnum.IDCard.getValue()) {
                continue;
            }

            String numberStr = personCardOperateItem.iDCardNo;
            if(PersonUtil.isValidIDCard(numberStr)!=1 || numberStr.length()!=18){
                FlightCommonUtil.showErrorInfo(this,"","请填写正确的身份证号码","",false,false,"IDCard not match birthday");
                return;
            }

            // Characters 7 to 14 are the birth date, compared case-insensitively with
            // personModel.birthday in the same eight-character form.
            String birthday = numberStr.substring(6,14);
            // The parity of the 17th character gives the gender code: 3 gives 1, 4 gives 0,
            // matching the radio mapping where 1 is male.
            final int gender= (Integer.valueOf(numberStr.substring(16,17))%2 == 0 ? 0 : 1);
            if(!personModel.birthday.equalsIgnoreCase(birthday)){
                FlightCommonUtil.showErrorInfo(this,"","出生日期与身份证中信息不匹配，请重新修改","",false,false,"IDCard not match birthday");
                return ;
            }

            if(personModel.gender != gender){
                FlightCommonUtil.showErrorInfo(this,"","性别与身份证中信息不匹配，请重新修改","",false,false,"IDCard not match gender");
                return;
            }

            break;
        }

        // Reached when there is no ID card or the first one passes both cross-checks.
        goSavePassenger(true);

    }


    @Override
    protected void setPersonPropertyFromCard(IDCardChildModel personCardOperateItemModel) {
    }

    @Override
    protected void fillPersonIdCardOperateItemList(CtripPassengerModel curModel) {
        // Same cleaning as checkSavePassenger's first pass, without validation, writing into
        // curModel's list. Rows pair with curModel's cards by index, so both lists must share one
        // order.
        int cardCount = cardContainer.getChildCount();

        for (int i = 0; i < cardCount; i++) {
            if (i < curModel.iDCardOperateItemList.size()) {
                final View item = cardContainer.getChildAt(i);
                IDCardChildModel card = curModel.iDCardOperateItemList.get(i);

                CtripEditableInfoBar cardLayout = item.findViewById(R.id.idCardInfoBar);
                String inputNo = cardLayout.getEditorText().trim();
                String cardNo = inputNo;

                boolean isIdCard = card.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue();
                //去除身份证号内部空格
                if (isIdCard) {
                    cardNo = PersonUtil.resetIDCardNo(inputNo);
                    if (PersonUtil.isValidIDCard(cardNo) != 1) {
                        cardNo = inputNo.replaceAll("\\s+", "");
                    }
                }
                card.iDCardNo = cardNo;

                if (card.iDCardType == selectCardModel.iDCardType) {
                    selectCardModel.iDCardNo = card.iDCardNo;
                }
            }
        }
    }


    @Override
    protected void handleEditPassengerSuccess(FlightPassengerToEditInterface passengerOperate) {
        super.handleEditPassengerSuccess(passengerOperate);
        // After the base handling, also dismisses a parent fragment of the same base type.
        if (mParentFrgt != null && mParentFrgt instanceof PersonEditViewForFlightV2) {
            ((PersonEditViewForFlightV2) mParentFrgt).dismissSelf();
        }
    }
    @Override
    protected void hideInputMethod() {
        super.hideInputMethod();
        // Closes the custom keyboard of the ID-card row, if one was built.
        if (idCardInfoBar != null) {
            idCardInfoBar.hideCtripKeyboard();
        }
    }
}
