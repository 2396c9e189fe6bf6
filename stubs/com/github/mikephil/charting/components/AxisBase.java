package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's AxisBase (the library isn't served here): an axis's range (set by
 * the app or taken from the data), where its labels fall, how they read, and its lines.
 */
public abstract class AxisBase extends ComponentBase {
    /** The range in use, worked out by calculate() before each draw. */
    public float mAxisMinimum;
    public float mAxisMaximum = 1f;
    public float mAxisRange = 1f;
    private boolean mCustomMin;
    private boolean mCustomMax;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private int mAxisLineColor = Color.GRAY;
    private IAxisValueFormatter mFormatter;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMinimum() {
        mCustomMin = false;
    }

    /** Takes the data's range wherever the app set no minimum or maximum. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomMin ? mAxisMinimum : dataMin;
        float max = mCustomMax ? mAxisMaximum : dataMax;
        if (max == min) {
            max += 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    /** Between 2 and 25 labels; forced ones split the range evenly, others fall on round steps. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** The values that get a label in the current range. */
    public float[] computeLabelValues() {
        if (mAxisRange <= 0f) {
            return new float[0];
        }
        float[] values;
        if (mForceLabels) {
            values = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                values[i] = mAxisMinimum + i * mAxisRange / (mLabelCount - 1);
            }
            return values;
        }
        double interval = mAxisRange / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        interval = Math.max(mGranularity, Math.floor(interval / magnitude) * magnitude);
        double first = Math.ceil(mAxisMinimum / interval) * interval;
        int n = Math.max(0, (int) Math.floor((mAxisMaximum - first) / interval + 1e-4) + 1);
        values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * interval) + 0f; // + 0f turns -0 into 0
        }
        return values;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    /** The app's formatter, or one that shows the value with at most one decimal. */
    public IAxisValueFormatter getValueFormatter() {
        if (mFormatter == null) {
            final DecimalFormat format = new DecimalFormat("0.#");
            mFormatter = (value, axis) -> format.format(value);
        }
        return mFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
