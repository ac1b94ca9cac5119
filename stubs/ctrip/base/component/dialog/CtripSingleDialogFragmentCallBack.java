/*
 * Stand-in for the host platform's callback of the one button of a SINGLE dialog, by dialog tag.
 */
package ctrip.base.component.dialog;

public interface CtripSingleDialogFragmentCallBack {

    void onSingleBtnClick(String tag);
}
