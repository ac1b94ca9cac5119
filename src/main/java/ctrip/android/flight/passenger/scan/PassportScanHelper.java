/*
 * Starts a passport-only camera scan from a fragment and passes on the result. scanPassport checks
 * the camera permission. If it is missing, it asks for it and stops; otherwise it calls
 * startCameraScan. A non-null scan result is stored in a static field that getScanResult returns.
 * The result then either opens the person edit view or goes to the registered callback. Cancelling
 * clears the stored result.
 */
package ctrip.android.flight.passenger.scan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import ctrip.android.flight.passenger.fragment.FlightPersonListBaseFragment;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanResultCallback;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;

/**
 * 护照扫描处理类
 */
public class PassportScanHelper
{
    private static PassportScanHelper instance = null;
    /**
     * Static, so it outlives any one scan; it keeps the last non-null result until a cancel clears
     * it.
     */
    private static CTScanResultModel scanResult = null;

    private PassportScanHelper()
    {
    }

    public static PassportScanHelper getInstance()
    {
        if (instance == null) {
            instance = new PassportScanHelper();
        }
        return instance;
    }

    /**
     * Holds one listener at a time; setCallback replaces it, and while it is null results are only
     * stored.
     */
    private ScanCallback callback = null;

    public static interface ScanCallback
    {
        public void onScanResult(CTScanResultModel model);

        public void onScanCancel();
    }

    public void setCallback(ScanCallback callback)
    {
        this.callback = callback;
    }

    /**
     * 护照扫描
     */
    public void scanPassport(boolean toEditView, Fragment fragment)
    {
        if (fragment.getActivity() == null)
            return;

        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 15 only asks for the permission; the scan does not start on this path.
            fragment.requestPermissions(new String[] { Manifest.permission.CAMERA }, 15);
        } else {
            startCameraScan(toEditView, fragment);
        }
    }

    public void startCameraScan(final boolean toEditView, final Fragment fragment)
    {
        final CTScanner scanner = new CTScanner(fragment.getActivity());
        CTScanParamsModel params = new CTScanParamsModel();
        params.setBizCode("FLT");
        params.setDefaultCardType(CTScanParamsModel.CTScanCardType.PASSPORT);
        params.setScannerUI(CTScanParamsModel.CTScannerUI.PASSPORT_ONLY);
        scanner.scanFromCamera(params, new CTScanResultCallback() {

            @Override
            public void onComplete(CTScanResultModel model) {
                // A null model is ignored and leaves any earlier stored result in place.
                if (model != null) {
                    scanResult = model;
                    // When true, the fragment must be a FlightPersonListBaseFragment for this
                    // cast, and the callback is skipped.
                    if (toEditView) {
                        ((FlightPersonListBaseFragment)fragment).goToPersonEditView(new CtripPassengerModel(), true, false);
                    } else {
                        if (callback != null) {
                            callback.onScanResult(model);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                scanResult = null;
                if (callback != null) {
                    callback.onScanCancel();
                }
            }
        });
    }

    public CTScanResultModel getScanResult()
    {
        return scanResult;
    }
}
