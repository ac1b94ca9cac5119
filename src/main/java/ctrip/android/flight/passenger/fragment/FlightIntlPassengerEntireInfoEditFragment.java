/*
 * Shows an international-flight passenger for a final check before saving. It hides the base card
 * picker and builds one editable row per entry in personModel.iDCardOperateItemList inside
 * cardContainer, in list order. checkSelectCard and fillPersonIdCardOperateItemList pair row i
 * with card i. They read each row's text, strip spaces from ID-card numbers, write the result into
 * the card model, and copy it into selectCardModel when the types match. checkSavePassenger then
 * checks the first ID card's birth date and gender digit against personModel, and only then calls
 * goSavePassenger(true).
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import ctrip.foundation.util.StringUtil;

public class FlightIntlPassengerEntireInfoEditFragment extends PersonEditViewForGlobalV2 {

    /**
     * Chinese-name confirmation row; shown only when personModel.nameCN is non-empty.
     */
    private View nameEnsureView;
    /**
     * Holds one row per card entry, in list order; child i is read back as card i.
     */
    private LinearLayout cardContainer;
    /**
     * Given to every card row as the parent for its custom keyboard.
     */
    private LinearLayout keyboardParentLayout;
    /**
     * Row of the last ID-card-type entry, kept so hideInputMethod can close its keyboard; stays
     * null when the list holds no ID card.
     */
    private CtripEditableInfoBar idCardInfoBar;

    /**
     * Creates the fragment and attaches the caller's bundle as its arguments.
     */
    public static FlightIntlPassengerEntireInfoEditFragment getNewInstance(Bundle arguments) {
        FlightIntlPassengerEntireInfoEditFragment flightIntlPassengerEntireInfoEditFragment = new FlightIntlPassengerEntireInfoEditFragment();
        flightIntlPassengerEntireInfoEditFragment.setArguments(arguments);
        return flightIntlPassengerEntireInfoEditFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flight_intl_passenger_entire_info_edit;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Every view below is looked up in the content view this base call returns, so it has to
        // come first.
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        PageCode="flight_int_widget_person_check";
        psgcardLabelLayout.setVisibility(View.GONE);
        mPsgCardLayout.setVisibility(View.GONE);
        // The confirmation section and its row share this flag, so both appear or both stay
        // hidden.
        isShowNameEnsure = !StringUtil.emptyOrNull(personModel.nameCN);
        nameEnsureLayout.setVisibility(isShowNameEnsure ? View.VISIBLE : View.GONE);
        nameEnsureView = contentView.findViewById(R.id.nameEnsureInfoBar);
        nameEnsureView.setVisibility(isShowNameEnsure ? View.VISIBLE : View.GONE);
        cardContainer = contentView.findViewById(R.id.ll_cardContain);
        keyboardParentLayout = contentView.findViewById(R.id.container_express_bar);
        title.setTitleText("核对乘机人");

        // Must run after cardContainer and keyboardParentLayout are assigned above, since every
        // row is added to one and hooked to the other.
        addCardInfoItems();
        return contentView;
    }


    private void addCardInfoItems(){
        // With an empty list no rows are built, and the later per-row loops do nothing.
        int itemCount = personModel.iDCardOperateItemList.size();

        for (int i = 0; i < itemCount; i++) {
            // Inflated with no parent, so the layout params are supplied at addView (MATCH_PARENT,
            // WRAP_CONTENT).
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_flight_intl_person_info_card_info_item, null);
            TextView cardTitle = view.findViewById(R.id.tv_card_name);
            CtripEditableInfoBar cardInfoBar = view.findViewById(R.id.idCardInfoBar);

            cardTitle.setText(personModel.iDCardOperateItemList.get(i).idCardName);
            cardInfoBar.setEditorText(personModel.iDCardOperateItemList.get(i).iDCardNo);
            cardInfoBar.showTitleTextView(false);

            // The flag passed to setCtripKeyboard is true only for the ID-card type.
            boolean isIdCard = this.personModel.iDCardOperateItemList.get(i).iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue();
            cardInfoBar.setCtripKeyboard(isIdCard, keyboardParentLayout);
            cardContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Only the last row hides its bottom divider; with three cards, rows 0 and 1 keep
            // theirs.
            if (i == itemCount - 1) {
                View divide = view.findViewById(R.id.ll_bottom_divider);
                divide.setVisibility(View.GONE);
            }

            // When several entries are ID cards, each one overwrites idCardInfoBar, so the last is
            // kept; its edit text also gets the card-number formatter.
            if (this.personModel.iDCardOperateItemList.get(i).iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue()) {
                idCardInfoBar = cardInfoBar;
                FlightIdCardUtil.setFormatControllerForCardNumber(
                        idCardInfoBar.getmEditText(), personModel.iDCardOperateItemList.get(i));

            }

        }
    }

    @Override
    protected void initBaseShow() {
        super.initBaseShow();
        // Runs after the base setup so this screen's hiding of addtion_info takes effect.
        addtion_info.setVisibility(View.GONE);
    }


    @Override
    protected boolean checkSelectCard() {

        int cardCount = cardContainer.getChildCount();

        // Rows and cards share an index; the size guard skips any row beyond the end of the list.
        for (int i = 0; i < cardCount; i++) {
            if (i < personModel.iDCardOperateItemList.size()) {
                View item = cardContainer.getChildAt(i);
                IDCardChildModel card = personModel.iDCardOperateItemList.get(i);

                CtripEditableInfoBar cardLayout = item.findViewById(R.id.idCardInfoBar);
                String inputNo = cardLayout.getEditorText().trim();
                String cardNo = inputNo;

                boolean isIdCard = card.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue();
                //去除身份证号内部空格
                if (isIdCard) {
                    // ID numbers go through resetIDCardNo first. Only when that result is not
                    // reported valid (isValidIDCard != 1) does the code fall back to the trimmed
                    // input with all whitespace removed, so "110 105" becomes "110105".
                    cardNo = PersonUtil.resetIDCardNo(inputNo);
                    if (PersonUtil.isValidIDCard(cardNo) != 1) {
                        cardNo = inputNo.replaceAll("\\s+", "");
                    }
                }
                // The number is stored before validation, so cards ahead of a failing one are
                // already updated when false is returned.
                card.iDCardNo = cardNo;

                // Keeps selectCardModel in step with the edited card of the same type.
                if (card.iDCardType == selectCardModel.iDCardType) {
                    selectCardModel.iDCardNo = card.iDCardNo;
                }
                // Stops at the first card that fails the international check.
                if (!FlightPersonUtil.flightIntlCardCheck(this, card)) {
                    return false;
                }

            }
        }
        return true;
    }

    @Override
    protected void showCnNameEnsureModule() {}

    @Override
    protected void fillPersonIdCardOperateItemList(CtripPassengerModel curModel) {
        // Same cleaning as checkSelectCard, but without validation and writing into curModel's
        // list. Rows map to curModel's cards by index, so that list must be in the same order as
        // personModel's.
        int cardCount = cardContainer.getChildCount();
        for (int i = 0; i < cardCount; i++) {
            if (i < curModel.iDCardOperateItemList.size()) {
                View item = cardContainer.getChildAt(i);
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
    protected void checkSavePassenger() {
        // Only the first ID-card-type entry is checked, because every path through the body
        // returns or reaches the break.
        for (IDCardChildModel personCardOperateItem : personModel.iDCardOperateItemList) {
            if (personCardOperateItem.iDCardType != PassengerParam.CardTypeEnum.IDCard.getValue()) {
                continue;
            }

            String numberStr = personCardOperateItem.iDCardNo;
            // A number that is invalid or not 18 characters long blocks saving with an error
            // message.
            if(PersonUtil.isValidIDCard(numberStr)!=1 || numberStr.length()!=18){
                FlightCommonUtil.showErrorInfo(this,"","请填写正确的身份证号码","",false,false,"IDCard not match birthday");
                return;
            }

            // Characters 7 to 14 form the birth date. It is compared case-insensitively with
            // personModel.birthday, which must use the same eight-character form to match.
            String birthday = numberStr.substring(6,14);
            // The parity of the 17th character gives the gender code: 3 gives 1, 4 gives 0.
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

        // Reached when there is no ID card or the first one passes every check.
        goSavePassenger(true);

    }

    @Override
    protected void handleEditPassengerSuccess(FlightPassengerToEditInterface personModel) {
        super.handleEditPassengerSuccess(personModel);
        // After the base handling, also dismisses a parent fragment of the same base type.
        if (mParentFrgt != null && mParentFrgt instanceof PersonEditViewForGlobalV2) {
            ((PersonEditViewForGlobalV2) mParentFrgt).dismissSelf();
        }
    }

    @Override
    protected void hideInputMethod() {
        super.hideInputMethod();
        // Null when no ID card row was built.
        if (idCardInfoBar != null) {
            idCardInfoBar.hideCtripKeyboard();
        }
    }
}
