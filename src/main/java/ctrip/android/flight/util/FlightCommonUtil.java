/*
 * Gathers static helpers for the flight pages: it reformats dates, reads the flight static table
 * with a fallback, and parses colours with a fixed fallback colour. It also shows one-button and
 * two-button dialogs. Both dialog methods build their model through newBuilder, which turns a null
 * tag into "" and decides whether a title is shown. Both then call show, which looks up the
 * fragment's manager, its custom-view callback and its host activity before it hands the model to
 * CtripDialogManager. No state is kept between calls.
 */
package ctrip.android.flight.util;

import android.graphics.Color;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

/**
 * Helpers shared by the flight pages: dialogs, dates, colours and configuration.
 */
public class FlightCommonUtil {
    /**
     * Colour of highlighted, clickable words in notes.
     */
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xff1e88e5;

    /**
     * Whether passengers with an English name are asked to confirm their names before they are
     * taken into the order: this app does ask.
     */
    public static boolean checkPassengerErrorDialogSwitch() {
        return true;
    }

    /**
     * "20240105" as "2024-01-05"; "" when the text is not a yyyyMMdd date.
     */
    public static String getDateYYYY_MM_DD(String date) {
        // Only the first eight characters have to be digits, and anything after them is ignored,
        // so "20240105120000" gives "2024-01-05".
        if (date == null || !date.matches("\\d{8}.*")) {
            return "";
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * The value of the flight static table under the key, or defaultValue when it has none.
     */
    public static String getStaticDataByKey(String key, String defaultValue) {
        String value = IncrementDBUtil.getTableFlightStaticDataByKey(key);
        // Only an empty string counts as missing, so a value made only of spaces is returned as it
        // stands.
        return value.isEmpty() ? defaultValue : value;
    }

    /**
     * The colour written as "#rrggbb" or "#aarrggbb" (the "#" may be left out); the highlight
     * colour when the text is empty or not a colour.
     */
    public static int parseColor(String color) {
        // Null, empty and whitespace-only text all skip parsing and get the highlight colour.
        if (color == null || color.trim().isEmpty()) {
            return DEFAULT_HIGHLIGHT_COLOR;
        }
        String value = color.trim();
        try {
            // Color.parseColor needs a leading '#', so "1e88e5" becomes "#1e88e5" first. Text that
            // is not six or eight hex digits makes it throw IllegalArgumentException, which is
            // caught below.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return DEFAULT_HIGHLIGHT_COLOR;
        }
    }

    /**
     * A one-button dialog over the fragment. Its button reports the tag to the fragment's
     * onSingleBtnClick. An empty title shows none; an empty button text keeps the default.
     */
    public static void showErrorInfo(CtripBaseFragment fragment, String title, String content, String buttonText,
                                     boolean backable, boolean spaceable, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = newBuilder(CtripDialogType.SINGLE, title, content, backable, spaceable, tag);
        // A null or empty text leaves the builder's default button label in place.
        if (buttonText != null && !buttonText.isEmpty()) {
            builder.setSingleText(buttonText);
        }
        show(fragment, builder.creat());
    }

    /**
     * A two-button dialog over the fragment: positiveText reports the tag to the fragment's
     * onPositiveBtnClick, negativeText to its onNegtiveBtnClick.
     */
    public static void showExcute(CtripBaseFragment fragment, String title, String content, String positiveText, String negativeText,
                                  boolean backable, boolean spaceable, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = newBuilder(CtripDialogType.EXCUTE, title, content, backable, spaceable, tag);
        // Both texts are passed as given, even when null or empty, whereas showErrorInfo skips an
        // empty button text.
        builder.setPostiveText(positiveText).setNegativeText(negativeText);
        show(fragment, builder.creat());
    }

    /**
     * Shared with FlightDialogManager.showSingle, so a change here affects both. Callers add their
     * own button texts and then call creat.
     */
    static CtripDialogExchangeModel.CtripDialogExchangeModelBuilder newBuilder(CtripDialogType type, String title, String content,
                                                                                  boolean backable, boolean spaceable, String tag) {
        // The button callbacks compare the tag with equals, so a missing tag is passed as "".
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(type, tag == null ? "" : tag);
        // A single flag decides both setHasTitle and whether setDialogTitle is called, so a null
        // or empty title never reaches setDialogTitle.
        boolean hasTitle = title != null && !title.isEmpty();
        builder.setBackable(backable).setSpaceable(spaceable).setDialogContext(content).setHasTitle(hasTitle);
        if (hasTitle) {
            builder.setDialogTitle(title);
        }
        return builder;
    }

    /**
     * Shows the dialog over the fragment; a fragment that builds custom dialog views answers them
     * through CtripCustomerFragmentCallBack.
     */
    public static void show(CtripBaseFragment fragment, CtripDialogExchangeModel model) {
        // A fragment that is not attached has no fragment manager, and in that case the dialog is
        // dropped without any notice.
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        // Only fragments that implement the callback interface get custom-view and button
        // callbacks; for any other fragment, null is passed.
        CtripCustomerFragmentCallBack callBack = fragment instanceof CtripCustomerFragmentCallBack ? (CtripCustomerFragmentCallBack) fragment : null;
        // The activity is passed only when it is a CtripBaseActivity, and null otherwise.
        CtripBaseActivity activity = fragment.getActivity() instanceof CtripBaseActivity ? (CtripBaseActivity) fragment.getActivity() : null;
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, callBack, activity);
    }
}
