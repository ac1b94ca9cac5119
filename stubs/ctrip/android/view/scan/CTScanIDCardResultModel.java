/*
 * Stand-in for the host platform's card scanner: the result of scanning a resident ID card.
 */
package ctrip.android.view.scan;

public class CTScanIDCardResultModel extends CTScanResultModel {
    private String fullName = "";
    private String idCardNo = "";

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
}
