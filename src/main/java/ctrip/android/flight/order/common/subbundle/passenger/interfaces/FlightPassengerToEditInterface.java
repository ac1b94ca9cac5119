/*
 * Callbacks from the passenger editor to the page that opened it, one for each way a save can end:
 * added, edited in place, or saved as a new passenger. A further callback reports that the edited
 * passenger passed the checks. The defaults mean that only pages that add passengers or follow the
 * checks need to override those methods.
 */
package ctrip.android.flight.order.common.subbundle.passenger.interfaces;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

/**
 * What the passenger editor reports back to the page that opened it.
 */
public interface FlightPassengerToEditInterface {

    /**
     * A new passenger was saved. Pages that only edit passengers ignore it.
     */
    default void onPassengerAddClicked(String fragmentTag, CtripPassengerModel model) {
    }

    /**
     * The passenger was edited in place and saved under the same id.
     */
    void onPassengerEditClicked(String fragmentTag, CtripPassengerModel model);

    /**
     * The edit of willEditPsgModel was saved as a new passenger, editedPsgModel.
     */
    void onPassengerEdit2AddClicked(String fragmentTag, CtripPassengerModel willEditPsgModel, CtripPassengerModel editedPsgModel);

    /**
     * The edited passenger passed the checks and was saved; fromCheckDialog tells whether the editor
     * was opened from the name-check dialog.
     */
    default void onPassengerCheckFinished(boolean isChecked, CtripPassengerModel model, boolean fromCheckDialog) {
    }
}
