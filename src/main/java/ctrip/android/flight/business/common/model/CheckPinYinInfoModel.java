/*
 * One name part, such as an English surname, sent for checking.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * One name part sent for the pinyin check.
 */
public class CheckPinYinInfoModel implements Serializable {
    public String pinYin = "";
}
