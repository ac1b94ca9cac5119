package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.order.inland.fragment.FlightMaskFragment;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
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

    /**
     * The native methods registered for each React Native module name.
     */
    private static final HashMap<String, HashMap<String, RNFlightNativeMethod>> rnNativeMethods = new HashMap<>();

    public abstract void onDelPerson(CtripPassengerModel passenger, int position);

    public abstract void showPromptView(FlightMaskFragment maskView);

    public abstract void handleChildCanOnlyBuyAdultTips();

    /**
     * Registers the methods the React Native pages of moduleName may call, replacing the ones
     * registered before under that name.
     */
    public void registerNativeMethod4RN(String moduleName, HashMap<String, RNFlightNativeMethod> methods) {
        rnNativeMethods.put(moduleName, methods);
    }

    /**
     * The method an open React Native page of moduleName calls by its name (the React Native host
     * looks it up here); null when none is registered.
     */
    public static RNFlightNativeMethod getNativeMethod4RN(String moduleName, String methodName) {
        HashMap<String, RNFlightNativeMethod> methods = rnNativeMethods.get(moduleName);
        return methods == null ? null : methods.get(methodName);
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
