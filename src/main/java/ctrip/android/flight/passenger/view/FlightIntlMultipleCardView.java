/*
 * Shows one identity-card entry for a passenger: a title with the chosen card type's name, an
 * editable card-number field and an optional remark line. setArguments supplies the passenger, a
 * map keyed by puindex that the caller also holds, and the available card items. renderView then
 * picks a card (the list's default or the one passed in), fills the views and passes the card with
 * the map to saveMultipleCard. After that, each edit of the number is written into the map entry
 * for the current puindex when that entry's card type matches selectedCard. Tapping the title
 * hands the card list and puindex to the registered listener, which can then call renderView with
 * another card.
 */
package ctrip.android.flight.passenger.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.common.util.FlightPassengerIdCardListManager;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardItemViewModel;
import ctrip.android.flight.order.intl.util.FlightIntlMulCardUtil;
import ctrip.android.flight.util.FlightStringUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FlightIntlMultipleCardView extends LinearLayout {
    private TextView titleView;
    private CtripEditableInfoBar editInfoBar;
    private TextView remarkView;
    private CtripPassengerModel passengerModel = null;
    /**
     * Same reference the caller passed to setArguments; the text watcher changes its entries in
     * place, so the caller sees each edited number without any copy being returned.
     */
    private LinkedHashMap<String, IDCardChildModel> idCardMap = null;
    /**
     * Starts empty, but setArguments replaces it with the caller's list as given.
     */
    private ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList = new ArrayList<>();
    /**
     * Card type currently shown; the watcher compares a map entry's iDCardType against it before
     * overwriting that entry's number.
     */
    private IDCardChildModel selectedCard = null;
    private CardTypeSelectListener cardTypeSelectListener = null;
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Matches the id titleView was found by in initView, so only taps on the title
                // reach the listener, and only if one has been set.
                case 1560674463:
                    if (cardTypeSelectListener != null) {
                        cardTypeSelectListener.onCardTypeSelected(cardItemList, getPuIndexTag());
                    }
                    break;
            }
        }
    };

    public interface CardTypeSelectListener {
        void onCardTypeSelected(ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList, String puIndex);
    }

    public FlightIntlMultipleCardView(Context context) {
        super(context);
        initView();
    }

    public FlightIntlMultipleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated without a parent and added at the end of initView with explicit full-width,
        // wrap-content params, because inflating with a null root drops the layout params of the
        // XML root.
        View rootView = LayoutInflater.from(getContext()).inflate(1560477710, null);
        titleView = rootView.findViewById(1560674463);
        editInfoBar = rootView.findViewById(1560674462);
        remarkView = rootView.findViewById(1560674464);
        editInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(103f));
        editInfoBar.setEditorWatchListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String puIndex = getPuIndexTag();
                // Nothing is stored until setArguments has given a map and the card list yields a
                // puindex.
                if (idCardMap != null && puIndex != null) {
                    String cardNo = s.toString().trim();
                    // Only the local copy is cleaned, so the map holds the cleaned number while
                    // the field keeps showing what was typed.
                    if (FlightStringUtil.isContainSpecialChar(cardNo)) {
                        cardNo = FlightStringUtil.replaceAllSpec(cardNo, 3);
                    }
                    IDCardChildModel idCardModel = idCardMap.get(puIndex);
                    // Only an existing entry is updated; if renderView has not yet saved a card
                    // for this puindex, or the stored type differs, the edit is not written
                    // anywhere.
                    if (idCardModel != null && selectedCard != null && idCardModel.iDCardType == selectedCard.iDCardType) {
                        idCardModel.iDCardNo = cardNo;
                    }
                }
            }
        });
        if (titleView != null) {
            titleView.setOnClickListener(titleClickListener);
        }
        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    public void setArguments(CtripPassengerModel passengerModel, LinkedHashMap<String, IDCardChildModel> idCardMap,
                             ArrayList<FlightIntlAvailableCardItemViewModel> cardItemList) {
        this.passengerModel = passengerModel;
        this.idCardMap = idCardMap;
        this.cardItemList = cardItemList;
    }

    public void setCardTypeSelectListener(CardTypeSelectListener listener) {
        this.cardTypeSelectListener = listener;
    }

    public void renderView() {
        renderView(null);
    }

    /**
     * With null, takes the list's default item, looks up its card model and then prefers the
     * passenger's own card of that type so a known number is prefilled; otherwise shows the given
     * card as it is. Both paths then refresh the hint (setting 7) and the remark (setting 9), and
     * the remark view is hidden when that setting is empty.
     */
    public void renderView(IDCardChildModel selectedCardModel) {
        if (selectedCardModel == null) {
            FlightIntlAvailableCardItemViewModel defaultCard = FlightIntlMulCardUtil.getDefaultCardItemViewModelFromList(cardItemList, false);
            if (defaultCard != null) {
                // If there is no default item or no card model for its type, no card is shown or
                // saved, but hint and remark are still updated below.
                selectedCard = FlightPassengerIdCardListManager.getInstance().getIdCardModel(defaultCard.cardType);
                if (selectedCard != null) {
                    // Formatting and title come from the list's card model before it may be
                    // swapped for the passenger's cached card, which is looked up by the same
                    // iDCardType.
                    FlightIdCardUtil.setFormatControllerForCardNumber(editInfoBar.getmEditText(), selectedCard);
                    titleView.setText(selectedCard.idCardName);
                    IDCardChildModel cachePassengerCard = FlightIntlMulCardUtil.getCardModelFromPassengerCardList(passengerModel, selectedCard.iDCardType);
                    if (cachePassengerCard != null) {
                        selectedCard = cachePassengerCard;
                    }
                    if (selectedCard != null) {
                        editInfoBar.setEditorText(selectedCard.iDCardNo);
                    }
                    // Saves under the default item's own puindex, whereas the branch for a
                    // passed-in card uses getPuIndexTag().
                    FlightIntlMulCardUtil.saveMultipleCard(idCardMap, defaultCard.puindex, selectedCard);
                }
            }
        } else {
            selectedCard = selectedCardModel;
            FlightIdCardUtil.setFormatControllerForCardNumber(editInfoBar.getmEditText(), selectedCard);
            titleView.setText(selectedCard.idCardName);
            editInfoBar.setEditorText(selectedCard.iDCardNo);
            FlightIntlMulCardUtil.saveMultipleCard(idCardMap, getPuIndexTag(), selectedCard);
        }
        String hintText = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(7);
        if (StringUtil.isNotEmpty(hintText)) {
            editInfoBar.setEditorHint(hintText);
        }

        String remarkText = FlightIntlMulCardUtil.getMulCardRemarkSettingByType(9);
        if (StringUtil.isNotEmpty(remarkText)) {
            remarkView.setVisibility(VISIBLE);
            remarkView.setText(remarkText);
        } else {
            remarkView.setVisibility(GONE);
        }
    }

    /**
     * Recomputed from cardItemList on every call rather than cached; both the title click and the
     * text watcher read it.
     */
    public String getPuIndexTag() {
        return FlightIntlMulCardUtil.getPuindexFromCardItemList(cardItemList);
    }
}
