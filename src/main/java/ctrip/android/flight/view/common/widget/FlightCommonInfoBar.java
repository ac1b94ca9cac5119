/*
 * Builds a form row in code: a horizontal, vertically centred layout at least 48dp high. It holds
 * a label, a value that takes the remaining width and is aligned to the end, and an optional arrow
 * drawn as a stroked path. The label text is read once from android:text in the constructor. After
 * that, callers change the value, the label width and the arrow's visibility only through the
 * setters. There is only the two-argument constructor, so code that creates the row directly must
 * pass attributes or null.
 */
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a form: a label (android:text of the layout), a value and, if wanted, an arrow telling
 * that the row opens something.
 */
public class FlightCommonInfoBar extends LinearLayout {
    private static final int TEXT_COLOR = 0xff333333;
    private static final int ARROW_COLOR = 0xff999999;

    private TextView labelView;
    private TextView valueView;
    private ImageView arrowView;

    public FlightCommonInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dip(48));
        // The 15dp side padding is applied only when the layout set neither left nor right
        // padding, so a layout's own padding is kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dip(15), 0, dip(15), 0);
        }
        CharSequence label = null;
        if (attrs != null) {
            // Reads only android:text from the layout attributes; the TypedArray is recycled right
            // after it is read.
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            label = array.getText(0);
            array.recycle();
        }

        labelView = newText(context);
        labelView.setText(label);
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        valueView = newText(context);
        valueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 makes the value fill the space the label and arrow leave, so a
        // long single-line value is cut off before it can push the arrow out of the row.
        addView(valueView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        arrowView = new ImageView(context);
        arrowView.setImageDrawable(newArrow());
        LayoutParams arrowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dip(8);
        addView(arrowView, arrowParams);
        // Hidden with GONE by default, so the arrow takes no space until setHasArrow(true) is
        // called.
        arrowView.setVisibility(GONE);
    }

    public void setHasArrow(boolean hasArrow) {
        arrowView.setVisibility(hasArrow ? VISIBLE : GONE);
    }

    /**
     * Width of the label column in pixels, so that the values of several rows line up.
     */
    public void setLabelWidth(int width) {
        // Changes the params set in the constructor; the label keeps its WRAP_CONTENT height.
        ViewGroup.LayoutParams params = labelView.getLayoutParams();
        params.width = width;
        labelView.setLayoutParams(params);
    }

    public void setValueText(String value) {
        valueView.setText(value);
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(TEXT_COLOR);
        text.setSingleLine(true);
        return text;
    }

    /**
     * A right-pointing chevron, 7 by 12 dp.
     */
    private ShapeDrawable newArrow() {
        Path path = new Path();
        // The path sits on a 7 by 12 grid that PathShape scales to the drawable's bounds. It runs
        // from (1,1) to (6,6) to (1,11), one unit in from the edges.
        path.moveTo(1, 1);
        path.lineTo(6, 6);
        path.lineTo(1, 11);
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 7, 12));
        arrow.getPaint().setColor(ARROW_COLOR);
        // STROKE draws only the two lines; the default fill style would paint a filled triangle.
        arrow.getPaint().setStyle(Paint.Style.STROKE);
        arrow.getPaint().setStrokeWidth(1.5f);
        arrow.getPaint().setAntiAlias(true);
        // Sets the size the ImageView measures under WRAP_CONTENT, for example 21 by 36 px at
        // density 3.
        arrow.setIntrinsicWidth(dip(7));
        arrow.setIntrinsicHeight(dip(12));
        return arrow;
    }

    private int dip(float value) {
        // Converts dp to pixels using the screen density and truncates the result, so 15dp at
        // density 2.75 gives 41.25, which becomes 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
