/*
 * View model pairing a passenger with the outcome of checking its English names.
 */
package ctrip.android.flight.order.common.model;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * A pinyin check of a passenger's English surname and given name, and its answer.
 */
public class PassengerNameCheckModel extends ViewModel {
    /**
     * The passenger whose English surname and given name were checked; nonPinyinList holds
     * whichever of those names failed.
     */
    public CtripPassengerModel passenger;
    /**
     * Both names are pinyin.
     */
    public boolean isChinesePinyinValid;
    /**
     * The names that are not pinyin.
     */
    public ArrayList<String> nonPinyinList = new ArrayList<>();
}
