/*
 * Stand-in for the host platform's device utility.
 */
package ctrip.foundation.util;

import ctrip.base.component.CtripBaseApplication;

public class DeviceUtil {

    /** Height of the screen in pixels. */
    public static int getWindowHeight() {
        return CtripBaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
