/*
 * Plain data holder extending ViewModel, with public fields for a result code, a list of
 * name-to-pinyin result records, an id and a Chinese name.
 */
package ctrip.android.flight.passenger.model;

import ctrip.android.flight.business.common.model.FlightPassengerNameToPinYinResultInformationModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightTransChineseNameResultModel extends ViewModel {
    public int resultCode;
    /**
     * Starts null until assigned, unlike the two strings below, which default to empty.
     */
    public ArrayList<FlightPassengerNameToPinYinResultInformationModel> passengerInfosList;
    public String infoId = "";
    public String CNName = "";
}
