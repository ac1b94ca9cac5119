/*
 * Stand-in for the host platform's dropdown list: a ListView of items shown by their text; a tap
 * on an item reports its index and the item to the OnDropdownItemClickListener.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class CtripDropdownListView extends ListView {

    public interface OnDropdownItemClickListener {
        void onDropdownItemClick(int index, Object item);
    }

    private OnDropdownItemClickListener onDropdownItemClickListener;

    public CtripDropdownListView(Context context) {
        this(context, null);
    }

    public CtripDropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDropdownItemClickListener != null) {
                    onDropdownItemClickListener.onDropdownItemClick(position, parent.getItemAtPosition(position));
                }
            }
        });
    }

    public void setDropdownItems(List<?> items) {
        setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, items.toArray()));
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        onDropdownItemClickListener = listener;
    }
}
