/*
 * Stand-in for the host platform's H5 (web page) container. No H5 host exists here: openUrl
 * logs the URL it was asked to open and opens nothing.
 */
package ctrip.android.view.h5;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class CtripH5Manager {

    public static void openUrl(FragmentActivity activity, String url, String title) {
        Log.i("CtripH5Manager", "openUrl " + url);
    }
}
