/*
 * Holds the name, ID-card number and image paths from an ID-card scan, copied in by
 * parseCTScanResultModel, and writes the name and number onto a passenger's ID-card entry through
 * fillPassengerModel, so parsing must come first or empty strings are written.
 */
package ctrip.android.flight.passenger.model;

import ctrip.android.flight.order.common.model.PassengerParam;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightInlandIdCardScanResultModel extends ViewModel {
    public String name = "";
    public String idCardNo = "";
    public ArrayList<String> imagePathList = new ArrayList<>();

    public void parseCTScanResultModel(CTScanIDCardResultModel ctScanIDCardResultModel) {
        name = ctScanIDCardResultModel.getFullName();
        idCardNo = ctScanIDCardResultModel.getIdCardNo();
        // The list reference from the scan result replaces the initial empty list.
        imagePathList = ctScanIDCardResultModel.getBmpPathList();
    }

    public void fillPassengerModel(CtripPassengerModel ctripPassengerModel) {
        ctripPassengerModel.nameCN = name;
        ctripPassengerModel.idCardChildModel.idCardName = "身份证";
        ctripPassengerModel.idCardChildModel.iDCardType = PassengerParam.CardTypeEnum.IDCard.getValue();
        ctripPassengerModel.idCardChildModel.iDCardNo = idCardNo;
        ctripPassengerModel.idCardChildModel.operateType = 1;
        ctripPassengerModel.idCardChildModel.flag = 2;
    }
}
