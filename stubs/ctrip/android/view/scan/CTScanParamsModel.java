/*
 * Stand-in for the host platform's card scanner: what a scan is asked to read. No camera reads a
 * card here (CTScanner hands back a queued result), so the settings are taken and change nothing.
 */
package ctrip.android.view.scan;

public class CTScanParamsModel {

    public enum CTScanCardType {
        IDCARD, PASSPORT
    }

    public enum CTScannerUI {
        IDCARD_ONLY, PASSPORT_ONLY
    }

    public void setBizCode(String bizCode) {
    }

    public void setDefaultCardType(CTScanCardType defaultCardType) {
    }

    public void setScannerUI(CTScannerUI scannerUI) {
    }
}
