/*
 * A RecyclerView that caps its measured height. It measures normally, then clips the height to
 * maxHeight when a positive cap is set and is exceeded; the width stays as measured.
 */
package ctrip.android.flight.passenger.widget.selName;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ControlMaxHeightRecyclerView extends RecyclerView {
    /**
     * Height cap in pixels. It starts at zero, and zero or below disables the cap. Setting it only
     * stores the value and does not request a new layout.
     */
    private int maxHeight;

    public ControlMaxHeightRecyclerView(Context context) {
        super(context);
    }

    public ControlMaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlMaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: with a cap of 500, a measured height of 800 becomes 500 and the list scrolls
        // inside it, while 300 stays 300.
        if(maxHeight > 0 && getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
