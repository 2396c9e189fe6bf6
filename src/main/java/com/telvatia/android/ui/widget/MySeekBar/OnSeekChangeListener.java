/*
 * Callbacks for a seek bar: progress updates through SeekParams, plus the start and end of a
 * touch.
 */
package com.telvatia.android.ui.widget.MySeekBar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);
    void onStartTrackingTouch(IndicatorSeekBar seekBar);
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
