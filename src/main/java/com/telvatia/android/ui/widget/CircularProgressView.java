/*
 * setProgress clamps the ratio and asks for a redraw. Each onDraw then lays three things over one
 * another: a full ring in the divider colour, the base_yellow progress arc and the rounded
 * percentage text. Stroke width and text size are set once, in density-scaled pixels.
 */
package com.telvatia.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telvatia.android.R;

/**
 * A ring that fills clockwise from the top by a ratio (0 to 1) and shows it as a percentage in
 * the middle, e.g. the repaid share of a contract.
 */
public class CircularProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(getResources().getColor(R.color.font_666));
    }

    /**
     * @param progress share from 0 to 1; values outside are held to that range
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke stays inside the view, then centred
        // along the longer side: a 100 by 60 view with stroke 8 gives (4, 4, 56, 56), moved to
        // (24, 4, 76, 56).
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        ringPaint.setColor(getResources().getColor(R.color.base_divider));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.base_yellow));
        // Starts at -90 degrees, which is the top, so progress 0.375 sweeps 135 degrees clockwise
        // from there.
        canvas.drawArc(oval, -90, 360 * progress, false, ringPaint);
        // Puts the middle of the text's ascent-to-descent box on the view's vertical centre.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // Progress 0.375 shows as "38%", since Math.round rounds 37.5 up.
        canvas.drawText(Math.round(progress * 100) + "%", getWidth() / 2f, baseline, textPaint);
    }
}
