/*
 * Stand-in for the host platform's common info bar: an info bar whose label is also set from code.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.util.AttributeSet;

public class CtripCommonInfoBar extends CtripInfoBar {

    public CtripCommonInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelText(String text) {
        mLabelText.setText(text);
    }
}
