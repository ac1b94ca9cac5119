/*
 * Answers whether a passenger is the member's confirmed self and which tag to show on him, both
 * read from FlightPassengerManager's self-confirm model on each call. With no model, no passenger
 * is self and the default tag is used.
 */
package ctrip.android.flight.order.common.util;

import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

/**
 * The passenger the member confirmed as himself ("本人").
 */
public class FlightPersonSelfConfirmUtil {
    /** Tag text when the server gives none. */
    private static final String DEFAULT_SELF_TAG = "本人";

    /**
     * The passenger is the one the member confirmed as himself.
     */
    public static boolean isSelf(CtripPassengerModel passenger) {
        if (passenger == null || FlightPassengerManager.getSelfConfirmViewModel() == null) {
            return false;
        }
        int selfInfoID = FlightPassengerManager.getSelfConfirmViewModel().infoID;
        // A non-positive infoID means no self is set, so a passenger whose inforID is 0 is never
        // matched.
        return selfInfoID > 0 && passenger.inforID == selfInfoID;
    }

    /**
     * Text of the tag shown on that passenger; type 1 is the tag of passenger rows.
     */
    public static String getSelfTagTextString(int type) {
        String tagName = FlightPassengerManager.getSelfConfirmViewModel() == null ? null
                : FlightPassengerManager.getSelfConfirmViewModel().tagName;
        // Only type 1 uses the server tag; every other type, and an empty or missing tag, falls
        // back to the default.
        if (type == 1 && tagName != null && !tagName.isEmpty()) {
            return tagName;
        }
        return DEFAULT_SELF_TAG;
    }
}
