/*
 * Runs a camera ID card scan and shows the result in a confirmation fragment.
 * checkPermissionAndScan requests the camera permission if needed and otherwise calls startScan.
 * startScan stores the callback in the shared singleton and starts the scanner. A completed ID
 * card result is converted to FlightInlandIdCardScanResultModel and handed, together with the
 * stored callback, to FlightInlandIdCardScanConfirmFragment; a cancel goes straight to the
 * callback.
 */
package ctrip.android.flight.passenger.scan;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.passenger.fragment.FlightInlandIdCardScanConfirmFragment;
import ctrip.android.flight.passenger.model.FlightInlandIdCardScanResultModel;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanResultCallback;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;

/**
 * 扫描身份证
 */
public class IdCardScanner {

    /**
     * The callback is handed to the confirm fragment; this class itself only ever calls onCancel.
     */
    public interface ScanCallback {
        void onComplete(FlightInlandIdCardScanResultModel resultModel);

        void onCancel();
    }

    /**
     * Created lazily by getInstance and reused afterwards, so every caller shares one callback
     * field.
     */
    private static IdCardScanner instance = null;
    /**
     * Set by startScan and read by the cancel handler and showConfirmFragment, so a newer scan
     * replaces the listener of an earlier one.
     */
    private ScanCallback callback;

    private IdCardScanner() {
    }

    public static IdCardScanner getInstance() {
        if (instance == null) {
            instance = new IdCardScanner();
        }
        return instance;
    }

    public void checkPermissionAndScan(Fragment fragment, ScanCallback callback) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        // Without the permission, request code 2 is sent through the fragment and the method
        // returns; no scan starts and the callback is not stored in this call.
        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
            return;
        }
        
        startScan(fragment, callback);
    }

    public void startScan(final Fragment fragment, ScanCallback callback) {
        if (fragment.getActivity() == null) {
            return;
        }
        this.callback = callback;
        CTScanner scanner = new CTScanner(fragment.getActivity());
        CTScanParamsModel ctScanParamsModel = new CTScanParamsModel();
        ctScanParamsModel.setBizCode("FLT");
        ctScanParamsModel.setDefaultCardType(CTScanParamsModel.CTScanCardType.IDCARD);
        ctScanParamsModel.setScannerUI(CTScanParamsModel.CTScannerUI.IDCARD_ONLY);

        scanner.scanFromCamera(ctScanParamsModel, new CTScanResultCallback() {
            @Override
            public void onCancel() {
                if (IdCardScanner.this.callback != null) {
                    IdCardScanner.this.callback.onCancel();
                }
            }

            @Override
            public void onComplete(CTScanResultModel resultModel) {
                // Results of any other type, including null, are dropped and no callback fires.
                if (resultModel instanceof CTScanIDCardResultModel) {
                    CTScanIDCardResultModel ctScanIDCardResultModel = (CTScanIDCardResultModel) resultModel;
                    FlightInlandIdCardScanResultModel idCardResultModel = new FlightInlandIdCardScanResultModel();
                    idCardResultModel.parseCTScanResultModel(ctScanIDCardResultModel);
                    //展示二次确认框
                    showConfirmFragment(fragment, idCardResultModel);
                }
            }
        });
    }

    /**
     * Removes any fragment already added under the same tag before adding the new one, so one
     * confirmation fragment with that tag remains. The model travels in the Bundle as a
     * Serializable under resultModelKey.
     */
    private void showConfirmFragment(Fragment fragment, final FlightInlandIdCardScanResultModel model) {
        if (fragment.getActivity() == null || fragment.getFragmentManager() == null) {
            return;
        }
        FragmentManager fragmentManager = fragment.getFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentByTag("TagPassengerCardScan");
        if (oldFragment != null) {
            CtripFragmentExchangeController.removeFragment(fragmentManager, oldFragment);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultModelKey", model);
        final FlightInlandIdCardScanConfirmFragment confirmFragment = FlightInlandIdCardScanConfirmFragment.getNewInstance(bundle);
        confirmFragment.setScanCallBack(callback);
        CtripFragmentExchangeController.addFragment(fragmentManager, confirmFragment, "TagPassengerCardScan");
    }
}
