package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView 3.x's TimePickerView (the library isn't served here): year,
 * month and (for YEAR_MONTH_DAY) day columns in a dialog, starting at today; OK hands the picked
 * date (at midnight) to the OnTimeSelectListener.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar today = Calendar.getInstance();
        final NumberPicker year = column(today.get(Calendar.YEAR) - 50, today.get(Calendar.YEAR) + 50, today.get(Calendar.YEAR));
        final NumberPicker month = column(1, 12, today.get(Calendar.MONTH) + 1);
        final NumberPicker day = column(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        day.setVisibility(builder.type == Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE);

        LinearLayout content = new LinearLayout(builder.context);
        for (NumberPicker column : new NumberPicker[]{year, month, day}) {
            content.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        final AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        final View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year.getValue(), month.getValue() - 1, builder.type == Type.YEAR_MONTH_DAY ? day.getValue() : 1);
                dialog.dismiss();
                builder.listener.onTimeSelect(picked.getTime(), ok);
            }
        });
    }

    private NumberPicker column(int min, int max, int value) {
        NumberPicker column = new NumberPicker(builder.context);
        column.setMinValue(min);
        column.setMaxValue(max);
        column.setValue(value);
        return column;
    }
}
