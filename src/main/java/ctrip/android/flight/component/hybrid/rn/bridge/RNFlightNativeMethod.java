/*
 * Base type for the native handlers of flight React Native pages.
 */
package ctrip.android.flight.component.hybrid.rn.bridge;

import com.facebook.react.bridge.Callback;

import org.json.JSONObject;

/**
 * A native method a flight React Native page can call: it gets the page's arguments as JSON and
 * the callback that answers the page.
 */
public abstract class RNFlightNativeMethod {

    /**
     * Results go back through callback, which React Native lets a handler invoke only once per
     * call.
     */
    public abstract void execute(JSONObject params, Callback callback);
}
