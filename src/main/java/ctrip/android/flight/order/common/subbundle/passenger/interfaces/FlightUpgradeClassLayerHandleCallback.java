/*
 * Single-method callback for the confirm button of the upgrade-class layer.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

/**
 * Told when the confirm button of the upgrade-class layer is pressed.
 */
public interface FlightUpgradeClassLayerHandleCallback {

    void onConfirmBtnClick();
}
