package ctrip.android.flight.business.common;

import java.io.Serializable;

/**
 * The passenger deleted.
 */
public class FlightCommonPassengerDeleteResponse implements Serializable {
}
