/*
 * Integer codes for seek bar tick mark styles, from NONE (0) to DIVIDER (3).
 */
package com.telvatia.android.ui.widget.MySeekBar;

public interface TickMarkType {
    int NONE = 0;
    int OVAL = 1;
    int SQUARE = 2;
    int DIVIDER = 3;
}
