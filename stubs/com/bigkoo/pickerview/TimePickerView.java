package com.bigkoo.pickerview;

/**
 * Stand-in for Android-PickerView 3.x's TimePickerView (the library isn't served here): the app
 * uses only its Type, the columns a date picker shows.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }
}
