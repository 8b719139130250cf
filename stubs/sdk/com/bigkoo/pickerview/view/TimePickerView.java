// Stand-in for Android-PickerView (not served): picks a date and/or time with the platform dialogs.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * type is {year, month, day, hours, minutes, seconds}. show() opens a DatePickerDialog when any of
 * the date parts is picked, then a TimePickerDialog when hours or minutes are; the last dialog's
 * OK calls onTimeSelect with the chosen time (unpicked seconds are zero).
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    private boolean picks(int i) {
        return type != null && type.length > i && type[i];
    }

    public void show() {
        if (picks(0) || picks(1) || picks(2)) {
            DatePickerDialog d = new DatePickerDialog(context, (view, y, m, day) -> {
                date.set(y, m, day);
                if (picks(3) || picks(4)) showTime(); else returnData();
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            dialog = d;
            d.show();
        } else {
            showTime();
        }
    }

    private void showTime() {
        TimePickerDialog d = new TimePickerDialog(context, (view, h, min) -> {
            date.set(Calendar.HOUR_OF_DAY, h);
            date.set(Calendar.MINUTE, min);
            returnData();
        }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true);
        dialog = d;
        d.show();
    }

    /** Sets the time the dialogs open with (and that returnData hands over). */
    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** The dialog now showing (DatePickerDialog or TimePickerDialog), for a test to press OK on. */
    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Hands the current time to the listener. */
    public void returnData() {
        if (!picks(5)) date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        if (listener != null) listener.onTimeSelect(date.getTime(), null);
    }
}
