/*
 * Each draw recomputes the axis ranges, the content rect and both transformers in prepare(), then
 * paints shadows, bars, highlights, limit lines, values and axes straight from the data.
 * getHighlightByTouchPoint calls prepare() as well, so a tap is mapped through the same matrices
 * as the drawing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarChart (the library isn't served here): draws each data set's
 * bars to scale at their x (side by side once BarData.groupBars has placed them), in the set's
 * colours, with the values above them, the x axis labels from its formatter below, the y axes and
 * limit lines. At most the visible x range is shown at once; a drag scrolls, a tap selects a bar.
 */
public class BarChart extends Chart<BarData> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler, isHorizontal());
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler, isHorizontal());
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private boolean mDrawGridBackground;
    private boolean mDrawBarShadow;
    private boolean mDrawBorders;
    private boolean mHighlightFullBar;
    private boolean mDrawValueAboveBar = true;
    private float mMinVisibleXRange;
    private float mMaxVisibleXRange = Float.MAX_VALUE;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether x runs up the left side and the bars grow to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Only matters for stacked bars, which the data here never has; kept. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        // Stored but never read in this stub, unlike MPAndroidChart, where it makes a tap on a
        // stacked bar highlight the whole stack instead of one segment.
        mHighlightFullBar = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Zoom is held so that between minXRange and maxXRange x units are in view. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mMinVisibleXRange = minXRange;
        mMaxVisibleXRange = maxXRange;
        invalidate();
    }

    @Override
    protected void onDrag(float dx, float dy) {
        // Only translation is applied. This stub scrolls on a drag but has no pinch, double-tap or
        // fling zoom, which MPAndroidChart's bar chart handles through its touch listener.
        mViewPortHandler.getMatrixTouch().postTranslate(dx, dy);
        invalidate();
    }

    private float lineHeight(AxisBase axis) {
        mPaint.setTextSize(axis.getTextSize());
        return mPaint.getFontSpacing();
    }

    private float labelWidth(AxisBase axis) {
        mPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float v : axis.computeLabelValues()) {
            width = Math.max(width, mPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        }
        return width;
    }

    /** Works out the axis ranges, the content rect less the axis labels' room, and the zoom. */
    private RectF prepare() {
        RectF r = contentArea();
        boolean h = isHorizontal();
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        float yMin = Math.min(0f, mData.getYMin());
        float yMax = Math.max(0f, mData.getYMax());
        yMax += (yMax - yMin) * 0.1f;
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
        if (mXAxis.isEnabled()) {
            if (h) {
                r.left += labelWidth(mXAxis) + mXAxis.getXOffset();
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                r.top += lineHeight(mXAxis) + mXAxis.getYOffset();
            } else {
                r.bottom -= lineHeight(mXAxis) + mXAxis.getYOffset();
            }
        }
        if (mAxisLeft.isEnabled()) {
            if (h) {
                r.top += lineHeight(mAxisLeft) + mAxisLeft.getYOffset();
            } else {
                r.left += labelWidth(mAxisLeft) + mAxisLeft.getXOffset();
            }
        }
        if (mAxisRight.isEnabled()) {
            if (h) {
                r.bottom -= lineHeight(mAxisRight) + mAxisRight.getYOffset();
            } else {
                r.right -= labelWidth(mAxisRight) + mAxisRight.getXOffset();
            }
        }
        mViewPortHandler.getContentRect().set(r);
        float range = mXAxis.mAxisRange;
        mViewPortHandler.setMinMaxScaleX(range / mMaxVisibleXRange,
                mMinVisibleXRange > 0f ? range / mMinVisibleXRange : Float.MAX_VALUE);
        mViewPortHandler.limitTransAndScale();
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, range, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, range, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        return r;
    }

    /** The pixel rect between two x values and two y values. */
    private RectF rectFor(Transformer t, float x1, float y1, float x2, float y2) {
        float[] p = {x1, y1, x2, y2};
        t.pointValuesToPixel(p);
        return new RectF(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]));
    }

    private RectF barRect(IBarDataSet set, BarEntry e) {
        float half = mData.getBarWidth() / 2f;
        return rectFor(getTransformer(set.getAxisDependency()), e.getX() - half, 0f, e.getX() + half, e.getY());
    }

    @Override
    protected void drawChart(Canvas c) {
        RectF r = prepare();
        boolean h = isHorizontal();
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(r, mPaint);
        }
        if (mDrawBorders) {
            mLinePaint.setColor(Color.BLACK);
            mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            c.drawRect(r, mLinePaint);
        }
        mXAxisRenderer.renderGridLines(c);
        drawYAxis(c, mAxisLeft, r);
        drawYAxis(c, mAxisRight, r);

        c.save();
        c.clipRect(r);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (mDrawBarShadow) {
                    float half = mData.getBarWidth() / 2f;
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    c.drawRect(rectFor(getTransformer(set.getAxisDependency()), e.getX() - half, axis.mAxisMinimum,
                            e.getX() + half, axis.mAxisMaximum), mPaint);
                }
                RectF bar = barRect(set, e);
                mPaint.setColor(set.getColor(j));
                c.drawRect(bar, mPaint);
                if (isHighlighted(i, e.getX())) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    c.drawRect(bar, mPaint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            for (LimitLine l : axis.getLimitLines()) {
                drawLimitLine(c, l, getTransformer(axis.getAxisDependency()), r);
            }
        }
        c.restore();

        c.save();
        if (h) {
            c.clipRect(0f, r.top, getWidth(), r.bottom);
        } else {
            c.clipRect(r.left, 0f, r.right, getHeight());
        }
        drawValues(c);
        c.restore();
        mXAxisRenderer.renderAxisLine(c);
        mXAxisRenderer.renderAxisLabels(c);
    }

    /** Each bar's formatted value beyond its end (or inside it when not drawn above the bar). */
    private void drawValues(Canvas c) {
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mPaint.setTextSize(set.getValueTextSize());
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler);
                float[] p = {e.getX(), e.getY()};
                getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
                boolean outward = (e.getY() >= 0f) == mDrawValueAboveBar;
                mPaint.setColor(set.getValueTextColor(j));
                if (isHorizontal()) {
                    mPaint.setTextAlign(outward ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    c.drawText(text, p[0] + (outward ? offset : -offset), p[1] - (fm.ascent + fm.descent) / 2f, mPaint);
                } else {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    c.drawText(text, p[0], outward ? p[1] - offset - fm.descent : p[1] + offset - fm.ascent, mPaint);
                }
            }
        }
    }

    private void drawLimitLine(Canvas c, LimitLine l, Transformer t, RectF r) {
        float[] p = {0f, l.getLimit()};
        t.pointValuesToPixel(p);
        mLinePaint.setColor(l.getLineColor());
        mLinePaint.setStrokeWidth(l.getLineWidth());
        mPaint.setTextSize(l.getTextSize());
        mPaint.setColor(l.getTextColor());
        if (isHorizontal()) {
            c.drawLine(p[0], r.top, p[0], r.bottom, mLinePaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            c.drawText(l.getLabel(), p[0] + l.getXOffset(), r.top - mPaint.getFontMetrics().ascent, mPaint);
        } else {
            c.drawLine(r.left, p[1], r.right, p[1], mLinePaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(l.getLabel(), r.right - l.getXOffset(), p[1] - l.getLineWidth() - l.getYOffset() / 2f, mPaint);
        }
    }

    /** The axis's grid lines across the content and its labels beside it, while it is enabled. */
    private void drawYAxis(Canvas c, YAxis axis, RectF r) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        Transformer t = getTransformer(axis.getAxisDependency());
        mLinePaint.setColor(Color.rgb(220, 220, 220));
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mPaint.setTextSize(axis.getTextSize());
        mPaint.setColor(axis.getTextColor());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (float v : axis.computeLabelValues()) {
            float[] p = {mXAxis.mAxisMinimum, v};
            t.pointValuesToPixel(p);
            String label = axis.getValueFormatter().getFormattedValue(v, axis);
            if (isHorizontal()) {
                if (axis.isDrawGridLinesEnabled()) {
                    c.drawLine(p[0], r.top, p[0], r.bottom, mLinePaint);
                }
                mPaint.setTextAlign(Paint.Align.CENTER);
                c.drawText(label, p[0], left ? r.top - axis.getYOffset() - fm.descent : r.bottom + axis.getYOffset() - fm.ascent, mPaint);
            } else {
                if (axis.isDrawGridLinesEnabled()) {
                    c.drawLine(r.left, p[1], r.right, p[1], mLinePaint);
                }
                mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                c.drawText(label, left ? r.left - axis.getXOffset() : r.right + axis.getXOffset(), p[1] - (fm.ascent + fm.descent) / 2f, mPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF r = prepare();
        if (!r.contains(x, y)) {
            return null;
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF bar = barRect(set, e);
                boolean inColumn = isHorizontal() ? y >= bar.top && y <= bar.bottom : x >= bar.left && x <= bar.right;
                if (inColumn) {
                    return new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return null;
    }

    @Override
    protected List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mData != null) {
            for (IBarDataSet set : mData.getDataSets()) {
                entries.add(new LegendEntry(set.getLabel(), set.getFormSize(), set.getColor(0)));
            }
        }
        return entries;
    }
}
