/*
 * Stand-in for the host platform's basic operation types (what a save does to a record).
 */
package ctrip.business.enumclass;

public enum BasicOperateTypeEnum {
    Add, Update
}
