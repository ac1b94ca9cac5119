/*
 * Limits a date picker dialog to the span between the inherited initial start and end dates. On
 * each selection change, onDateChanged works out the allowed month range and day range for the
 * newly selected year and month. It hands both ranges to the picker and uses the values the picker
 * returns as the current month and day for the title and the wheels. Months use Calendar's
 * zero-based numbering, so 0 and 11 bound a full year.
 */
package ctrip.android.flight.passenger.view;

import android.content.Context;

import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog;

import java.util.Calendar;

public class DateRangePickerDialog extends CtripDatePickerDialog {

    public DateRangePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public boolean onDateChanged(CtripDatePicker view, int nNewSelectedYear, int nNewSelectedMonth, int nNewSelectedDay) {

        Calendar _cld1 = Calendar.getInstance();
        int _nMaxDay, _nMinDay;
        int _nMaxMonth, _nMinMonth;

        // When start and end share a year, months are bounded by both; in the same month, days
        // simply run from start day to end day. Example: start month 3 day 10 and end month 5 day
        // 20 allow days 10 to month end in month 3, 1 to 20 in month 5, and all of month 4.
        if (nInitialStartYear == nInitialEndYear) {
            _nMinMonth = nInitialStartMonth;
            _nMaxMonth = nInitialEndMonth;

            if (nInitialStartMonth == nInitialEndMonth) {
                _nMinDay = nInitialStartDay;
                _nMaxDay = nInitialEndDay;
            } else {
                if (nNewSelectedMonth == nInitialStartMonth) {

                    _nMinDay = nInitialStartDay;
                    _cld1.set(nNewSelectedYear, nNewSelectedMonth, nInitialStartDay);
                    _nMaxDay = _cld1.getActualMaximum(Calendar.DAY_OF_MONTH);

                } else if (nNewSelectedMonth == nInitialEndMonth) {

                    _nMinDay = 1;
                    _nMaxDay = nInitialEndDay;

                } else {

                    _nMinDay = 1;
                    _cld1.set(nNewSelectedYear, nNewSelectedMonth, 1);
                    _nMaxDay = _cld1.getActualMaximum(Calendar.DAY_OF_MONTH);

                }
            }
        } else {
            if (nNewSelectedYear == nInitialStartYear) {
                _nMinMonth = nInitialStartMonth;
                // In the start year, a selected month at or before the start month is held to the
                // start day, and later months begin at day 1.
                _nMinDay = nNewSelectedMonth <= nInitialStartMonth ? nInitialStartDay : 1;
                _nMaxMonth = 11;
                // Taking the larger of the selected and start month sizes the day range for the
                // month the picker clamps to. Selecting month 1 when the span starts in month 4
                // therefore measures month 4's length.
                _cld1.set(nNewSelectedYear, Math.max(nNewSelectedMonth, nInitialStartMonth), _nMinDay);
                _nMaxDay = _cld1.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else if (nNewSelectedYear == nInitialEndYear) {
                _nMinMonth = 0;
                // In the end year, months before the end month are open to their last day, and
                // only the end month itself stops at the end day.
                if (nNewSelectedMonth < nInitialEndMonth) {
                    _cld1.set(nNewSelectedYear, nNewSelectedMonth, 1);
                    _nMaxDay = _cld1.getActualMaximum(Calendar.DAY_OF_MONTH);
                    _nMinDay = 1;
                } else {
                    _nMaxDay = nInitialEndDay;
                    _nMinDay = 1;
                }
                _nMaxMonth = nInitialEndMonth;
            } else {

                _nMinMonth = 0;
                _nMinDay = 1;
                _cld1.set(nNewSelectedYear, nNewSelectedMonth, 1);
                _nMaxDay = _cld1.getActualMaximum(Calendar.DAY_OF_MONTH);
                _nMaxMonth = 11;

            }
        }

        // The clamped values returned here, not the requested month and day, are what the title
        // and both wheels are set to.
        int _currentMonth = mDatePicker.setMonthRange(_nMinMonth, _nMaxMonth, nNewSelectedMonth);
        int _setCurrDay = mDatePicker.setDayRange(_nMinDay, _nMaxDay, nNewSelectedDay);

        updateTitle(nNewSelectedYear, _currentMonth, _setCurrDay);

        mDatePicker.setCurrentMonth(_currentMonth);
        mDatePicker.setCurrentDay(_setCurrDay);

        return false;

    }
}
