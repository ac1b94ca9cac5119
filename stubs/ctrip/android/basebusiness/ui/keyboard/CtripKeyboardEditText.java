/*
 * Stand-in for the host platform's edit text of its info bars (the one that works with the in-app
 * keyboard). A wrapper set with setInputConnectionWrapper sits between the input method and the
 * editor: it wraps every input connection the editor hands out.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class CtripKeyboardEditText extends EditText {
    private InputConnectionWrapper inputConnectionWrapper;

    public CtripKeyboardEditText(Context context) {
        super(context);
    }

    public void setInputConnectionWrapper(InputConnectionWrapper wrapper) {
        inputConnectionWrapper = wrapper;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (inputConnectionWrapper == null || connection == null) {
            return connection;
        }
        inputConnectionWrapper.setTarget(connection);
        return inputConnectionWrapper;
    }
}
