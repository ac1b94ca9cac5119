/*
 * Per-passenger verdict of the frequent-flyer check.
 */
package ctrip.android.flight.business.common.model;

import java.io.Serializable;

/**
 * The frequent-flyer qualification of one passenger: the flights taken on the policy's airlines
 * and whether they reach the policy's count.
 */
public class FlightQualificationResultInformationModel implements Serializable {
    public int infoId = 0;
    public int frequencyCount = 0;
    /**
     * True when frequencyCount reaches the response's frequencyPolicyCount, for example 4 against
     * a count of 3.
     */
    public boolean isFrequencyPassenger = false;
}
