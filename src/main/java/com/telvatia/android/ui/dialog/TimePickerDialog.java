/*
 * Builds an AlertDialog around a DatePicker and a TimePicker from dialog_time_picker, opening on
 * the values given or on values that parse reads from text. On OK the picked values are copied
 * into the fields year through minute, with the month turned 1-based, and only then is
 * positiveListener called. The getters are therefore meant to be read in or after that callback.
 * The fields keep the last OK values across shows and are 0 before any OK.
 */
package com.telvatia.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.telvatia.android.R;

import java.util.Calendar;

/**
 * A date (or date and time) picker dialog. OK keeps the picked values, readable through
 * getYear/getMonth (1-based)/getDay/getHour/getMinute, then calls positiveListener; cancel calls
 * negativeListener. The month and day columns can be hidden (year or year-month choice).
 */
public class TimePickerDialog {
    private final Context mContext;
    private TimePickerDialogInterface listener;
    private boolean hideMonth;
    private boolean hideDay;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public TimePickerDialog(Context context) {
        this.mContext = context;
    }

    public void setListener(TimePickerDialogInterface listener) {
        this.listener = listener;
    }

    public void setHideMonth(boolean hideMonth) {
        this.hideMonth = hideMonth;
    }

    public void setHideDay(boolean hideDay) {
        this.hideDay = hideDay;
    }

    /**
     * @param month 0-based, as Calendar.MONTH
     */
    public void showDatePickerDialog(int year, int month, int day) {
        // The time columns stay hidden, and hour and minute start at 0.
        show(false, year, month, day, 0, 0);
    }

    /**
     * Opens on a date written "yyyy-MM-dd" (or "yyyy-MM"); today when it can't be read.
     */
    public void showDatePickerDialog(String date) {
        int[] v = parse(date);
        show(false, v[0], v[1], v[2], 0, 0);
    }

    /**
     * Opens on a date and time written "yyyy-MM-dd HH:mm[:ss]", with the time columns shown.
     */
    public void showDateAndTimePickerDialog(String dateTime) {
        int[] v = parse(dateTime);
        show(true, v[0], v[1], v[2], v[3], v[4]);
    }

    /**
     * Starts from the current date and time, then overwrites the fields in order (year, month,
     * day, hour, minute) with the numbers split from the text. Separators are runs of '-', '/', '
     * ', ':' or '.'. The month is stored 0-based: a text with month 3 and day 9 gives v[1] = 2 and
     * v[2] = 9. A text with only a year and a month keeps today's day and the current time. Parts
     * after the fifth, such as seconds, are ignored. The first unreadable part stops parsing, so
     * it and every later field keep the current values.
     */
    private int[] parse(String text) {
        Calendar now = Calendar.getInstance();
        int[] v = {now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        if (text != null) {
            String[] parts = text.trim().split("[-/ :.]+");
            try {
                for (int i = 0; i < parts.length && i < v.length; i++) {
                    v[i] = Integer.parseInt(parts[i]) - (i == 1 ? 1 : 0);
                }
            } catch (NumberFormatException e) {
                // keep now for the parts that couldn't be read
            }
        }
        return v;
    }

    private void show(boolean withTime, int y, int m, int d, int h, int min) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time_picker, null, false);
        final DatePicker datePicker = view.findViewById(R.id.date_picker);
        final TimePicker timePicker = view.findViewById(R.id.time_picker);
        datePicker.updateDate(y, m, d);
        // hideField looks up the platform's own "month" and "day" views inside the picker. The day
        // is also hidden whenever the month is, so hiding the month leaves a year-only choice.
        hideField(datePicker, "month", hideMonth);
        hideField(datePicker, "day", hideDay || hideMonth);
        timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
        // The 24-hour view matches the 0 to 23 hour that setHour takes and getHour returns.
        timePicker.setIs24HourView(true);
        timePicker.setHour(h);
        timePicker.setMinute(min);

        new AlertDialog.Builder(mContext)
                .setView(view)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus commits a value still being typed into a picker field
                        // before that value is read.
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        year = datePicker.getYear();
                        // DatePicker months are 0-based, but the stored month is 1-based, so
                        // picking March stores 3.
                        month = datePicker.getMonth() + 1;
                        day = datePicker.getDayOfMonth();
                        hour = timePicker.getHour();
                        minute = timePicker.getMinute();
                        if (listener != null) {
                            listener.positiveListener();
                        }
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.negativeListener();
                        }
                    }
                })
                .show();
    }

    private static void hideField(DatePicker picker, String name, boolean hide) {
        // If the picker has no view with that platform id, field is null and the picker is left
        // unchanged.
        View field = picker.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
        if (field != null) {
            field.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public interface TimePickerDialogInterface {
        void positiveListener();

        void negativeListener();
    }
}
