/*
 * Stand-in for the host platform's wheel date dialog: the date picker dialog (CtripDatePickerDialog)
 * kept between the minimum and maximum dates, whose title (android.R.id.title) is shown only once set.
 * Confirm (android.R.id.button1) hands the picked date to the listener, the month counted from 0 as
 * in Calendar.
 */
package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog;
import ctrip.foundation.util.DateUtil;

public class CtripWheelDatePickDialog extends CtripDatePickerDialog {

    public interface OnDateChangedListener {
        void birthDateChanged(int year, int month, int day);
    }

    public CtripWheelDatePickDialog(Context context, Calendar initDate, Calendar minDate, Calendar maxDate,
                                    final OnDateChangedListener listener) {
        super(context, new OnCtripDateSetListener() {
            @Override
            public void onDateSet(CtripDatePicker view, int year, int month, int day) {
                if (listener != null) {
                    listener.birthDateChanged(year, month, day);
                }
            }
        }, inRange(initDate, minDate, maxDate).get(Calendar.YEAR), inRange(initDate, minDate, maxDate).get(Calendar.MONTH),
                inRange(initDate, minDate, maxDate).get(Calendar.DAY_OF_MONTH));
        titleView.setVisibility(View.GONE);
        setDateRangeValue(DateUtil.getCalendarStrBySimpleDateFormat(minDate, 6), DateUtil.getCalendarStrBySimpleDateFormat(maxDate, 6));
    }

    private static Calendar inRange(Calendar date, Calendar minDate, Calendar maxDate) {
        return date.before(minDate) ? minDate : date.after(maxDate) ? maxDate : date;
    }

    /** The title is the one set, not the date. */
    @Override
    public void updateTitle(int year, int month, int day) {
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
}
