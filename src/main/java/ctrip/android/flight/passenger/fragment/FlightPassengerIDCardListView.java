/*
 * Shows a passenger's ID cards as a tappable list and hands the chosen card back through a
 * SelectCardListener. onCreate reads the arguments and builds the card list from the passenger's
 * cards through FlightIdCardUtil. In international multiple-card mode it may first put an identity
 * card at the top, then it either drops excluded card types (businessType 153) or keeps only the
 * supported types (otherwise). onCreateView inflates the layout, sets the tip text and calls
 * refreshAdapter, which turns idCardList into rows, so the list must already be built in onCreate.
 * Tapping an allowed row passes a clone of its card to the listener and dismisses the fragment.
 */
package ctrip.android.flight.passenger.fragment;

import android.app.Service;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.flight.R;
import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.common.util.FlightPassengerIdCardListManager;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardItemViewModel;
import ctrip.android.flight.order.intl.util.FlightIntlMulCardUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FlightPassengerIDCardListView extends CtripBaseFragment {
    /**
     * Cards shown as rows; onCreate replaces or appends to this list, and refreshAdapter and
     * updateTipText read it.
     */
    protected ArrayList<IDCardChildModel> idCardList = new ArrayList<>();
    /**
     * Card types the passenger can't use here. Matching rows get the tip background and no click
     * listener, and onCreate makes it non-null.
     */
    protected ArrayList<IDCardChildModel> cantIdCardList;
    protected int businessType;
    protected boolean isAdd;
    protected boolean isIntlMultipleCard = false;
    protected boolean inEdit = false;

    private CtripPassengerModel passengerModel;
    private SelectCardListener selectCardListener;
    private LayoutInflater inflater;
    private LinearLayout cardContainer;
    private View rootView;
    private TextView tipView;
    protected CtripTitleView title;
    private boolean isTibet;

    private boolean isInland = false;

    /**
     * Card types allowed in international mode; when null or empty, applyCardList keeps every
     * card.
     */
    private ArrayList<FlightIntlAvailableCardItemViewModel> supportCardList = new ArrayList<>();

    /**
     * Multiple-card selections keyed by a string from FlightIntlMulCardUtil; refreshAdapter checks
     * the row whose type matches the entry for the current key.
     */
    protected LinkedHashMap<String, IDCardChildModel> mMulCardMap;

    public FlightPassengerIDCardListView() {
    }

    /**
     * The tag is the row's card, set in refreshAdapter only for rows not in cantIdCardList. The
     * listener receives model.clone() rather than the list's own instance, and the fragment
     * dismisses itself even when the tag is null.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CtripActionLogUtil.logCode("c_item");
            IDCardChildModel model = (IDCardChildModel) view.getTag();
            if (model != null) {
                FlightPersonUtil.setChildModelValue(model, businessType);
                if (selectCardListener != null) {
                    selectCardListener.onCardSelected(model.clone());
                }
            }

            dismissSelf();
        }
    };

    private CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View v) {
            switch (businessType) {
                default:
                    break;
            }
        }
    };

    /**
     * Only RelativeLayout children (card rows, not the plain divider Views) are searched for an
     * editable info bar, whose keyboard is hidden and focus cleared. Needs cardContainer and an
     * attached activity, so onDestroyView calls it before clearing the field.
     */
    protected void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        int count = cardContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View tmpView = cardContainer.getChildAt(i);
            if (tmpView instanceof RelativeLayout) {
                CtripEditableInfoBar texView = (CtripEditableInfoBar) tmpView.findViewById(R.id.ctrip_editablemodule_edittext);
                if (texView != null) {
                    imm.hideSoftInputFromWindow(texView.getmEditText().getWindowToken(), 0);
                    texView.getmEditText().clearFocus();
                }
            }
        }
    }

    /**
     * The bundle is read in onCreate under keys such as "businessType", "isAdd", "PersonModel",
     * "cantIdCardList" and "isIntlMultipleCard".
     */
    public static FlightPassengerIDCardListView getInstance(Bundle bundle) {

        FlightPassengerIDCardListView fragment = new FlightPassengerIDCardListView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        if (getArguments() != null) {
            // With the default -1, neither branch matches: PageCode is left unchanged and isInland
            // stays false, so the card list goes through applyCardList.
            businessType = getArguments().getInt("businessType", -1);
            if (businessType == 153) {
                PageCode = "flight_inland_widget_person_license";
                isInland = true;
            } else if (businessType == 152) {
                PageCode = "flight_int_widget_person_license";
                isInland = false;
            }

            isAdd = getArguments().getBoolean("isAdd");
            passengerModel = (CtripPassengerModel) getArguments().getSerializable("PersonModel");
            cantIdCardList = (ArrayList<IDCardChildModel>) getArguments().getSerializable("cantIdCardList");
            // Replaced with an empty list so the loops in removeCantCards and the size check in
            // updateTipText can run without a null test.
            if (cantIdCardList == null) {
                cantIdCardList = new ArrayList<>();
            }

            isTibet = getArguments().getBoolean("key_is_tibet");
            supportCardList = (ArrayList<FlightIntlAvailableCardItemViewModel>) getArguments().getSerializable("SUPPOTR_CARDLIST_FOR_INTL_MULTIPLE");

            isIntlMultipleCard = getArguments().getBoolean("isIntlMultipleCard");
            mMulCardMap = (LinkedHashMap<String, IDCardChildModel>) getArguments().getSerializable("selectMulCardModel");
            // This local list shadows the field. Cloning the util's result gives a shallow copy,
            // so the later add at index 0 and removeAll change the copy and not the list
            // FlightIdCardUtil returned.
            ArrayList<IDCardChildModel> idCardList = (ArrayList<IDCardChildModel>) FlightIdCardUtil.getAvailableResortList(passengerModel.iDCardOperateItemList, businessType, cantIdCardList).clone();
            if(idCardList == null){
                idCardList = new ArrayList<>();
            }
            // The default card is inserted before filtering, so it also passes through
            // removeCantCards or the supported-type filter.
            addDefaultIdCard(idCardList);
            if (isInland) {
                removeCantCards(idCardList);
            } else {
                applyCardList(idCardList);
            }
        }
    }

    /**
     * Either adopts the list as is or filters it. Filtering appends into the field, which is still
     * the empty list from its initializer at this point.
     */
    private void applyCardList(ArrayList<IDCardChildModel> idCardList) {
        if (supportCardList == null || supportCardList.size() == 0) {
            this.idCardList = idCardList;
        } else{
            addSupportedCards(idCardList);
        }
    }

    /**
     * For each excluded entry, only the first card of the same type is collected. All collected
     * cards are removed in one removeAll after the loops, because removing inside the for-each
     * would throw ConcurrentModificationException. Example: cards of types [1, 2] with excluded
     * [2] leave [1].
     */
    private void removeCantCards(ArrayList<IDCardChildModel> idCardList){

        this.idCardList = idCardList;
        ArrayList<IDCardChildModel> toRemoveCardList = new ArrayList<>();
        for (IDCardChildModel cantModel : cantIdCardList){
            for (IDCardChildModel curModel : this.idCardList){
                if (curModel.iDCardType == cantModel.iDCardType){
                    toRemoveCardList.add(curModel);
                    break;
                }
            }
        }
        this.idCardList.removeAll(toRemoveCardList);
    }

    /**
     * Acts only in multiple-card mode. If the passenger owns an identity card, a clone of it goes
     * to index 0 only when that type appears in supportCardList. If the passenger owns none, a
     * blank entry with just the identity-card name and type goes to index 0 whatever
     * supportCardList holds.
     */
    private void addDefaultIdCard(ArrayList<IDCardChildModel> idCardList) {
        if(idCardList != null && isIntlMultipleCard){
            IDCardChildModel childModel = null;
            if(passengerModel.iDCardOperateItemList != null){
                for(IDCardChildModel card : passengerModel.iDCardOperateItemList){
                    if(card.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue()){
                        childModel = card.clone();
                        break;
                    }
                }
            }

            if(childModel != null){
                if(supportCardList != null){
                    for(FlightIntlAvailableCardItemViewModel cardItem : supportCardList){
                        if(childModel.iDCardType == cardItem.cardType){
                            idCardList.add(0, childModel);
                            break;
                        }
                    }
                }
            }else{
                IDCardChildModel idcardModel = new IDCardChildModel();
                idcardModel.idCardName = PassengerParam.CardTypeEnum.IDCard.getName();
                idcardModel.iDCardType = PassengerParam.CardTypeEnum.IDCard.getValue();
                idCardList.add(0, idcardModel);
            }
        }
    }

    /**
     * Keeps the order of idCardList, not of supportCardList. Example: cards of types [3, 1, 2]
     * with supported [2, 1] give [1, 2].
     */
    private void addSupportedCards(ArrayList<IDCardChildModel> idCardList) {
        if(idCardList != null){
            for(IDCardChildModel card : idCardList){
                for(FlightIntlAvailableCardItemViewModel cardItem : supportCardList){
                    if(card.iDCardType == cardItem.cardType){
                        this.idCardList.add(card);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so refreshAdapter can inflate rows later.
        this.inflater = layoutInflater;
        rootView = layoutInflater.inflate(R.layout.flight_passengerfragment_cardlist, null);
        title = (CtripTitleView) rootView.findViewById(R.id.ctrip_title);
        title.setTitleText(R.string.intl_passenger_card_type_title);
        title.setTitleButtonVisible(false);
        title.setOnTitleClickListener(titleClickListener);
        cardContainer = (LinearLayout) rootView.findViewById(R.id.list_card_container);
        tipView = (TextView) rootView.findViewById(R.id.tip_textview);
        // Both calls read idCardList, which onCreate has already filled.
        updateTipText();
        refreshAdapter();
        return rootView;
    }

    /**
     * Rebuilds all rows from scratch, so repeated calls don't duplicate them. An empty list hides
     * the container, and a null list leaves it as it was.
     */
    public void refreshAdapter() {

        if (idCardList != null) {
            if (idCardList.size() > 0) {
                int paddingSize = 130;
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingSize, getResources().getDisplayMetrics());
                cardContainer.setVisibility(View.VISIBLE);
                cardContainer.removeAllViews();
                int idCardSize = idCardList.size();
                for (int i = 0; i < idCardSize; i++) {
                    IDCardChildModel cardModel = idCardList.get(i);
                    RelativeLayout itemRela = (RelativeLayout) inflater.inflate(R.layout.flight_idlist_rela_item, null);
                    CheckedTextView cardNameText = (CheckedTextView) itemRela.findViewById(R.id.ctrip_item_id_type);
                    CheckedTextView cardNoText = (CheckedTextView) itemRela.findViewById(R.id.ctrip_item_id_number);
                    CheckedTextView selectedImage = (CheckedTextView) itemRela.findViewById(R.id.ctrip_item_id_selected);
                    String cardname = cardModel.idCardName;
                    cardNameText.setText(cardname);
                    cardNoText.setText(FlightPersonUtil.getFormattedIDCardNumber(cardModel.iDCardNo, cardModel.iDCardType));
                    // In multiple-card mode the checkmark follows the selection stored in
                    // mMulCardMap for the key derived from supportCardList. Otherwise it follows
                    // the type of the passenger's current card.
                    if (isIntlMultipleCard && mMulCardMap != null){
                        String key = FlightIntlMulCardUtil.getPuindexFromCardItemList(supportCardList);
                        IDCardChildModel selectedCard = mMulCardMap.get(key);
                        if (selectedCard != null){
                            selectedImage.setChecked(selectedCard.iDCardType == cardModel.iDCardType);
                        } else{
                            selectedImage.setChecked(false);
                        }
                    } else{
                        selectedImage.setChecked(cardModel.iDCardType == passengerModel.idCardChildModel.iDCardType);
                    }
                    logCardName(cardModel.iDCardType, cardname);
                    // A non-negative result is taken to mean the card is in cantIdCardList. That
                    // row is shown with the tip background but gets no tag or listener, so tapping
                    // it does nothing.
                    if (FlightPassengerIdCardListManager.getInstance().isInIDcardList(cantIdCardList, cardModel) >= 0) {
                        itemRela.setBackgroundResource(R.drawable.intl_idlist_tips_bg);
                    } else {
                        itemRela.setTag(cardModel);
                        itemRela.setOnClickListener(itemClickListener);
                    }
                    cardContainer.addView(itemRela);

                    //分割线
                    if (i != (idCardSize - 1)) {
                        // Runs for every row except the last, so three cards give two dividers one
                        // pixel high.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                1);
                        View lineView = new View(getActivity());
                        lineView.setLayoutParams(layoutParams);
                        lineView.setBackgroundColor(getResources().getColor(R.color.color_e4e4e4));
                        cardContainer.addView(lineView);
                    }

                }
            } else {
                cardContainer.removeAllViews();
                cardContainer.setVisibility(View.GONE);
            }

        }
    }

    private final String errorLogCode = "o_IDCard_List_Error_info";

    private void logCardName(int type, String cardname){

        try {
            if (cardname.contains("http://")){
                String logTag = "idcardType " + type + " idCardName " + cardname;
                CtripActionLogUtil.logTrace(errorLogCode, logTag);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Without a listener, tapping a row only dismisses the fragment.
     */
    public void setFinishSelectCard(SelectCardListener selectCardListener) {
        this.selectCardListener = selectCardListener;
    }

    public interface SelectCardListener {
        void onCardSelected(IDCardChildModel card);
    }

    /**
     * The tip appears only when businessType is 153. With key_is_tibet it shows a fixed student
     * tip. Otherwise, when cards remain and some were excluded, it lists the remaining names
     * joined by commas, for example A, B and C give "A,B,C".
     */
    private void updateTipText() {
        if (businessType == 153) {
            if (isTibet) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(CtripBaseApplication.getInstance().getString(R.string.flight_stu_tips));
            } else {
                if (idCardList != null && idCardList.size() > 0 && cantIdCardList.size() > 0) {
                    tipView.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < idCardList.size(); i++) {
                        builder.append(idCardList.get(i).idCardName);
                        if (idCardList.size() > 1 && i < idCardList.size() - 1) {
                            builder.append(",");
                        }
                    }
                    tipView.setText(CtripBaseApplication.getInstance().getString(R.string.flight_name_card_no_reserve, builder.toString()));
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
        } else {
            tipView.setVisibility(View.GONE);
        }

    }

    /**
     * hideInputMethod runs first because it walks cardContainer, which is cleared right after.
     */
    @Override
    public void onDestroyView() {
        
        hideInputMethod();
        if (cardContainer != null) {
            cardContainer = null;
        }
        if (title != null) {
            title = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (tipView != null) {
            tipView = null;
        }
        super.onDestroyView();
    }

}
