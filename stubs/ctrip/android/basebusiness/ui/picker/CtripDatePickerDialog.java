/*
 * Stand-in for the host platform's date picker dialog: a title showing the date, a CtripDatePicker and
 * the buttons cancel (android.R.id.button2) and confirm (android.R.id.button1), built in code. Months
 * count from 0. The dates from nInitialStart* to nInitialEnd* are the range: setDateRangeValue sets it
 * (yyyyMMdd strings), and without it the range is 1900-01-01 to 2100-12-31. Each change of the
 * wheels goes through onDateChanged, which narrows the months and days to the range (subclasses may
 * do it their way there). Confirm hands the picked date to the listener.
 */
package ctrip.android.basebusiness.ui.picker;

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

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.business.util.DeviceInfoUtil;

public class CtripDatePickerDialog extends Dialog {
    protected CtripDatePicker mDatePicker;
    protected int nInitialStartYear = 1900;
    protected int nInitialStartMonth = 0;
    protected int nInitialStartDay = 1;
    protected int nInitialEndYear = 2100;
    protected int nInitialEndMonth = 11;
    protected int nInitialEndDay = 31;
    protected final TextView titleView;
    private final OnCtripDateSetListener mCallBack;

    public interface OnCtripDateSetListener {
        void onDateSet(CtripDatePicker view, int year, int month, int day);
    }

    public CtripDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mCallBack = callBack;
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
        root.addView(titleView);

        mDatePicker = new CtripDatePicker(context);
        root.addView(mDatePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(44)));
        CtripBaseDialogFragmentV2.addButton(buttons, android.R.id.button2, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        CtripBaseDialogFragmentV2.addButton(buttons, android.R.id.button1, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDay());
                }
            }
        });
        setContentView(root);

        mDatePicker.setYearRange(nInitialStartYear, nInitialEndYear, year);
        mDatePicker.setMonthRange(0, 11, monthOfYear);
        mDatePicker.setDayRange(1, 31, dayOfMonth);
        mDatePicker.setOnPickerChangedListener(new CtripDatePicker.OnPickerChangedListener() {
            @Override
            public void onPickerChanged(CtripDatePicker view, int year, int month, int day) {
                onDateChanged(view, year, month, day);
            }
        });
        onDateChanged(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDay());
    }

    /** The wheels show a new date (month from 0): the month and day wheels keep to the range. */
    public boolean onDateChanged(CtripDatePicker view, int year, int month, int day) {
        int setMonth = mDatePicker.setMonthRange(year == nInitialStartYear ? nInitialStartMonth : 0,
                year == nInitialEndYear ? nInitialEndMonth : 11, month);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, setMonth, 1);
        int setDay = mDatePicker.setDayRange(year == nInitialStartYear && setMonth == nInitialStartMonth ? nInitialStartDay : 1,
                year == nInitialEndYear && setMonth == nInitialEndMonth ? nInitialEndDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        updateTitle(year, setMonth, setDay);
        return false;
    }

    public void updateTitle(int year, int month, int day) {
        titleView.setText(year + "年" + (month + 1) + "月" + day + "日");
    }

    /** The range, as yyyyMMdd strings; the picked date is moved into it. */
    public void setDateRangeValue(String startDate, String endDate) {
        nInitialStartYear = Integer.parseInt(startDate.substring(0, 4));
        nInitialStartMonth = Integer.parseInt(startDate.substring(4, 6)) - 1;
        nInitialStartDay = Integer.parseInt(startDate.substring(6, 8));
        nInitialEndYear = Integer.parseInt(endDate.substring(0, 4));
        nInitialEndMonth = Integer.parseInt(endDate.substring(4, 6)) - 1;
        nInitialEndDay = Integer.parseInt(endDate.substring(6, 8));

        int year = mDatePicker.setYearRange(nInitialStartYear, nInitialEndYear, mDatePicker.getYear());
        int month = mDatePicker.getMonth();
        int day = mDatePicker.getDay();
        int picked = (year * 100 + month) * 100 + day;
        if (picked < (nInitialStartYear * 100 + nInitialStartMonth) * 100 + nInitialStartDay) {
            month = nInitialStartMonth;
            day = nInitialStartDay;
        } else if (picked > (nInitialEndYear * 100 + nInitialEndMonth) * 100 + nInitialEndDay) {
            month = nInitialEndMonth;
            day = nInitialEndDay;
        }
        mDatePicker.setMonthRange(0, 11, month);
        mDatePicker.setDayRange(1, 31, day);
        onDateChanged(mDatePicker, year, month, day);
    }
}
