/*
 * Base of the passenger add and edit pages; it lets them show a dialog through FlightCommonUtil
 * with the page as host.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;

/**
 * Base of the passenger add/edit pages.
 */
public abstract class FlightPersonEditMainFragment extends CtripBaseFragment {

    public void showDialogFragment(CtripDialogExchangeModel model) {
        FlightCommonUtil.show(this, model);
    }
}
