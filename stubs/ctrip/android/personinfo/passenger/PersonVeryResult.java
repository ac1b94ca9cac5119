/*
 * Stand-in for the host app's common-passenger module: the outcome of checking a passenger's data,
 * with the message (a string resource id) and the field to highlight when it fails.
 */
package ctrip.android.personinfo.passenger;

public class PersonVeryResult {

    public enum HighLightType {
        NULL,
        CN_NAME,
        E_NAME_L,
        E_NAME_F,
        CARD_TYPE,
        CARD_NO,
        NATION,
        GENDER,
        BIRTHDAY
    }

    private boolean varifyPass = true;
    private int errorInfoID = 0;
    private HighLightType highLightType = HighLightType.NULL;

    public PersonVeryResult() {
    }

    public PersonVeryResult(boolean varifyPass, int errorInfoID, HighLightType highLightType) {
        this.varifyPass = varifyPass;
        this.errorInfoID = errorInfoID;
        this.highLightType = highLightType;
    }

    public boolean isVarifyPass() {
        return varifyPass;
    }

    public int getErrorInfoID() {
        return errorInfoID;
    }

    public HighLightType getHighLightType() {
        return highLightType;
    }
}
