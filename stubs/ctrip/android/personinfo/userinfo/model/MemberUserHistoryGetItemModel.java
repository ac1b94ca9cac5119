/*
 * Stand-in for the host app's common-passenger module: one entry of a passenger's history with the
 * member (the business line, "FLT" or "INT" for flights, and when the entry last changed).
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.ViewModel;

public class MemberUserHistoryGetItemModel extends ViewModel {
    public String bizType = "";
    public int bookingType = 0;
    public int inputType = 0;
    public int editType = 0;
    /** yyyyMMddHHmmss */
    public String dataChangeLastTime = "";

    @Override
    public MemberUserHistoryGetItemModel clone() {
        return (MemberUserHistoryGetItemModel) super.clone();
    }
}
