/*
 * A callback that receives the dialog and the chosen option, whether it came from a row or from
 * the action button.
 */
package ctrip.android.flight.passenger.widget.selName;

import android.app.Dialog;

public interface OnNameSelectedListener {
    void onNameSelected(Dialog dialog, NameOption option);
}
