/*
 * Paging request for the member's saved passengers.
 */
package ctrip.android.flight.business.common;

import java.io.Serializable;

/**
 * One page of the member's passengers, latest changed first. Pages count from 1 (0 asks for the
 * first page too). Answered by {@link FlightCommonPassengerSearchResponse}; asking past the last
 * page fails with error 90004 "当前已是最后一页".
 */
public class FlightCommonPassengerSearchRequest implements Serializable {
    /**
     * Defaults to the first page; with totalPage 3, indexes 1 to 3 succeed and 4 fails with 90004.
     */
    public int pageIndex = 1;
    public int pageSize = 20;
}
