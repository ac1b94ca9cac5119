/*
 * Stand-in for the host app's common-passenger module: told when a passenger-list download ends.
 */
package ctrip.android.personinfo.passenger;

import ctrip.business.BusinessResponseEntity;

public interface GetPassengerListInterface {

    /**
     * @param errorInfo on failure, the server's answer (state, code, message); null on success
     */
    void GetPassengerFinished(boolean success, BusinessResponseEntity errorInfo);
}
