package ctrip.android.flight.order.common.model;

/**
 * Kinds of agreement (corporate) fares.
 */
public enum FlightAgreementTypeEnum {
    /**
     * Inland agreement fare sold to the members of an agreement.
     */
    TYPE_INALND_AGREEMENT_ZXX
}
