/*
 * Frequent-flyer card, carried both when saving passengers and when listing them.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * A frequent-flyer card: airline code and card number.
 */
public class FlightMemberUserFFPInformationModel implements Serializable {
    public String airline = "";
    public String fFPNO = "";
}
