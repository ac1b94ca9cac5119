/*
 * Key/value option attached to a passenger save request.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * A key/value parameter of a passenger save. Keys: 1 business line ("FLT"/"INT"), 4 "0" add or
 * "1" edit, 5 "1" when the frequent-flyer cards are sent, 6 the page id, 7 "True" to have the
 * server check the data first, 8 "True" to link the passenger as the member himself, 9 version.
 */
public class FlightParameterInformationModel implements Serializable {
    public int keyType = 0;
    /**
     * Always text, even for flags: for example, key 7 takes "True" and key 4 takes "0" or "1".
     */
    public String value = "";
}
