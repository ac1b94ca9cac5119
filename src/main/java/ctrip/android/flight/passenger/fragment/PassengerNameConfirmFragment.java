/*
 * Shows a list of passengers passed in through arguments so the user can confirm their names or
 * open an editor for one of them. onCreate reads the arguments and replaces most missing values
 * with empty defaults. The adapter renders one row per passenger, each with an edit button tagged
 * with that passenger. Tapping edit opens a domestic or global editor fragment in this fragment's
 * container, chosen by isGlobal. The editor reports back through passengerEditInterface, which
 * swaps the edited passenger into the list and notifies the listeners. The setters are read only
 * when an editor opens or a result arrives, so they must be called before then.
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.order.common.model.BasicDescriptionViewModel;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerOrderPagetoListInterface;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightPassengerQualificationCheckModel;
import ctrip.android.flight.passenger.R;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Flight order sub fragment
 * <p>
 * lets the user confirm and edit passenger names
 */
public class PassengerNameConfirmFragment extends CtripBaseFragment {

    /**
     * Bundle keys read in onCreate; several are written again into the editor's arguments so the
     * same values pass through unchanged.
     */
    public static final String TAG_CONFIRM_PASSENGERS = "TAG_CONFIRM_PASSENGERS";
    public static final String TAG_IS_GLOBAL = "TAG_IS_GLOBAL";
    public static final String TAG_IS_TIBET_FLIGHT = "TAG_IS_TIBET_FLIGHT";
    public static final String KEY_TICKET_DELARE = "key_ticket_delare";
    public static final String KEY_UNSUPPORT_CARD = "cantIdCardList";
    public static final String KEY_PASSENGER_CHECK_MODEL = "key_passenger_model";
    public static final String KEY_PASGCARDLIST_GO = "passengerCardListForGo";
    public static final String KEY_PASGCARDLIST_RETURN = "passengerCardListForReturn";

    // 是否是单程且不是港澳台
    public static final String TAG_IS_SINGLE_AND_NOT_HK = "isSingleAndNotHKMOTW";

    public static final String TAG_IS_NEED_API = "isNeedApi";
    public static final String KEY_PASGCARDLIST = "passengerCardList";

    public static final String CARDLIMIT = "CARDLIMIT";


    /**
     * Read from the arguments, defaulted to an empty list, and handed only to the domestic editor.
     */
    public ArrayList<IDCardChildModel> cantIdCardList;

    private PassengerAdapter passengerAdapter;


    /**
     * psgCardList goes to the global editor, while the go and return lists go to the domestic
     * editor. Unlike psgCardList, the go and return lists are not defaulted when absent, so they
     * may be null.
     */
    public ArrayList<CtripFFPModel> psgCardList;
    public ArrayList<CtripFFPModel> psgCardListForGo;
    public ArrayList<CtripFFPModel> psgCardListForReturn;

    /**
     * Source of the list rows. Entries are replaced in place by position when an edit comes back,
     * so this list must stay mutable.
     */
    private ArrayList<CtripPassengerModel> passengers = new ArrayList<>();
    private ListView passengerList;
    private TextView doneButton;

    private boolean isGlobal = false;
    private boolean isTibetFlight;
    private BasicDescriptionViewModel ticketDeclare;
    private PassengerEditCallback confirmListener;

    private FlightPassengerQualificationCheckModel qualificationCheckModel = new FlightPassengerQualificationCheckModel();
    private String departDate = "";
    private FlightOrderViewModel orderViewModel = new FlightOrderViewModel();
    private boolean isNeedApi = false;
    private boolean isSingleAndNotHkMotw;
    /**
     * Passed only to the global editor; it stays 0 when the argument is missing.
     */
    private int cardLimit = 0;
    /**
     * Set through setParentFrgt. An edit result is forwarded to orderPagetoListInterface only when
     * this fragment is a CtripBaseFragment.
     */
    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;

    private FlightPassengerOrderPagetoListInterface orderPagetoListInterface;
    private FlightPassengerVerifyProxy verifyProxy;


    /**
     * onConfirmed follows the done button, onEdited follows an edit saved in place, and
     * onEditReplaced follows the editor swapping one passenger for another.
     */
    public interface PassengerEditCallback {
        public void onConfirmed();

        public void onEdited();

        public void onEditReplaced(CtripPassengerModel oldPsnModel,
                                   CtripPassengerModel newPsnModel);
    }


    public PassengerNameConfirmFragment() {

    }

    /**
     * The request code is stored, but only the fragment itself is checked when edit results are
     * forwarded.
     */
    public void setParentFrgt(Fragment srcFrgt, int requestCode) {
        this.mParentFrgt = srcFrgt;
        this.mParentFrgtRequestCode = requestCode;
    }

    /**
     * Stored and handed to the domestic editor. A null set here before onCreate is replaced there
     * with an empty model.
     */
    public void setOrderViewModel(FlightOrderViewModel orderViewModel){
        this.orderViewModel = orderViewModel;
    }

    private Fragment getParentFrgt() {
        return mParentFrgt;
    }

    public void setFlightPassengerOperateInterface(FlightPassengerOrderPagetoListInterface op) {
        this.orderPagetoListInterface = op;
    }

    public void setPassengerVerifyProxy(FlightPassengerVerifyProxy verifyProxy){
        this.verifyProxy = verifyProxy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, each field keeps its initializer. When a key is missing,
        // getSerializable yields null, which the checks below handle.
        Bundle args = getArguments();
        if (args != null) {
            isGlobal = args.getBoolean(TAG_IS_GLOBAL, false);
            passengers = (ArrayList<CtripPassengerModel>) args.getSerializable(TAG_CONFIRM_PASSENGERS);
            isTibetFlight = args.getBoolean(TAG_IS_TIBET_FLIGHT, false);
            ticketDeclare = (BasicDescriptionViewModel) getArguments().getSerializable(KEY_TICKET_DELARE);
            cantIdCardList = (ArrayList<IDCardChildModel>) getArguments()
                    .getSerializable(KEY_UNSUPPORT_CARD);
            psgCardListForGo = (ArrayList<CtripFFPModel>) getArguments()
                    .getSerializable(KEY_PASGCARDLIST_GO);
            psgCardListForReturn = (ArrayList<CtripFFPModel>) getArguments()
                    .getSerializable(KEY_PASGCARDLIST_RETURN);
            qualificationCheckModel = (FlightPassengerQualificationCheckModel) getArguments()
                    .getSerializable(KEY_PASSENGER_CHECK_MODEL);
            isNeedApi = getArguments().getBoolean(TAG_IS_NEED_API, false);

            isSingleAndNotHkMotw = getArguments().getBoolean(TAG_IS_SINGLE_AND_NOT_HK, false);
            cardLimit = getArguments().getInt(CARDLIMIT, 0);
            psgCardList = (ArrayList<CtripFFPModel>) getArguments()
                    .getSerializable(KEY_PASGCARDLIST);
            departDate = args.getString("depart_date");
        }

        // Missing values become empty objects, so the adapter and the editor bundles get empty
        // values instead of null for these fields.
        if (passengers == null) {
            passengers = new ArrayList<CtripPassengerModel>();
        }
        if (ticketDeclare == null) {
            ticketDeclare = new BasicDescriptionViewModel();
        }
        if (cantIdCardList == null) {
            cantIdCardList = new ArrayList<>();
        }

        if (qualificationCheckModel == null) {
            qualificationCheckModel = new FlightPassengerQualificationCheckModel();
        }

        if (psgCardList == null) {
            psgCardList = new ArrayList<CtripFFPModel>();
        }

        if(departDate == null){
            departDate ="";
        }

        if(orderViewModel == null){
            orderViewModel = new FlightOrderViewModel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View wrapper = inflater.inflate(R.layout.flight_dialog_passenger_confirm, null);
        // Returning true consumes every touch that reaches the panel, so touches do not pass to
        // views underneath it.
        wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        passengerList = (ListView) wrapper.findViewById(R.id.lv_passenger_confirm);
        passengerAdapter = new PassengerAdapter();
        passengerList.setAdapter(passengerAdapter);
        doneButton = (TextView) wrapper.findViewById(R.id.btn_done_passenger_confirm);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_pop_done");
                finishAndConfirm();
            }
        });
        return wrapper;
    }

    private void finishAndConfirm() {
        // dismissSelf is called before the listener, so the host's onConfirmed runs after this
        // fragment has been asked to close.
        dismissSelf();
        if (confirmListener != null) {
            confirmListener.onConfirmed();
        }
    }

    /**
     * Reads straight from passengers. getItemId always returns 0, so row ids do not identify
     * passengers.
     */
    class PassengerAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getPassenger(position);
        }

        @Override
        public int getCount() {
            return passengers.size();
        }

        public CtripPassengerModel getPassenger(int position) {
            return passengers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PassengerRowHolder holder;
            // A new row is inflated and its views cached in a holder stored as the tag. Recycled
            // rows reuse that holder, so the findViewById lookups run once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.flight_listitem_passenger_confirm, null);
                holder = new PassengerRowHolder();
                findRowViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (PassengerRowHolder) convertView.getTag();
            }
            bindRow(getPassenger(position), holder);
            return convertView;
        }

        private void bindRow(CtripPassengerModel p, PassengerRowHolder holder) {
            String[] genderArr
                    = getResources().getStringArray(R.array.ctrip_pub_person_gender_items);
            // Gender is shown only for global trips, using p.gender as an index into the gender
            // string array, so it must lie within that array's range; for example, gender 1 shows
            // the array's second entry. Domestic rows set empty text so a recycled row does not
            // keep an earlier value.
            if (isGlobal) {
                holder.genderText.setText(genderArr[p.gender]);
            } else {
                holder.genderText.setText("");
            }
            holder.lastNameText.setText(p.lastName);
            holder.firstNameText.setText(FlightPersonUtil.getUseFirstName(p));
            // The tag carries the row's passenger to editClickListener, and that one shared
            // listener serves all rows.
            holder.editButton.setTag(p);
            holder.editButton.setOnClickListener(editClickListener);
        }

        private void findRowViews(View convertView, PassengerRowHolder holder) {
            holder.genderText = (TextView) convertView.findViewById(R.id.txt_gender_passenger_confirm_row);
            holder.lastNameText = (TextView) convertView.findViewById(R.id.txt_lastname_passenger_confirm_row);
            holder.firstNameText = (TextView) convertView.findViewById(R.id.txt_firstname_passenger_confirm_row);
            holder.editButton = (ImageView) convertView.findViewById(R.id.btn_edit_passenger_confirm_row);
        }


        class PassengerRowHolder {
            TextView genderText;
            TextView lastNameText;
            TextView firstNameText;
            ImageView editButton;
        }

    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_pop_edit");
            // Clicks whose tag is not a passenger are ignored; isGlobal picks the global or
            // domestic editor.
            if (v.getTag() instanceof CtripPassengerModel) {
                if (isGlobal) {
                    startGlobalPersonEdit((CtripPassengerModel) v.getTag());
                } else {
                    startPersonEdit((CtripPassengerModel) v.getTag());
                }

            }
        }
    };


    /**
     * Result callback given to both editors. It finds the first current passenger with the same
     * inforID, replaces it at the same position and refreshes the rows. If none matches, the list
     * is unchanged but the listeners are still notified.
     */
    private FlightPassengerToEditInterface passengerEditInterface = new FlightPassengerToEditInterface() {
        @Override
        public void onPassengerEditClicked(String tag, CtripPassengerModel model) {
            CtripPassengerModel oldPassenger = null;
            for (CtripPassengerModel passenger : passengers) {
                if (model.inforID == passenger.inforID) {
                    oldPassenger = passenger;
                    break;
                }
            }
            if (oldPassenger != null) {
                passengers.set(passengers.indexOf(oldPassenger), model);
            }
            passengerAdapter.notifyDataSetChanged();

            // callback to parent
            if (getParentFrgt() != null && ((getParentFrgt() instanceof CtripBaseFragment))) {
                if (orderPagetoListInterface != null) {
                    orderPagetoListInterface.onPassengerEditClicked(tag, model.clone());
                }
            }

            if (confirmListener != null) {
                confirmListener.onEdited();
            }
        }

        // Used when an edit turns into another passenger: the entry matching oldModel's inforID is
        // replaced by newModel. When no entry matches, oldPassenger stays null and onEditReplaced
        // receives null as the old passenger. This path never calls orderPagetoListInterface.
        @Override
        public void onPassengerEdit2AddClicked(String tag, CtripPassengerModel oldModel, CtripPassengerModel newModel) {

            CtripPassengerModel oldPassenger = null;
            for (CtripPassengerModel passenger : passengers) {
                if (oldModel.inforID == passenger.inforID) {
                    oldPassenger = passenger;
                    break;
                }
            }
            if (oldPassenger != null) {
                passengers.set(passengers.indexOf(oldPassenger), newModel);
            }
            passengerAdapter.notifyDataSetChanged();

            if (confirmListener != null) {
                confirmListener.onEditReplaced(oldPassenger, newModel);
            }
        }
    };

    /**
     * Builds the domestic editor's arguments from the values read in onCreate. "isAdd" is false so
     * the editor works on the given passenger, the business type is 153, and the go and return
     * card lists are included.
     */
    private void startPersonEdit(CtripPassengerModel person) {
        Bundle args = new Bundle();
        args.putSerializable("PersonModel", person);
        args.putSerializable(KEY_UNSUPPORT_CARD, cantIdCardList);
        args.putBoolean("isAdd", false);
        args.putSerializable(KEY_TICKET_DELARE, ticketDeclare);
        args.putSerializable(KEY_PASGCARDLIST_GO, psgCardListForGo);
        args.putSerializable(KEY_PASGCARDLIST_RETURN, psgCardListForReturn);
        args.putBoolean("key_is_tibet", isTibetFlight);
        args.putSerializable(KEY_PASSENGER_CHECK_MODEL, qualificationCheckModel);
        args.putInt("BusinessType", 153);
        args.putString("depart_date", departDate);
        // The parent with request code 0, the order model, the shared result callback and the
        // verify proxy are all set on the editor before it is added.
        PersonEditViewForFlightV2 fragment = PersonEditViewForFlightV2.getNewInstance(args);
        fragment.setParentFrgt(this, 0);
        fragment.setOrderViewModel(orderViewModel);
        fragment.setFlightPassengerToEditInterface(passengerEditInterface);
        fragment.setPassengerVerifyProxy(verifyProxy);
        // The editor is added into the view whose id matches this fragment's id, under the tag
        // "TagPassengerEdit".
        CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment,
                getActivity().findViewById(getId()).getId(), "TagPassengerEdit");
    }

    /**
     * Opens the global passenger editor with its own argument set.
     */
    private void startGlobalPersonEdit(CtripPassengerModel p) {
        // Unlike the domestic path, this passes the API, single-trip, card-limit and card-list
        // values with business type 152. It omits the unsupported card list, the ticket
        // declaration and the qualification model, and it sets no order model.
        Bundle args = new Bundle();
        args.putSerializable("PersonModel", p);
        args.putBoolean("isAdd", false);
        args.putBoolean(TAG_IS_NEED_API, isNeedApi);
        args.putBoolean(TAG_IS_SINGLE_AND_NOT_HK, isSingleAndNotHkMotw);
        args.putInt("BusinessType", 152);
        args.putInt(CARDLIMIT, cardLimit);
        args.putSerializable(KEY_PASGCARDLIST, psgCardList);
        args.putString("depart_date", departDate);
        PersonEditViewForGlobalV2 fragment = PersonEditViewForGlobalV2.getNewInstance(args);
        fragment.setParentFrgt(PassengerNameConfirmFragment.this, 0);
        fragment.setFlightPassengerToEditInterface(passengerEditInterface);
        fragment.setPassengerVerifyProxy(verifyProxy);
        // Added into the same container, tagged with the editor's own getTagName.
        CtripFragmentExchangeController.addFragment(getFragmentManager(),
                fragment, getActivity().findViewById(getId()).getId(), fragment.getTagName());
    }

    /**
     * Must be set before the user taps done or finishes an edit; while it is null, notifications
     * are skipped.
     */
    public void setOnPassengerEditWithConfirmInterface(PassengerEditCallback callback) {
        this.confirmListener = callback;
    }


}
