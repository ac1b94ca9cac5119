/*
 * Builds a coloured remind note by walking the text from one marker to the next. Each plain run is
 * appended in one colour and each marker is replaced by a bullet in another colour, and the result
 * is returned as a styled CharSequence.
 */
package ctrip.android.flight.order.intl.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import ctrip.foundation.util.StringUtil;

public class FlightIntlBizUtil {

    private static final String BULLET = "●";

    /**
     * Styles a remind note: the text in textColor, and each marker (for example "[O]") turned into
     * a bullet in markColor. "[O]带卡登机[O]里程累积" gives "●带卡登机●里程累积".
     */
    public static CharSequence renderRemindInfo(String remindInfo, String marker, int textColor, int markColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (StringUtil.emptyOrNull(remindInfo)) {
            return builder;
        }
        int index = 0;
        while (index < remindInfo.length()) {
            // With no marker the text is not split. The whole rest of the text becomes one run in
            // textColor, and the loop stops after it.
            int markIndex = StringUtil.emptyOrNull(marker) ? -1 : remindInfo.indexOf(marker, index);
            int end = markIndex < 0 ? remindInfo.length() : markIndex;
            // Skips empty runs, such as when the text starts with a marker or two markers touch,
            // so no zero-length span is set.
            if (end > index) {
                int start = builder.length();
                builder.append(remindInfo, index, end);
                builder.setSpan(new ForegroundColorSpan(textColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (markIndex < 0) {
                break;
            }
            int start = builder.length();
            builder.append(BULLET);
            builder.setSpan(new ForegroundColorSpan(markColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Resumes just past the marker. For "[O]a[O]b", the first pass appends only a bullet
            // and moves index to 3; the second appends "a" and a bullet; the third appends "b" and
            // stops, giving "●a●b".
            index = markIndex + marker.length();
        }
        return builder;
    }
}
