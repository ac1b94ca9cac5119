/*
 * Maps card type codes to the card types the flight pages know, and builds or finds cards by type.
 * Every lookup goes through findType, which scans PassengerParam.CardTypeEnum, so an unknown code
 * gives "" for a name and null for a model. A single shared instance serves all callers and holds
 * no state.
 */
package ctrip.android.flight.order.common.util;

import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.personinfo.idcard.IDCardChildModel;

import java.util.ArrayList;

/**
 * The identity documents the flight pages know (PassengerParam.CardTypeEnum) and lookups on card
 * lists.
 */
public class FlightPassengerIdCardListManager {
    /**
     * Built eagerly when the class loads; it has no fields, so sharing it needs no locking.
     */
    private static final FlightPassengerIdCardListManager instance = new FlightPassengerIdCardListManager();

    public static FlightPassengerIdCardListManager getInstance() {
        return instance;
    }

    /**
     * Display name of the card type, "" for a type the flight pages do not know.
     */
    public String getIdCardName(int cardType) {
        PassengerParam.CardTypeEnum type = findType(cardType);
        return type == null ? "" : type.getName();
    }

    /**
     * An empty card of the type (type and name set, no number), or null for a type the flight
     * pages do not know.
     */
    public IDCardChildModel getIdCardModel(int cardType) {
        PassengerParam.CardTypeEnum type = findType(cardType);
        if (type == null) {
            return null;
        }
        IDCardChildModel card = new IDCardChildModel();
        card.iDCardType = type.getValue();
        card.idCardName = type.getName();
        return card;
    }

    /**
     * Index in the list of the first card of the same type as the given card; -1 when there is
     * none.
     */
    public int isInIDcardList(ArrayList<IDCardChildModel> cardList, IDCardChildModel card) {
        if (cardList == null || card == null) {
            return -1;
        }
        for (int i = 0; i < cardList.size(); i++) {
            // Null entries are skipped, and only the type is compared, so a card of the same type
            // with another number still matches.
            if (cardList.get(i) != null && cardList.get(i).iDCardType == card.iDCardType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear scan of the enum values: the first constant whose value equals cardType wins, and
     * null comes back when none does.
     */
    private static PassengerParam.CardTypeEnum findType(int cardType) {
        for (PassengerParam.CardTypeEnum type : PassengerParam.CardTypeEnum.values()) {
            if (type.getValue() == cardType) {
                return type;
            }
        }
        return null;
    }
}
