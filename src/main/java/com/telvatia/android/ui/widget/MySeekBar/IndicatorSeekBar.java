/*
 * The bar keeps the Builder itself as its settings, so a setter called on that Builder after
 * build() shows at the next measure or draw. From the top, the bar is stacked as the indicator
 * area, then the thumb row with the track through its middle, then the tick texts. onMeasure and
 * onDraw compute the same heights from indicatorHeight and thumbRadius. A touch maps the finger's
 * x onto 0 to 100, snapping to ticks unless seekSmoothly is set.
 */
package com.telvatia.android.ui.widget.MySeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A seek bar from 0 to 100 with evenly spaced tick marks and their values under the track, a
 * round thumb, and above the thumb an indicator (IndicatorType shape) holding a content view or,
 * without one, the progress value. Made with IndicatorSeekBar.with(context)...build().
 */
public class IndicatorSeekBar extends View {
    /**
     * Progress runs from 0 to MAX; tick values and the indicator's number are in these units.
     */
    private static final float MAX = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private final Builder config;
    private float progress;

    private IndicatorSeekBar(Builder builder) {
        super(builder.context);
        config = builder;
        density = getResources().getDisplayMetrics().density;
        // Builder values outside 0 to 100 are held to that range.
        progress = Math.max(0, Math.min(MAX, builder.progress));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        if (config.topContentView != null) {
            // The content view is never added as a child, so it gets its layout parameters here
            // and is measured, laid out and drawn by hand in drawIndicator.
            config.topContentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public float getProgress() {
        return progress;
    }

    private float thumbRadius() {
        return 8 * density;
    }

    /**
     * Returns the space above the thumb: the content height plus 14dp, which is 5dp padding above
     * and below the content and the 4dp gap left under the bubble. The content is the measured top
     * view or, without one, one line of text.
     */
    private float indicatorHeight() {
        if (config.indicatorType == IndicatorType.NONE) {
            return 0;
        }
        float content;
        if (config.topContentView != null) {
            config.topContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            content = config.topContentView.getMeasuredHeight();
        } else {
            content = paint.getFontSpacing();
        }
        return content + 14 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sums the three rows; with IndicatorType.NONE and no tick texts only the 16dp thumb
        // height and the padding remain. resolveSize gives way to an exact parent height and caps
        // at an at-most one.
        float height = indicatorHeight() + 2 * thumbRadius() + (config.showTickTexts ? paint.getFontSpacing() + 4 * density : 0);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) Math.ceil(height + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    private float trackStart() {
        // Each end is inset by the larger of the thumb radius and 20dp, which is always 20dp, so
        // the thumb and a centred tick text at 0 or 100 have room.
        return getPaddingLeft() + Math.max(thumbRadius(), 20 * density);
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - Math.max(thumbRadius(), 20 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = trackStart();
        float end = trackEnd();
        float trackY = getPaddingTop() + indicatorHeight() + thumbRadius();
        // Progress 25 on a 200px track starting at 40 puts the thumb at 90.
        float thumbX = start + (end - start) * progress / MAX;

        paint.setStrokeWidth(3 * density);
        // The fixed light full track is drawn first, then the coloured part up to the thumb is
        // drawn over it.
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(start, trackY, end, trackY, paint);
        paint.setColor(config.trackProgressColor);
        canvas.drawLine(start, trackY, thumbX, trackY, paint);

        int ticks = config.tickCount;
        // Fewer than two ticks draws none, which also keeps ticks - 1 from being zero; the default
        // count is 0.
        for (int i = 0; ticks > 1 && i < ticks; i++) {
            // Ticks are spread evenly: with 5 ticks they sit at 0, 25, 50, 75 and 100 percent of
            // the track.
            float x = start + (end - start) * i / (ticks - 1);
            paint.setColor(config.tickMarksColor);
            float r = 3 * density;
            if (config.tickMarkType == TickMarkType.OVAL) {
                canvas.drawCircle(x, trackY, r, paint);
            } else if (config.tickMarkType == TickMarkType.SQUARE) {
                canvas.drawRect(x - r, trackY - r, x + r, trackY + r, paint);
            } else if (config.tickMarkType == TickMarkType.DIVIDER) {
                paint.setStrokeWidth(density);
                canvas.drawLine(x, trackY - 2 * r, x, trackY + 2 * r, paint);
            }
            if (config.showTickTexts) {
                paint.setColor(config.tickTextsColor);
                // Values are rounded, so 4 ticks are labelled 0, 33, 67 and 100. Subtracting the
                // ascent puts the top of the text 4dp under the bottom of the thumb.
                canvas.drawText(String.valueOf(Math.round(MAX * i / (ticks - 1))), x,
                        trackY + thumbRadius() + 4 * density - paint.ascent(), paint);
            }
        }

        paint.setColor(config.thumbColor);
        canvas.drawCircle(thumbX, trackY, thumbRadius(), paint);

        if (config.indicatorType != IndicatorType.NONE) {
            // The bottom of the bubble sits 4dp above the thumb.
            drawIndicator(canvas, thumbX, trackY - thumbRadius() - 4 * density);
        }
    }

    private void drawIndicator(Canvas canvas, float centerX, float bottom) {
        View content = config.topContentView;
        float padding = 5 * density;
        float contentWidth;
        float contentHeight;
        if (content != null) {
            // Measured without constraints, then laid out at its own size so that draw has bounds.
            content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
        } else {
            contentWidth = paint.measureText(String.valueOf(Math.round(progress)));
            contentHeight = paint.getFontSpacing();
        }
        // Centres the bubble on the thumb but clamps it inside the view; a bubble wider than the
        // view starts at 0.
        float left = Math.max(0, Math.min(getWidth() - contentWidth - 2 * padding, centerX - contentWidth / 2 - padding));
        rect.set(left, bottom - contentHeight - 2 * padding, left + contentWidth + 2 * padding, bottom);
        paint.setColor(config.indicatorColor);
        if (config.indicatorType == IndicatorType.RECTANGLE) {
            canvas.drawRect(rect, paint);
        } else if (config.indicatorType == IndicatorType.CIRCULAR_BUBBLE) {
            // CIRCULAR_BUBBLE draws an oval in the same box. Any other type than the two named,
            // including the default ROUNDED_RECTANGLE, gets 4dp round corners.
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, 4 * density, 4 * density, paint);
        }
        if (content != null) {
            canvas.save();
            // Moves the origin to the padded corner of the content, since the content was laid out
            // at 0, 0.
            canvas.translate(rect.left + padding, rect.top + padding);
            content.draw(canvas);
            canvas.restore();
        } else {
            paint.setColor(config.tickTextsColor);
            // Without a content view, the rounded progress is written in tickTextsColor, its top
            // on the padding line.
            canvas.drawText(String.valueOf(Math.round(progress)), rect.centerX(), rect.top + padding - paint.ascent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Holds the gesture so an enclosing scroller does not take it over mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // After clamping, positions left of the track give 0 and positions right of it
                // give 100.
                float ratio = (event.getX() - trackStart()) / (trackEnd() - trackStart());
                float value = Math.max(0, Math.min(1, ratio)) * MAX;
                if (!config.seekSmoothly && config.tickCount > 1) {
                    float step = MAX / (config.tickCount - 1);
                    // Snapping with 5 ticks: the step is 25, so a raw 37 becomes round(1.48) = 1
                    // step, which is 25.
                    value = Math.round(value / step) * step;
                }
                progress = value;
                invalidate();
                return true;
            default:
                // Any other action, such as up or cancel, hands interception back to the parent;
                // the event is still consumed.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }

    /**
     * Settings of a bar; build() makes the view.
     */
    public static class Builder {
        private final Context context;
        private boolean seekSmoothly;
        private View topContentView;
        /**
         * Defaults: a rounded-rectangle bubble, no tick marks, no tick texts, zero ticks and
         * progress 0.
         */
        private int indicatorType = IndicatorType.ROUNDED_RECTANGLE;
        private int tickMarksColor = 0xFF999999;
        private int indicatorColor = 0xFFFFFFFF;
        private int thumbColor = 0xFFF5A623;
        private int tickMarkType = TickMarkType.NONE;
        private int tickTextsColor = 0xFF666666;
        private boolean showTickTexts;
        private int tickCount;
        private float progress;
        private int trackProgressColor = 0xFFF5A623;

        Builder(Context context) {
            this.context = context;
        }

        public Builder seekSmoothly(boolean seekSmoothly) {
            this.seekSmoothly = seekSmoothly;
            return this;
        }

        public Builder indicatorTopContentView(View view) {
            this.topContentView = view;
            return this;
        }

        public Builder showIndicatorType(int indicatorType) {
            this.indicatorType = indicatorType;
            return this;
        }

        public Builder tickMarksColor(int color) {
            this.tickMarksColor = color;
            return this;
        }

        public Builder indicatorColor(int color) {
            this.indicatorColor = color;
            return this;
        }

        public Builder thumbColor(int color) {
            this.thumbColor = color;
            return this;
        }

        public Builder showTickMarksType(int tickMarkType) {
            this.tickMarkType = tickMarkType;
            return this;
        }

        public Builder tickTextsColor(int color) {
            this.tickTextsColor = color;
            return this;
        }

        public Builder showTickTexts(boolean show) {
            this.showTickTexts = show;
            return this;
        }

        public Builder tickCount(int tickCount) {
            this.tickCount = tickCount;
            return this;
        }

        public Builder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public Builder trackProgressColor(int color) {
            this.trackProgressColor = color;
            return this;
        }

        public IndicatorSeekBar build() {
            return new IndicatorSeekBar(this);
        }
    }
}
