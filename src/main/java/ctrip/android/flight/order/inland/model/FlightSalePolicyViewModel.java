/*
 * Holds the fare's sale limits, its accepted cards, which tickets children and babies may take,
 * and the tip and toast texts the page fills in and shows. The helpers combine the flags.
 */
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * Sale rules of the booked fare: how many tickets it sells, which cards may buy it and which
 * tickets children and babies may take.
 */
public class FlightSalePolicyViewModel extends ViewModel {
    /**
     * Tickets left at this fare.
     */
    public int quantity;
    /**
     * Most tickets one order may hold.
     */
    public int maxTicketCount;
    /**
     * No helper here reads it.
     */
    public int minTicketCount;
    /**
     * Card types (IDCardChildModel.iDCardType) that may buy this fare; empty allows every type.
     */
    public ArrayList<Integer> supportIDList = new ArrayList<>();

    /**
     * A child may take an adult ticket.
     */
    public boolean allowAdultTicket;
    /**
     * A child may take a child ticket.
     */
    public boolean allowChildTicket;
    /**
     * A child may take the change-class ticket (an adult ticket in another class).
     */
    public boolean childCanBuyChangeClassTicket;
    /**
     * The three baby flags work like the child ones, and isSupportBabyBuy combines them.
     */
    public boolean allowBabyBuyAdult;
    public boolean allowBabyBuyChild;
    public boolean allowBabyTicket;

    /**
     * Tips about children on adult tickets. "[ChildPrice]", "[ChildBookAdultPrice]",
     * "[ChildCanBookAdultCount]" and "[ChildCanntBookAdultCount]" are filled in by the page.
     */
    public String childBuyAdultPreChangeClassTipString = "";
    /**
     * All the tip and toast strings default to "".
     */
    public String childBuyAdultChangedClassTipString = "";
    public String childBuyAdultChangeClassRecoverTipString = "";
    public String childBuyAdultCheckClass1 = "";
    public String childBuyAdultCheckClass5 = "";

    /**
     * Toasts shown when a chosen upgrade is dropped, on the order page and on the passenger list.
     */
    public String upgradeClassToastFromOrder = "";
    public String upgradeClassToastFromPsgList = "";

    /**
     * Most tickets one order can get: the order limit, or fewer when fewer tickets are left.
     */
    public int getMaxTicketCount() {
        // Returns the smaller of the two. For example, a limit of 9 with 3 left gives 3. With 0
        // left it gives 0, and a negative value in either field also comes through.
        return Math.min(maxTicketCount, quantity);
    }

    public boolean isAllowAdultTicket() {
        return allowAdultTicket;
    }

    public boolean isAllowChildTicket() {
        return allowChildTicket;
    }

    public boolean isChildCanBuyChangeClassTicket() {
        return childCanBuyChangeClassTicket;
    }

    public boolean isAllowBabyBuyAdult() {
        return allowBabyBuyAdult;
    }

    public boolean isAllowBabyBuyChild() {
        return allowBabyBuyChild;
    }

    public boolean isAllowBabyTicket() {
        return allowBabyTicket;
    }

    /**
     * Children may book when they may take some ticket.
     */
    public boolean isSupportChildBuy() {
        // True when any of the three child flags is set. With all three false, children cannot
        // book this fare.
        return allowChildTicket || allowAdultTicket || childCanBuyChangeClassTicket;
    }

    /**
     * Babies may book when they may take some ticket.
     */
    public boolean isSupportBabyBuy() {
        // True when any of the three baby flags is set.
        return allowBabyTicket || allowBabyBuyChild || allowBabyBuyAdult;
    }
}
