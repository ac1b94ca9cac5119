/*
 * Stand-in for the host platform's dialog kinds: a message with one button (SINGLE), a message with a
 * positive and a negative button (EXCUTE), and a view the asking fragment supplies (CUSTOMER).
 */
package ctrip.base.component.dialog;

public enum CtripDialogType {
    SINGLE,
    EXCUTE,
    CUSTOMER
}
