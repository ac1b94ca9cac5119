/*
 * Shows the international booking's flight and passengers, and hands passenger selection and
 * editing to the passenger module through Bus calls. onCreate parses the booking from the
 * arguments before onCreateView builds the page. The page-owned passengers list is the one copy of
 * the selection. Row, list and editor callbacks change that list and then call renderPassengers,
 * which asks the module to redraw the rows from it. The list and editor screens get the booking's
 * dates, ticket, age, nationality and card rules as Bundle arguments and report back through
 * listCallback or the editor's callback.
 */
package ctrip.android.flight.order.intl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerItemViewInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerOrderPagetoListInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.passenger.fragment.IntlNationListFragment;
import ctrip.android.flight.passenger.fragment.PersonEditViewForGlobalV2;
import ctrip.android.flight.passenger.fragment.PersonListForGlobal;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.nation.NationalityView;
import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;

import java.util.ArrayList;

/**
 * The international order page: the booking it is opened with (an IntFlightOrderCacheBean as
 * JSON) and its passengers, whose rows the passenger module draws through the bus. The list, the
 * editor and the nationality picker are the passenger module's screens, opened through the bus.
 */
public class FlightIntlOrderFragment extends CtripBaseFragment {

    /**
     * Passed as the parent request code to both the list screen and the editor screen.
     */
    private static final int REQUEST_CODE_PASSENGER = 2;

    /**
     * Null until onCreate parses it; every drawing and screen-opening method reads it.
     */
    private IntFlightOrderCacheBean orderBean;
    /**
     * The same instance is handed to the Bus on every render and to the list screen, so it is
     * cleared and refilled rather than reassigned.
     */
    private final ArrayList<CtripPassengerModel> passengers = new ArrayList<>();
    /**
     * Reset to false after every passenger replacement; outside code reads and sets it through the
     * accessors.
     */
    private boolean orderOperate;
    private LinearLayout passengerRows;
    private View addPassengerView;
    private TextView nationView;

    public static FlightIntlOrderFragment getNewInstance(String bookingJson) {
        return FlightOrderFragment.withBooking(new FlightIntlOrderFragment(), bookingJson);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "flight_intl_order";
        // The instance must come with its booking JSON stored under
        // FlightOrderFragment.KEY_BOOKING_JSON in the arguments, because the whole page reads
        // orderBean.
        orderBean = JSON.parseObject(getArguments().getString(FlightOrderFragment.KEY_BOOKING_JSON), IntFlightOrderCacheBean.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFFF4F4F4);
        // describeFlight reads orderBean, which is why the booking must already be parsed in
        // onCreate.
        TextView flightView = newRowText(describeFlight(), 0xFF333333);
        flightView.setTextSize(18);
        page.addView(flightView);

        passengerRows = new LinearLayout(getActivity());
        passengerRows.setOrientation(LinearLayout.VERTICAL);
        passengerRows.setBackgroundColor(0xFFFFFFFF);
        page.addView(passengerRows);
        addPassengerView = newRowText("+ 添加乘机人", 0xFF0086F6);
        addPassengerView.setOnClickListener(v -> openPassengerList());
        page.addView(addPassengerView);
        nationView = newRowText("国籍/地区：请选择", 0xFF333333);
        nationView.setOnClickListener(v -> openNationList());
        page.addView(nationView);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(page);
        // Rendering waits until passengerRows and addPassengerView exist, because the Bus call
        // draws into them.
        renderPassengers();
        return scrollView;
    }

    private TextView newRowText(String text, int color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(color);
        // Padding is in raw pixels, not dip.
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    private String describeFlight() {
        StringBuilder builder = new StringBuilder();
        for (ArrayList<IntlFlightSegmentDetailViewModel> trip : orderBean.segmentList) {
            for (IntlFlightSegmentDetailViewModel segment : trip) {
                // A missing city prints as an empty code; each leg yields a line such as "AAA -
                // BBB  " followed by its time, and trim drops the final newline.
                builder.append(segment.departCity == null ? "" : segment.departCity.cityCode).append(" - ")
                        .append(segment.arriveCity == null ? "" : segment.arriveCity.cityCode).append("  ")
                        .append(segment.departDateTime).append('\n');
            }
        }
        return builder.toString().trim();
    }

    /**
     * Empty when there is no segment or the first segment has no leg; callers send the same date
     * as both depart_date and first_segment_depart_date.
     */
    private String firstDepartDate() {
        return orderBean.segmentList.isEmpty() || orderBean.segmentList.get(0).isEmpty() ? ""
                : orderBean.segmentList.get(0).get(0).departDateTime;
    }

    private void renderPassengers() {
        // The module receives the live list and rowCallback, so the actions of the rows it draws
        // come back through that callback.
        Bus.callData(getActivity(), "flightPassenger/getIntlPassengerItemView", this, passengerRows, addPassengerView,
                orderBean, passengers, rowCallback);
    }

    public boolean isOrderOperate() {
        return orderOperate;
    }

    public void setOrderOperate(boolean orderOperate) {
        this.orderOperate = orderOperate;
    }

    private final FlightPassengerItemViewInterface.OperationCallback rowCallback = new FlightPassengerItemViewInterface.OperationCallback() {
        @Override
        public void onDeletePassenger(int position) {
            // The position must be a valid index into passengers; the rows are redrawn right after
            // removal.
            passengers.remove(position);
            renderPassengers();
        }

        @Override
        public void onEditPassenger(int position) {
            openPassengerEditor(passengers.get(position));
        }

        @Override
        public void onClickResearchPromt() {
            openPassengerList();
        }

        @Override
        public void onShowResearchEntry() {
        }
    };

    private FlightPassengerVerifyProxy verifyProxy() {
        // Fetched from the module each time a screen opens, and handed to that screen.
        return (FlightPassengerVerifyProxy) Bus.callData(getActivity(), "flightPassenger/passengerVerifyProxy");
    }

    private void openPassengerList() {
        Bundle args = new Bundle();
        // Passes the current selection so the list screen opens with it.
        args.putSerializable("PersonList", passengers);
        args.putString("depart_date", firstDepartDate());
        args.putString("first_segment_depart_date", firstDepartDate());
        args.putSerializable("SEGMENTLIST_KEY", orderBean.segmentList);
        args.putSerializable("INTL_TICKET_TYPE", orderBean.intlTicketType);
        // Selection bounds of 1 to 9 tickets, passed to the list screen.
        args.putInt("MIN_TICKET_COUNT", 1);
        args.putInt("MAX_TICKET_COUNT", 9);
        args.putString("ageAllowed", orderBean.ageAllowed);
        args.putString("nationlityAllowed", orderBean.nationalityAllowed);
        args.putString("nationlityDisallowed", orderBean.nationalityDisallowed);
        args.putBoolean("KEY_GLOBAL_PASSENGER_NAME_FORCE_FLAG", orderBean.forceWithPassengerPhone);
        args.putSerializable("SUPPOTR_CARDLIST_FOR_NATIONALITY", orderBean.policyInfoViewModel.supportCardIDList);
        PersonListForGlobal list = (PersonListForGlobal) Bus.callData(getActivity(), "flightPassenger/getIntlPersonListFrgtInstance");
        list.setArguments(args);
        // The parent and its request code are registered before the screen is added.
        list.setParentFrgt(this, REQUEST_CODE_PASSENGER);
        list.setPassengerVerifyProxy(verifyProxy());
        list.setFlightPassengerOrderPagetoListInterface(listCallback);
        CtripFragmentExchangeController.addFragment(getFragmentManager(), list, "TagPassengerList");
    }

    private final FlightPassengerOrderPagetoListInterface listCallback = new FlightPassengerOrderPagetoListInterface() {
        @Override
        public boolean FinishSelectPassengerClicked(ArrayList<CtripPassengerModel> selectedPassengerList) {
            // The whole selection is replaced with the list screen's result while the same list
            // instance is kept.
            passengers.clear();
            passengers.addAll(selectedPassengerList);
            renderPassengers();
            return true;
        }

        @Override
        public void cancleSelectPsgClikcked(String lastOrderId, ArrayList<CtripPassengerModel> selectedPassengerList) {
        }

        @Override
        public void onPassengerEditClicked(String fragmentTag, CtripPassengerModel model) {
            // An edit made from the list screen replaces the matching passenger by inforID.
            replacePassenger(model.inforID, model);
        }

        @Override
        public void onCloseCorrectNameTips() {
        }

        @Override
        public void FinishSelfConfirmToRefeshList() {
        }
    };

    private void openPassengerEditor(CtripPassengerModel passenger) {
        Bundle args = new Bundle();
        args.putSerializable("PersonModel", passenger);
        // Opens the editor on an existing passenger rather than adding a new one.
        args.putBoolean("isAdd", false);
        args.putString("depart_date", firstDepartDate());
        args.putString("first_segment_depart_date", firstDepartDate());
        args.putBoolean("FORCEWITH_PASSENGER_PHONE_NUM", orderBean.forceWithPassengerPhone);
        args.putSerializable("SUPPOTR_CARDLIST_FOR_NATIONALITY", orderBean.policyInfoViewModel.supportCardIDList);
        args.putSerializable("passengerCardList", orderBean.airlinePassengerCardList);
        PersonEditViewForGlobalV2 editor = (PersonEditViewForGlobalV2) Bus.callData(getActivity(), "flightPassenger/getIntlPersonEditFrgtInstance", args);
        editor.setParentFrgt(this, REQUEST_CODE_PASSENGER);
        editor.setPassengerVerifyProxy(verifyProxy());
        editor.setFlightPassengerToEditInterface(new FlightPassengerToEditInterface() {
            @Override
            public void onPassengerEditClicked(String fragmentTag, CtripPassengerModel model) {
                replacePassenger(model.inforID, model);
            }

            @Override
            public void onPassengerEdit2AddClicked(String fragmentTag, CtripPassengerModel willEditPsgModel, CtripPassengerModel editedPsgModel) {
                // An edit that turned into an add still replaces the original entry, matched by
                // the passenger's inforID from before the edit.
                replacePassenger(willEditPsgModel.inforID, editedPsgModel);
            }
        });
        CtripFragmentExchangeController.addFragment(getFragmentManager(), editor, "TagPassengerEdit");
    }

    private void replacePassenger(int inforID, CtripPassengerModel model) {
        // Every entry with that id is replaced; when none matches, the list is unchanged but the
        // flag is still cleared and the rows redrawn.
        for (int i = 0; i < passengers.size(); i++) {
            if (passengers.get(i).inforID == inforID) {
                passengers.set(i, model);
            }
        }
        orderOperate = false;
        renderPassengers();
    }

    private void openNationList() {
        IntlNationListFragment nationList = (IntlNationListFragment) Bus.callData(getActivity(), "flightPassenger/getIntlNationListFrgtInstance");
        nationList.setNationSelectListener(new NationalityView.OnNationSelectListener() {
            @Override
            public void OnNationSelected(OtherNationDataSynchronizeModel nation) {
                // The choice only changes this label; nothing in orderBean or passengers records
                // it.
                nationView.setText("国籍/地区：" + nation.nationName);
                // The picker closes itself once a nationality is chosen.
                nationList.dismissSelf();
            }
        });
        CtripFragmentExchangeController.addFragment(getFragmentManager(), nationList, "NationList");
    }

}
