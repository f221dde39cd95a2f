/*
 * Stand-in for the spinner-date-picker library (not served by the registries): day, month and
 * year spinners.
 */
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout {

    private final NumberPicker day;
    private final NumberPicker month;
    private final NumberPicker year;

    public DatePicker(Context context) {
        super(context);
        Calendar today = Calendar.getInstance();
        day = picker(context, 1, 31, today.get(Calendar.DAY_OF_MONTH));
        month = picker(context, 0, 11, today.get(Calendar.MONTH));
        month.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        year = picker(context, 1900, today.get(Calendar.YEAR), today.get(Calendar.YEAR));
    }

    private NumberPicker picker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker);
        return picker;
    }

    public int getYear() {
        return year.getValue();
    }

    /**
     * Zero-based, as in Calendar.
     */
    public int getMonth() {
        return month.getValue();
    }

    public int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(getYear(), getMonth(), 1);
        // In this stub the day spinner always spans 1 to 31 and is clamped only when read (31 in
        // April gives 30), while the library narrows the spinner itself.
        return Math.min(day.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
