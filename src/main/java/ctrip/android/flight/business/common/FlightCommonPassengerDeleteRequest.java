/*
 * Serializable request body that names the one saved passenger to delete from the member's list.
 */
package ctrip.android.flight.business.common;

import java.io.Serializable;

/**
 * Deletes one of the member's passengers. Answered by {@link FlightCommonPassengerDeleteResponse};
 * an unknown infoId fails with error 90001.
 */
public class FlightCommonPassengerDeleteRequest implements Serializable {
    public int infoId = 0;
}
