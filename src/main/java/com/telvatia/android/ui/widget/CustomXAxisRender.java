package com.telvatia.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis renderer whose labels may span several lines ("\n" separated), drawn one under the
 * other from the label's anchor (the chart keeps extra bottom offset for them).
 */
public class CustomXAxisRender extends XAxisRenderer {

    public CustomXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        String[] lines = formattedLabel.split("\n");
        for (int i = 0; i < lines.length; i++) {
            super.drawLabel(c, lines[i], x, y + i * lineHeight, anchor, angleDegrees);
        }
    }
}
