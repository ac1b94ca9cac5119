/*
 * Stand-in for the host platform's card scanner: receives the end of a scan.
 */
package ctrip.android.view.scan;

public interface CTScanResultCallback {

    void onComplete(CTScanResultModel resultModel);

    void onCancel();
}
