/*
 * Shows two platform DatePickers in a full-width dialog at the bottom of the screen and returns
 * their dates through the listener. The Builder collects context, listener, mode, colours and the
 * outside-cancel flag; build() runs the constructor, which inflates the layout, hides the day
 * columns in year-month mode, wires the buttons and creates the dialog. setStartAndEndDate can
 * preset the columns before show(). The builder's mode is read again at submit time to choose
 * between the picked day and the 1st.
 */
package com.telvatia.android.ui.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.telvatia.android.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A from–to date range picker at the bottom of the screen: a start and an end date column set,
 * with the day columns hidden for TimePickerView.Type.YEAR_MONTH (the dates are then the 1st of
 * the months). Submit reports both dates (at 00:00) to the listener; the caller checks the order.
 */
public class TimePickerFromTo {
    private final Builder builder;
    private final Dialog dialog;
    private final DatePicker startPicker;
    private final DatePicker endPicker;

    private TimePickerFromTo(final Builder builder) {
        this.builder = builder;
        // Inflated without a parent; the window's width is set to match the parent further down.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_time_picker_from_to, null, false);
        startPicker = view.findViewById(R.id.start_date_picker);
        endPicker = view.findViewById(R.id.end_date_picker);
        boolean monthOnly = builder.type == TimePickerView.Type.YEAR_MONTH;
        hideDay(startPicker, monthOnly);
        hideDay(endPicker, monthOnly);

        TextView cancel = view.findViewById(R.id.btn_cancel);
        TextView submit = view.findViewById(R.id.btn_submit);
        cancel.setTextColor(builder.cancelColor);
        submit.setTextColor(builder.submitColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only on a click after show(), by which time dialog has been assigned
                // further down the constructor.
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, then reports both dates; cancel reports nothing to the listener.
                dialog.dismiss();
                builder.listener.onTimeSelect(dateOf(startPicker), dateOf(endPicker));
            }
        });

        dialog = new Dialog(builder.context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void hideDay(DatePicker picker, boolean hide) {
        // Looks up the platform's own view id named "day" in the android package; if no such view
        // is found the column is left as it is.
        View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    private Date dateOf(DatePicker picker) {
        // clearFocus commits a value still being typed into a column's text field before the
        // values are read.
        picker.clearFocus();
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight with none of the current time left
        // over from getInstance.
        calendar.clear();
        // Year-month mode hides the day column, so the 1st is used; the month is 0-based in both
        // DatePicker and Calendar, so it passes straight through.
        int day = builder.type == TimePickerView.Type.YEAR_MONTH ? 1 : picker.getDayOfMonth();
        calendar.set(picker.getYear(), picker.getMonth(), day);
        return calendar.getTime();
    }

    /**
     * The dates the two column sets open on.
     */
    public void setStartAndEndDate(Calendar start, Calendar end) {
        // Fields are copied unchanged since both sides use 0-based months; a null Calendar throws
        // NullPointerException.
        startPicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        endPicker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date start, Date end);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * Only YEAR_MONTH changes behaviour; any other type is treated like this default, with day
         * columns shown and read.
         */
        private TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
        private boolean outSideCancelable = true;
        /**
         * ARGB values, fully opaque, passed straight to setTextColor rather than resolved as
         * resource ids.
         */
        private int submitColor = 0xFF1E5BB0;
        private int cancelColor = 0xFF999999;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(TimePickerView.Type type) {
            this.type = type;
            return this;
        }

        /**
         * The spinner rows keep the platform's spacing; accepted for the picker's call shape.
         */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /**
         * The platform's columns already wrap around; accepted for the picker's call shape.
         */
        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        /**
         * The columns carry no unit labels; accepted for the picker's call shape.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * Each call builds a new picker with its own dialog; the picker keeps the builder and
         * reads its type at submit.
         */
        public TimePickerFromTo build() {
            return new TimePickerFromTo(this);
        }
    }
}
