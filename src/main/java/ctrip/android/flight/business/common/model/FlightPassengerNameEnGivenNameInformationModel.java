/*
 * One candidate given-name spelling.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * One English spelling (pinyin, syllables separated by spaces) of a Chinese given name.
 */
public class FlightPassengerNameEnGivenNameInformationModel implements Serializable {
    /**
     * For example, a two-character given name gives two syllables joined by a space.
     */
    public String eNGivenName = "";
}
