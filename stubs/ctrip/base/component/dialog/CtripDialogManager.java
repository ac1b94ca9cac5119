/*
 * Stand-in for the host platform's dialog manager: shows a CtripDialogExchangeModel as a dialog
 * fragment, added to the given FragmentManager under the model's tag.
 */
package ctrip.base.component.dialog;

import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class CtripDialogManager {

    /**
     * The callback is the object that asked for the dialog: it gets the button clicks (as
     * CtripHandleDialogFragmentEvent / CtripSingleDialogFragmentCallBack) and, for a CUSTOMER
     * dialog, supplies the view; where it does not implement one of these, the dialog's activity
     * is asked instead.
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               CtripCustomerFragmentCallBack callBack, CtripBaseActivity activity) {
        CtripBaseDialogFragmentV2 dialogFragment = CtripBaseDialogFragmentV2.newInstance(model, callBack);
        fragmentManager.beginTransaction().add(dialogFragment, model.tag).commitAllowingStateLoss();
        return dialogFragment;
    }
}
