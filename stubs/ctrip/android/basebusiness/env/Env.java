/*
 * Stand-in for the host platform's environment switch. The app talks to the test environment when it
 * is a debuggable build.
 */
package ctrip.android.basebusiness.env;

import android.content.pm.ApplicationInfo;

import ctrip.base.component.CtripBaseApplication;

public class Env {

    public static boolean isTestEnv() {
        return (CtripBaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
