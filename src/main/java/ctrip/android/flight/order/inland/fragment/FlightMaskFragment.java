/*
 * Builds the mask in code: a tinted full-size frame holding a ScrollView at the bottom, whose
 * vertical panel collects prompt views in the order they are added. Once setScrollClickToRemove
 * has been called, a tap on the tinted area removes the fragment found by the given tag.
 */
package ctrip.android.flight.order.inland.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ctrip.business.util.DeviceInfoUtil;

/**
 * A dimmed mask over the page with a scrollable panel of prompt views at the bottom, shown as the
 * content of a custom dialog (the refund/change explanation of the order page).
 */
public class FlightMaskFragment extends FrameLayout {

    private final LinearLayout promptLayout;

    public FlightMaskFragment(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        ScrollView scrollView = new ScrollView(context);
        promptLayout = new LinearLayout(context);
        promptLayout.setOrientation(LinearLayout.VERTICAL);
        promptLayout.setBackgroundColor(Color.WHITE);
        // Taps on the panel stay on the panel; only taps on the mask around it reach the mask.
        promptLayout.setClickable(true);
        scrollView.addView(promptLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A wrap-content height with bottom gravity keeps the panel at the bottom edge, as tall as
        // its prompts need; past the frame's height the ScrollView scrolls.
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Adds a prompt view at the end of the panel, with a divider line above it when withDivider is
     * set.
     */
    public void addPromptValue(View promptView, boolean withDivider) {
        if (withDivider) {
            View divider = new View(getContext());
            divider.setBackgroundColor(0xFFDDDDDD);
            // The divider is 1 dp, turned into pixels for the device.
            promptLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(1)));
        }
        // The prompt view keeps its own layout params, or gets the LinearLayout's defaults when it
        // has none.
        promptLayout.addView(promptView);
    }

    /**
     * A tap on the mask removes the fragment shown under tag, which closes the mask.
     */
    public void setScrollClickToRemove(final FragmentManager fragmentManager, final String tag) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    // commitAllowingStateLoss lets the tap close the mask even after the activity
                    // has saved its state; a fragment that is not found is ignored.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        });
    }
}
