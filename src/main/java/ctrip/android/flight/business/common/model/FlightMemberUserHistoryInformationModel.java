/*
 * History record returned with listed passengers, newest first in memberUserHistoryInfoList.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * One entry of a passenger's history with the member: the business line that added or changed the
 * passenger ("FLT", "INT"), editType 1 added / 2 changed, and when (yyyyMMddHHmmss).
 */
public class FlightMemberUserHistoryInformationModel implements Serializable {
    public String bizType = "";
    public int bookingType = 0;
    public int inputType = 0;
    public int editType = 0;
    /**
     * Fixed-width yyyyMMddHHmmss text, so comparing two entries as strings gives their time order.
     */
    public String dataChangeLastTime = "";
}
