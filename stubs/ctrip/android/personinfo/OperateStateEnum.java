/*
 * Stand-in for the host app's common-passenger module: whether a state call reads or updates.
 */
package ctrip.android.personinfo;

public enum OperateStateEnum {
    Read,
    Update
}
