/*
 * A slide-up menu that lists the passengers from its arguments and reports the user's pick. A row
 * tap passes that passenger, the add button passes a new model with inforID -1, and a tap on the
 * root view passes null. Each of these plays the slide-down animation through closeAnim. When it
 * ends, a non-null model goes to the listener, and then the fragment dismisses itself.
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.adapter.PassengerAdapter2;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;

public class FlightPassengerChooseMenu extends CtripBaseFragment {
    public static final String KEY_ALL_PASSENGERS = "key_all_passengers";
    public static final String KEY_IS_GLOBAL = "key_is_global";
    public static final String KEY_DEPART_TIME = "key_depart_time";
    private View menuView;
    private PassengerAdapter2 adapter;
    private TextView titleView;
    private View addButton;
    private ArrayList<CtripPassengerModel> passengers = new ArrayList<>();
    private boolean isGlobal = false;
    private String departTime = "";

    /**
     * The listener is optional; without it a pick is dropped, but the menu still closes.
     */
    public void setOnSelctSelfListener(OnSelfSelectListener listener) {
        this.listener = listener;
    }

    private OnSelfSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing or null list becomes an empty list, so the adapter and onItemClick never
            // see null.
            passengers = (ArrayList<CtripPassengerModel>) bundle.getSerializable(KEY_ALL_PASSENGERS);
            if (passengers == null) {
                passengers = new ArrayList<>();
            }
            isGlobal = bundle.getBoolean(KEY_IS_GLOBAL, false);
            // A missing depart time becomes an empty string before it is passed to the adapter.
            departTime = bundle.getString(KEY_DEPART_TIME);
            if (departTime == null) {
                departTime = "";
            }
        }
    }

    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_passenger_choose_menu, null);
        listView = (ListView) v.findViewById(R.id.listView);
        titleView = (TextView) v.findViewById(R.id.menuTitleView);
        addButton = v.findViewById(R.id.addButton);
        adapter = new PassengerAdapter2();
        adapter.configure(3, isGlobal, departTime, null, false, false);
        adapter.setPassengers(passengers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CtripActionLogUtil.logCode("c_related_choose");
                // The position indexes the same list that was handed to the adapter.
                closeAnim(passengers.get(position));
            }
        });

        menuView = v.findViewById(R.id.menuView);

        // A tap on the root view closes the menu with null, so the listener is not called.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAnim(null);
            }
        });
        // The title comes from the shared view model held by FlightPassengerManager.
        titleView.setText(FlightPassengerManager.getSelfConfirmViewModel().menuTitle);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CtripActionLogUtil.logCode("c_related_add");
                CtripPassengerModel model = new CtripPassengerModel();
                // The -1 inforID marks this otherwise empty model as the add choice, which reaches
                // the listener through the same callback as a row pick.
                model.inforID = -1;
                closeAnim(model);
            }
        });
        startAnim();
        return v;
    }

    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_sliding_up_in);
        // fillAfter keeps the menu in place at the end; onAnimationEnd then clears the animation
        // so the view is left without it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuView.clearAnimation();
            }
        });
        menuView.startAnimation(animation);
    }

    public void closeAnim(final CtripPassengerModel selectedModel) {
        // With no activity the animation cannot load, so nothing happens and the fragment stays.
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_sliding_down_out);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener runs after the slide-out finishes and before the fragment is
                    // dismissed.
                    if (selectedModel != null && listener != null) {
                        listener.onSelfSelected(selectedModel);
                    }
                    dismissSelf();
                }
            });
            menuView.startAnimation(animation);
        }

    }

    public interface OnSelfSelectListener {
        public void onSelfSelected(CtripPassengerModel model);
    }

}
