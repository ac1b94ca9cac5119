/*
 * Helpers for the flight-with-hotel fare. They count the adults who take it, report the fixed
 * one-passenger limit, and pick notes and tips out of the selected fares. A note comes from the
 * first fare, in array order, that has a non-empty note of the asked type. Tips from all fares are
 * joined into one text.
 */
package ctrip.android.flight.order.inland.util;

import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.model.FlightBindHotelNoteInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Rules of the flight-with-bound-hotel fare: it is sold to adults only, one passenger (and one
 * hotel room) per booking.
 */
public class FlightBindHotelUtil {

    /**
     * The only place the limit is set; getBuyFlightBindHotelPolicyPassengerCountLimit returns it
     * unchanged.
     */
    private static final int BIND_HOTEL_PASSENGER_COUNT_LIMIT = 1;

    /**
     * Passengers that buy the bound-hotel fare: the adults at the departure date.
     */
    public static int getBuyFlightBindHotelPolicyPassengerCount(ArrayList<CtripPassengerModel> passengerList, String departDate) {
        int count = 0;
        if (passengerList != null) {
            for (CtripPassengerModel passenger : passengerList) {
                // Only passengers that isAdultPerson calls adult at departDate are counted; a null
                // or empty list gives 0.
                if (FlightPersonUtil.isAdultPerson(passenger, departDate)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Most passengers one booking of the fare may hold; also the number of hotel rooms booked.
     */
    public static int getBuyFlightBindHotelPolicyPassengerCountLimit() {
        return BIND_HOTEL_PASSENGER_COUNT_LIMIT;
    }

    /**
     * The note of this type of the first fare that has one, or "".
     */
    public static String getFlightBindHotelNoteContentByNoteType(FlightBindHotelNoteInfoViewModel.HotelNoteInfoType noteType, FlightPolicyInfoViewModel[] policies) {
        if (policies != null) {
            for (FlightPolicyInfoViewModel policy : policies) {
                if (policy == null || policy.bindHotelNoteInfoList == null) {
                    continue;
                }
                for (FlightBindHotelNoteInfoViewModel note : policy.bindHotelNoteInfoList) {
                    // Types are matched by enum identity. Empty contents are skipped, so a later
                    // fare's non-empty note can still be returned.
                    if (note != null && note.noteType == noteType && !StringUtil.emptyOrNull(note.noteContent)) {
                        return note.noteContent;
                    }
                }
            }
        }
        return "";
    }

    /**
     * The product tips of the fares, one per line; "" when none has any.
     */
    public static String getFlightBindHotelPrdTips(FlightPolicyInfoViewModel[] policies) {
        StringBuilder tips = new StringBuilder();
        if (policies != null) {
            for (FlightPolicyInfoViewModel policy : policies) {
                if (policy == null || StringUtil.emptyOrNull(policy.bindHotelPrdTips)) {
                    continue;
                }
                // The separator goes only between tips: tips "A" and "B" give "A\nB", with no
                // trailing newline.
                if (tips.length() > 0) {
                    tips.append("\n");
                }
                tips.append(policy.bindHotelPrdTips);
            }
        }
        return tips.toString();
    }
}
