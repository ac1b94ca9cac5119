/*
 * An adapter that shows NameOption texts as rows of a single view type. Each row hides its label
 * when the text is empty and hides its divider when it is the last row. Clicks go from each row's
 * holder to the listener and report the adapter position. Holders capture the listener when they
 * are created, so setItemClickListener must run before the first rows are built.
 */
package ctrip.android.flight.passenger.widget.selName;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.flight.passenger.R;

import java.util.List;

class NameAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private List<NameOption> items;

    public NameAdapter(Context context, List<NameOption> items) {
        this.context = context;
        this.items = items;
    }

    void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * This returns null only when the list is null or empty; otherwise an out-of-range position
     * throws from List.get.
     */
    NameOption getItem(int position) {
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret = null;
        // The inflater is created on first use and reused for every later holder.
        inflater = (inflater == null ? LayoutInflater.from(context) : inflater);
        // getItemViewType always returns TYPE_ITEM_CONTENT, so this always builds an
        // ItemViewHolder; any other type would return null.
        switch (viewType) {
            case TYPE_ITEM_CONTENT:
                View itemView = inflater.inflate(R.layout.selname_dialog_list_normal_item, parent, false);
                ret = new ItemViewHolder(itemView, listener);
                break;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        NameOption item = getItem(position);
        String txt = (item != null ? item.text : "");
        setTextOrHide(viewHolder.nameView, txt);
        // Example: with 3 items, position 2 gives 3 >= 3, so the divider is INVISIBLE and keeps
        // its space rather than collapsing as GONE would.
        viewHolder.divider.setVisibility(position+1 >= getItemCount() ? View.INVISIBLE : View.VISIBLE);
    }

    private void setTextOrHide(TextView textView, String txt) {
        // Null or empty text collapses the label with GONE. Text is set only when the label is
        // shown, so a hidden recycled view keeps its previous text.
        boolean isNull = TextUtils.isEmpty(txt);
        textView.setVisibility(isNull ? View.GONE : View.VISIBLE);
        if (!isNull) {
            textView.setText(txt);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM_CONTENT;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_ITEM_CONTENT = 2;


    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private View divider;
        private OnItemClickListener listener;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_txt);
            divider = itemView.findViewById(R.id.divider);
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the holder is being removed or an update
            // awaits layout, so clicks in that window are dropped.
            if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

}
