/*
 * Request body asking the server for the pinyin spellings of a Chinese name, optionally tied to an
 * existing passenger.
 */
package ctrip.android.flight.business.common;

import java.io.Serializable;

/**
 * Spells a Chinese name in pinyin. Answered by {@link FlightPassengerNameToPinYinResponse}.
 */
public class FlightPassengerNameToPinYinRequest implements Serializable {
    public String cNName = "";
    /** The passenger's id as text, "" for a new passenger. */
    public String infoId = "";
}
