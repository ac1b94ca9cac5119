/*
 * Answers synchronous bus requests by event name. Most events hand back a new fragment or proxy
 * instance. The passenger-item-view event instead draws passenger rows into a layout the caller
 * supplies, through the shared renderer, and returns null. Unknown events return null. The async
 * and URL entry points do nothing, and the URL job returns null.
 */
package ctrip.android.flight.passenger.common.bus;

import android.content.Context;
import android.os.Bundle;

import ctrip.android.bus.BusObject;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.passenger.fragment.FlightPassengerBaseFragment;
import ctrip.android.flight.passenger.fragment.IntlNationListFragment;
import ctrip.android.flight.passenger.fragment.PersonEditViewForGlobalV2;
import ctrip.android.flight.passenger.fragment.PersonListForGlobal;

public class FlightPassengerBusObject extends BusObject {
    /**
     * A single renderer instance is created with the bus object and reused for every item-view
     * render request.
     */
    private PassengerListRenderer mRenderer = new PassengerListRenderer();

    public FlightPassengerBusObject(String host) {
        super(host);
    }

    @Override
    public void onBundleCreate() {

    }

    @Override
    public Object doDataJob(Context context, String eventName, Object... params) {
        // Event names must match exactly, except the verify-proxy event, which is compared
        // ignoring case.
        if ("flightPassenger/getInlandPassengerFrgtInstance".equals(eventName)) {
            return new FlightPassengerBaseFragment();
        } else if ("flightPassenger/getIntlPersonListFrgtInstance".equals(eventName)) {
            return new PersonListForGlobal();
        } else if ("flightPassenger/getIntlPersonEditFrgtInstance".equals(eventName)) {
            // An empty Bundle is the default when the caller passes no parameters.
            Bundle args = new Bundle();
            if (params.length > 0) {
                // A first parameter that is not a Bundle throws ClassCastException here, and a
                // null first parameter is passed on as null.
                args = (Bundle) params[0];
            }
            return PersonEditViewForGlobalV2.getNewInstance(args);
        } else if ("flightPassenger/getIntlPassengerItemView".equals(eventName)) {
            // Rendering is a side effect on the caller's views, so this branch falls through and
            // returns null; params must follow the renderer's positional order.
            mRenderer.renderPassengerList(context, params);
        } else if ("flightPassenger/passengerVerifyProxy".equalsIgnoreCase(eventName)) {
            return new FlightPassengerVerifyProxy();
        } else if ("flightPassenger/getIntlNationListFrgtInstance".equals(eventName)) {
            return new IntlNationListFragment();
        }
        return null;
    }



    @Override
    public void doAsyncDataJob(Context context, String eventName, BusObject.AsyncCallResultListener resultListener, Object... params) {

    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, BusObject.AsyncCallResultListener resultListener) {

    }
}
