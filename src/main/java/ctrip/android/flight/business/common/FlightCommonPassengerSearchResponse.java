/*
 * Response body for one page of the member's passenger list, with the paging total and the
 * member's own entry.
 */
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightCommonPassengerSearchInfomationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the member's passengers.
 */
public class FlightCommonPassengerSearchResponse implements Serializable {
    /**
     * The page that was returned; compare it with totalPage to decide whether another page exists.
     */
    public int pageIndex = 1;
    /** Number of pages of the whole list (0 when the list is empty). */
    public int totalPage = 0;
    /** infoId of the passenger linked as the member himself, 0 when none. */
    public int selfInfoId = 0;
    public ArrayList<FlightCommonPassengerSearchInfomationModel> commonPassengerInfoList = new ArrayList<>();
}
