/*
 * Stand-in for the host platform's runtime permission helper. It answers from the app's real
 * permission state and asks the system through the fragment's activity; the answer comes back through
 * CtripBaseActivity.onRequestPermissionsResult to the listener given for that request code.
 */
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import ctrip.base.component.CtripServiceFragment;

public class PermissionsDispatcher {
    private static final SparseArray<PermissionListener> listeners = new SparseArray<>();

    /**
     * Reports granted at once when all permissions are held; otherwise asks for the rationale when
     * the user denied them before, or else requests them.
     */
    public static void checkPermissionsByFragment(CtripServiceFragment fragment, int requestCode, PermissionListener listener, String[] permissions) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            listener.onPermissionsError(requestCode, new int[0], "the fragment is not attached to an activity", permissions);
            return;
        }
        listeners.put(requestCode, listener);
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        boolean showRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                showRationale |= fragment.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (allGranted) {
            listeners.remove(requestCode);
            listener.onPermissionsGranted(requestCode, results, permissions);
        } else if (showRationale) {
            listener.onShowRequestPermissionRationale(requestCode, false, permissions);
        } else {
            requestPermissionsByFragment(fragment, requestCode, permissions);
        }
    }

    public static void requestPermissionsByFragment(CtripServiceFragment fragment, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(fragment.getActivity(), permissions, requestCode);
    }

    /** Called by CtripBaseActivity with the system's answer. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        listeners.remove(requestCode);
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else {
            listener.onPermissionsDenied(requestCode, grantResults, permissions);
        }
    }
}
