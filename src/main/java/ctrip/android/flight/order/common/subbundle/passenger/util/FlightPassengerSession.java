/*
 * Holds, in one process-wide instance, what the passenger pages share during a booking: the
 * member's downloaded passengers, the page of the last download and fixed switches.
 * FlightPassengerManager fills the list page by page with setPassengerList and
 * appendPassengerList, and saves keep it in step through updatePassengerList. Every list page
 * reads and changes this same list object. All merging matches passengers by inforID.
 * PassengerVerifyViewModel decides which passengers a policy limit covers.
 */
package ctrip.android.flight.order.common.subbundle.passenger.util;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.enumclass.BasicOperateTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * What the passenger pages share while a booking is made: the member's passengers as they were
 * downloaded (and changed since by adds and edits), the page of the download, the page id sent with
 * saves, and the switches the order page sets for the passenger pages.
 */
public class FlightPassengerSession {

    /**
     * Created eagerly with the class, so getInstance needs no lock and always returns the same
     * object.
     */
    private static final FlightPassengerSession instance = new FlightPassengerSession();

    /**
     * Which policy limits apply to which passenger.
     */
    public final PassengerVerifyViewModel passengerVerifyViewModel = new PassengerVerifyViewModel();

    /**
     * The member's passengers, in the order of the download. Never null; the list pages read and
     * change this very list.
     */
    private ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    /**
     * The page of the passenger download loaded last, as the passenger manager numbers its pages;
     * 0 before any. The list pages ask for page pageIndex + 1 to load more, and stop once pageIndex
     * reaches the total number of pages.
     */
    private Integer pageIndex = 0;
    /**
     * Id of the page the passengers are saved from, sent with every save.
     */
    private final String pid = "";
    /**
     * The flight passenger service (FlightPassengerManager) holds the passengers, not the host's
     * common passenger module (CtripPassengerManager).
     */
    private final boolean useFlightPassenger = true;
    /**
     * The international search may be redone for passengers the fare does not suit.
     */
    private final boolean psgResearchSwitchOn = false;
    /**
     * The international search was made without saying how many passengers fly.
     */
    private final boolean nonPsgSearch = false;
    /**
     * Passengers the user chose to book with their card as it is, although another card suits
     * Chinese passengers better.
     */
    private final HashSet<Integer> notChangeHKCardPassengerIDs = new HashSet<>();
    /**
     * The passengers the order page's passenger box shows.
     */
    private ArrayList<CtripPassengerModel> outsideDisplayPassengerList = new ArrayList<>();

    private FlightPassengerSession() {
    }

    public static FlightPassengerSession getInstance() {
        return instance;
    }

    /**
     * Returns the held list itself, so changes made by callers, such as the delete in
     * FlightPassengerManager, change the session directly.
     */
    public ArrayList<CtripPassengerModel> getPassengerList() {
        return passengerList;
    }

    /**
     * Replaces the passengers, e.g. with the first page of a download.
     */
    public void setPassengerList(ArrayList<CtripPassengerModel> passengerList) {
        // Null becomes an empty list, which keeps the never-null rule; a non-null list is held as
        // given, not copied.
        this.passengerList = passengerList == null ? new ArrayList<CtripPassengerModel>() : passengerList;
    }

    /**
     * Adds the passengers of a further page of the download; those already held (same inforID)
     * are replaced where they are.
     */
    public void appendPassengerList(ArrayList<CtripPassengerModel> pagePassengers) {
        // A null page adds nothing and leaves the list as it was.
        if (pagePassengers == null) {
            return;
        }
        for (CtripPassengerModel passenger : pagePassengers) {
            // Null entries are skipped, never added.
            if (passenger == null) {
                continue;
            }
            // For example, a held passenger with inforID 7 who arrives again on page 2 keeps its
            // old position with the new data, while an unknown passenger goes to the end.
            int index = indexOfPassenger(passenger.inforID);
            if (index >= 0) {
                passengerList.set(index, passenger);
            } else {
                passengerList.add(passenger);
            }
        }
    }

    /**
     * Keeps the session in step with a save: an added passenger goes to the front, an edited one
     * replaces the passenger with the same inforID (or goes to the front when it is not held).
     */
    public void updatePassengerList(BasicOperateTypeEnum operateType, CtripPassengerModel passenger) {
        // A null passenger or operation does nothing.
        if (passenger == null || operateType == null) {
            return;
        }
        int index = indexOfPassenger(passenger.inforID);
        // Only an Update of a held passenger stays in place; for example, an Update for inforID 9
        // held at index 4 replaces index 4.
        if (operateType == BasicOperateTypeEnum.Update && index >= 0) {
            passengerList.set(index, passenger);
            return;
        }
        // Every other case moves the passenger to the front. A held passenger is taken out first,
        // so it is never listed twice.
        if (index >= 0) {
            passengerList.remove(index);
        }
        passengerList.add(0, passenger);
    }

    /**
     * Returns the first index with that inforID, or -1; null entries never match.
     */
    private int indexOfPassenger(int inforID) {
        for (int i = 0; i < passengerList.size(); i++) {
            CtripPassengerModel passenger = passengerList.get(i);
            if (passenger != null && passenger.inforID == inforID) {
                return i;
            }
        }
        return -1;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        // Null is stored as 0, the state before any download, so callers never unbox null.
        this.pageIndex = pageIndex == null ? 0 : pageIndex;
    }

    public String getPid() {
        return pid;
    }

    public boolean isUseFlightPassenger() {
        return useFlightPassenger;
    }

    public boolean isPsgResearchSwitchOn() {
        return psgResearchSwitchOn;
    }

    public boolean isNonPsgSearch() {
        return nonPsgSearch;
    }

    /**
     * The user keeps this passenger's card: the pages stop offering to change it.
     */
    public void addNotChangeHKCardPassengerID(CtripPassengerModel passenger) {
        if (passenger != null) {
            // Kept by inforID, so adding the same passenger twice has no further effect.
            notChangeHKCardPassengerIDs.add(passenger.inforID);
        }
    }

    /**
     * A Chinese passenger is offered the card for Chinese passengers unless the user chose to keep
     * the card.
     */
    public boolean isPassengerNeedChangeToHKCard(CtripPassengerModel passenger) {
        // The nationality is compared ignoring case, so "cn" counts too; the keep-card choice is
        // matched by inforID.
        return passenger != null && "CN".equalsIgnoreCase(passenger.nationality)
                && !notChangeHKCardPassengerIDs.contains(passenger.inforID);
    }

    public void setOutsideDispalyPassengerList(ArrayList<CtripPassengerModel> displayPassengerList) {
        // Null becomes an empty list, as in setPassengerList.
        this.outsideDisplayPassengerList = displayPassengerList == null ? new ArrayList<CtripPassengerModel>() : displayPassengerList;
    }

    /**
     * Decides which passengers a policy limit applies to. The kinds of limit: 2 the ticket-count
     * limits of a fare or promotion, 3 the frequent-flyer qualification, 4 the age limits of a
     * promotion. They apply to the passengers who take a seat: adults and children, and an infant
     * only when it is booked on a seat ticket (a child or adult ticket). An infant on an infant
     * ticket flies on an adult's lap and is left out.
     */
    public static class PassengerVerifyViewModel {

        /**
         * @param limitType     2 ticket count, 3 frequent flyer, 4 age
         * @param departDate    the date the passenger's age is taken on
         * @param checkFromType 1 the order page, where each passenger has a ticket type; 2 a
         *                      passenger list, where no ticket is chosen yet and an infant counts
         *                      as flying on a lap
         * @return true when the limit applies to the passenger
         */
        public boolean isPassengerLimits(int limitType, String departDate, CtripPassengerModel passenger, int checkFromType) {
            // A null passenger or any limit kind outside 2 to 4 is never covered.
            if (passenger == null || limitType < 2 || limitType > 4) {
                return false;
            }
            // Anyone who is not an infant on departDate takes a seat, so the limit applies.
            if (!FlightPersonUtil.isBabyPerson(passenger, departDate)) {
                return true;
            }
            // Only on the order page does an infant carry a ticket type; ticket types 0 and 1 make
            // the limit apply.
            if (checkFromType == 1 && passenger.passengerExtendModel != null) {
                int ticketType = passenger.passengerExtendModel.flightTicketType;
                return ticketType == 0 || ticketType == 1;
            }
            // A list check, or an infant with no extend model, is treated as flying on a lap, so
            // the limit does not apply.
            return false;
        }
    }
}
