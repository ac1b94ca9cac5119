/*
 * Stand-in for the host platform's device information utility.
 */
package ctrip.business.util;

import ctrip.base.component.CtripBaseApplication;

public class DeviceInfoUtil {

    /** Pixels for a length in dip on this device's screen. */
    public static int getPixelFromDip(float dip) {
        float density = CtripBaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
