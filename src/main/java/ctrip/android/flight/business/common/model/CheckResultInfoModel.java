/*
 * Result for one name part; it echoes the part so the result can be matched to what was sent.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * The pinyin check of one name part: the part as sent and whether it is written in pinyin.
 */
public class CheckResultInfoModel implements Serializable {
    public String pinYin = "";
    public boolean isPinYin = false;
}
