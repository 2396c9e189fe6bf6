package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Stand-in for TwinklingRefreshLayout's BallPulseView footer (the library isn't served here):
 * three balls, in the animating colour while more is loading.
 */
public class BallPulseView extends View implements IBottomView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.GRAY;
    private int animatingColor = Color.GRAY;
    private boolean loading;

    public BallPulseView(Context context) {
        super(context);
        setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setAnimatingColor(int color) {
        animatingColor = color;
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 8f;
        paint.setColor(loading ? animatingColor : normalColor);
        // Draws three still balls, recoloured while loading; the library's BallPulseView animates
        // them, the balls pulsing in turn.
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(getWidth() / 2f + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}
