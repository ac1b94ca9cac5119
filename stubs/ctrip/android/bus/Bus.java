/*
 * Stand-in for the host platform's bus: a registry of bus objects by host name. An event name has
 * the form "host/event"; callData hands it, whole, to the doDataJob of the object registered
 * under that host. A host nobody registered answers null.
 */
package ctrip.android.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Bus {
    private static final Map<String, BusObject> objects = new HashMap<>();

    /** Registers the object under the host name it was built with, replacing an earlier one. */
    public static synchronized void register(BusObject busObject) {
        objects.put(busObject.getHost(), busObject);
        busObject.onBundleCreate();
    }

    public static Object callData(Context context, String eventName, Object... params) {
        BusObject busObject = findObject(eventName);
        if (busObject == null) {
            return null;
        }
        return busObject.doDataJob(context, eventName, params);
    }

    private static synchronized BusObject findObject(String eventName) {
        int slash = eventName.indexOf('/');
        String host = slash < 0 ? eventName : eventName.substring(0, slash);
        return objects.get(host);
    }
}
