/*
 * Contract of the phone page: the opener installs an OperationCallback, which is told either that
 * the number was confirmed for a passenger or that the edit was cancelled.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

/**
 * The page that asks for a passenger's phone number.
 */
public interface FlightPassengerPhoneEditInterface {

    void setPhoneEditCallback(OperationCallback callback);

    interface OperationCallback {

        void onPhoneEditOk(CtripPassengerModel model);

        void onPhoneEditCancel();
    }
}
