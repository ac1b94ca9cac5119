/*
 * Callbacks from the airline member registration row: show its floating layer, ask for a missing
 * phone number, and report its check state.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

/**
 * What the airline member registration row reports to the order page.
 */
public interface OnAirlineMbrRegHandleCallbackV2 {

    void onShowMbrRegFloatingLayer(String title, String introduction);

    /**
     * The passenger needs a valid phone number to register.
     */
    void onNotifyPassengerPhoneNum(CtripPassengerModel model);

    /**
     * isMemberRegistered is the row's new check state.
     */
    void onCheckStateChanged(boolean isMemberRegistered);
}
