/*
 * Response body of the pinyin check: an overall verdict and a verdict per name part.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.CheckResultInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * result 0 when every part is pinyin, 1 otherwise; one entry per part, in the order sent.
 */
public class PinYinCheckResponse implements Serializable {
    /**
     * Becomes 1 as soon as any entry's isPinYin is false.
     */
    public int result = 0;
    public ArrayList<CheckResultInfoModel> checkResultList = new ArrayList<>();
}
