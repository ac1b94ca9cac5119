/*
 * Stand-in for the host platform's common helpers.
 */
package ctrip.android.basebusiness.utils;

import android.widget.Toast;

import ctrip.base.component.CtripBaseApplication;

public class CommonUtil {

    public static void showToast(String text) {
        Toast.makeText(CtripBaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
