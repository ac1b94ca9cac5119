/*
 * Stand-in for the host platform's page title bar, built in code: a back logo (id android.R.id.home),
 * the title (android.R.id.title) and a button on the right (android.R.id.button1). In a layout,
 * android:text gives the title and android:positiveButtonText the button's text (the button shows
 * only with a text). A click on the logo is reported to the listener and then goes back as the back
 * key does, closing the topmost page.
 */
package ctrip.android.basebusiness.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

public class CtripTitleView extends LinearLayout {
    private final TextView logoView;
    private final TextView titleView;
    private final TextView buttonView;
    private OnTitleClickListener titleClickListener;

    public interface OnTitleClickListener {
        void onLogoClick(View v);

        void onTitleClick(View v);

        void onButtonClick(View v);
    }

    /** A listener for the logo only. */
    public static abstract class SimpleTitleClickListener implements OnTitleClickListener {
        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onButtonClick(View v) {
        }
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xffffffff);
        setMinimumHeight(context.getResources().getDimensionPixelSize(ctrip.android.view.R.dimen.commont_top_bar_height));
        int pad = DeviceInfoUtil.getPixelFromDip(15);

        logoView = new TextView(context);
        logoView.setId(android.R.id.home);
        logoView.setText("‹");
        logoView.setTextSize(28);
        logoView.setTextColor(0xff333333);
        logoView.setGravity(Gravity.CENTER);
        logoView.setPadding(pad, 0, pad, 0);
        addView(logoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(18);
        titleView.setTextColor(0xff333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        buttonView = new TextView(context);
        buttonView.setId(android.R.id.button1);
        buttonView.setTextSize(16);
        buttonView.setTextColor(0xff0086f6);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setPadding(pad, 0, pad, 0);
        addView(buttonView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        CharSequence title = null;
        CharSequence buttonText = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = a.getText(0);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.positiveButtonText});
            buttonText = a.getText(0);
            a.recycle();
        }
        titleView.setText(title);
        buttonView.setText(buttonText);
        buttonView.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);

        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onLogoClick(v);
                }
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick(v);
                }
            }
        });
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onButtonClick(v);
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleButtonText(String text) {
        buttonView.setText(text);
        buttonView.setVisibility(VISIBLE);
    }

    public void setTitleButtonVisible(boolean visible) {
        buttonView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleButtonEnable(boolean enable) {
        buttonView.setEnabled(enable);
    }
}
