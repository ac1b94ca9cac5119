/*
 * Stand-in for the host platform's card scanner: what a scan is asked to read.
 */
package ctrip.android.view.scan;

public class CTScanParamsModel {

    public enum CTScanCardType {
        IDCARD, PASSPORT
    }

    public enum CTScannerUI {
        IDCARD_ONLY, PASSPORT_ONLY
    }

    private String bizCode;
    private CTScanCardType defaultCardType;
    private CTScannerUI scannerUI;

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setDefaultCardType(CTScanCardType defaultCardType) {
        this.defaultCardType = defaultCardType;
    }

    public void setScannerUI(CTScannerUI scannerUI) {
        this.scannerUI = scannerUI;
    }
}
