/*
 * Stand-in for the host app's common-passenger module: the member's passenger list as the module
 * downloads it page by page, and adding and editing passengers. The member's passengers here are
 * the ones the server stand-in keeps for the flight passenger service, so the module hands every
 * call to that service: FlightPassengerManager downloads (into FlightPassengerSession) and tells
 * the registered listeners, FlightPassengerSender saves (the session always chooses the flight
 * service, so the sender never hands a save back to this module).
 */
package ctrip.android.personinfo.passenger;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.passenger.sender.FlightPassengerSender;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.enumclass.BusinessTypeEnum;

public class CtripPassengerManager {
    private static final CtripPassengerManager instance = new CtripPassengerManager();

    public static CtripPassengerManager getInstance() {
        return instance;
    }

    public DownloaderStateEnum getLoadingState(OperateStateEnum operate, DownloaderStateEnum state) {
        return FlightPassengerManager.getInstance().getLoadingState(operate, state);
    }

    public Integer getPassengerListPageIndex() {
        return FlightPassengerSession.getInstance().getPageIndex();
    }

    public String getTotalPage() {
        return FlightPassengerManager.getInstance().getTotalPage();
    }

    public void registGetPassengerData(GetPassengerListInterface listener) {
        FlightPassengerManager.getInstance().registGetPassengerData(listener);
    }

    public void unRegistGetPersonData(GetPassengerListInterface listener) {
        FlightPassengerManager.getInstance().unRegistGetPersonData(listener);
    }

    public void downloadPassenger(boolean useCache) {
        FlightPassengerManager.getInstance().downloadPassenger(useCache, 1);
    }

    public void sendGetPassengerList(Integer pageIndex) {
        FlightPassengerManager.getInstance().sendGetPassengerList(pageIndex, 1);
    }

    public SenderResultModel sendAddPassenger(CtripPassengerModel passenger, BusinessTypeEnum businessType) {
        return FlightPassengerSender.getInstance().sendAddPassenger(passenger, sourceType(businessType), "", false, false, 0);
    }

    public SenderResultModel sendEditPassenger(CtripPassengerModel passenger, BusinessTypeEnum businessType) {
        return FlightPassengerSender.getInstance().sendEditPassenger(passenger, sourceType(businessType), "", false, false, 0);
    }

    private static int sourceType(BusinessTypeEnum businessType) {
        return businessType == BusinessTypeEnum.OutlandFlight ? 2 : 1;
    }
}
