/*
 * Part of the server stand-in: the frequent-flyer qualification check. A passenger qualifies for a
 * policy when his booked trips (PassengerStore.addOrder) on the trip's airlines reach the
 * policy's required count.
 */
package ctrip.business.sotp.server;

import ctrip.android.flight.business.common.FlightPassengerQualificationCheckRequest;
import ctrip.android.flight.business.common.FlightPassengerQualificationCheckResponse;
import ctrip.android.flight.business.common.model.FlightQualificationPassengerInformationModel;
import ctrip.android.flight.business.common.model.FlightQualificationResultInformationModel;

import java.util.HashSet;
import java.util.Set;

class QualificationService {
    private final PassengerStore store;

    QualificationService(PassengerStore store) {
        this.store = store;
    }

    /** Fails with 90005 for a policy the store does not know. */
    FlightPassengerQualificationCheckResponse check(FlightPassengerQualificationCheckRequest request) throws ServerException {
        PassengerStore.FrequencyPolicy policy = store.getFrequencyPolicy(request.policyID);
        if (policy == null) {
            throw new ServerException(ServerException.POLICY_NOT_FOUND, "未找到该常旅客政策");
        }
        Set<String> airlines = new HashSet<>();
        if (request.frequencyAirlines != null) {
            for (String airline : request.frequencyAirlines.split(",")) {
                if (airline.trim().length() > 0) {
                    airlines.add(airline.trim().toUpperCase());
                }
            }
        }
        FlightPassengerQualificationCheckResponse response = new FlightPassengerQualificationCheckResponse();
        response.frequencyPolicyCount = policy.requiredCount;
        response.frequencyTagMsg = policy.tagMsg;
        for (FlightQualificationPassengerInformationModel passenger : request.passengerList) {
            FlightQualificationResultInformationModel result = new FlightQualificationResultInformationModel();
            result.infoId = passenger.infoId;
            result.frequencyCount = store.countTrips(passenger.infoId, airlines);
            result.isFrequencyPassenger = result.frequencyCount >= policy.requiredCount;
            response.resultList.add(result);
        }
        return response;
    }
}
