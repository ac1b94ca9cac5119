/*
 * Downloads the member's flight passengers page by page into the shared FlightPassengerSession,
 * deletes passengers, and remembers which passenger is linked as the member himself.
 * downloadPassenger and sendGetPassengerList both lead into requestPage. Its sender callback fills
 * the session, and its server callback clears the loading state and tells every registered
 * GetPassengerListInterface. sendDeletePassenger only builds the request: the caller must run the
 * returned result, and only after a success does the passenger leave the session list and the self
 * link. The singleton's loadingState and totalPage, and the static self-link model, are shared by
 * every page that uses the manager.
 */
package ctrip.android.flight.order.common.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightCommonPassengerDeleteRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSearchRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSearchResponse;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSearchInfomationModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonRNVersionUtil;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.passenger.GetPassengerListInterface;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The member's flight passengers: downloads them page by page into FlightPassengerSession and
 * tells the registered list pages when a download ends; deletes a passenger; keeps which
 * passenger is linked as the member himself.
 */
public class FlightPassengerManager extends Sender {

    /**
     * Passengers asked for in each page request; the first page and every later page use the same
     * size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Created lazily by getInstance; the private constructor keeps it the only manager.
     */
    private static FlightPassengerManager instance;

    /**
     * Static and final, so the self link does not depend on the instance. Each successful page
     * download overwrites infoID with the answer's selfInfoId, and deleting the linked passenger
     * resets it to 0.
     */
    private static final SelfConfirmViewModel selfConfirmViewModel = new SelfConfirmViewModel();

    /**
     * Notes the list page shows.
     */
    public final NoteModel noteMode = new NoteModel();

    /**
     * Pages told when a page download ends; registGetPassengerData keeps out null and duplicates.
     */
    private final List<GetPassengerListInterface> listeners = new ArrayList<>();
    /**
     * Number of pages of the member's list, as the last download told.
     */
    private int totalPage = 0;
    /**
     * isLoading while a page is being downloaded, else null.
     */
    private DownloaderStateEnum loadingState = null;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private FlightPassengerManager() {
    }

    /**
     * Synchronized, so the null check and the creation happen under one lock and two threads
     * asking at once cannot build two managers.
     */
    public static synchronized FlightPassengerManager getInstance() {
        if (instance == null) {
            instance = new FlightPassengerManager();
        }
        return instance;
    }

    /**
     * The passenger linked as the member himself (infoID, 0 when none) and the texts of the
     * self-link entries of the list page.
     */
    public static SelfConfirmViewModel getSelfConfirmViewModel() {
        return selfConfirmViewModel;
    }

    /**
     * Read returns the loading state; Update sets it to the given one and returns it.
     */
    public DownloaderStateEnum getLoadingState(OperateStateEnum operate, DownloaderStateEnum state) {
        // Any operate other than Update leaves the state untouched, so a Read returns the current
        // state whatever state is passed.
        if (operate == OperateStateEnum.Update) {
            loadingState = state;
        }
        return loadingState;
    }

    /**
     * Number of pages of the member's list, as text.
     */
    public String getTotalPage() {
        // Gives "0" until a page download has succeeded, because totalPage starts at 0.
        return String.valueOf(totalPage);
    }

    public void registGetPassengerData(GetPassengerListInterface listener) {
        // contains uses equals, so a page registered twice is still told only once per download.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegistGetPersonData(GetPassengerListInterface listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }

    /**
     * Downloads the first page again; the session's list restarts with it. With useCache and a
     * list already downloaded, the listeners are told at once and nothing is sent.
     *
     * @param sourceType 1 inland, 2 international (the member has one list for both)
     */
    public void downloadPassenger(boolean useCache, int sourceType) {
        // A pageIndex above 0 means a page was downloaded before, so the listeners get success
        // with no error and the session list is used as it is.
        if (useCache && FlightPassengerSession.getInstance().getPageIndex() > 0) {
            notifyListeners(true, null);
            return;
        }
        // Always page 1, so without the cache the session list is replaced rather than appended
        // to.
        requestPage(1);
    }

    /**
     * Downloads one page (pages count from 1) and adds its passengers to the session's list; page
     * 1 restarts the list.
     */
    public void sendGetPassengerList(Integer pageIndex, int sourceType) {
        // Null and pages below 1 are read as 1; for example, 0 or -3 request the first page and so
        // restart the list.
        requestPage(pageIndex == null || pageIndex < 1 ? 1 : pageIndex);
    }

    private void requestPage(int pageIndex) {
        // Set before sending and cleared only by the server callbacks below, so getLoadingState
        // shows a download in flight.
        loadingState = DownloaderStateEnum.isLoading;
        FlightCommonPassengerSearchRequest request = new FlightCommonPassengerSearchRequest();
        request.pageIndex = pageIndex;
        request.pageSize = PAGE_SIZE;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        SenderResultModel resultModel = createSenderResult("sendGetFlightPassengerList");
        // The failed answer is handed to the listeners (the list page tells the last page by it).
        final BusinessResponseEntity[] failure = new BusinessResponseEntity[1];
        // Parses the answer: each passenger becomes a view model, the answer's own pageIndex
        // decides between replacing and appending, and the page count and self link are stored.
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                FlightCommonPassengerSearchResponse response = (FlightCommonPassengerSearchResponse) task.getResponseEntityArr()[index].getResponseBean();
                ArrayList<CtripPassengerModel> passengers = new ArrayList<>();
                for (FlightCommonPassengerSearchInfomationModel item : response.commonPassengerInfoList) {
                    passengers.add(FlightPersonRNVersionUtil.parseJsonModelToViewModel(item));
                }
                FlightPassengerSession session = FlightPassengerSession.getInstance();
                // The page the answer reports decides, not the one asked for. A page of 1 or less
                // restarts the list; any later page merges into it by inforID.
                if (response.pageIndex <= 1) {
                    session.setPassengerList(passengers);
                } else {
                    session.appendPassengerList(passengers);
                }
                // Stored so that downloadPassenger with useCache sees that a list exists, and the
                // list pages know which page to ask for next.
                session.setPageIndex(response.pageIndex);
                totalPage = response.totalPage;
                selfConfirmViewModel.infoID = response.selfInfoId;
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Kept for bussinessFail, which passes it to the listeners; it stays null if this
                // callback has not run.
                failure[0] = task.getResponseEntityArr()[index];
                return false;
            }
        }, requestEntity);
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).create();
        exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String interfaceID, ResponseModel responseModel, boolean isCache) {
                // Loading ends before the listeners run. A listener that asks for the next page at
                // once therefore leaves isLoading set, instead of having it cleared by a later
                // line.
                loadingState = null;
                notifyListeners(true, null);
            }

            @Override
            public void bussinessFail(String interfaceID, ResponseModel responseModel, boolean isCache) {
                loadingState = null;
                notifyListeners(false, failure[0]);
            }
        });
        // Sends at once; the outcome arrives through the two server callbacks above.
        CtripServerManager.getTargetNow(exchangeModel, null, null);
    }

    private void notifyListeners(boolean success, BusinessResponseEntity errorInfo) {
        // Iterates over a copy, so a listener may register or unregister while being told without
        // breaking the loop.
        for (GetPassengerListInterface listener : new ArrayList<>(listeners)) {
            listener.GetPassengerFinished(success, errorInfo);
        }
    }

    /**
     * Deletes the passenger; once deleted it leaves the session's list (and stops being the
     * member himself). The page runs the result with CtripServerManager.getTargetNow.
     */
    public SenderResultModel sendDeletePassenger(final CtripPassengerModel passenger, int sourceType) {
        SenderResultModel resultModel = createSenderResult("sendDeletePassenger");
        FlightCommonPassengerDeleteRequest request = new FlightCommonPassengerDeleteRequest();
        // Only the id is sent; the session is changed only once the server answers with success.
        request.infoId = passenger.inforID;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // Removes every entry with this id, not just the first, so duplicates in the
                // session list all go.
                Iterator<CtripPassengerModel> iterator = FlightPassengerSession.getInstance().getPassengerList().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().inforID == passenger.inforID) {
                        iterator.remove();
                    }
                }
                // Clears the self link when the deleted passenger was the member himself, so no
                // removed row stays marked as him.
                if (selfConfirmViewModel.infoID == passenger.inforID) {
                    selfConfirmViewModel.infoID = 0;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, requestEntity);
        // Returned unsent; nothing is deleted until the caller runs it.
        return resultModel;
    }

    /**
     * Which passenger is the member himself, and the texts of the list page's self-link entries:
     * the confirm dialog's title, the choose menu's title, the tag and the description of the
     * "me" row. name is the tag of the linked passenger's row ("本人" when empty).
     */
    public static class SelfConfirmViewModel {
        /**
         * 0 means no passenger is linked; each page download sets it from selfInfoId.
         */
        public int infoID = 0;
        public String infoTipsTitle = "确认将该乘机人关联为本人？";
        public String menuTitle = "选择本人";
        public String tagName = "本人";
        public String name = "";
        public String desc = "关联本人信息，预订时更便捷";
    }

    /**
     * listPageSortNote heads the recently used passengers of the list page ("最近使用" when empty).
     */
    public static class NoteModel {
        public String listPageSortNote = "";
    }
}
