/*
 * Request body listing name parts for the server's Hanyu Pinyin check.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.CheckPinYinInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Checks whether name parts are written in Hanyu Pinyin. Answered by {@link PinYinCheckResponse}.
 */
public class PinYinCheckRequest implements Serializable {
    /**
     * Each entry is checked on its own, and the results come back in this order.
     */
    public ArrayList<CheckPinYinInfoModel> checkPinYinList = new ArrayList<>();
}
