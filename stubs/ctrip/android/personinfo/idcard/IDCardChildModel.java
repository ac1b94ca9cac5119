/*
 * Stand-in for the host app's common-passenger module: one identity document of a passenger.
 */
package ctrip.android.personinfo.idcard;

import ctrip.business.ViewModel;

public class IDCardChildModel extends ViewModel {
    /** Card type code (1 is the Chinese resident ID card; 0 means none). */
    public int iDCardType = 0;
    public String iDCardNo = "";
    /** Display name of the card type. */
    public String idCardName = "";
    /** Expiry date, yyyyMMdd, "" when none. */
    public String iDCardTimelimit = "";
    public int passportType = 0;
    public int operateType = 0;
    public int flag = 0;

    @Override
    public IDCardChildModel clone() {
        return (IDCardChildModel) super.clone();
    }
}
