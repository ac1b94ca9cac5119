/*
 * Stand-in for the host platform's plain dialog-button callback (no tag).
 */
package ctrip.base.component.dialog;

public interface CtripDialogHandleEvent {

    void callBack();
}
