/*
 * Enum of agreement fare kinds; an agreementType of null means the fare is not an agreement fare.
 */
package ctrip.android.flight.order.common.model;

/**
 * Kinds of agreement (corporate) fares.
 */
public enum FlightAgreementTypeEnum {
    TYPE_INALND_AGREEMENT_ZXX
}
