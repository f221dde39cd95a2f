/*
 * Stand-in for the spinner-date-picker library (not served by the registries): a dialog with a
 * DatePicker whose OK button hands the picked year, month (zero-based) and day to the callback.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {

    private final DatePicker datePicker;

    DatePickerDialog(Context context, Context spinnerContext, final OnDateSetListener callback) {
        super(context);
        datePicker = new DatePicker(spinnerContext);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
