package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's XAxisRenderer (the library isn't served here): draws the x axis's
 * grid lines, line and labels for a bar chart. Each label goes through drawLabel, which a subclass
 * may override to draw it its own way.
 */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    /** The pixel along the axis where the x value falls. */
    private float pixelFor(float x) {
        float[] p = {x, 0f};
        mTrans.pointValuesToPixel(p);
        return mTrans.isHorizontal() ? p[1] : p[0];
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        mAxisLinePaint.setColor(Color.rgb(220, 220, 220));
        for (float x : mXAxis.computeLabelValues()) {
            float p = pixelFor(x);
            if (mTrans.isHorizontal()) {
                c.drawLine(r.left, p, r.right, p, mAxisLinePaint);
            } else {
                c.drawLine(p, r.top, p, r.bottom, mAxisLinePaint);
            }
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        if (mTrans.isHorizontal()) {
            c.drawLine(r.left, r.top, r.left, r.bottom, mAxisLinePaint);
        } else {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? r.top : r.bottom;
            c.drawLine(r.left, y, r.right, y, mAxisLinePaint);
        }
    }

    /**
     * Draws each label in view: below (or above) the content for a bar chart, left of it for a
     * horizontal bar chart.
     */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        for (float x : mXAxis.computeLabelValues()) {
            float p = pixelFor(x);
            String label = mXAxis.getValueFormatter().getFormattedValue(x, mXAxis);
            if (mTrans.isHorizontal()) {
                if (p >= r.top - 1f && p <= r.bottom + 1f) {
                    drawLabel(c, label, r.left - mXAxis.getXOffset(), p, new MPPointF(1f, 0.5f), 0f);
                }
            } else if (p >= r.left - 1f && p <= r.right + 1f) {
                drawLabel(c, label, p, top ? r.top - mXAxis.getYOffset() : r.bottom + mXAxis.getYOffset(),
                        new MPPointF(0.5f, top ? 1f : 0f), 0f);
            }
        }
    }

    /**
     * Draws one label with mAxisLabelPaint so that the anchor point of its box (0..1 of width and
     * height) lies at (x, y), turned by angleDegrees about that point.
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(formattedLabel, x - width * anchor.x, y - (fm.descent - fm.ascent) * anchor.y - fm.ascent, mAxisLabelPaint);
        c.restore();
    }
}
