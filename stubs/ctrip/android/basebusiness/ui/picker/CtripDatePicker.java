/*
 * Stand-in for the host platform's date picker: three wheels (year, month, day) built in code. Months
 * count from 0, as in Calendar. Each wheel keeps a range; a value the user turns is reported to the
 * listener, values set from code are not.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class CtripDatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnPickerChangedListener onPickerChangedListener;

    /** Told of the date after the user turned a wheel; month from 0. */
    public interface OnPickerChangedListener {
        void onPickerChanged(CtripDatePicker view, int year, int month, int day);
    }

    public CtripDatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addWheel(context, "年", 0);
        monthPicker = addWheel(context, "月", 1);
        dayPicker = addWheel(context, "日", 0);
    }

    private NumberPicker addWheel(Context context, final String unit, final int shown) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return (value + shown) + unit;
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onPickerChangedListener != null) {
                    onPickerChangedListener.onPickerChanged(CtripDatePicker.this, getYear(), getMonth(), getDay());
                }
            }
        });
        addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setOnPickerChangedListener(OnPickerChangedListener listener) {
        onPickerChangedListener = listener;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }

    /** Sets the wheel's range and puts it on the value nearest to current in it; returns that value. */
    private static int setRange(NumberPicker picker, int min, int max, int current) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        int value = Math.max(min, Math.min(max, current));
        picker.setValue(value);
        return value;
    }

    public int setYearRange(int minYear, int maxYear, int currentYear) {
        return setRange(yearPicker, minYear, maxYear, currentYear);
    }

    public int setMonthRange(int minMonth, int maxMonth, int currentMonth) {
        return setRange(monthPicker, minMonth, maxMonth, currentMonth);
    }

    public int setDayRange(int minDay, int maxDay, int currentDay) {
        return setRange(dayPicker, minDay, maxDay, currentDay);
    }

    public void setCurrentYear(int year) {
        yearPicker.setValue(year);
    }

    public void setCurrentMonth(int month) {
        monthPicker.setValue(month);
    }

    public void setCurrentDay(int day) {
        dayPicker.setValue(day);
    }
}
