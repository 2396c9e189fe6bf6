/*
 * One progress update of an IndicatorSeekBar, held in public fields; only this package can create
 * one.
 */
package com.telvatia.android.ui.widget.MySeekBar;

public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public int thumbPosition;
    public String tickText;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar){
        this.seekBar = seekBar;
    }
}
