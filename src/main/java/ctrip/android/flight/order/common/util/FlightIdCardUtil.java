/*
 * Decides which identity cards a flight order may use, and groups resident ID card numbers as they
 * are typed. A fare's accepted types become placeholder cards of the refused types
 * (getCantIdCardList); idValidFlightCert, isUsableCard and idCardFilterInland then test a
 * passenger's cards against the business type and that refused list. The init methods rewrite each
 * passenger's idCardChildModel in place. Card templates and membership checks come from the
 * FlightPassengerIdCardListManager singleton. For the number fields, one format controller per
 * EditText is kept in a weak map, so attaching a new one replaces the watcher installed before it.
 */
package ctrip.android.flight.order.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardItemViewModel;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardViewModel;
import ctrip.android.flight.order.intl.util.FlightIntlMulCardUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Which identity documents a fare accepts, which card of a passenger an order uses, and the
 * grouped display of resident ID card numbers.
 */
public class FlightIdCardUtil {
    /** Business type of the international flight pages. */
    private static final int BUSINESS_INTL = 152;
    /** Business type of the inland flight pages. */
    private static final int BUSINESS_INLAND = 153;

    /**
     * The format controller attached to each number field, so a new call replaces the old one.
     */
    private static final Map<EditText, CardNumberFormatController> formatControllers = new WeakHashMap<>();

    /**
     * One empty card for each known card type the fare does not accept, given the accepted types
     * (PassengerParam.CardTypeEnum values). An empty or missing list accepts every type.
     */
    public static ArrayList<IDCardChildModel> getCantIdCardList(ArrayList<Integer> supportIDList) {
        // The empty result means no card is refused, which is how isUsableCard and
        // getAvailableResortList read an empty list.
        ArrayList<IDCardChildModel> cantList = new ArrayList<>();
        if (supportIDList == null || supportIDList.isEmpty()) {
            return cantList;
        }
        for (PassengerParam.CardTypeEnum type : PassengerParam.CardTypeEnum.values()) {
            // For example, with supportIDList holding just the resident ID card's value, every
            // other enum type gets a placeholder; the Integer list is searched with equals, so
            // boxed values match.
            if (!supportIDList.contains(type.getValue())) {
                cantList.add(FlightPassengerIdCardListManager.getInstance().getIdCardModel(type.getValue()));
            }
        }
        return cantList;
    }

    /**
     * 1 when the flight pages of the business (152 international, 153 inland) take the card type
     * as a travel document, 0 otherwise. Inland takes every known type, international all but the
     * resident ID card, which an international fare only asks for as an extra card (the card list
     * of an extra card adds it itself).
     */
    public static int idValidFlightCert(int cardType, int businessType) {
        // Any other business type gets 0 for every card, so idCardFilterInland and
        // getAvailableResortList then return empty lists for it.
        if (businessType != BUSINESS_INTL && businessType != BUSINESS_INLAND) {
            return 0;
        }
        if (businessType == BUSINESS_INTL && cardType == PassengerParam.CardTypeEnum.IDCard.getValue()) {
            return 0;
        }
        // Here "known" means the manager can supply a template card for the type.
        return FlightPassengerIdCardListManager.getInstance().getIdCardModel(cardType) != null ? 1 : 0;
    }

    /**
     * The passenger's cards the order may use, in their order: travel documents of the business
     * whose type is not in cantIdCardList.
     */
    public static ArrayList<IDCardChildModel> idCardFilterInland(ArrayList<IDCardChildModel> cards, int businessType,
                                                               ArrayList<IDCardChildModel> cantIdCardList) {
        ArrayList<IDCardChildModel> usable = new ArrayList<>();
        // A null list gives an empty result rather than null, so keepUsableCard can call isEmpty
        // safely.
        if (cards == null) {
            return usable;
        }
        for (IDCardChildModel card : cards) {
            if (isUsableCard(card, businessType, cantIdCardList)) {
                usable.add(card);
            }
        }
        return usable;
    }

    /**
     * The card choices of the card type page: one entry per travel document type of the business,
     * the passenger's own card where he has one and an empty card of the type otherwise. Accepted
     * types come first, in PassengerParam.CardTypeEnum order, then the types in cantIdCardList.
     */
    public static ArrayList<IDCardChildModel> getAvailableResortList(ArrayList<IDCardChildModel> cards, int businessType,
                                                                   ArrayList<IDCardChildModel> cantIdCardList) {
        ArrayList<IDCardChildModel> accepted = new ArrayList<>();
        ArrayList<IDCardChildModel> refused = new ArrayList<>();
        FlightPassengerIdCardListManager manager = FlightPassengerIdCardListManager.getInstance();
        for (PassengerParam.CardTypeEnum type : PassengerParam.CardTypeEnum.values()) {
            // Types that are not travel documents for the business never get an entry; for 152 the
            // resident ID card is always left out.
            if (idValidFlightCert(type.getValue(), businessType) != 1) {
                continue;
            }
            // The passenger's own card is preferred, so the entry carries his number; the
            // manager's template fills the gap only when he has none of that type.
            IDCardChildModel card = findCardOfType(cards, type.getValue());
            if (card == null) {
                card = manager.getIdCardModel(type.getValue());
            }
            // A non-negative result from isInIDcardList is taken as the card being in the refused
            // list.
            if (manager.isInIDcardList(cantIdCardList, card) >= 0) {
                refused.add(card);
            } else {
                accepted.add(card);
            }
        }
        // Refused types are appended after all accepted ones, each group keeping the enum order.
        accepted.addAll(refused);
        return accepted;
    }

    /**
     * Gives each inland passenger a card the order may use: a passenger whose chosen card is not
     * usable (see idCardFilterInland) gets his first usable card, and keeps his card when he has
     * none. cardLimitType does not change the choice.
     */
    public static void initArrayListIDCardChildModelInland(ArrayList<CtripPassengerModel> passengers, int businessType, int cardLimitType,
                                                           ArrayList<IDCardChildModel> cantIdCardList) {
        if (passengers == null) {
            return;
        }
        for (CtripPassengerModel passenger : passengers) {
            if (passenger != null) {
                keepUsableCard(passenger, businessType, cantIdCardList);
            }
        }
    }

    /** A passenger whose chosen card is not usable gets his first usable card, if he has one. */
    private static void keepUsableCard(CtripPassengerModel passenger, int businessType, ArrayList<IDCardChildModel> cantIdCardList) {
        // A chosen card that is still usable is kept, so a valid choice by the user is never
        // overridden.
        if (!isUsableCard(passenger.idCardChildModel, businessType, cantIdCardList)) {
            ArrayList<IDCardChildModel> usable = idCardFilterInland(passenger.iDCardOperateItemList, businessType, cantIdCardList);
            if (!usable.isEmpty()) {
                // The list keeps the passenger's own order, so his first usable card is taken.
                passenger.idCardChildModel = usable.get(0);
            }
        }
    }

    /**
     * Gives each international passenger a card the fare accepts for his nationality (the main
     * card group of supportCardIDList): his chosen card when accepted, else his card of the
     * group's default type, else his first accepted card. Without a rule for his nationality any
     * travel document is accepted. A passenger holding no accepted card keeps his card.
     * cardLimitType does not change the choice.
     */
    public static void initArrayListIDCardChildModelGlobal(ArrayList<CtripPassengerModel> passengers, int businessType, int cardLimitType,
                                                           ArrayList<FlightIntlAvailableCardViewModel> supportCardIDList) {
        if (passengers == null) {
            return;
        }
        for (CtripPassengerModel passenger : passengers) {
            if (passenger == null) {
                continue;
            }
            // Finds the fare's rule for the passenger's nationality; its first card group gives
            // the accepted types.
            FlightIntlAvailableCardViewModel cardRule = FlightIntlMulCardUtil.getMulCardViewModelByNationality(supportCardIDList, passenger.nationality);
            ArrayList<FlightIntlAvailableCardItemViewModel> cardItems = FlightIntlMulCardUtil.getFirstCardItemList(cardRule);
            // With no rule or an empty group, the inland check runs with no refused list, so any
            // travel document of the business is accepted.
            if (cardItems.isEmpty()) {
                keepUsableCard(passenger, businessType, null);
                continue;
            }
            // A chosen card of an accepted type is left as is, even if the group has another
            // default.
            if (passenger.idCardChildModel != null && FlightIntlMulCardUtil.isSupportCardItem(cardItems, passenger.idCardChildModel.iDCardType)) {
                continue;
            }
            FlightIntlAvailableCardItemViewModel defaultItem = FlightIntlMulCardUtil.getDefaultCardItemViewModelFromList(cardItems, false);
            IDCardChildModel card = defaultItem == null ? null : findCardOfType(passenger.iDCardOperateItemList, defaultItem.cardType);
            // The loop only runs if the default type gave no card; it tries the group's types in
            // order. For example, with group [A, B] and default B, a passenger holding A and B
            // gets B, and one holding only A gets A.
            for (int i = 0; card == null && i < cardItems.size(); i++) {
                card = findCardOfType(passenger.iDCardOperateItemList, cardItems.get(i).cardType);
            }
            // A passenger with no accepted card keeps whatever card he had.
            if (card != null) {
                passenger.idCardChildModel = card;
            }
        }
    }

    /**
     * Shows the number in the field grouped as a resident ID card number ("110101 19900307 1234")
     * while the card is of that type; other numbers stay as typed.
     */
    public static void setFormatControllerForCardNumber(EditText editText, IDCardChildModel card) {
        // The card is fixed when the controller is attached, so later changes to which card the
        // screen shows are not seen by this form.
        attach(editText, new CardNumberFormatController(editText, card, null));
    }

    /**
     * Like the card form, for the passenger's chosen card, whichever it is when the text changes.
     */
    public static void setFormatControllerForCardNumber(EditText editText, CtripPassengerModel passenger) {
        // This form reads passenger.idCardChildModel on every change, so switching the passenger's
        // card type turns grouping on or off as he types.
        attach(editText, new CardNumberFormatController(editText, null, passenger));
    }

    private static void attach(EditText editText, CardNumberFormatController controller) {
        // Removing the old watcher stops two controllers from formatting the same field; the weak
        // keys let a discarded field be collected.
        CardNumberFormatController old = formatControllers.put(editText, controller);
        if (old != null) {
            editText.removeTextChangedListener(old);
        }
        editText.addTextChangedListener(controller);
    }

    /**
     * The digits of a resident ID card number in groups of 6, 8 (the birth date) and 4, spaces
     * left out: "11010119900307123X" gives "110101 19900307 123X".
     */
    static String formatIdCardNumber(String number) {
        // All whitespace is dropped, then a space goes before index 6 and before index 14;
        // "110101199" gives "110101 199", and characters past 18 stay in the last group.
        String digits = number.replaceAll("\\s+", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 6 || i == 14) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        return formatted.toString();
    }

    private static boolean isUsableCard(IDCardChildModel card, int businessType, ArrayList<IDCardChildModel> cantIdCardList) {
        return card != null && idValidFlightCert(card.iDCardType, businessType) == 1
                && FlightPassengerIdCardListManager.getInstance().isInIDcardList(cantIdCardList, card) < 0;
    }

    /** The first card of the type in the list; null when there is none. */
    public static IDCardChildModel findCardOfType(ArrayList<IDCardChildModel> cards, int cardType) {
        if (cards != null) {
            for (IDCardChildModel card : cards) {
                if (card != null && card.iDCardType == cardType) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Watches a card number field. When isNeedFormat, every change is regrouped as a resident ID
     * card number (the caret keeps its place among the characters) and handed to
     * setFormatCardNumber, after which the input method is hidden if isToHideInputMethod; otherwise
     * the text is handed to setNonFormatCardNumber as typed.
     */
    public static abstract class CardNumberFormatTextWatcher implements TextWatcher {
        private final EditText editText;
        private boolean isFormatting;

        public CardNumberFormatTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public abstract boolean isNeedFormat();

        public abstract boolean isToHideInputMethod();

        public abstract void setFormatCardNumber(String formatCardNumber);

        public abstract void setNonFormatCardNumber(String nonFormatCardNumber);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // s.replace below fires afterTextChanged again on the same watcher; the flag makes
            // that nested call return without doing anything.
            if (isFormatting) {
                return;
            }
            String text = s.toString();
            if (!isNeedFormat()) {
                setNonFormatCardNumber(text);
                return;
            }
            String formatted = formatIdCardNumber(text);
            // Text that is already grouped is left in place, so the caret does not move and no
            // further change event fires.
            if (!formatted.equals(text)) {
                isFormatting = true;
                replaceKeepingCaret(editText, s, formatted);
                isFormatting = false;
            }
            // This is called on every change while formatting is on, even when the text was
            // already grouped.
            setFormatCardNumber(formatted);
            if (isToHideInputMethod()) {
                CtripInputMethodManager.hideSoftInput(editText);
            }
        }
    }

    /**
     * Puts the formatted text in the field, the caret staying after as many characters other than
     * spaces as before.
     */
    static void replaceKeepingCaret(EditText editText, Editable s, String formatted) {
        String text = s.toString();
        // getSelectionEnd returns -1 when there is no selection; the clamp turns that into 0, and
        // into the text length when the selection lies past the end.
        int caret = Math.max(0, Math.min(editText.getSelectionEnd(), text.length()));
        // Counts the characters before the caret that are not spaces, e.g. text "1101011" with the
        // caret at its end gives 7.
        int count = text.substring(0, caret).replaceAll("\\s+", "").length();
        s.replace(0, s.length(), formatted);
        int position = formatted.length();
        // Moves along the new text until count characters other than spaces have been passed. With
        // "110101 1" and count 6 the caret lands at 6, before the space; with count 7 no earlier
        // stop matches, so it stays at the end, 8.
        for (int i = 0, seen = 0; i < formatted.length(); i++) {
            if (seen == count) {
                position = i;
                break;
            }
            if (formatted.charAt(i) != ' ') {
                seen++;
            }
        }
        editText.setSelection(position);
    }

    /**
     * The format controller of the card number fields: groups resident ID card numbers; the
     * screens read the number from the field themselves.
     */
    private static class CardNumberFormatController extends CardNumberFormatTextWatcher {
        private final IDCardChildModel card;
        private final CtripPassengerModel passenger;

        CardNumberFormatController(EditText editText, IDCardChildModel card, CtripPassengerModel passenger) {
            super(editText);
            this.card = card;
            this.passenger = passenger;
        }

        @Override
        public boolean isNeedFormat() {
            // When a passenger is set his current card decides, and the card given at construction
            // is ignored.
            IDCardChildModel current = passenger != null ? passenger.idCardChildModel : card;
            return current != null && current.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue();
        }

        @Override
        public boolean isToHideInputMethod() {
            // The input method always stays open while the user types.
            return false;
        }

        @Override
        public void setFormatCardNumber(String formatCardNumber) {
        }

        @Override
        public void setNonFormatCardNumber(String nonFormatCardNumber) {
        }
    }
}
