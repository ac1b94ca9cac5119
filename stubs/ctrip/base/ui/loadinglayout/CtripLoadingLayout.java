/*
 * Stand-in for the host platform's loading layout: a FrameLayout around the content declared in
 * it, able to cover that content with a loading view (showProcess/removeProcess) or an error view
 * (showError/hideError) whose tap goes to the refresh listener.
 */
package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CtripLoadingLayout extends FrameLayout {
    private final FrameLayout processView;
    private final TextView errorView;
    private View.OnClickListener refreshClickListener;

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        processView = new FrameLayout(context);
        processView.setBackgroundColor(Color.WHITE);
        processView.setClickable(true);
        processView.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        processView.setVisibility(View.GONE);
        addView(processView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        errorView = new TextView(context);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText("加载失败，点击刷新");
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshClickListener != null) {
                    refreshClickListener.onClick(v);
                }
            }
        });
        errorView.setVisibility(View.GONE);
        addView(errorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRefreashClickListener(View.OnClickListener listener) {
        refreshClickListener = listener;
    }

    public void showProcess() {
        processView.setVisibility(View.VISIBLE);
        processView.bringToFront();
    }

    public void removeProcess() {
        processView.setVisibility(View.GONE);
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public void hideError() {
        errorView.setVisibility(View.GONE);
    }
}
