/*
 * Stand-in for the host platform's callback of the two buttons of an EXCUTE dialog, by dialog tag.
 */
package ctrip.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {

    /** The positive (left) button was clicked. */
    void onPositiveBtnClick(String tag);

    /** The negative (right) button was clicked. */
    void onNegtiveBtnClick(String tag);
}
