/*
 * Save result that reuses all the listed-passenger fields and adds the server's check findings.
 */
package ctrip.android.flight.business.common.model;

import java.util.ArrayList;

/**
 * The result of a passenger save: the passenger as stored (infoId &gt; 0), or, when the server's
 * check found something, infoId 0 and the findings in verifyInforList.
 */
public class FlightSavePassengerInfomationModel extends FlightCommonPassengerSearchInfomationModel {
    /**
     * Read when infoId is 0; each finding's verifyType tells whether the user must correct the
     * data or may confirm it.
     */
    public ArrayList<FlightCommonPassengerVerifyInformationModel> verifyInforList = new ArrayList<>();
}
