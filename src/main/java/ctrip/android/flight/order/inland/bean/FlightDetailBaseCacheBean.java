/*
 * Plain state holder for one booking, filled from JSON when the order page opens and then read and
 * changed by the page and its passenger part. Most fields start non-null with defaults.
 * departCity, arriveCity, selectHotelInfo and the name-check model may stay null. The record of
 * the last passengers is static, so it outlives each bean and is shared by every booking in the
 * process.
 */
package ctrip.android.flight.order.inland.bean;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.model.FlightAgreementViewModel;
import ctrip.android.flight.order.inland.model.FlightActionSettingViewModel;
import ctrip.android.flight.order.inland.model.FlightCalculateTicketPriceModel;
import ctrip.android.flight.order.inland.model.FlightCartridViewModel;
import ctrip.android.flight.order.inland.model.FlightOrderDetailViewModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightPassengerNameCheckViewModel;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The booking the inland order page shows: the flight, the chosen fares, the order being filled
 * and the page state the passenger part keeps on it.
 */
public class FlightDetailBaseCacheBean {
    /**
     * Keys of the record kept from one booking to the next (getAllRecordData).
     */
    public static final String RECORD_KEY_LAST_PASSENGER_LIST = "lastPassengerList";

    /**
     * What the bookings of this run recorded: the last chosen passengers.
     */
    private static final HashMap<String, Object> recordData = new HashMap<>();

    /**
     * One way unless the booking says otherwise.
     */
    public TripTypeEnum tripType = TripTypeEnum.OW;
    /**
     * Departure date of the outbound flight, yyyyMMdd.
     */
    public String departDate = "";
    /**
     * May be null; the order page then shows an empty code.
     */
    public CityInfo departCity;
    public CityInfo arriveCity;
    public boolean isTibetFlight;
    public FlightOrderDetailViewModel flightDetailViewModel4Order = new FlightOrderDetailViewModel();
    public FlightOrderViewModel flightOrderViewModel = new FlightOrderViewModel();
    public FlightAgreementViewModel agreementViewModel = new FlightAgreementViewModel();
    public FlightCartridViewModel cartridViewModel = new FlightCartridViewModel();
    public FlightCalculateTicketPriceModel calculateTicketPriceModel = new FlightCalculateTicketPriceModel();
    /**
     * Frequent-flyer cards the airline of each leg accepts.
     */
    public ArrayList<CtripFFPModel> airlinePassengerCardListGo = new ArrayList<>();
    public ArrayList<CtripFFPModel> airlinePassengerCardListReturn = new ArrayList<>();
    public ArrayList<FlightActionSettingViewModel> actionSettingList = new ArrayList<>();
    public FlightPassengerNameCheckViewModel flightPassengerNameCheckViewModel;
    public String checkBusinessParamString = "";
    /**
     * A flight sold with a bound hotel (round trip with hotel).
     */
    public boolean isFlightBindHotelMode;
    /**
     * A flight-and-hotel package booked together with selectHotelInfo.
     */
    public boolean flightHotelMore;
    public SelectHotelInfo selectHotelInfo;
    public boolean hasClickedUpgradeClass;
    public boolean isCheckPassengerName;
    public boolean isEnablePassengerNameCheck;
    /**
     * Passengers whose name-correction tip was closed or who were edited, by inforID.
     */
    public HashSet<Integer> alreadyCheckCorrectNamePassengers = new HashSet<>();

    /**
     * Insertion-ordered and free of duplicates, so the joined string lists each passenger once, in
     * the order of first confirmation.
     */
    private LinkedHashSet<Integer> alreadyConfirmNamePassengers = new LinkedHashSet<>();
    /**
     * Passengers the membership offer was shown to in this booking, by inforID; only
     * hasShownMbrRegView fills it.
     */
    private HashSet<Integer> mbrRegShownPassengers = new HashSet<>();

    public boolean isFlightHotelMore() {
        return flightHotelMore;
    }

    public SelectHotelInfo getSelectHotelInfo() {
        return selectHotelInfo;
    }

    /**
     * The outbound fare offers an upgrade to a higher class.
     */
    public boolean isUpgradeClassPolicy() {
        // Only the outbound leg's selected fare is looked at, and any missing link in the chain
        // means no upgrade.
        return flightDetailViewModel4Order != null && flightDetailViewModel4Order.selectedGoPolicyModel != null
                && flightDetailViewModel4Order.selectedGoPolicyModel.upgradeClassViewModel != null;
    }

    /**
     * The upgrade offer has been handed to the price model and can be sold to someone.
     */
    public boolean isUpgradeClassAvailable4View() {
        // Needs both the fare's offer and the price model's offer for the outbound leg. A
        // saleMaxCount of 0 means none is left to sell, so the upgrade counts as unavailable.
        return isUpgradeClassPolicy() && calculateTicketPriceModel != null
                && calculateTicketPriceModel.upgradeClassViewModelForGo != null
                && calculateTicketPriceModel.upgradeClassViewModelForGo.saleMaxCount > 0;
    }

    /**
     * Most passengers one order can hold, from the fare's sale rules.
     */
    public int getMaxPersonNum() {
        // 0 when the order or its sale policy is missing.
        if (flightOrderViewModel == null || flightOrderViewModel.salePolicyModel == null) {
            return 0;
        }
        return flightOrderViewModel.salePolicyModel.getMaxTicketCount();
    }

    /**
     * Marks these passengers' names as confirmed.
     */
    public void addConfirmNamePassengers(ArrayList<CtripPassengerModel> passengers) {
        // A null list changes nothing, and null passengers in it are skipped.
        if (passengers == null) {
            return;
        }
        for (CtripPassengerModel passenger : passengers) {
            if (passenger != null) {
                // Adding an inforID that is already present changes nothing, and it keeps the
                // place it had when first added.
                alreadyConfirmNamePassengers.add(passenger.inforID);
            }
        }
    }

    /**
     * The inforIDs of the confirmed names joined with ",", for example "12,34".
     */
    public String getAlreadyConfirmNamePassengers() {
        StringBuilder builder = new StringBuilder();
        for (Integer id : alreadyConfirmNamePassengers) {
            // The comma goes before every id but the first, and an empty set gives "".
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * Records copies of the chosen passengers as the last passengers, offered again by the next
     * booking.
     */
    public void savePassenger() {
        // A null order model, or a null from cloneList, records an empty list, so after any save
        // the key maps to a list.
        ArrayList<CtripPassengerModel> lastPassengers = flightOrderViewModel == null ? null : ListUtil.cloneList(flightOrderViewModel.passengerListV2);
        recordData.put(RECORD_KEY_LAST_PASSENGER_LIST, lastPassengers == null ? new ArrayList<CtripPassengerModel>() : lastPassengers);
    }

    /**
     * A copy of the record: RECORD_KEY_LAST_PASSENGER_LIST (ArrayList of CtripPassengerModel), when
     * saved.
     */
    public HashMap<String, Object> getAllRecordData() {
        // Copies the map only: the list stored under the key is the same object, so changes to it
        // reach later readers.
        return new HashMap<>(recordData);
    }

    /**
     * True when the membership offer was already shown for this passenger; the first call for a
     * passenger returns false and remembers him.
     */
    public boolean hasShownMbrRegView(CtripPassengerModel passenger) {
        // Set.add returns false for an inforID already present, so the negation is true from the
        // second call on for the same passenger.
        return !mbrRegShownPassengers.add(passenger.inforID);
    }

    public static class CityInfo extends ViewModel {
        public String cityCode = "";
    }

    /**
     * Hotel part of a package booking; its room gives the number of guests.
     */
    public static class SelectHotelInfo extends ViewModel {
        public RoomInfo roomInfo = new RoomInfo();

        public RoomInfo getRoomInfo() {
            return roomInfo;
        }
    }

    public static class RoomInfo extends ViewModel {
        /**
         * Guests the chosen rooms hold.
         */
        public int orderPassengerCount;

        public int getOrderPassengerCount() {
            return orderPassengerCount;
        }
    }
}
