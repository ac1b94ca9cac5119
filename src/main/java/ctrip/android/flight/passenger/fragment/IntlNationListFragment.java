/*
 * Extends a nationality picker with search feedback. onCreateView adds a centered "not found" text
 * view into the inherited container and attaches a watcher to the inherited actv input. On each
 * edit, the watcher replaces the shared nations list with the helper's search result, or restores
 * nationListOrgin when the text is cleared. It then swaps visibility between the empty view and
 * listView. doMethod reports selectNationModel to nationSelectListener when one is set.
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.passenger.R;
import ctrip.base.ui.nation.NationalityView;
import ctrip.business.util.DeviceInfoUtil;

public class IntlNationListFragment extends NationalityView {

    private ViewGroup container;
    private TextView emptyView;

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text, even a single space, counts as a query. An empty result shows
            // the empty view and hides the list, and clearing the text brings the full list back.
            if (s.toString().length() > 0) {
                nations = nationalityViewHelper.getResultNation(s.toString());
                emptyView.setVisibility(nations.size() > 0 ? View.GONE : View.VISIBLE);
                listView.setVisibility(nations.size() > 0 ? View.VISIBLE : View.GONE);

            } else {
                nations = nationListOrgin;
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

            }
        }
    };

    protected void doMethod() {
        if (nationSelectListener != null) {
            nationSelectListener.OnNationSelected(selectNationModel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择国家或地区");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's layout is reused and kept, so the empty view can be added into it.
        this.container = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        emptyView = new TextView(getActivity());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(getResources().getString(
                R.string.sort_nationality_not_found));
        emptyView.setTextAppearance(getActivity(), R.style.flight_gray_text_16_no_fx);
        // The empty view spans the full width, is 50dp tall and has a 95dp top margin, with both
        // values converted to pixels for the device density.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(50.0f));
        layParams.setMargins(0,
                DeviceInfoUtil.getPixelFromDip(95.0f), 0, 0);
        this.container.addView(emptyView, layParams);
        emptyView.setVisibility(View.GONE);
        // Registered only after emptyView exists, because the watcher changes its visibility.
        actv.addTextChangedListener(searchWatcher);
        return this.container;
    }
}
