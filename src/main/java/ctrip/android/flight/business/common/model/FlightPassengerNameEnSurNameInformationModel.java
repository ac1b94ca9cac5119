/*
 * One candidate surname spelling returned by the name-to-pinyin call.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * One English spelling (pinyin) of a Chinese surname, e.g. "SHAN".
 */
public class FlightPassengerNameEnSurNameInformationModel implements Serializable {
    public String eNSurName = "";
}
