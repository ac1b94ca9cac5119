/*
 * Stand-in for the host platform's base activity: a support FragmentActivity that hands permission
 * results to PermissionsDispatcher and activity results to CtripActivityResultManager.
 */
package ctrip.android.basebusiness.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.base.component.CtripActivityResultManager;

public class CtripBaseActivity extends FragmentActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CtripActivityResultManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
