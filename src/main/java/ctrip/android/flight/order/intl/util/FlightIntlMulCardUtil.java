/*
 * Callers first find the entry for a passenger's nationality, then split its items into groups
 * with getCardGroups. The first group is the main card and the rest are extra cards. Each extra
 * group's puindex is the key under which saveMultipleCard stores the card the passenger chose.
 * Every grouping call rebuilds fresh lists, so a caller can change a returned list without
 * touching the entry. The only shared state is the remark text table, which is loaded once under
 * the class lock and then kept for the life of the process.
 */
package ctrip.android.flight.order.intl.util;

import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.common.util.FlightPassengerIdCardListManager;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardItemViewModel;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardViewModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Fares that ask passengers of some nationalities for more than one card (multi-card policy).
 * The cards a fare accepts for a nationality come in groups (FlightIntlAvailableCardViewModel):
 * the first group is the main card, each further group an extra card. A passenger's extra cards
 * are kept in passengerExtendModel.multipleCardListMap under the group's puindex.
 */
public class FlightIntlMulCardUtil {

    /**
     * A relative resource name, so Class.getResourceAsStream looks it up in this class's package
     * folder.
     */
    private static final String REMARK_SETTING_FILE = "FlightIntlMulCardRemarkSetting.properties";
    /**
     * Stays null until the first remark lookup. After that it is never reloaded, even if loading
     * failed and left it empty.
     */
    private static Properties remarkSettings;

    /**
     * The entry for this nationality, or null when the list has none.
     */
    public static FlightIntlAvailableCardViewModel getMulCardViewModelByNationality(ArrayList<FlightIntlAvailableCardViewModel> cardViewModels, String nationality) {
        // A null list or an empty nationality gives null. Matching ignores case, so "cn" finds the
        // "CN" entry, and the first match wins.
        if (cardViewModels == null || StringUtil.emptyOrNull(nationality)) {
            return null;
        }
        for (FlightIntlAvailableCardViewModel cardViewModel : cardViewModels) {
            if (cardViewModel != null && nationality.equalsIgnoreCase(cardViewModel.nationality)) {
                return cardViewModel;
            }
        }
        return null;
    }

    /**
     * The entry asks for extra cards beyond the main one.
     */
    public static boolean isMulCardPolicy4View(FlightIntlAvailableCardViewModel cardViewModel) {
        // A null entry gives no groups and so false. Items with puindex "1", "1", "2" form two
        // groups, which gives true.
        return getCardGroups(cardViewModel).size() > 1;
    }

    /**
     * The multi-card policy applies to one of the passengers, by his nationality.
     */
    public static boolean isMulCard4Passenger(ArrayList<FlightIntlAvailableCardViewModel> cardViewModels, CtripPassengerModel[] passengers) {
        if (passengers == null) {
            return false;
        }
        for (CtripPassengerModel passenger : passengers) {
            // Null passengers are skipped. A nationality with no entry yields null, which
            // isMulCardPolicy4View treats as having no policy.
            if (passenger != null && isMulCardPolicy4View(getMulCardViewModelByNationality(cardViewModels, passenger.nationality))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The main card group; empty without an entry.
     */
    public static ArrayList<FlightIntlAvailableCardItemViewModel> getFirstCardItemList(FlightIntlAvailableCardViewModel cardViewModel) {
        ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> groups = getCardGroups(cardViewModel);
        // The group is a list built fresh on each call, but its items are the entry's own objects.
        return groups.isEmpty() ? new ArrayList<FlightIntlAvailableCardItemViewModel>() : groups.get(0);
    }

    /**
     * The extra card groups, in order; empty when there are none.
     */
    public static ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> getOtherCardItemList(FlightIntlAvailableCardViewModel cardViewModel) {
        ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> groups = getCardGroups(cardViewModel);
        if (!groups.isEmpty()) {
            // Removing the main group changes only this freshly built list, not the entry's
            // cardItemList.
            groups.remove(0);
        }
        return groups;
    }

    /**
     * The group's default item; without one, the first item when useFirstAsDefault is set, else
     * null.
     */
    public static FlightIntlAvailableCardItemViewModel getDefaultCardItemViewModelFromList(ArrayList<FlightIntlAvailableCardItemViewModel> cardItems, boolean useFirstAsDefault) {
        if (cardItems == null || cardItems.isEmpty()) {
            return null;
        }
        for (FlightIntlAvailableCardItemViewModel cardItem : cardItems) {
            // The first item marked as default wins, even if later items are marked too.
            if (cardItem != null && cardItem.isDefault) {
                return cardItem;
            }
        }
        return useFirstAsDefault ? cardItems.get(0) : null;
    }

    /**
     * The card type is the group's default one. A group without a default prefers no type, so
     * every type counts as default there.
     */
    public static boolean isDefaultCardItemVieModel(ArrayList<FlightIntlAvailableCardItemViewModel> cardItems, int cardType) {
        FlightIntlAvailableCardItemViewModel defaultItem = getDefaultCardItemViewModelFromList(cardItems, false);
        // For a group [type 1, type 2] with no default, types 1, 2 and even 5 all give true. If
        // type 2 is the default, only 2 does. A null or empty group also gives true.
        return defaultItem == null || defaultItem.cardType == cardType;
    }

    /**
     * The group accepts this card type.
     */
    public static boolean isSupportCardItem(ArrayList<FlightIntlAvailableCardItemViewModel> cardItems, int cardType) {
        if (cardItems == null) {
            return false;
        }
        for (FlightIntlAvailableCardItemViewModel cardItem : cardItems) {
            // Null items are skipped. A match needs the exact int type.
            if (cardItem != null && cardItem.cardType == cardType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The group accepts the type of the given card.
     */
    public static boolean hasSameCardInCardItemList(ArrayList<FlightIntlAvailableCardItemViewModel> cardItems, IDCardChildModel card) {
        // A null card gives false instead of being looked up.
        return card != null && isSupportCardItem(cardItems, card.iDCardType);
    }

    /**
     * The passenger holds a card the group accepts: his chosen card or one of his saved cards.
     */
    public static boolean isHasSupportCardItemInPassenger(ArrayList<FlightIntlAvailableCardItemViewModel> cardItems, CtripPassengerModel passenger) {
        if (passenger == null) {
            return false;
        }
        // Looks at the chosen card first, then at the saved cards. Either list may be null.
        if (passenger.idCardChildModel != null && isSupportCardItem(cardItems, passenger.idCardChildModel.iDCardType)) {
            return true;
        }
        if (passenger.iDCardOperateItemList != null) {
            for (IDCardChildModel card : passenger.iDCardOperateItemList) {
                if (card != null && isSupportCardItem(cardItems, card.iDCardType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The group's key: the first non-empty puindex of its items, or "".
     */
    public static String getPuindexFromCardItemList(ArrayList<FlightIntlAvailableCardItemViewModel> cardItems) {
        if (cardItems != null) {
            for (FlightIntlAvailableCardItemViewModel cardItem : cardItems) {
                // Items whose puindex is null or empty are passed over. getCardGroups instead
                // files such items under the key "".
                if (cardItem != null && !StringUtil.emptyOrNull(cardItem.puindex)) {
                    return cardItem.puindex;
                }
            }
        }
        return "";
    }

    /**
     * The passenger's saved card of this type, or null.
     */
    public static IDCardChildModel getCardModelFromPassengerCardList(CtripPassengerModel passenger, int cardType) {
        // Only the passenger's saved list is searched, not his chosen idCardChildModel. A null
        // passenger gives null without any search.
        return passenger == null ? null : FlightIdCardUtil.findCardOfType(passenger.iDCardOperateItemList, cardType);
    }

    /**
     * Keeps the card under the group key; nothing is kept without a map, key or card.
     */
    public static void saveMultipleCard(LinkedHashMap<String, IDCardChildModel> cardMap, String puindex, IDCardChildModel card) {
        if (cardMap == null || StringUtil.emptyOrNull(puindex) || card == null) {
            return;
        }
        // A second card for the same key replaces the first. LinkedHashMap keeps the key at its
        // original position in the order.
        cardMap.put(puindex, card);
    }

    /**
     * Empties the map in place, so every holder of this same map sees it empty.
     * resetMultipleCard4Passenger swaps in a new map instead.
     */
    public static void resetMultipleCard(LinkedHashMap<String, IDCardChildModel> cardMap) {
        if (cardMap != null) {
            cardMap.clear();
        }
    }

    /**
     * Gives the passenger a new, empty card map.
     */
    public static void resetMultipleCard4Passenger(CtripPassengerModel passenger) {
        if (passenger != null) {
            // The old map is left as it was, so other holders of it keep their cards.
            passenger.passengerExtendModel.multipleCardListMap = new LinkedHashMap<>();
        }
    }

    /**
     * One of the kept cards is a resident ID card.
     */
    public static boolean isMultipleCardContainIDCard(LinkedHashMap<String, IDCardChildModel> cardMap) {
        if (cardMap == null) {
            return false;
        }
        for (IDCardChildModel card : cardMap.values()) {
            // Only an exact type match counts as an ID card, compared with
            // PassengerParam.CardTypeEnum.IDCard.
            if (card != null && card.iDCardType == PassengerParam.CardTypeEnum.IDCard.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The passenger's extra cards, other than his chosen card: card name and number, one card per
     * line. "" when he has none.
     */
    public static String getMultipleOtherCardInforStr(CtripPassengerModel passenger) {
        StringBuilder builder = new StringBuilder();
        // A null passenger or a null map gives "". The passenger's extend model itself is read
        // without a null check.
        if (passenger == null || passenger.passengerExtendModel.multipleCardListMap == null) {
            return "";
        }
        for (IDCardChildModel card : passenger.passengerExtendModel.multipleCardListMap.values()) {
            // Skips null entries and any card with the same type as the chosen card, which is
            // already shown elsewhere. With no chosen card, every card counts.
            if (card == null || (passenger.idCardChildModel != null && card.iDCardType == passenger.idCardChildModel.iDCardType)) {
                continue;
            }
            // The line break goes only between entries, so one card gives a single line with no
            // trailing "\n".
            if (builder.length() > 0) {
                builder.append("\n");
            }
            // Falls back to the card type's name from the id card list manager when the card
            // carries no name of its own.
            String cardName = StringUtil.emptyOrNull(card.idCardName)
                    ? FlightPassengerIdCardListManager.getInstance().getIdCardName(card.iDCardType) : card.idCardName;
            // A card named "X" with number "123" gives "X 123". A null number leaves just the name
            // and a space.
            builder.append(cardName).append(" ").append(card.iDCardNo == null ? "" : card.iDCardNo);
        }
        return builder.toString();
    }

    /**
     * The message suggesting the best card of the main group. When the passenger's card is
     * accepted but not the default one, remark 2 names the default card; when it is not accepted,
     * remark 8 names the accepted cards; without any accepted card, remark 1. In a remark "[card]"
     * stands for the card names and "[nationality]" for the passenger's nationality code.
     */
    public static String getOptimalCardPoupMsg(ArrayList<FlightIntlAvailableCardItemViewModel> cardItems, IDCardChildModel card, String nationality) {
        if (cardItems == null || cardItems.isEmpty()) {
            // The text of remark 1 is returned as stored, with no placeholders replaced.
            return getMulCardRemarkSettingByType(1);
        }
        if (card != null && isSupportCardItem(cardItems, card.iDCardType)) {
            // Remark 2 is given even when the passenger's card is already the default. The first
            // item stands in when no item is marked as default.
            FlightIntlAvailableCardItemViewModel defaultItem = getDefaultCardItemViewModelFromList(cardItems, true);
            // String.replace swaps every occurrence of each placeholder. A null nationality
            // becomes "".
            return getMulCardRemarkSettingByType(2).replace("[nationality]", nationality == null ? "" : nationality)
                    .replace("[card]", FlightPassengerIdCardListManager.getInstance().getIdCardName(defaultItem.cardType));
        }
        StringBuilder cardNames = new StringBuilder();
        // Names follow the group's order and are joined with "、", so types A then B give
        // "nameA、nameB".
        for (FlightIntlAvailableCardItemViewModel cardItem : cardItems) {
            if (cardNames.length() > 0) {
                cardNames.append("、");
            }
            cardNames.append(FlightPassengerIdCardListManager.getInstance().getIdCardName(cardItem.cardType));
        }
        return getMulCardRemarkSettingByType(8).replace("[nationality]", nationality == null ? "" : nationality)
                .replace("[card]", cardNames.toString());
    }

    /**
     * The multi-card text of this number, from the remark settings shipped with the app, or "":
     * 1 card not accepted, 2 best card suggestion, 3 Chinese name error, 4 Chinese name hint,
     * 5 missing ID card number, 6 missing passport number, 7 card number hint, 8 card to add,
     * 9 extra card remark, 10 add-card button, 11 cancel button, 12 dialog title.
     */
    public static synchronized String getMulCardRemarkSettingByType(int type) {
        // Loaded at most once. Because the method is static synchronized, two threads cannot both
        // load the table.
        if (remarkSettings == null) {
            remarkSettings = new Properties();
            try (InputStream in = FlightIntlMulCardUtil.class.getResourceAsStream(REMARK_SETTING_FILE)) {
                // A missing resource leaves the table empty, so every lookup returns "" from then
                // on.
                if (in != null) {
                    // Read through a UTF-8 reader, because Properties.load on a raw stream would
                    // decode the bytes as ISO-8859-1 and garble the Chinese texts.
                    remarkSettings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // A read error is only printed. Whatever was loaded before it is kept and used.
                e.printStackTrace();
            }
        }
        // Keys are the plain numbers as text, so type 8 reads key "8". An unknown number gives "".
        return remarkSettings.getProperty(String.valueOf(type), "");
    }

    /**
     * The entry's items grouped by puindex, groups in order of first appearance.
     */
    private static ArrayList<ArrayList<FlightIntlAvailableCardItemViewModel>> getCardGroups(FlightIntlAvailableCardViewModel cardViewModel) {
        // LinkedHashMap keeps groups in order of first appearance. puindex values "A", "B", "A"
        // give [[item1, item3], [item2]].
        LinkedHashMap<String, ArrayList<FlightIntlAvailableCardItemViewModel>> groups = new LinkedHashMap<>();
        if (cardViewModel != null && cardViewModel.cardItemList != null) {
            for (FlightIntlAvailableCardItemViewModel cardItem : cardViewModel.cardItemList) {
                if (cardItem == null) {
                    continue;
                }
                // A null puindex is filed under "", together with any item whose puindex is empty.
                String key = cardItem.puindex == null ? "" : cardItem.puindex;
                ArrayList<FlightIntlAvailableCardItemViewModel> group = groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                group.add(cardItem);
            }
        }
        // Returns a new outer list on each call, so callers may remove groups from it freely.
        return new ArrayList<>(groups.values());
    }
}
