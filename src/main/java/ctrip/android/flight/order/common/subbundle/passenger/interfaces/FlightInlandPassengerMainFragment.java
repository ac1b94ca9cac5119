/*
 * Base fragment of the inland order page's passenger part. Subclasses implement the callbacks the
 * selected-passenger adapter uses, and inherit helpers that register React Native methods and show
 * dialogs through FlightCommonUtil.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.order.inland.fragment.FlightMaskFragment;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.rn.CtripRNHost;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;

import java.util.HashMap;

/**
 * Base of the passenger part of the inland order page. The selected-passenger adapter calls back
 * into it to delete a passenger, show the refund/change mask and show the child-ticket tips.
 */
public abstract class FlightInlandPassengerMainFragment extends CtripBaseFragment {

    /**
     * position is the passenger's row in the adapter that asked for the delete.
     */
    public abstract void onDelPerson(CtripPassengerModel passenger, int position);

    public abstract void showPromptView(FlightMaskFragment maskView);

    public abstract void handleChildCanOnlyBuyAdultTips();

    /**
     * Hands the React Native host the methods the pages of moduleName may call.
     */
    public void registerNativeMethod4RN(String moduleName, HashMap<String, RNFlightNativeMethod> methods) {
        // Registered with CtripRNHost under moduleName, so the methods are offered to that
        // module's pages.
        CtripRNHost.registerNativeMethods(moduleName, methods);
    }

    public void showDialogFragment(CtripDialogExchangeModel model) {
        // The dialog is shown with this fragment as its host.
        FlightCommonUtil.show(this, model);
    }
}
