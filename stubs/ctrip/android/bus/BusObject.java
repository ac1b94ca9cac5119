/*
 * Stand-in for the host platform's bus object: the base of every module's entry on the bus.
 * A module's object is built with its host name (the part of an event name before '/') and
 * registered with Bus.register; the bus hands it every event of that host, under the full
 * event name ("host/event").
 */
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {

    /** Receives the result of an asynchronous job. */
    public interface AsyncCallResultListener {
    }

    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Called once, when the object is registered on the bus. */
    public abstract void onBundleCreate();

    /** Answers a data event; eventName is the full name, "host/event". */
    public abstract Object doDataJob(Context context, String eventName, Object... params);

    public abstract void doAsyncDataJob(Context context, String eventName, AsyncCallResultListener resultListener, Object... params);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener resultListener);
}
