/*
 * Builds a two-part styled text from the application context: the title comes first with an
 * absolute size span, and the price follows it with a text appearance span.
 */
package ctrip.android.flight.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;

import ctrip.base.component.CtripBaseApplication;

/**
 * Styled texts of the flight pages.
 */
public class FlightSpannableUtil {

    /**
     * The title followed by the price: the title in the text size of titleSizeDimenId, the price
     * in the text appearance priceStyleId.
     */
    public static SpannableStringBuilder getSpannableString(String price, String title, int priceStyleId, int titleSizeDimenId) {
        Context context = CtripBaseApplication.getInstance();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Null parts become "", so the span ranges stay valid; a null title leaves a text made
        // only of the styled price.
        String titleText = title == null ? "" : title;
        String priceText = price == null ? "" : price;
        builder.append(titleText);
        // getDimensionPixelSize converts the dimension to whole pixels, and the int constructor of
        // AbsoluteSizeSpan reads its size as pixels.
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(titleSizeDimenId)),
                0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(priceText);
        // The price span runs from the end of the title to the end of the builder. With title
        // "Total " and price "500", it covers offsets 6 to 9. EXCLUSIVE_EXCLUSIVE keeps text
        // appended later from taking either style.
        builder.setSpan(new TextAppearanceSpan(context, priceStyleId),
                titleText.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
