/*
 * Draws a horizontal 24-hour ruler: a grey band on top, a yellow rectangle in that band for each
 * time interval, tick marks under the band and hour labels every four hours under the ticks.
 * initViewParam builds the paints, onLayout derives every size from the current width, height and
 * padding, and onDraw draws labels, ticks and then intervals from those sizes, so a layout pass
 * must come before drawing. setTimeInterval swaps the interval list and requests a redraw.
 * Interval minutes are scaled against mMaxValue, which defaults to 1440, the number of minutes in
 * a day.
 */
package com.telvatia.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.TimeIntervalObject;

import java.util.ArrayList;
import java.util.List;

public class TimeRuleView extends View {
	// 单位时间
	private final int perUnitSize = 6;
	// 一共24小时
	private final int unitCount = 24;
	/**
	 * The initial 16 is replaced by 8dp in every onLayout.
	 */
	private int unitPadding = 16;
	// 最小上部高度
	private final int minTopHeight = 40;
	// 最小底部高度
	private final int minUnitHeight = 8;
	private final int minTextHeight = 8;
	public int mValue = 1;
	/**
	 * Divisor that maps an interval's minute to a pixel in drawTimeInterval, so it must be nonzero
	 * whenever intervals are drawn.
	 */
	public int mMaxValue = 1440;
	/**
	 * May become null through setTimeInterval; drawTimeInterval checks for that before iterating.
	 */
	private List<TimeIntervalObject> timeIntervalList = new ArrayList<TimeIntervalObject>();
	private int mWidth, mHeight;
	private int mUnitHeight, mUnitHighHeight;
	private int mTopHeight;
	private float mDensity;
	private float perGroupUnitWidth, perUnitWidth;
	// 底部刻度绘制开始坐标
	private int bgContentStartX, unitStartX;
	private Paint linePaint, textPaint, contentPaint, contentBgPaint;
	private int mContentWidth;
	private int mContentBgWidth;
	// 绘制填充内容颜色
	private int strokeColor = Color.parseColor("#FF555555");
	private int contentColor = Color.parseColor("#FFFDD000");
	private int contentBgColor = Color.parseColor("#fff1f1f1");
	// 字体大小
	private static final int TEXT_SIZE = 10;

	public TimeRuleView(Context context, AttributeSet attr) {
		super(context, attr);
		// Density is read before initViewParam because the text size there is TEXT_SIZE scaled by
		// it.
		mDensity = getContext().getResources().getDisplayMetrics().density;
		initViewParam(mValue, mMaxValue);
	}

	private GradientDrawable createBackground() {
		float strokeSize = 1;
		float r = 0;
		setPadding((int) strokeSize, (int) strokeSize, (int) strokeSize, 0);
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
				Color.WHITE, Color.WHITE, Color.WHITE });// 渐变
		gradientDrawable.setCornerRadius(r);// 设置圆角半径大小
		gradientDrawable.setStroke((int) strokeSize, strokeColor);// 设置边框大小颜色

		return gradientDrawable;
	}

	public void initViewParam(int value, int maxValue) {
		mValue = value;
		mMaxValue = maxValue;

		linePaint = new Paint();
		linePaint.setStrokeWidth(Global.dp2px(getContext(), 1));
		linePaint.setColor(strokeColor);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE * mDensity);

		contentPaint = new Paint();// 覆盖内容画笔
		contentPaint.setStrokeCap(Paint.Cap.ROUND);

		contentPaint.setColor(contentColor);

		contentBgPaint = new Paint();// 空白背景画笔
		contentBgPaint.setColor(contentBgColor);

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is at least 56dp tall plus vertical padding; a smaller offered height,
		// including the 0 an UNSPECIFIED spec may carry, is replaced by an EXACTLY spec of that
		// minimum, and any larger spec is passed on unchanged.
		int minHeight = Global.dp2px(getContext(), 56) + (getPaddingTop() + getPaddingBottom());
		LogUtils.LOGD("TimeRuleView", "minHeight " + minHeight);
		LogUtils.LOGD("TimeRuleView", "heightMeasureSpec " + heightMeasureSpec);
		if (MeasureSpec.getSize(heightMeasureSpec) < minHeight) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mWidth = getWidth();
		mHeight = getHeight();

		unitPadding = Global.dp2px(getContext(), 8);

		mUnitHighHeight = Global.dp2px(getContext(), minTextHeight);
		// At density 2, unitPadding is 16px, mUnitHighHeight 16px and the short tick height
		// mUnitHeight 16 - 8 = 8px.
		mUnitHeight = mUnitHighHeight - (unitPadding / 2);

		// The background band is inset unitPadding on each side inside the padding, and the tick
		// area another unitPadding inside that; at width 720 with 1px padding this gives 720 - 32
		// - 2 = 686 and then 654.
		mContentBgWidth = mWidth - unitPadding * 2 - getPaddingRight() - getPaddingLeft();

		mContentWidth = mContentBgWidth - unitPadding * 2;

		// Height of the top band, what is left after the tick and text allowances (taken here as
		// raw pixels), padding and two unitPadding gaps.
		mTopHeight = mHeight - minUnitHeight - minTextHeight
				- getPaddingTop() - getPaddingBottom() - unitPadding * 2;

		// Spacing of the hour labels, one per 24 / 6 = 4 hours; with a 654px content width this is
		// 109px, and perUnitWidth below is 27.25px per hour.
		perGroupUnitWidth = 1.0f * mContentWidth / perUnitSize;

		perUnitWidth = 1.0f * mContentWidth / unitCount;

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// These start positions are shared by all three draw methods, so they are set before any
		// of them runs.
		bgContentStartX = 0 + getPaddingLeft() + unitPadding;
		unitStartX = bgContentStartX + unitPadding;
		LogUtils.LOGD("TimeRuleView", String.format(
				"unitPadding %d,mUnitHighHeight%d,mTopHeight %d,mContentWidth %d ,mHeight %d ", unitPadding,
				mUnitHighHeight, mTopHeight, mContentWidth, mHeight));
		LogUtils.LOGD("TimeRuleView",
				String.format("perGroupUnitWidth %.2f,perUnitWidth %.2f", perGroupUnitWidth, perUnitWidth));

		drawUnitText(canvas);
		drawUnitLine(canvas);
		drawTimeInterval(canvas);
	}

	private void drawUnitText(Canvas canvas) {
		canvas.save();

		// Labels begin half a unitPadding left of the band, 1.5 unitPadding left of the first
		// tick, and sit below the tall ticks.
		canvas.translate(bgContentStartX - unitPadding / 2, mTopHeight + mUnitHighHeight + getPaddingTop() + unitPadding);

		// Starting one step before zero makes the first loop pass land on x = 0 with hour 0; the
		// seven passes draw 0:00 to 24:00, skipping any label whose x plus right padding reaches
		// the view width.
		float startX = -perGroupUnitWidth;

		float mupperWidth = unitPadding / 2 + 2;

		int tempHour = -4;

		for (int i = 0; i <= perUnitSize; i++) {
			tempHour += 4;
			startX += perGroupUnitWidth;
			if (startX + getPaddingRight() < mWidth) {
				canvas.drawText(tempHour + ":00", startX, mupperWidth, textPaint);
			}
		}
		canvas.restore();
	}

	private void drawUnitLine(Canvas canvas) {
		canvas.save();

		canvas.translate(unitStartX, mTopHeight + getPaddingTop() + unitPadding / 2);

		float startX = -perUnitWidth;
		for (int i = 0; i <= unitCount; i++) {
			startX += perUnitWidth;
			if (startX + getPaddingRight() <= mWidth) {
				int h = mUnitHeight;
				// unitCount / perUnitSize is 4, so ticks 0, 4, ..., 24 of the 25 drawn use the
				// tall height and the rest the short one.
				if (i % (unitCount / perUnitSize) == 0) {
					h = mUnitHighHeight;
				}
				LogUtils.LOGD("TimeRuleView", String.format("i %d,h %d,startY %d", i, h, mTopHeight));
				canvas.drawLine(startX, 0, startX, h, linePaint);
			}
		}
		canvas.restore();
	}

	private void drawTimeInterval(Canvas canvas) {
		canvas.save();// 保存之前画布状态
		int positionY = getPaddingTop() + unitPadding;
		// 画内容背景
		Rect rectBg = new Rect(bgContentStartX, positionY, mContentBgWidth + bgContentStartX, mTopHeight
				+ getPaddingTop());
		canvas.drawRect(rectBg, contentBgPaint);
		LogUtils.LOGD("TimerRuleView", rectBg.toString());
		// 设置画内容起始位置坐标
		canvas.translate(unitStartX, unitPadding / 2 + positionY);

		// 画覆盖内容
		if (timeIntervalList != null && timeIntervalList.size() > 0) {
			for (int i = 0; i < timeIntervalList.size(); i++) {
				TimeIntervalObject timeInterval = timeIntervalList.get(i);
				// Intervals missing either end, or ending before they start, are skipped.
				if (timeInterval.getStartTime() != null && timeInterval.getEndTime() != null
						&& !timeInterval.getEndTime().before(timeInterval.getStartTime())) {
					int startMinute = DateUtil.parseDateToMinute(timeInterval.getStartTime());
					int endMinute = DateUtil.parseDateToMinute(timeInterval.getEndTime());
					// When start and end fall on different days, the bar is drawn from midnight to
					// the end minute, e.g. 22:00 one day to 02:00 the next covers minutes 0 to
					// 120.
					if (!DateUtil.formatDateToDay(timeInterval.getStartTime()).equals(
							DateUtil.formatDateToDay(timeInterval.getEndTime()))) {
						startMinute = 0;
					}

					// 计算覆盖内容的坐标
					int startPosition = mContentWidth * startMinute / mMaxValue;
					int endPosition = mContentWidth * endMinute / mMaxValue;

					Rect rect = new Rect();
					rect.left = startPosition;
					rect.right = endPosition;
					rect.top = 0;
					// The bar fills the band height minus the two unitPadding gaps.
					rect.bottom = mTopHeight - unitPadding * 2;
					LogUtils.LOGD("TimeRuleView", String.format("rect unit = " + rect.toShortString()));
					canvas.drawRect(rect, contentPaint);
				}
			}
		}
		canvas.restore();// 恢复画布状态
	}

	/**
	 * Replaces the intervals to draw and triggers a redraw; null leaves only the grey band.
	 */
	public void setTimeInterval(List<TimeIntervalObject> timeIntervalList) {
		this.timeIntervalList = timeIntervalList;
		invalidate();
	}
}
