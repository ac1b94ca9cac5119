/*
 * Sends the frequent-flyer qualification request for a list of passengers through one shared
 * sender. The request is built from the fare fields of FlightPassengerQualificationCheckModel and
 * from each passenger's inforID. The success callback writes the answer back into the same model
 * and passenger objects, so the caller reads the outcome from its own objects, not from a return
 * value. The returned SenderResultModel is what the caller runs.
 */
package ctrip.android.flight.order.inland.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightPassengerQualificationCheckRequest;
import ctrip.android.flight.business.common.FlightPassengerQualificationCheckResponse;
import ctrip.android.flight.business.common.model.FlightQualificationPassengerInformationModel;
import ctrip.android.flight.business.common.model.FlightQualificationResultInformationModel;
import ctrip.android.flight.order.inland.model.FlightPassengerQualificationCheckModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.BusinessRequestEntity;

import java.util.ArrayList;

/**
 * The requests of the inland booking's passengers.
 */
public class FlightDetailBaseSender extends Sender {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FlightDetailBaseSender instance;

    private FlightDetailBaseSender() {
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot create two
     * instances.
     */
    public static synchronized FlightDetailBaseSender getInstance() {
        if (instance == null) {
            instance = new FlightDetailBaseSender();
        }
        return instance;
    }

    /**
     * Checks the passengers against the fare's frequent-flyer policy (policyID, frequencyAirlines
     * of qualificationModel). The answer is written into the models: the policy's required count
     * and tag into qualificationModel, each passenger's flights into its
     * passengerFrequencyCountMap, and isFrequencyPassenger / hasCheckFrequency into each
     * passenger. The page runs the result with CtripServerManager.getTargetNow.
     *
     * @param checkType the kind of check (1 frequent flyer, the only one)
     * @param extension not used by this check
     */
    public SenderResultModel sendPassengerQualificationCheck(int checkType, final ArrayList<CtripPassengerModel> passengers,
                                                             final FlightPassengerQualificationCheckModel qualificationModel, Object extension) {
        // Tags the result with this method's name.
        SenderResultModel resultModel = createSenderResult("sendPassengerQualificationCheck");
        FlightPassengerQualificationCheckRequest request = new FlightPassengerQualificationCheckRequest();
        // Only policyID and frequencyAirlines go into the request. isFrequency, isGovernment and
        // checkType are not sent.
        request.policyID = qualificationModel.policyID;
        request.frequencyAirlines = qualificationModel.frequencyAirlines;
        // Each passenger is sent by inforID alone. Duplicate ids in the list are sent twice.
        for (CtripPassengerModel passenger : passengers) {
            FlightQualificationPassengerInformationModel passengerInfo = new FlightQualificationPassengerInformationModel();
            passengerInfo.infoId = passenger.inforID;
            request.passengerList.add(passengerInfo);
        }
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // The cast assumes the response at this index is a
                // FlightPassengerQualificationCheckResponse.
                FlightPassengerQualificationCheckResponse response = (FlightPassengerQualificationCheckResponse) task.getResponseEntityArr()[index].getResponseBean();
                // These two are overwritten on every successful call.
                qualificationModel.frequencyPolicyCount = response.frequencyPolicyCount;
                qualificationModel.frequencyTagMsg = response.frequencyTagMsg;
                for (FlightQualificationResultInformationModel result : response.resultList) {
                    // The count is stored for every result, even one whose infoId matches no
                    // passenger in the list.
                    qualificationModel.passengerFrequencyCountMap.put(result.infoId, result.frequencyCount);
                    // Every passenger with a matching inforID is updated, including duplicates. A
                    // passenger with no result keeps its previous flags, and its hasCheckFrequency
                    // is left as it was.
                    for (CtripPassengerModel passenger : passengers) {
                        if (passenger.inforID == result.infoId) {
                            passenger.passengerExtendModel.isFrequencyPassenger = result.isFrequencyPassenger;
                            passenger.passengerExtendModel.hasCheckFrequency = true;
                        }
                    }
                }
                // Returning true reports success to the sender.
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // On failure nothing is written, so the models keep their earlier values.
                return false;
            }
        }, requestEntity);
        return resultModel;
    }
}
