/*
 * Enum distinguishing one-way inland trips from round trips.
 */
package ctrip.android.flight.business.enumclass;

/**
 * Kind of an inland trip: one way (OW) or round trip (RT).
 */
public enum TripTypeEnum {
    OW,
    RT
}
