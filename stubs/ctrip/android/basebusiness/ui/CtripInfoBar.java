/*
 * Stand-in for the host platform's info bar: a row with a label on the left and a value on the right,
 * built in code. In a layout, android:text gives the label and android:hint the value's hint.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

public class CtripInfoBar extends LinearLayout {
    protected TextView mLabelText;
    protected TextView mValueText;

    public CtripInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelText = setUpRow(this, attrs);
        mValueText = new TextView(context);
        mValueText.setTextSize(15);
        mValueText.setTextColor(0xff333333);
        mValueText.setHint(readText(context, attrs, android.R.attr.hint));
        addView(mValueText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Lays the bar out as a row and adds the label (android:text of the layout); returns the label. */
    static TextView setUpRow(LinearLayout bar, AttributeSet attrs) {
        Context context = bar.getContext();
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setMinimumHeight(context.getResources().getDimensionPixelSize(ctrip.android.basebusiness.R.dimen.list_item_default_height));
        int pad = DeviceInfoUtil.getPixelFromDip(15);
        bar.setPadding(pad, 0, pad, 0);
        TextView label = new TextView(context);
        label.setTextSize(15);
        label.setTextColor(0xff666666);
        CharSequence text = readText(context, attrs, android.R.attr.text);
        label.setText(text);
        // A label has a column of its own, as wide as the intl editor's, so values line up apart from it.
        int width = TextUtils.isEmpty(text) ? ViewGroup.LayoutParams.WRAP_CONTENT : DeviceInfoUtil.getPixelFromDip(103);
        bar.addView(label, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return label;
    }

    /** A framework attribute's text from a layout, or null. */
    static CharSequence readText(Context context, AttributeSet attrs, int attr) {
        if (attrs == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    public void setLabelWidth(int width) {
        mLabelText.getLayoutParams().width = width;
        mLabelText.requestLayout();
    }

    public void setValueText(String text) {
        mValueText.setText(text);
    }

    public TextView getmValueText() {
        return mValueText;
    }
}
