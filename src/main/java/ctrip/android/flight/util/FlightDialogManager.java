/*
 * Shows flight dialogs through CtripDialogManager where the caller, not the fragment, supplies the
 * content view or the button handler. showCustomViewDialog wraps the given view in an anonymous
 * callback that returns that view for any tag. showSingle builds its model with
 * FlightCommonUtil.newBuilder and wraps the handler in a SingleButtonHandler. Both methods pass
 * the activity on only when it is a CtripBaseActivity.
 */
package ctrip.android.flight.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightInlandPassengerMainFragment;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPersonEditMainFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;

/**
 * Dialogs of the flight pages whose content or button handling the caller gives directly.
 */
public class FlightDialogManager {

    /**
     * Shows the view as a dialog over the fragment's page and returns the dialog, which the
     * view's own buttons close.
     */
    public static CtripBaseDialogFragmentV2 showCustomViewDialog(FlightInlandPassengerMainFragment fragment, FragmentActivity activity,
                                                                 final View contentView, boolean backable, boolean spaceable, String tag) {
        // The tag goes in as given, without passing through newBuilder, so a null tag stays null
        // here.
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag)
                .setBackable(backable).setSpaceable(spaceable).creat();
        // The callback ignores the tag it is given and always hands back the same view.
        CtripCustomerFragmentCallBack viewSupplier = new CtripCustomerFragmentCallBack() {
            @Override
            public View getCustomerView(String dialogTag) {
                return contentView;
            }
        };
        // The dialog that the manager returns is passed back, so the caller can dismiss it from
        // the view's own buttons.
        return CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, viewSupplier, asBaseActivity(activity));
    }

    /**
     * A one-button dialog over the fragment; its button closes it and then runs the handler.
     * Without a title none is shown.
     */
    public static void showSingle(FlightPersonEditMainFragment fragment, FragmentActivity activity, String title, String content,
                                  String buttonText, boolean backable, boolean spaceable, String tag, CtripDialogHandleEvent handler) {
        // Unlike FlightCommonUtil.showErrorInfo, this sets buttonText even when it is null or
        // empty.
        CtripDialogExchangeModel model = FlightCommonUtil.newBuilder(CtripDialogType.SINGLE, title, content, backable, spaceable, tag)
                .setSingleText(buttonText).creat();
        // The button click goes to this wrapper object and not to the fragment, so the fragment
        // needs no dialog callbacks.
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, new SingleButtonHandler(handler), asBaseActivity(activity));
    }

    private static CtripBaseActivity asBaseActivity(FragmentActivity activity) {
        return activity instanceof CtripBaseActivity ? (CtripBaseActivity) activity : null;
    }

    /**
     * Hands the click of a one-button dialog to the caller's handler.
     */
    private static class SingleButtonHandler implements CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack {
        private final CtripDialogHandleEvent handler;

        SingleButtonHandler(CtripDialogHandleEvent handler) {
            this.handler = handler;
        }

        /**
         * Returns null because a one-button dialog has no custom view. The interface is
         * implemented only so that this object can be passed where showDialogFragment expects a
         * CtripCustomerFragmentCallBack.
         */
        @Override
        public View getCustomerView(String tag) {
            return null;
        }

        @Override
        public void onSingleBtnClick(String tag) {
            // A null handler is allowed; the click then runs nothing of its own.
            if (handler != null) {
                handler.callBack();
            }
        }
    }
}
