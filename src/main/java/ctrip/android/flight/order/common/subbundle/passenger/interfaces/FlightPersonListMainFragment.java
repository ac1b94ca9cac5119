package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;

/**
 * Base of the passenger list pages (inland and international).
 */
public abstract class FlightPersonListMainFragment extends CtripBaseFragment {

    /**
     * Shows the dialog; a page that builds custom dialog views answers them through
     * CtripCustomerFragmentCallBack.
     */
    public void showDialogFragment(CtripDialogExchangeModel model) {
        CtripCustomerFragmentCallBack customerCallBack = this instanceof CtripCustomerFragmentCallBack ? (CtripCustomerFragmentCallBack) this : null;
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, customerCallBack, (CtripBaseActivity) getActivity());
    }
}
