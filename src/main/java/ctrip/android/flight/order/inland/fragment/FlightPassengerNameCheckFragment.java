/*
 * Shows a page listing the passengers in the given FlightPassengerNameCheckViewModel, each with
 * name, card, error text and an edit action, all built in code without a layout file.
 * getNewInstance stores the view model and listener, and onCreateView builds the page and fills
 * the rows through renderPassengers. Edit taps and the confirm tap go out through the listener.
 * Finished edits come back through the FlightPassengerCheckInterface methods, which remove that
 * passenger from the view model's own list in place and rebuild the rows. The caller holding the
 * view model therefore sees the shortened list too.
 */
package ctrip.android.flight.order.inland.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerCheckInterface;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.model.FlightPassengerNameCheckViewModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;

import java.util.ArrayList;

/**
 * The name-check page ("验详") of the inland order page: the passengers whose name or card the
 * booking check found wrong, each with what is wrong and an edit action. A passenger drops off the
 * page once edited; the confirm button goes back to the order.
 */
public class FlightPassengerNameCheckFragment extends CtripBaseFragment implements FlightPassengerCheckInterface {

    /**
     * Set only by getNewInstance, not from arguments, so a fragment made any other way has no data
     * and renderPassengers would fail on it.
     */
    private FlightPassengerNameCheckViewModel nameCheckViewModel;
    private passengerDetailCheckListener listener;
    /**
     * Holds the passenger rows. It exists only after onCreateView, so renderPassengers, and with
     * it dropPassenger, must not run before the view is built.
     */
    private LinearLayout passengerLayout;

    /**
     * Use this factory rather than the constructor, because both fields are assigned only here.
     */
    public static FlightPassengerNameCheckFragment getNewInstance(FlightPassengerNameCheckViewModel nameCheckViewModel,
                                                                 passengerDetailCheckListener listener) {
        FlightPassengerNameCheckFragment fragment = new FlightPassengerNameCheckFragment();
        fragment.nameCheckViewModel = nameCheckViewModel;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFFF4F4F4);
        // Taps stay on this page, off the order page under it.
        page.setClickable(true);
        TextView titleView = new TextView(getActivity());
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        titleView.setPadding(24, 24, 24, 24);
        titleView.setText("请核对乘机人信息");
        page.addView(titleView);

        ScrollView scrollView = new ScrollView(getActivity());
        passengerLayout = new LinearLayout(getActivity());
        passengerLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(passengerLayout);
        // Height 0 with weight 1 lets the scroll area take all the space between the title and the
        // button, so the confirm button stays at the bottom however many rows there are.
        page.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button confirmButton = new Button(getActivity());
        confirmButton.setText("确认无误");
        confirmButton.setOnClickListener(v -> {
            dismissSelf();
            listener.onConfirm();
        });
        page.addView(confirmButton);
        // Runs after passengerLayout is created above, which renderPassengers needs.
        renderPassengers();
        return page;
    }

    private void renderPassengers() {
        // Clears the old rows first so that a rebuild after dropPassenger does not append a second
        // copy of the remaining passengers.
        passengerLayout.removeAllViews();
        for (FlightPassengerNameCheckViewModel.InvalidPassengerInfo info : nameCheckViewModel.getInvalidPassengerInfoList()) {
            final CtripPassengerModel passenger = info.passengerModel;
            LinearLayout row = new LinearLayout(getActivity());
            row.setBackgroundColor(0xFFFFFFFF);
            row.setPadding(24, 24, 24, 24);
            LinearLayout texts = new LinearLayout(getActivity());
            texts.setOrientation(LinearLayout.VERTICAL);
            addText(texts, FlightPersonUtil.getPassengerUseNameForInland(passenger), 0xFF333333);
            // Assumes passenger.idCardChildModel is set. The text is the card's name, a space,
            // then the card number as FlightPersonUtil formats it for that card type.
            addText(texts, passenger.idCardChildModel.idCardName + " "
                    + FlightPersonUtil.getFormattedIDCardNumber(passenger.idCardChildModel.iDCardNo, passenger.idCardChildModel.iDCardType), 0xFF666666);
            addText(texts, info.errorMessage, 0xFFFF7700);
            // Width 0 with weight 1 gives the text column all the width left over after the edit
            // action.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView editView = new TextView(getActivity());
            editView.setText("修改");
            editView.setTextColor(0xFF0086F6);
            editView.setPadding(24, 24, 24, 24);
            // The captured final passenger is the one handed to the listener. The fragment learns
            // of a finished edit only through finishEditPassenger or finishEdit2AddPassenger.
            editView.setOnClickListener(v -> listener.onEditPassenger(passenger));
            row.addView(editView);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A gap of 2 pixels between rows lets the page background show through as a separator
            // line.
            rowParams.topMargin = 2;
            passengerLayout.addView(row, rowParams);
        }
    }

    /**
     * Adds one line of text in the given ARGB color, with default size and padding.
     */
    private void addText(LinearLayout layout, String text, int color) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextColor(color);
        layout.addView(textView);
    }

    @Override
    public void finishEditPassenger(CtripPassengerModel passengerModel) {
        // Matches by inforID rather than by object, so an edited copy of the passenger still
        // removes the original row.
        dropPassenger(passengerModel.inforID);
    }

    /**
     * The passenger asked to fix was saved as a new one and left the order: it drops off too.
     */
    @Override
    public void finishEdit2AddPassenger(CtripPassengerModel willEditPsgModel, CtripPassengerModel editedPsgModel) {
        // Only the old model's inforID is used; editedPsgModel is not added to the page.
        dropPassenger(willEditPsgModel.inforID);
    }

    /**
     * Removes every entry whose passenger has this inforID, then rebuilds the rows. An id with no
     * match changes nothing but still redraws.
     */
    private void dropPassenger(int inforID) {
        ArrayList<FlightPassengerNameCheckViewModel.InvalidPassengerInfo> list = nameCheckViewModel.getInvalidPassengerInfoList();
        // Runs from the end so that removing index i does not shift an unvisited entry into it.
        // For example, with ids [5, 5, 7], dropping 5 checks i=2 and keeps 7, then removes i=1 and
        // i=0, leaving [7].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).passengerModel.inforID == inforID) {
                list.remove(i);
            }
        }
        renderPassengers();
    }
}
