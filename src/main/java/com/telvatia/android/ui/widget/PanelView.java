/*
 * Draws a half-circle gauge: a background arc over the top half, a coloured arc whose sweep is the
 * current value's share of the min-max range, and a centred text label. Range, alarm thresholds,
 * value, unit, colours, stroke width, text size and enabled state come from XML attributes, and
 * init then builds the three paints from them. updateCurrent and updateCurrentWithPercent set the
 * value and schedule a redraw. A disabled panel shows "--". isHigh, isLow and legal compare the
 * value with the alarm thresholds.
 */
package com.telvatia.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.LogUtils;

public class PanelView extends View {

    private final String TAG = "PanelView";
    private float mMin = 0, mMax = 100;// 最大最小值
    private float mCurrent = mMin;
    private String unit = "";
    private int colorDefault;
    private int colorProgress;
    private int colorText;
    /**
     * Defaults to 8, which is converted from dp to px only when attributes are supplied; onDraw
     * also uses it as the inset around the arc.
     */
    private int thickness = 8;// 宽度
    private final int LIMIT = 20;
    /**
     * 圆弧的开始角位置
     */
    private final int START_ANGLE = 180;
    /**
     * 圆弧扫过的角度
     */
    private final int SWEEP_ANGLE = 180;
    private int DP_SWEEP_ANGLE = 9;

    //可以在这里定义画笔、颜色等属性
    private Paint paint;
    private Paint paintProgress;
    private Paint textPaint;
    private int textSize = 18;
    private PanelFormat panelFormat;
    /**
     * Alarm thresholds; both comparisons are inclusive (see isHigh and isLow).
     */
    private float mLowAlarm;
    private float mHighAlarm;
    public float getmMin() {
        return mMin;
    }

    /**
     * Does not redraw the view or adjust mCurrent; the next update or draw uses the new bound.
     */
    public void setmMin(float mMin) {
        this.mMin = mMin;
    }

    public float getmMax() {
        return mMax;
    }

    public void setmMax(float mMax) {
        this.mMax = mMax;
    }

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //通过TypedArray读取自定义属性
    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            // Attributes are read by index into R.styleable.PanelView, so each index must match
            // the declared attribute order.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelView, defStyleAttr, 0);
            mMax = typedArray.getFloat(5,100);
            mMin = typedArray.getFloat(6,0);
            // These defaults depend on the range just read: the low alarm defaults to mMin + 0.5
            // and the high alarm to mMax.
            mLowAlarm = typedArray.getFloat(4,mMin+0.5f);
            mHighAlarm = typedArray.getFloat(3,mMax);
            // Read with getInt, so the initial value is a whole number.
            mCurrent = typedArray.getInt(0, (int) mMin);
            unit = typedArray.getString(11);
            if (null == unit) unit = "";
            colorDefault = typedArray.getColor(1, getContext().getResources().getColor(R.color.base_gray));
            colorProgress = typedArray.getColor(7, getContext().getResources().getColor(R.color.base_yellow));
            colorText = typedArray.getColor(9, getContext().getResources().getColor(R.color.text_color_gray));
            thickness = typedArray.getDimensionPixelOffset(10, Global.dp2px(getContext(),thickness));
            textSize = typedArray.getDimensionPixelOffset(8, Global.dp2px(getContext(),textSize));
            boolean enable = typedArray.getBoolean(2,true);
            setEnabled(enable);
            typedArray.recycle();
        }
        // init runs after the attributes are read, because the paints copy the colours and sizes
        // at that moment; without attributes, the colour fields stay 0 (transparent).
        init();
    }

    public float getCurrent() {
        return mCurrent;
    }

    public float getLow(){
        return mLowAlarm;
    }

    public void setLow(float mLowAlarm){
        this.mLowAlarm = mLowAlarm;
    }

    public float getHigh(){
        return mHighAlarm;
    }

    public void setHigh(float mHighAlarm){
        this.mHighAlarm = mHighAlarm;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public PanelFormat getPanelFormat() {
        return panelFormat;
    }

    public void setPanelFormat(PanelFormat panelFormat) {
        this.panelFormat = panelFormat;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(colorDefault);
        paint.setStrokeWidth(thickness);//笔的宽度
        paint.setStrokeCap(Paint.Cap.ROUND);//结束点的形状
        paint.setStyle(Paint.Style.STROKE);//空心弧

        paintProgress = new Paint();
        paintProgress.setAntiAlias(true);//抗锯齿
        paintProgress.setColor(colorProgress);
        paintProgress.setStrokeWidth(thickness);//笔的宽度
        paintProgress.setStrokeCap(Paint.Cap.ROUND);//结束点的形状
        paintProgress.setStyle(Paint.Style.STROKE);//空心弧

        textPaint = new Paint();
        textPaint.setColor(colorText);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
    //在这里进行绘制的操作
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        // mid is taken before the padding is removed, so the label is centred on the full width.
        int mid = width / 2;
        LogUtils.LOGD(TAG,"draw width = "+width);

        // 背景圆弧
        int padding = this.thickness;
        canvas.save();
        canvas.translate(padding, padding);
        // Only the width sizes the arc. Example: width 200 and thickness 16 give a 168-pixel
        // square starting at (16,16), whose centre row is 16 + 84 = 100, equal to mid.
        width -= 2 * padding;
        LogUtils.LOGD(TAG, "acr width = " + width);
        final RectF rectF = new RectF(0, 0, width, width);
        canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE, false, paint);
        // 进度所占比例
        final float angle = getPercent() * SWEEP_ANGLE;
        LogUtils.LOGD(TAG, "进度角度 angle = " + angle);
        canvas.drawArc(rectF, START_ANGLE, angle, false, paintProgress);
        canvas.restore();

        canvas.save();
        // Raises the text baseline by half the stroke width (integer division), so the label sits
        // just above the arc's horizontal diameter.
        canvas.translate(0, -padding / 2);
        canvas.drawText(formatText(), mid, mid, textPaint);
        canvas.restore();

    }

    /**
     * Clamps only the displayed text to [mMin, mMax]; mCurrent itself is not clamped, so isHigh
     * and isLow still see the raw value.
     */
    public String formatCurrent(float text){
        if(text > mMax){
            return valueOf(mMax);
        }else if(text < mMin){
            return valueOf(mMin);
        }else{
            return valueOf(text);
        }
    }

    private String formatText() {
        LogUtils.LOGD(TAG,"current"+mCurrent+",min ="+getmMin()+",max = "+getmMax());

        // A disabled panel takes precedence over a custom PanelFormat. The unit is appended only
        // on the default path, so a PanelFormat must add the unit itself.
        return !isEnabled() ? "--" : panelFormat !=null?panelFormat.formatText(this,mCurrent):formatCurrent(mCurrent) +unit;
    }

    public String valueOf(float value){
        return String.valueOf(value);
    }

    public float getPercent() {

        // A value at or below mMin (its clamped text equals mMin's text) gives 0, so the arc never
        // sweeps backwards; a value above the range is capped at 1. Example: min 0, max 50 and
        // current 60 give 1, a full 180 degrees.
        return formatCurrent(mCurrent).equals(valueOf(mMin)) ? 0 : Math.min(1f, (mCurrent - mMin) / (mMax - mMin));
    }

    public boolean legal(){
        // True only when the value lies strictly between the low and high thresholds.
        return !isHigh()&&!isLow();
    }

    public boolean isHigh(){
        return mCurrent>=mHighAlarm;
    }

    public boolean isLow(){
        return mCurrent<=mLowAlarm;
    }

    /**
     * Only recolours the text to the background arc colour, until the next updateCurrent; it does
     * not change the enabled state or redraw.
     */
    public void disablePanel(){
        textPaint.setColor(colorDefault);
    }

    public void updateCurrent(float current) {
        mCurrent = current;
        // Re-enables the panel and restores the text colour that disablePanel replaced.
        // postInvalidate lets this method be called off the UI thread.
        setEnabled(true);
        textPaint.setColor(colorText);
        LogUtils.LOGD(TAG, "updateCurrent current = " + current);
        postInvalidate();
    }

    public void updateCurrentWithPercent(float percent) {
        // Maps a 0..1 fraction onto the range: min 10, max 110 and percent 0.3 give 40. Unlike
        // updateCurrent, it does not restore the text colour set by disablePanel.
        mCurrent = (mMax - mMin) * percent + mMin;
        setEnabled(true);
        LogUtils.LOGD(TAG, "updateCurrent current = " + mCurrent);
        postInvalidate();
    }


}
