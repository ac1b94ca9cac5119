/*
 * Pairs a situation type with the note text the order page shows in that case.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

/**
 * One note of a flight-with-bound-hotel fare.
 */
public class FlightBindHotelNoteInfoViewModel extends ViewModel {
    /**
     * Has no default and stays null until it is set.
     */
    public HotelNoteInfoType noteType;
    public String noteContent = "";

    public enum HotelNoteInfoType {
        /**
         * Shown when more passengers are chosen than one booking allows.
         */
        POP_LIMIT_SINGLE_BOOKING,
        /**
         * Shown when a child or a baby is chosen; the fare is for adults only.
         */
        POP_LIMIT_SINGLE_BOOKING_FOR_ADULT,
        /**
         * No case shown here reads this value.
         */
        POP_PRD_BOOKING_ROOM_COUNT
    }
}
