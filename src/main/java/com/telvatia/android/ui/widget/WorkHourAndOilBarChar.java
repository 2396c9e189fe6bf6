/*
 * Builds a per-day bar chart of working hours, and of fuel consumption when any record has it, for
 * a period that starts at startDate. setBarData makes the x axis the day numbers 1 to N, where N
 * is the day count between startDate and endDate, or without an end date 30 for cycleType 2 and 7
 * otherwise, and puts each record into the slot for its day offset from startDate. With fuel data
 * it passes both series and their maxima to BarChartManager as a grouped chart; otherwise it draws
 * only the working-hours series.
 */
package com.telvatia.android.ui.widget;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.telvatia.android.R;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.DeviceWorkRecordBean;
import com.telvatia.android.model.DeviceWorkRecordObject;
import com.telvatia.android.ui.widget.Chart.BarChartManager;
import com.telvatia.android.ui.widget.Chart.GroupYValueFormatter;
import com.telvatia.android.ui.widget.Chart.XDateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 获取每月的工作时间信息柱状图
 */
public class WorkHourAndOilBarChar {

    private Context mContext;

    private BarChart mBarChart;

    private BarChartManager barChartManager;

    private int currentYear;

    private int month;

    private int cycleType;

    /**
     * The manager wraps the given chart and does all of the drawing.
     */
    public WorkHourAndOilBarChar(Context context, BarChart barChart) {
        this.mContext = context;
        mBarChart = barChart;
        barChartManager = new BarChartManager(mBarChart);
    }

    public void setBarData(DeviceWorkRecordObject barData, int cycleType, Date startDate, Date endDate) {

        boolean isHaveOilData = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        this.cycleType = cycleType;
        currentYear = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);

        //保存当月的一共有多少天
        int currentMonthDayNum = 7;
        // A null endDate picks a fixed length by cycle type; otherwise DateUtil.betweenDay gives
        // the day count.
        if (endDate == null) {
            if (cycleType == 2) {
                currentMonthDayNum = 30;
            }
        } else {
            //根据开始时间和结束时间计算出时间差
            currentMonthDayNum = DateUtil.betweenDay(startDate, endDate);
        }
        LogUtils.LOGD(getClass().getSimpleName(), "currentMonthDayNum = " + currentMonthDayNum);
        //X轴的数据
        ArrayList<Float> xValues = new ArrayList<Float>();
        // X values are 1-based day numbers, e.g. 1 to 7 for a week.
        for (int i = 1; i <= currentMonthDayNum; i++) {
            xValues.add((float) i);
        }

        //每月油耗量y轴的数据
        ArrayList<Float> oilYValueList = new ArrayList<Float>();
        //每月工作时间y轴的数据
        ArrayList<Float> timeYValueList = new ArrayList<Float>();
        // Every day is filled with zero first, so days without a record show an empty bar and
        // set(day, ...) below has a slot to write into.
        for (int i = 0; i < currentMonthDayNum; i++) {
            oilYValueList.add(0.0f);
            timeYValueList.add(0.0f);
        }


        //柱状图中的最大值
        List<Float> maxItems = new ArrayList<Float>();
        //每月油耗量最大值
        float maxOil = 0.0f;
        //每月工作时间最大值
        float maxTime = 0.0f;
        if (barData.getRecordList() != null && !barData.getRecordList().isEmpty()) {

            for (int j = 0; j < barData.getRecordList().size(); j++) {
                DeviceWorkRecordBean object = barData.getRecordList().get(j);
                // Subtracting one turns betweenDay's result into a zero-based slot; records whose
                // slot is past the last day are dropped by the next check.
                int day = DateUtil.betweenDay(startDate, new Date(object.gettDate())) - 1;
                LogUtils.LOGD(getClass().getSimpleName(), "index = " + j + "，day = " + day + "，etDayWorkingDuration = " + object.getDayWorkingDuration());
                if (day < timeYValueList.size()) {
                    // Fuel is nullable; one non-null value anywhere switches the chart to grouped
                    // mode, and a later record for the same day overwrites an earlier one.
                    if (object.getFuelConsumption() != null) {
                        isHaveOilData = true;
                        if (maxOil < object.getFuelConsumption()) {
                            maxOil = object.getFuelConsumption();
                        }
                        oilYValueList.set(day, object.getFuelConsumption());
                    }
                    if (maxTime < object.getDayWorkingDuration()) {
                        maxTime = object.getDayWorkingDuration();
                    }
                    timeYValueList.set(day, object.getDayWorkingDuration());
                }
            }
        }


        //所有柱状图的值
        List<List<Float>> yValueList = new ArrayList<List<Float>>();
        //所有柱形图的颜色
        List<Integer> colors = new ArrayList<Integer>();
        //图例说明
        List<String> labels = new ArrayList<String>();

        // Working hours are always the first series; fuel is appended second only when present,
        // keeping values, maxima, colors and labels at matching indexes.
        yValueList.add(timeYValueList);
        maxItems.add(maxTime);
        colors.add(mContext.getResources().getColor(R.color.base_yellow));
        labels.add(mContext.getResources().getString(R.string.work_hours));

        //创建x轴显示规则对象
        XDateFormatter xDateFormatter = new XDateFormatter(startDate, xValues);
        // The grouped chart gets a formatter built by GroupYValueFormatter.createRates from the
        // per-series maxima; the single chart gets only the working-hours label and yellow color.
        if (isHaveOilData) {
            maxItems.add(maxOil);
            colors.add(mContext.getResources().getColor(R.color.color_servicing));
            yValueList.add(oilYValueList);
            labels.add(mContext.getResources().getString(R.string.fuel_consumption));

            LogUtils.LOGD(getClass().getSimpleName(), "maxOil = " + maxOil + ",maxTime = " + maxTime);
            //绘制分组式柱状图
            barChartManager.showBarChart(GroupYValueFormatter.createRates(maxItems)
                    , xDateFormatter, xValues, yValueList, labels, colors);

        } else {
            //绘制普通样式的柱状图
            barChartManager.showBarChart(xDateFormatter, xValues, timeYValueList, labels.get(0)
                    , mContext.getResources().getColor(R.color.base_yellow), 0.7f);
        }
    }

}
