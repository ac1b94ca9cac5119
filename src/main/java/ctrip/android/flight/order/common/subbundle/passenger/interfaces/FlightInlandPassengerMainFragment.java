package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.order.inland.fragment.FlightMaskFragment;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.rn.CtripRNHost;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;

import java.util.HashMap;

/**
 * Base of the passenger part of the inland order page. The selected-passenger adapter calls back
 * into it to delete a passenger, show the refund/change mask and show the child-ticket tips.
 */
public abstract class FlightInlandPassengerMainFragment extends CtripBaseFragment {

    public abstract void onDelPerson(CtripPassengerModel passenger, int position);

    public abstract void showPromptView(FlightMaskFragment maskView);

    public abstract void handleChildCanOnlyBuyAdultTips();

    /**
     * Hands the React Native host the methods the pages of moduleName may call.
     */
    public void registerNativeMethod4RN(String moduleName, HashMap<String, RNFlightNativeMethod> methods) {
        CtripRNHost.registerNativeMethods(moduleName, methods);
    }

    /**
     * Shows the dialog; a page that builds custom dialog views answers them through
     * CtripCustomerFragmentCallBack.
     */
    public void showDialogFragment(CtripDialogExchangeModel model) {
        CtripCustomerFragmentCallBack customerCallBack = this instanceof CtripCustomerFragmentCallBack ? (CtripCustomerFragmentCallBack) this : null;
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, customerCallBack, (CtripBaseActivity) getActivity());
    }
}
