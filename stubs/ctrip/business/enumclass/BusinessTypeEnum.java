/*
 * Stand-in for the host platform's business types.
 */
package ctrip.business.enumclass;

public enum BusinessTypeEnum {
    OutlandFlight, InlandFlight
}
