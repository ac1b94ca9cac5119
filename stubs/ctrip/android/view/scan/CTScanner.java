/*
 * Stand-in for the host platform's card scanner. No camera exists here: a scan hands back the
 * oldest result that was queued beforehand with queueResult, or ends in a cancel when none is
 * queued (as when the user closes the camera).
 */
package ctrip.android.view.scan;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayDeque;

public class CTScanner {
    private static final ArrayDeque<CTScanResultModel> queuedResults = new ArrayDeque<>();

    /** The activity the camera screen would open over. */
    public CTScanner(FragmentActivity activity) {
    }

    /** Queues the result that the next scan hands back. */
    public static void queueResult(CTScanResultModel resultModel) {
        synchronized (queuedResults) {
            queuedResults.add(resultModel);
        }
    }

    public void scanFromCamera(CTScanParamsModel paramsModel, CTScanResultCallback callback) {
        CTScanResultModel resultModel;
        synchronized (queuedResults) {
            resultModel = queuedResults.poll();
        }
        if (resultModel == null) {
            callback.onCancel();
        } else {
            callback.onComplete(resultModel);
        }
    }
}
