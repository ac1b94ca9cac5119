/*
 * Identity card sent inside a passenger save; unlike the returned form, it carries a sourceType
 * and no policy note.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * A card of the passenger as sent for saving.
 */
public class FlightMemberUserIDCardSaveRequestInformationModel implements Serializable {
    public int iDCardType = 0;
    public String iDCardNo = "";
    /** Expiry date, yyyyMMdd. */
    public String iDCardTimelimit = "";
    public int passportType = 0;
    public int sourceType = 0;
}
