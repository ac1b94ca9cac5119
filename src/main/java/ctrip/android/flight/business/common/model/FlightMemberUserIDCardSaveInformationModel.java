/*
 * Identity card of a stored passenger, as returned by the list and save calls.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * A card of a saved or listed passenger as the server returns it.
 */
public class FlightMemberUserIDCardSaveInformationModel implements Serializable {
    /**
     * Card type code, as in PassengerParam.CardTypeEnum values (1 ID card, 2 passport, ...).
     */
    public int iDCardType = 0;
    public String iDCardNo = "";
    /** Expiry date, yyyyMMdd. */
    public String iDCardTimelimit = "";
    public int passportType = 0;
    /** The server's policy note for the card, "" when none. */
    public String policySupportString = "";
}
