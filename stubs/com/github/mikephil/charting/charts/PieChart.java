package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (the library isn't served here): draws the slices clockwise
 * from the rotation angle in the data set's colours, as a ring when the hole is on, with each
 * value (a percentage when percent values are on) inside its slice or outside on a line, the
 * entry labels and the centre text. A selected slice moves out by the selection shift; a tap
 * selects the slice under it. Rotation by touch is not offered.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mRotationEnabled = true;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mRotationAngle = 270f;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mEntryLabelTextSize = Utils.convertDpToPixel(13f);
    private String mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values then reach the formatter as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Kept; the stand-in does not turn the pie by touch. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Kept; the stand-in does not turn the pie by touch. */
    public void setDragDecelerationFrictionCoef(float coef) {
        // Stored as given, whereas the library clamps this coefficient, raising a negative value
        // to 0 and lowering 1 or more to 0.999.
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** In percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setCenterText(String text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = Utils.convertDpToPixel(size);
    }

    private float sweep(int index, float total) {
        return total == 0f ? 0f : Math.abs(mData.getDataSet().getEntryForIndex(index).getY()) / total * 360f;
    }

    private String valueText(PieDataSet set, int index, float total) {
        PieEntry e = set.getEntryForIndex(index);
        float value = mUsePercentValues && total != 0f ? Math.abs(e.getY()) / total * 100f : e.getY();
        return set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler);
    }

    private boolean valuesOutside(PieDataSet set) {
        return set.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    /** {centre x, centre y, radius, hole radius}; outside values get room beside the pie. */
    private float[] layoutPie() {
        RectF r = contentArea();
        mViewPortHandler.getContentRect().set(r);
        PieDataSet set = mData.getDataSet();
        float shift = set.getSelectionShift();
        float radius = Math.min(r.width(), r.height()) / 2f - shift;
        if (valuesOutside(set)) {
            float total = mData.getYValueSum();
            mPaint.setTextSize(set.getValueTextSize());
            float textWidth = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                textWidth = Math.max(textWidth, mPaint.measureText(valueText(set, i, total)));
            }
            float part1 = set.getValueLinePart1Length();
            radius = Math.min((r.width() / 2f - shift - textWidth) / (1f + part1 + set.getValueLinePart2Length()),
                    (r.height() / 2f - shift - mPaint.getFontSpacing()) / (1f + part1));
        }
        radius = Math.max(radius, 0f);
        return new float[]{r.centerX(), r.centerY(), radius, mDrawHole ? radius * mHoleRadius / 100f : 0f};
    }

    @Override
    protected void drawChart(Canvas c) {
        float[] pie = layoutPie();
        float cx = pie[0];
        float cy = pie[1];
        float radius = pie[2];
        float hole = pie[3];
        PieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.min(sweep(i, total), 359.99f);
            float outer = radius + (isHighlighted(0, i) ? set.getSelectionShift() : 0f);
            float gap = sweep >= 359.99f || outer == 0f ? 0f : (float) Math.toDegrees(set.getSliceSpace() / outer);
            if (sweep > gap) {
                Path slice = new Path();
                slice.arcTo(new RectF(cx - outer, cy - outer, cx + outer, cy + outer), angle + gap / 2f, sweep - gap);
                if (hole > 0f) {
                    slice.arcTo(new RectF(cx - hole, cy - hole, cx + hole, cy + hole), angle + sweep - gap / 2f, -(sweep - gap));
                } else {
                    slice.lineTo(cx, cy);
                }
                slice.close();
                mPaint.setColor(set.getColor(i));
                c.drawPath(slice, mPaint);
            }
            angle += sweep;
        }
        if (mDrawHole && mTransparentCircleRadius > mHoleRadius) {
            mLinePaint.setColor(mTransparentCircleColor);
            mLinePaint.setAlpha(mTransparentCircleAlpha);
            mLinePaint.setStrokeWidth(radius * (mTransparentCircleRadius - mHoleRadius) / 100f);
            c.drawCircle(cx, cy, radius * (mTransparentCircleRadius + mHoleRadius) / 200f, mLinePaint);
        }
        if (hole > 0f) {
            mPaint.setColor(mHoleColor);
            c.drawCircle(cx, cy, hole, mPaint);
        }
        drawTexts(c, pie, total);
    }

    private void drawTexts(Canvas c, float[] pie, float total) {
        float cx = pie[0];
        float cy = pie[1];
        float radius = pie[2];
        PieDataSet set = mData.getDataSet();
        boolean outside = valuesOutside(set);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sweep(i, total);
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float inner = (pie[3] + radius) / 2f;
            boolean valueInside = false;
            mPaint.setTextSize(set.getValueTextSize());
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            if (set.isDrawValuesEnabled()) {
                String text = valueText(set, i, total);
                mPaint.setColor(set.getValueTextColor(i));
                if (outside) {
                    float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                    float reach = radius * (1f + set.getValueLinePart1Length());
                    float x1 = cx + reach * cos;
                    float y1 = cy + reach * sin;
                    float x2 = x1 + (cos >= 0f ? 1f : -1f) * radius * set.getValueLinePart2Length();
                    mLinePaint.setColor(set.getValueLineColor());
                    mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                    c.drawLine(cx + start * cos, cy + start * sin, x1, y1, mLinePaint);
                    c.drawLine(x1, y1, x2, y1, mLinePaint);
                    mPaint.setTextAlign(cos >= 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    c.drawText(text, x2 + (cos >= 0f ? 1f : -1f) * Utils.convertDpToPixel(2f), y1 - (fm.ascent + fm.descent) / 2f, mPaint);
                } else {
                    valueInside = true;
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    c.drawText(text, cx + inner * cos, cy + inner * sin - (fm.ascent + fm.descent) / 2f, mPaint);
                }
            }
            String label = set.getEntryForIndex(i).getLabel();
            if (mDrawEntryLabels && label != null) {
                float below = valueInside ? fm.descent - fm.ascent : 0f;
                mPaint.setTextSize(mEntryLabelTextSize);
                mPaint.setColor(Color.WHITE);
                mPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics lm = mPaint.getFontMetrics();
                c.drawText(label, cx + inner * cos, cy + inner * sin + below - (lm.ascent + lm.descent) / 2f, mPaint);
            }
            angle += sweep;
        }
        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The centre text goes out in one drawText call at a fixed 12dp in black, so it stays
            // on one line; the library lays the centre text out with a StaticLayout, where line
            // breaks in the text start new lines.
            c.drawText(mCenterText, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float[] pie = layoutPie();
        PieDataSet set = mData.getDataSet();
        double distance = Math.hypot(x - pie[0], y - pie[1]);
        if (distance < pie[3] || distance > pie[2] + set.getSelectionShift()) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - pie[1], x - pie[0])) - mRotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float total = mData.getYValueSum();
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += sweep(i, total);
            if (angle < end) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mData != null) {
            PieDataSet set = mData.getDataSet();
            for (int i = 0; i < set.getEntryCount(); i++) {
                entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), Float.NaN, set.getColor(i)));
            }
        }
        return entries;
    }
}
