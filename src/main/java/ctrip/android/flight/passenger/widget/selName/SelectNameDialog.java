/*
 * A dialog showing a header, a scrollable option list and an action button whose text comes from a
 * NameOption. The constructor inflates the layout and binds everything once, so the header and
 * action texts are fixed afterwards, while list changes appear only through refresh. Row clicks
 * and the action button both report to one OnNameSelectedListener and pass this dialog, so the
 * receiver can dismiss it. Nothing here dismisses the dialog itself.
 */
package ctrip.android.flight.passenger.widget.selName;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.flight.passenger.R;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

class SelectNameDialog extends Dialog {
    private Context context;
    private OnNameSelectedListener listener;

    private TextView titleView, subtitleView, actionView;

    private ControlMaxHeightRecyclerView recyclerView;

    private NameAdapter adapter;
    private NameHeader header;
    private NameOption confirmItem;
    SelectNameDialog(Context context, NameHeader header, NameOption confirmItem, List<NameOption> items) {
        super(context, R.style.selectNameStyle);
        // context must be assigned before initViews runs, because initViews inflates the layout
        // with it.
        this.context = context;

        initViews(header, confirmItem, items);
    }

    void setListener(OnNameSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews(NameHeader header, NameOption confirmItem, List<NameOption> items) {
        this.header = header;
        this.confirmItem = confirmItem;

        View view = LayoutInflater.from(context).inflate(R.layout.selname_dialog, null);
        setContentView(view);
        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subtitle);
        actionView = view.findViewById(R.id.action_txt);

        // header and confirmItem must be non-null, because bindHeader and bindFooter read their
        // fields directly.
        bindHeader(header);
        bindFooter(confirmItem);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Caps the list at 250 dp converted to pixels for this device; a longer list scrolls
        // within that height.
        recyclerView.setMaxHeight(DeviceInfoUtil.getPixelFromDip(250));
        adapter = new NameAdapter(context, items);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // This must run after the adapter exists, because bindListeners registers the row click
        // handler on it.
        bindListeners();
    }

    private void bindListeners() {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after construction
                // still applies; while it is null, clicks do nothing.
                if (listener != null)
                    listener.onNameSelected(SelectNameDialog.this, confirmItem);
            }
        });

        adapter.setItemClickListener(new NameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the holder at click time; getItem returns null if the
                // list has become empty since then.
                if (listener != null)
                    listener.onNameSelected(SelectNameDialog.this, adapter.getItem(position));
            }
        });
    }

    private void bindHeader(NameHeader header) {
        setTextOrHide(subtitleView, header.subtitle);
        setTextOrHide(titleView, header.title);
    }

    private void bindFooter(NameOption item) {
        setTextOrHide(actionView, item.text);
    }

    private void setTextOrHide(TextView textView, String txt) {
        boolean isNull = TextUtils.isEmpty(txt);
        textView.setVisibility(isNull ? View.GONE : View.VISIBLE);
        if (!isNull) {
            textView.setText(txt);
        }
    }

    /**
     * This re-binds only the rows from the list the adapter holds; the header and action texts
     * stay as first bound.
     */
    void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
