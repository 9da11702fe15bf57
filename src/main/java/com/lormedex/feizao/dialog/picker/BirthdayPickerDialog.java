/*
 * Shows a date picker that starts from a birthday string. On OK it stores the chosen day as
 * zero-padded year-month-day text, which getBirthday returns. Cancel keeps the previous value,
 * which is empty at first.
 */
package com.lormedex.feizao.dialog.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a birthday, starting at the given one ("yyyy年MM月dd日"); once confirmed, {@link #getBirthday}
 * is it as "yyyy-MM-dd", else empty.
 */
public class BirthdayPickerDialog {

    private final Activity activity;
    private final Calendar start = Calendar.getInstance();
    private String birthday = "";

    public BirthdayPickerDialog(Activity activity, String defaultBirthday) {
        this.activity = activity;
        try {
            // Text the pattern can't read throws ParseException, and the picker then starts at 1
            // January 1990.
            start.setTime(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(defaultBirthday));
        } catch (ParseException e) {
            start.set(1990, Calendar.JANUARY, 1);
        }
    }

    public Dialog show() {
        DatePicker picker = new DatePicker(activity);
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        // Days after now can't be picked, so today is the latest choice.
        picker.setMaxDate(System.currentTimeMillis());
        // DatePicker months are zero-based, so OK adds one: picking 5 March 2001 gives year 2001,
        // month 2, day 5 and stores 2001-03-05. Locale.ROOT keeps the digits ASCII.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> birthday = String.format(Locale.ROOT, "%04d-%02d-%02d",
                        picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    public String getBirthday() {
        return birthday;
    }
}
