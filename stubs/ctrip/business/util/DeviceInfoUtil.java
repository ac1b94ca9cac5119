/*
 * Stand-in for the host platform's device information utility.
 */
package ctrip.business.util;

import android.util.DisplayMetrics;

import ctrip.base.component.CtripBaseApplication;

public class DeviceInfoUtil {

    /** Pixels for a length in dip on this device's screen. */
    public static int getPixelFromDip(float dip) {
        float density = CtripBaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /** Pixels for a length in dip on a screen of the given metrics. */
    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return (int) (dip * metrics.density + 0.5f);
    }
}
