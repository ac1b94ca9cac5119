/*
 * Stand-in for the host app's common-passenger module: the passenger types by age.
 */
package ctrip.android.personinfo.passenger.model;

public enum BasicPassengerTypeEnum {
    Adult,
    Child,
    Baby
}
