/*
 * Holds the data, highlight and touch state that its subclasses share. onDraw shows the no-data
 * text when there are no entries; otherwise it calls drawChart and then draws the legend and
 * description. contentArea and layoutLegend reserve the legend's room. A tap that never became a
 * drag goes through getHighlightByTouchPoint to select, which tells the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's Chart (the library isn't served here): the base view that keeps the
 * data, legend, description, extra offsets and highlights, draws the no-data text or the chart with
 * its legend and description, and reports a tapped or highlighted value to its
 * OnChartValueSelectedListener. Animations are not played: the chart is drawn in its final state.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected Highlight[] mIndicesToHighlight;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mNoDataText = "No chart data available.";
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTap = true;
    private float mExtraLeft;
    private float mExtraTop;
    private float mExtraRight;
    private float mExtraBottom;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public Chart(Context context) {
        super(context);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Draws the chart inside contentArea(); the data is set and not empty. */
    protected abstract void drawChart(Canvas c);

    /** The value drawn under the point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract List<LegendEntry> legendEntries();

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /** Null draws no description. */
    public void setDescription(Description desc) {
        mDescription = desc;
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /** Offsets in dp, added to the room the chart keeps on each side. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = Utils.convertDpToPixel(left);
        mExtraTop = Utils.convertDpToPixel(top);
        mExtraRight = Utils.convertDpToPixel(right);
        mExtraBottom = Utils.convertDpToPixel(bottom);
        invalidate();
    }

    public void setExtraRightOffset(float offset) {
        mExtraRight = Utils.convertDpToPixel(offset);
        invalidate();
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottom = Utils.convertDpToPixel(offset);
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        // Duration and easing are ignored and only a redraw is asked for, unlike MPAndroidChart,
        // which animates the chart in over the given duration.
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Sets the highlighted values (null for none) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Highlights the value at x (a pie's slice index) of the data set and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        select(new Highlight(x, Float.NaN, dataSetIndex));
    }

    private void select(Highlight h) {
        Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
        mIndicesToHighlight = e == null ? null : new Highlight[]{h};
        invalidate();
        if (mSelectionListener == null) {
            return;
        }
        if (e == null) {
            mSelectionListener.onNothingSelected();
        } else {
            mSelectionListener.onValueSelected(e, h);
        }
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if (h != null && h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Called while the finger drags across the chart; a bar chart scrolls. */
    protected void onDrag(float dx, float dy) {
    }

    /** A tap selects the value under it (or nothing); a drag goes to onDrag. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                mDragging = true;
                onDrag(event.getX() - mLastX, event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighlightPerTap) {
                    // Every tap selects the value under it, even one that is already highlighted,
                    // unlike MPAndroidChart, which clears the highlight when the same value is
                    // tapped again.
                    select(getHighlightByTouchPoint(event.getX(), event.getY()));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawChart(canvas);
        drawLegend(canvas);
        if (mDescription != null && mDescription.isEnabled() && !TextUtils.isEmpty(mDescription.getText())) {
            mPaint.setTextSize(mDescription.getTextSize());
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - mExtraRight - mDescription.getXOffset(),
                    getHeight() - mExtraBottom - mDescription.getYOffset(), mPaint);
        }
    }

    /** The view less the extra offsets and, unless the legend is drawn inside, the legend's room. */
    protected RectF contentArea() {
        RectF r = new RectF(mExtraLeft, mExtraTop, getWidth() - mExtraRight, getHeight() - mExtraBottom);
        List<LegendEntry> entries = legendEntries();
        if (!mLegend.isEnabled() || mLegend.isDrawInsideEnabled() || entries.isEmpty()) {
            return r;
        }
        float[] size = layoutLegend(entries)[entries.size()];
        Legend.LegendHorizontalAlignment h = mLegend.getHorizontalAlignment();
        Legend.LegendVerticalAlignment v = mLegend.getVerticalAlignment();
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL && h != Legend.LegendHorizontalAlignment.CENTER) {
            if (h == Legend.LegendHorizontalAlignment.LEFT) {
                r.left += size[0] + mLegend.getXOffset();
            } else {
                r.right -= size[0] + mLegend.getXOffset();
            }
        } else if (v == Legend.LegendVerticalAlignment.TOP) {
            r.top += size[1] + mLegend.getYOffset();
        } else if (v == Legend.LegendVerticalAlignment.BOTTOM) {
            r.bottom -= size[1] + mLegend.getYOffset();
        }
        return r;
    }

    private float formSize(LegendEntry e) {
        return Float.isNaN(e.formSize) ? mLegend.getFormSize() : e.formSize;
    }

    /** Each row's {x, y} from the legend's corner, then {width, height, line height} of all. */
    private float[][] layoutLegend(List<LegendEntry> entries) {
        mPaint.setTextSize(mLegend.getTextSize());
        float line = mPaint.getFontSpacing();
        for (LegendEntry e : entries) {
            line = Math.max(line, formSize(e));
        }
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float maxWidth = getWidth() * mLegend.getMaxSizePercent();
        float[][] pos = new float[entries.size() + 1][];
        float x = 0f;
        float y = 0f;
        float width = 0f;
        for (int i = 0; i < entries.size(); i++) {
            LegendEntry e = entries.get(i);
            float w = formSize(e) + mLegend.getFormToTextSpace() + mPaint.measureText(e.label == null ? "" : e.label);
            if (horizontal) {
                if (mLegend.isWordWrapEnabled() && x > 0f && x + w > maxWidth) {
                    x = 0f;
                    y += line + mLegend.getYEntrySpace();
                }
                pos[i] = new float[]{x, y};
                width = Math.max(width, x + w);
                x += w + mLegend.getXEntrySpace();
            } else {
                pos[i] = new float[]{0f, y};
                width = Math.max(width, w);
                y += line + mLegend.getYEntrySpace();
            }
        }
        float height = horizontal ? y + line : y - mLegend.getYEntrySpace();
        pos[entries.size()] = new float[]{width, entries.isEmpty() ? 0f : height, line};
        return pos;
    }

    private void drawLegend(Canvas c) {
        List<LegendEntry> entries = legendEntries();
        if (!mLegend.isEnabled() || entries.isEmpty()) {
            return;
        }
        float[][] pos = layoutLegend(entries);
        float[] size = pos[entries.size()];
        Legend.LegendHorizontalAlignment h = mLegend.getHorizontalAlignment();
        Legend.LegendVerticalAlignment v = mLegend.getVerticalAlignment();
        float left = mExtraLeft + mLegend.getXOffset();
        float right = getWidth() - mExtraRight - mLegend.getXOffset() - size[0];
        float top = mExtraTop + mLegend.getYOffset();
        float bottom = getHeight() - mExtraBottom - mLegend.getYOffset() - size[1];
        float x0 = h == Legend.LegendHorizontalAlignment.LEFT ? left : h == Legend.LegendHorizontalAlignment.RIGHT ? right : (left + right) / 2f;
        float y0 = v == Legend.LegendVerticalAlignment.TOP ? top : v == Legend.LegendVerticalAlignment.BOTTOM ? bottom : (top + bottom) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < entries.size(); i++) {
            LegendEntry e = entries.get(i);
            float fs = formSize(e);
            float x = x0 + pos[i][0];
            float cy = y0 + pos[i][1] + size[2] / 2f;
            mPaint.setColor(e.formColor);
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                c.drawCircle(x + fs / 2f, cy, fs / 2f, mPaint);
            } else {
                c.drawRect(x, cy - fs / 2f, x + fs, cy + fs / 2f, mPaint);
            }
            if (e.label != null) {
                mPaint.setColor(mLegend.getTextColor());
                c.drawText(e.label, x + fs + mLegend.getFormToTextSpace(), cy - (fm.ascent + fm.descent) / 2f, mPaint);
            }
        }
    }
}
