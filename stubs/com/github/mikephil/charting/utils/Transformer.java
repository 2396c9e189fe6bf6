package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's Transformer (the library isn't served here): maps chart values to
 * pixels in the content rect, then through the touch matrix. A horizontal bar chart's transformer
 * runs x up the left side and y along the bottom.
 */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private final boolean mHorizontal;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler, boolean horizontal) {
        mViewPortHandler = viewPortHandler;
        mHorizontal = horizontal;
    }

    public boolean isHorizontal() {
        return mHorizontal;
    }

    /** The value ranges that fill the content rect. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    /** Turns (x, y) value pairs into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float fx = (pts[i] - mXMin) / mXRange;
            float fy = (pts[i + 1] - mYMin) / mYRange;
            pts[i] = r.left + (mHorizontal ? fy : fx) * r.width();
            pts[i + 1] = r.bottom - (mHorizontal ? fx : fy) * r.height();
        }
        mViewPortHandler.getMatrixTouch().mapPoints(pts);
    }
}
