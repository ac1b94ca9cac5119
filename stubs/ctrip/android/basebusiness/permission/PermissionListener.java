/*
 * Stand-in for the host platform's permission callback.
 */
package ctrip.android.basebusiness.permission;

public interface PermissionListener {

    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);

    /** The user denied the permissions before, so the page should explain why it needs them. */
    void onShowRequestPermissionRationale(int requestCode, boolean isNeverRemindSelected, String... permissions);

    void onPermissionsError(int requestCode, int[] grantResults, String error, String... permissions);
}
