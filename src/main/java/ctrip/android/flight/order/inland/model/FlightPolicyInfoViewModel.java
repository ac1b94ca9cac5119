/*
 * Holds everything tied to one leg's fare: prices, tags, packages, notes, age note, privilege and
 * upgrade offers, bound-hotel notes, special category and airline membership. Most fields start as
 * empty objects, lists or strings, so readers need no null checks. The exceptions are
 * upgradeClassViewModel and airlineMbrRegModel, which default to null.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.android.flight.order.common.model.BasicDescriptionViewModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * The fare chosen for one leg (outbound or return).
 */
public class FlightPolicyInfoViewModel extends ViewModel {
    /**
     * Starts as an empty price model whose four prices are still null.
     */
    public FlightPolicyPriceInfoViewModel flightPolicyPriceModel = new FlightPolicyPriceInfoViewModel();
    public PolicyTagInfoModel tagInfoModel = new PolicyTagInfoModel();
    /**
     * Starts empty.
     */
    public ArrayList<FlightPackageViewModel> bindingPackageModelList = new ArrayList<>();
    /**
     * Children and babies also pay for the bound packages.
     */
    public boolean isChildBabyBuyTransitionPackage;
    /**
     * Refund, change and package notes.
     */
    public ArrayList<BasicDescriptionViewModel> flightExplainModel = new ArrayList<>();
    /**
     * Starts as an empty description.
     */
    public BasicDescriptionViewModel childBabyTicketDesc = new BasicDescriptionViewModel();
    /**
     * Age from which the note ageRemarkNote is shown ("{0}" stands for the age); 0 for none.
     */
    public int ageRemark;
    /**
     * Used only when ageRemark is not 0.
     */
    public String ageRemarkNote = "";
    /**
     * Not set or read anywhere in this code.
     */
    public boolean isFrequencyPolicy;
    /**
     * An airline privilege fare, limited by mAirlinePrivilegePromotionListModel.
     */
    public boolean mIsAirlinePrivilege;
    /**
     * Starts with an empty limit list, which applies no limits.
     */
    public AirlinePrivilegePromotionListModel mAirlinePrivilegePromotionListModel = new AirlinePrivilegePromotionListModel();
    /**
     * The upgrade-class offer of this fare, or null.
     */
    public FlightUpgradeClassViewModel upgradeClassViewModel;
    /**
     * Starts empty. Each entry pairs a FlightBindHotelNoteInfoViewModel type with its text.
     */
    public ArrayList<FlightBindHotelNoteInfoViewModel> bindHotelNoteInfoList = new ArrayList<>();
    public String bindHotelPrdTips = "";
    /**
     * Special passenger category the fare is for ("CATZ" or "CATZC"), or "".
     */
    public String catzCode = "";
    /**
     * Both default to "" while catzCode is "".
     */
    public String catzIconUrl = "";
    public String catzHint = "";
    /**
     * Airline membership registration offered with this fare, or null.
     */
    public AirlineMbrRegModel airlineMbrRegModel;

    public static class PolicyTagInfoModel extends ViewModel {
        /**
         * One package is bound to the fare.
         */
        public boolean isBindOnePkg;
        /**
         * Several packages come with the fare, each bought when selected.
         */
        public boolean isMultiplePackage;
        public boolean isGoldMedalServices;
        public boolean isInWaiting;
        public boolean isYouth;

        /**
         * Returns true when either a single package or several packages come with the fare.
         */
        public boolean isSelectPackage() {
            return isBindOnePkg || isMultiplePackage;
        }
    }

    public static class AirlinePrivilegePromotionListModel extends ViewModel {
        /**
         * Starts empty and non-null.
         */
        public ArrayList<FlightPromotionLimitViewModel> flightPromotionLimitViewModels = new ArrayList<>();
    }

    public static class AirlineMbrRegModel extends ViewModel {
        /**
         * All the text fields default to "", so a registration offer can be shown without null
         * checks once present.
         */
        public String airlineCode = "";
        public String iconUrl = "";
        public String label = "";
        public String desc = "";
        /**
         * Title of the detail layer.
         */
        public String descKey = "";
    }
}
