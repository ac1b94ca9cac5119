/*
 * One finding from the server's check of a save, returned in
 * FlightSavePassengerInfomationModel.verifyInforList.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * A finding of the server's check of a passenger save (asked with parameter 7): verifyType 1 or 2
 * must be corrected, 3 (complaint) and 4 (history) may be confirmed and sent again unchecked.
 */
public class FlightCommonPassengerVerifyInformationModel implements Serializable {
    public int verifyType = 0;
    /**
     * Text to show the user for this finding.
     */
    public String message = "";
}
