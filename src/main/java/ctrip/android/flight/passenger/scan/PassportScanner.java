/*
 * Runs a camera passport scan and keeps the latest result in a static field. Callers register a
 * listener with setCallback, then call checkPermissionAndScan, which either requests the camera
 * permission with request code 1 or starts the scan. A result either opens the person edit screen
 * with an empty passenger or goes to the callback, and getLastResult returns it afterwards.
 */
package ctrip.android.flight.passenger.scan;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import ctrip.android.flight.passenger.fragment.FlightPersonListBaseFragment;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanResultCallback;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;

/**
 * 扫描护照
 */
public class PassportScanner {
    public interface PassportScanCallback {
        void onComplete(CTScanResultModel model);

        void onCancel();
    }

    private static PassportScanner instance = null;
    /**
     * Separate from the scan call and kept until replaced, so a listener set earlier also receives
     * later scans.
     */
    private PassportScanCallback callback = null;
    /**
     * Static, so it outlives a single scan: it is set on each non-null result and cleared on
     * cancel.
     */
    private static CTScanResultModel lastResult = null;

    private PassportScanner() {}

    public static PassportScanner getInstance() {
        if (instance == null) {
            instance = new PassportScanner();
        }
        return instance;
    }

    public void setCallback(PassportScanCallback callback) {
        this.callback = callback;
    }

    public void checkPermissionAndScan(boolean toPersonEdit, Fragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }

        startScan(toPersonEdit, fragment);
    }

    public void startScan(final boolean toPersonEdit, final Fragment fragment) {
        CTScanner scanner = new CTScanner(fragment.getActivity());
        CTScanParamsModel ctScanParamsModel = new CTScanParamsModel();
        ctScanParamsModel.setBizCode("FLT");
        ctScanParamsModel.setDefaultCardType(CTScanParamsModel.CTScanCardType.PASSPORT);
        ctScanParamsModel.setScannerUI(CTScanParamsModel.CTScannerUI.PASSPORT_ONLY);

        scanner.scanFromCamera(ctScanParamsModel, new CTScanResultCallback() {
            @Override
            public void onCancel() {
                lastResult = null;
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onComplete(CTScanResultModel resultModel) {
                // A null result changes nothing and fires no callback.
                if (resultModel != null) {
                    lastResult = resultModel;
                    // When toPersonEdit is true the fragment must be a
                    // FlightPersonListBaseFragment, since it is cast without a check, and the
                    // callback is skipped.
                    if (toPersonEdit) {
                        ((FlightPersonListBaseFragment)fragment).goToPersonEditView(new CtripPassengerModel(), true, false);
                    } else if (callback != null) {
                        callback.onComplete(resultModel);
                    }
                }
            }
        });
    }

    public CTScanResultModel getLastResult() {
        return lastResult;
    }
}
