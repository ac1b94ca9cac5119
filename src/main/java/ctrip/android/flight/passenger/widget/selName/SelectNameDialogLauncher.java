/*
 * Builds the select-name dialog on first show and reuses it afterwards. create only stores the
 * inputs. The first show builds the dialog and attaches the listener, and each later show
 * refreshes the rows of the same dialog before showing it again.
 */
package ctrip.android.flight.passenger.widget.selName;

import android.app.Dialog;
import android.content.Context;

import java.util.List;

public class SelectNameDialogLauncher {
    private Context context;
    private SelectNameDialog dialog;
    private NameHeader header;
    private NameOption confirmItem;
    private List<NameOption> items;
    private OnNameSelectedListener listener;
    public static SelectNameDialogLauncher create(Context context, NameHeader header, NameOption confirmItem, List<NameOption> items, OnNameSelectedListener listener) {
        return new SelectNameDialogLauncher(context, header, confirmItem, items, listener);

    }
    private SelectNameDialogLauncher(Context context, NameHeader header, NameOption confirmItem, List<NameOption> items, OnNameSelectedListener listener) {
        this.context = context;
        this.header = header;
        this.confirmItem = confirmItem;
        this.items = items;
        this.listener = listener;
    }

    public Dialog show() {

        // The header, confirm item and listener are used only on the first build; later edits to
        // the shared items list appear through refresh.
        if (dialog == null ) {
            dialog = new SelectNameDialog(context, header, confirmItem, items);

            dialog.setListener(listener);
        } else {
            dialog.refresh();
        }
        dialog.show();
        // The dialog is returned as a plain Dialog so the caller can dismiss it.
        return dialog;

    }
}
