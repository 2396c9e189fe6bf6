package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler (the library isn't served here): the chart's
 * content rect and its touch matrix (zoom and scroll), kept within the content's edges and the
 * zoom limits that the visible x range allows.
 */
public class ViewPortHandler {
    protected final Matrix mMatrixTouch = new Matrix();
    protected final RectF mContentRect = new RectF();
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        mMinScaleX = Math.max(1f, minScaleX);
        mMaxScaleX = Math.max(mMinScaleX, maxScaleX);
    }

    /**
     * Clamps the touch matrix: x zoom within its limits, no zoom out below 1, and no scroll past the
     * content's first or last value.
     */
    public void limitTransAndScale() {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        RectF r = mContentRect;
        float sx = Math.min(Math.max(v[Matrix.MSCALE_X], mMinScaleX), mMaxScaleX);
        float sy = Math.max(1f, v[Matrix.MSCALE_Y]);
        float tx = Math.min(Math.max(v[Matrix.MTRANS_X], r.right * (1f - sx)), r.left * (1f - sx));
        float ty = Math.min(Math.max(v[Matrix.MTRANS_Y], r.bottom * (1f - sy)), r.top * (1f - sy));
        mMatrixTouch.setValues(new float[]{sx, 0f, tx, 0f, sy, ty, 0f, 0f, 1f});
    }
}
