/*
 * Stand-in for the host platform's nationality picker: a fragment with a title bar, a search
 * field and the list of nations from NationDBUtil. Typing filters the list (Chinese name, English
 * name or two-letter code); tapping a nation makes it selectNationModel and reports it through
 * doMethod to the OnNationSelectListener. The nation named by setSelectedNationName is checked.
 */
package ctrip.base.ui.nation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import ctrip.base.component.CtripBaseFragment;
import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;
import ctrip.business.database.NationDBUtil;
import ctrip.business.util.DeviceInfoUtil;

public class NationalityView extends CtripBaseFragment {

    public interface OnNationSelectListener {
        void OnNationSelected(OtherNationDataSynchronizeModel nation);
    }

    /** Finds the nations matching a search text among a list of nations. */
    public static class NationalityViewHelper {
        private final ArrayList<OtherNationDataSynchronizeModel> nations;

        public NationalityViewHelper(ArrayList<OtherNationDataSynchronizeModel> nations) {
            this.nations = nations;
        }

        /** The nations whose Chinese name, English name or two-letter code contains the text, ignoring case. */
        public ArrayList<OtherNationDataSynchronizeModel> getResultNation(String text) {
            String key = text.trim().toLowerCase(Locale.ROOT);
            ArrayList<OtherNationDataSynchronizeModel> result = new ArrayList<>();
            for (OtherNationDataSynchronizeModel nation : nations) {
                if (nation.nationName.toLowerCase(Locale.ROOT).contains(key)
                        || nation.nationEName.toLowerCase(Locale.ROOT).contains(key)
                        || nation.nationSCode.toLowerCase(Locale.ROOT).contains(key)) {
                    result.add(nation);
                }
            }
            return result;
        }
    }

    /** The search field. */
    protected EditText actv;
    protected ListView listView;
    /** Every nation. */
    protected ArrayList<OtherNationDataSynchronizeModel> nationListOrgin = new ArrayList<>();
    /** The nations the list shows. */
    protected ArrayList<OtherNationDataSynchronizeModel> nations = new ArrayList<>();
    protected NationalityViewHelper nationalityViewHelper;
    protected OnNationSelectListener nationSelectListener;
    /** The nation tapped last. */
    protected OtherNationDataSynchronizeModel selectNationModel;

    private String title = "";
    private TextView titleView;
    private String selectedNationName = "";
    private NationAdapter adapter;

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Checks the nation of this name in the list. businessType is the caller's business; the
     * nation list is the same for every business.
     */
    public void setSelectedNationName(String nationName, int businessType) {
        selectedNationName = nationName;
    }

    public void setNationSelectListener(OnNationSelectListener listener) {
        nationSelectListener = listener;
    }

    /** Reports selectNationModel to the listener. */
    protected void doMethod() {
        if (nationSelectListener != null) {
            nationSelectListener.OnNationSelected(selectNationModel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nationListOrgin = NationDBUtil.getAllNations();
        nations = nationListOrgin;
        nationalityViewHelper = new NationalityViewHelper(nationListOrgin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        titleView = new TextView(getActivity());
        titleView.setId(View.generateViewId());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setText(title);
        root.addView(titleView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(45.0f)));

        actv = new EditText(getActivity());
        actv.setId(View.generateViewId());
        actv.setSingleLine(true);
        actv.setHint("中文/英文/国家代码");
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(50.0f));
        searchParams.addRule(RelativeLayout.BELOW, titleView.getId());
        root.addView(actv, searchParams);

        listView = new ListView(getActivity());
        adapter = new NationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectNationModel = nations.get(position);
                doMethod();
            }
        });
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.BELOW, actv.getId());
        root.addView(listView, listParams);

        actv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nations = s.length() > 0 ? nationalityViewHelper.getResultNation(s.toString()) : nationListOrgin;
                adapter.notifyDataSetChanged();
            }
        });
        return root;
    }

    /** Shows the current nations list, one checkable row per nation. */
    private class NationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nations.size();
        }

        @Override
        public Object getItem(int position) {
            return nations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(
                    android.R.layout.simple_list_item_single_choice, parent, false));
            OtherNationDataSynchronizeModel nation = nations.get(position);
            row.setText(nation.nationName + "  " + nation.nationEName);
            row.setChecked(nation.nationName.equals(selectedNationName));
            return row;
        }
    }
}
