/*
 * Stand-in for the host platform's nation record (synchronized nation data).
 */
package ctrip.business.citylist.model;

import ctrip.business.ViewModel;

public class OtherNationDataSynchronizeModel extends ViewModel {
    /** Numeric nation code; empty when the nation is unknown. */
    public String nationCode = "";
    /** Two-letter nation code, as kept in a passenger's nationality (e.g. "CN"). */
    public String nationSCode = "";
    /** Chinese name. */
    public String nationName = "";
    /** English name. */
    public String nationEName = "";
}
