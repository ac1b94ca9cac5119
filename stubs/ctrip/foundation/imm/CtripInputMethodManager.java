/*
 * Stand-in for the host platform's soft keyboard helper, over Android's InputMethodManager.
 */
package ctrip.foundation.imm;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.base.component.CtripBaseFragment;

public class CtripInputMethodManager {

    /** Hides the keyboard from the window of the fragment's activity. */
    public static void hideSoftInput(CtripBaseFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        inputMethodManager(activity).hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideSoftInput(EditText editText) {
        hideSoftInput(editText.getContext(), editText);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        inputMethodManager(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Focuses the field and shows the keyboard for it. */
    public static void showSoftInput(EditText editText) {
        focusAndShow(editText.getContext(), editText);
    }

    public static void showSoftInput(FragmentActivity activity, EditText editText) {
        focusAndShow(activity, editText);
    }

    private static void focusAndShow(Context context, EditText editText) {
        editText.requestFocus();
        inputMethodManager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
