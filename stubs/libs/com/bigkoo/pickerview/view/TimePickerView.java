// Stand-in for Android-PickerView 4.1's TimePickerView (not served): year/month/day(/hour/minute/second) wheels kept
// inside the range date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mStart;
    private final Calendar mEnd;

    public TimePickerView(PickerOptions options) {
        super(options);
        mStart = options.startDate != null ? options.startDate : date(1900, 0, 1);
        mEnd = options.endDate != null ? options.endDate : date(2100, 11, 31);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (date.before(mStart)) date = mStart;
        if (date.after(mEnd)) date = mEnd;
        int[] min = {mStart.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {mEnd.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = addWheel(options.type[i] ? options.labels[i] : null);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> update());
            mWheels[i] = wheel;
        }
        update();
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /** Limits the month and day wheels to the range and to the length of the chosen month. */
    private void update() {
        int year = mWheels[0].getValue();
        boolean startYear = year == mStart.get(Calendar.YEAR);
        boolean endYear = year == mEnd.get(Calendar.YEAR);
        mWheels[1].setMinValue(startYear ? mStart.get(Calendar.MONTH) + 1 : 1);
        mWheels[1].setMaxValue(endYear ? mEnd.get(Calendar.MONTH) + 1 : 12);
        int month = mWheels[1].getValue();
        mWheels[2].setMinValue(startYear && month == mStart.get(Calendar.MONTH) + 1 ? mStart.get(Calendar.DAY_OF_MONTH) : 1);
        mWheels[2].setMaxValue(endYear && month == mEnd.get(Calendar.MONTH) + 1 ? mEnd.get(Calendar.DAY_OF_MONTH)
                : date(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        for (NumberPicker wheel : mWheels) wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
    }

    @Override
    void onSubmit(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < 6; i++) calendar.set(FIELDS[i], mWheels[i].getValue() - (i == 1 ? 1 : 0));
        mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), v);
    }
}
