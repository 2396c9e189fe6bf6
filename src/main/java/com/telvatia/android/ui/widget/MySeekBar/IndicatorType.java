/*
 * Integer codes for the seek bar's indicator shape, starting at NONE = 0.
 */
package com.telvatia.android.ui.widget.MySeekBar;

public interface IndicatorType{
    int NONE = 0;
    int CIRCULAR_BUBBLE = 1;
    int ROUNDED_RECTANGLE = 2;
    int RECTANGLE = 3;
    int CUSTOM = 4;
}
