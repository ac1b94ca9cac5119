/*
 * Bus handler of the flight order module. Only doDataJob acts: for one event and one fragment
 * type, it builds and adds the passenger-name check fragment. The async and URL entry points do
 * nothing, and doURLJob returns null.
 */
package ctrip.android.flight.order.common.bus;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.BusObject;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerCheckInterface;
import ctrip.android.flight.order.inland.fragment.FlightPassengerNameCheckFragment;
import ctrip.android.flight.order.inland.model.FlightPassengerNameCheckViewModel;
import ctrip.android.flight.subbundle.biztype.FlightInlandOrderBizType;

/**
 * The flight order module's entry on the bus ("flightOrder/..."): adds the order page's custom
 * fragments for the passenger module. Event names it does not know return null.
 */
public class FlightOrderBusObject extends BusObject {

    public FlightOrderBusObject(String host) {
        super(host);
    }

    @Override
    public void onBundleCreate() {
    }

    /**
     * "flightOrder/addInlandCustomFragment": params are the fragment type, the FragmentManager, the
     * fragment's model, its tag and its listener; adds the fragment and returns it.
     */
    @Override
    public Object doDataJob(Context context, String eventName, Object... params) {
        // Both the event name and params[0] must match, so another fragment type under the same
        // event returns null; because of the short-circuit &&, params[0] is read only after the
        // name matches.
        if ("flightOrder/addInlandCustomFragment".equals(eventName)
                && params[0] == FlightInlandOrderBizType.CustomFragmentType.PassengerDetailCheck) {
            // The casts fix the parameter order: 1 FragmentManager, 2 view model, 3 tag, 4
            // listener. A wrong type throws ClassCastException, and fewer than five params throws
            // ArrayIndexOutOfBoundsException.
            FlightPassengerNameCheckFragment fragment = FlightPassengerNameCheckFragment.getNewInstance(
                    (FlightPassengerNameCheckViewModel) params[2], (FlightPassengerCheckInterface.passengerDetailCheckListener) params[4]);
            CtripFragmentExchangeController.addFragment((FragmentManager) params[1], fragment, (String) params[3]);
            // Returned so the caller can keep a reference to the added fragment.
            return fragment;
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String eventName, AsyncCallResultListener resultListener, Object... params) {
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener resultListener) {
    }
}
