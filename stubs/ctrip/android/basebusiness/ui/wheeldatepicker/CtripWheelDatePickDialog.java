/*
 * Stand-in for the host platform's wheel date dialog: a title (android.R.id.title, shown once set),
 * year/month/day wheels kept between the minimum and maximum dates, and the buttons cancel
 * (android.R.id.button2) and confirm (android.R.id.button1), built in code. Confirm hands the picked
 * date to the listener, the month counted from 0 as in Calendar.
 */
package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.business.util.DeviceInfoUtil;

public class CtripWheelDatePickDialog extends Dialog {
    private final CtripDatePicker datePicker;
    private final TextView titleView;
    private final Calendar minDate;
    private final Calendar maxDate;

    public interface OnDateChangedListener {
        void birthDateChanged(int year, int month, int day);
    }

    public CtripWheelDatePickDialog(Context context, Calendar initDate, Calendar minDate, Calendar maxDate,
                                    final OnDateChangedListener listener) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = DeviceInfoUtil.getPixelFromDip(15);

        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(17);
        titleView.setTextColor(0xff333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        datePicker = new CtripDatePicker(context);
        root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(44)));
        addButton(buttons, android.R.id.button2, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addButton(buttons, android.R.id.button1, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.birthDateChanged(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay());
                }
            }
        });
        setContentView(root);

        Calendar start = initDate;
        if (start.before(minDate)) {
            start = minDate;
        } else if (start.after(maxDate)) {
            start = maxDate;
        }
        showDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        datePicker.setOnPickerChangedListener(new CtripDatePicker.OnPickerChangedListener() {
            @Override
            public void onPickerChanged(CtripDatePicker view, int year, int month, int day) {
                showDate(year, month, day);
            }
        });
    }

    private void addButton(LinearLayout buttons, int id, String text, View.OnClickListener listener) {
        TextView button = new TextView(buttons.getContext());
        button.setId(id);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xff0086f6);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** Puts the wheels on the date, with each wheel's range narrowed to the dates between min and max. */
    private void showDate(int year, int month, int day) {
        int minYear = minDate.get(Calendar.YEAR);
        int minMonth = minDate.get(Calendar.MONTH);
        int minDay = minDate.get(Calendar.DAY_OF_MONTH);
        int maxYear = maxDate.get(Calendar.YEAR);
        int maxMonth = maxDate.get(Calendar.MONTH);
        int maxDay = maxDate.get(Calendar.DAY_OF_MONTH);

        int setYear = datePicker.setYearRange(minYear, maxYear, year);
        int setMonth = datePicker.setMonthRange(setYear == minYear ? minMonth : 0, setYear == maxYear ? maxMonth : 11, month);
        Calendar monthStart = Calendar.getInstance();
        monthStart.clear();
        monthStart.set(setYear, setMonth, 1);
        int lastDay = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        datePicker.setDayRange(setYear == minYear && setMonth == minMonth ? minDay : 1,
                setYear == maxYear && setMonth == maxMonth ? maxDay : lastDay, day);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }
}
