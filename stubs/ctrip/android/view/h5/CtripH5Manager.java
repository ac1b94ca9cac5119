/*
 * Stand-in for the host platform's H5 (web page) container. No H5 host exists here: openUrl
 * records the URL it was asked to open and opens nothing.
 */
package ctrip.android.view.h5;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CtripH5Manager {
    private static final List<String> openedUrls = new ArrayList<>();

    public static void openUrl(FragmentActivity activity, String url, String title) {
        Log.i("CtripH5Manager", "openUrl " + url);
        synchronized (openedUrls) {
            openedUrls.add(url);
        }
    }

    /** The URLs asked to be opened, oldest first. */
    public static List<String> getOpenedUrls() {
        synchronized (openedUrls) {
            return new ArrayList<>(openedUrls);
        }
    }
}
