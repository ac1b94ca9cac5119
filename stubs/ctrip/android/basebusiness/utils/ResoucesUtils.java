/*
 * Stand-in for the host platform's resource helpers.
 */
package ctrip.android.basebusiness.utils;

import android.content.res.Resources;

import ctrip.base.component.CtripBaseApplication;

public class ResoucesUtils {

    /** Height in pixels of the system status bar, from the system's own dimension. */
    public static int getStatusBarHeight() {
        Resources resources = CtripBaseApplication.getInstance().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
