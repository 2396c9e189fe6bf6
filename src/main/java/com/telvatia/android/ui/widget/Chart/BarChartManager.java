/*
 * Wraps one MPAndroidChart BarChart. The constructor caches the chart's left, right and X axes,
 * and every other method configures the chart through those fields. Each showBarChart call first
 * runs initLineChart to reapply the styling, the axis setup and the first-time zoom. It then turns
 * parallel x/y lists into entries: one data set, or several grouped data sets with optional
 * per-series scale rates. It sets the data and limits the visible window to at most seven x units.
 * setYAxis, setXAxis, the limit-line setters and setDescription adjust the cached axes or the
 * chart afterwards and invalidate it so it redraws.
 */
package com.telvatia.android.ui.widget.Chart;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BarChart的管理类，负责BarChart的初始化配置、数据赋值
 */
public class BarChartManager {
    /**
     * The single chart this manager drives; the axis fields below are read from it once, so every
     * later setting lands on this chart's own axis objects.
     */
    private BarChart mBarChart;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;


    /**
     * Reads the axes once here, so setYAxis, setXAxis and the limit-line methods can change them
     * at any time, before or after data is shown.
     */
    public BarChartManager(BarChart barChart) {
        this.mBarChart = barChart;

        leftAxis = mBarChart.getAxisLeft();
        rightAxis = mBarChart.getAxisRight();
        xAxis = mBarChart.getXAxis();
    }

    /**
     * 初始化BarChart
     */
    private void initLineChart() {
        /***图表设置***/
        mBarChart.setBackgroundColor(Color.WHITE);
        //是否展示网格背景
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //是否显示边界
        mBarChart.setDrawBorders(false);
        //设置XY轴动画效果
        mBarChart.animateY(1000, Easing.EasingOption.Linear);
        // Because initLineChart runs inside both showBarChart methods, this one-second linear
        // animation replays every time data is shown.
        mBarChart.animateX(1000, Easing.EasingOption.Linear);
        // 仅在首次初始化时将X轴放大两倍
        if (mBarChart.getTag() != null && "true".equals(mBarChart.getTag().toString())) {
            // postScale multiplies onto the current touch matrix, so a factor of 1 on later calls
            // leaves the zoom as it is; without the tag check, every showBarChart would double the
            // horizontal zoom again (2x, 4x, 8x...).
            mBarChart.getViewPortHandler().getMatrixTouch().postScale(1f, 1.0f);
        } else {
            mBarChart.getViewPortHandler().getMatrixTouch().postScale(2f, 1.0f);
            // The view tag serves as the first-run flag; a tag holding any other value is treated
            // as a first run and doubles the zoom once more.
            mBarChart.setTag("true");
        }

        /***图例设置***/
        Legend legend = mBarChart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(14f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // Keeping the legend outside the plot reserves space for it below the bars, so the circles
        // and 14sp text never overlap them.
        legend.setDrawInside(false);

        /***XY轴的设置***/
        rightAxis.setEnabled(false);
        //X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Lets the X minimum follow the data again, so a minimum set earlier through setXAxis does
        // not carry over to the next dataset.
        xAxis.resetAxisMinimum();
        // The left axis is hidden, but its minimum of 0 below still anchors the bars at zero and
        // it still holds the limit lines.
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        // A step of 1 keeps labels on whole x positions, which is what XDateFormatter expects: one
        // label per day index.
        xAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
    }

    /**
     * Single-series variant. The loop runs over xAxisValues, so yAxisValues must be at least as
     * long. barWide is the bar width in x units, where 1.0 would make neighbouring bars touch.
     */
    public void showBarChart(IAxisValueFormatter xAxisValueFormatter, List<Float> xAxisValues, List<Float> yAxisValues, String name, int color, float barWide) {
        initLineChart();

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            LogUtils.LOGD("BarCharManager", " yAxisValues at " + i + " = " + String.valueOf(yAxisValues.get(i)));
            entries.add(new BarEntry(xAxisValues.get(i),yAxisValues.get(i)));
        }

        BarDataSet barDataSet = new BarDataSet(entries, name);
        //设置柱的颜色
        barDataSet.setColor(color);
        barDataSet.setValueTextSize(9f);
        //设置图例样式的大小
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        // Value labels above each bar are formatted with Global.formatTwo2String; the entry and
        // result are also logged for each label drawn.
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                String result = Global.formatTwo2String(value);
                LogUtils.LOGD("BarCharManager", entry.toString() + ",value " + value + ",y " + result);
                return result;
            }
        });

        //图表化
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData data = new BarData(dataSets);
        data.setBarWidth(barWide);
        if (xAxisValueFormatter != null) {
            xAxis.setValueFormatter(xAxisValueFormatter);
        }
        // Asks for one label fewer than the number of points without forcing it, so the axis can
        // still place labels on its own granular steps.
        xAxis.setLabelCount(xAxisValues.size() - 1, false);
        xAxis.setTextSize(7f);
        mBarChart.setData(data);

        int maxXRange = 7;
        if (xAxisValues.size() < maxXRange) {
            maxXRange = xAxisValues.size();
        }

        // Shows between n-1 and n x units at once, capped at 7. For example, 10 points give a
        // window of 6 to 7 units that the user scrolls, and 4 points give 3 to 4.
        mBarChart.setVisibleXRange(maxXRange - 1, maxXRange);

        // An empty description replaces the library's default corner text.
        setDescription("");
    }

    /**
     * 展示柱状图(多条)
     *
     * @param xAxisValueFormatter
     * @param xAxisValues
     * @param yAxisValues
     */
    public void showBarChart(List<Float> yRates, IAxisValueFormatter xAxisValueFormatter, List<Float> xAxisValues, List<List<Float>> yAxisValues, List<String> names, List<Integer> colors) {
        // Multi-series variant. Each inner list of yAxisValues is one series, parallel to
        // xAxisValues, and names and colors are indexed by series. yRates, when given, scales
        // series i by yRates.get(i).
        initLineChart();

        BarData data = new BarData();
        for (int i = 0; i < yAxisValues.size(); i++) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            for (int j = 0; j < yAxisValues.get(i).size(); j++) {
                float y = yAxisValues.get(i).get(j);
                if (!Global.isEmpty(yRates) && i < yRates.size()) {
                    // A zero rate counts as 1. With a rate of 10, a value of 2.5 is plotted at 25,
                    // and GroupYValueFormatter divides it back so the label still reads 2.5.
                    y *= yRates.get(i) == 0 ? 1f : yRates.get(i);
                }

                entries.add(new BarEntry(xAxisValues.get(j),y));
            }

            BarDataSet barDataSet = new BarDataSet(entries, names.get(i));
            //设置柱的颜色
            barDataSet.setColor(colors.get(i));
            barDataSet.setValueTextColor(colors.get(i));
            barDataSet.setValueTextSize(10f);
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            // Passing the series index lets the formatter look up the same rate that was
            // multiplied in above.
            GroupYValueFormatter groupYValueFormatter = new GroupYValueFormatter(i, yAxisValues.get(i));
            if (!Global.isEmpty(yRates)) {
                groupYValueFormatter.setyRates(yRates);
            }
            barDataSet.setValueFormatter(groupYValueFormatter);
            data.addDataSet(barDataSet);
        }

        float groupSpace = 0.12f;
        float barSpace = 0.02f;
        // Chosen so one group fills exactly one x unit: for 2 series, (1-0.12)/2-0.02 = 0.42, and
        // 2*(0.42+0.02)+0.12 = 1.0.
        float barWidth = (1 - groupSpace) / yAxisValues.size() - barSpace;
        LogUtils.LOGD("BarCharManager", "groupSpace = " + groupSpace + ",barSpace " + barSpace + ",barWidth " + barWidth);

        if (xAxisValueFormatter != null) {
            xAxis.setValueFormatter(xAxisValueFormatter);
        }
        xAxis.setLabelCount(xAxisValues.size() - 1, false);

        //图表化
        data.setBarWidth(barWidth);
        // groupBars places the groups one after another starting at x = 1/n (0.5 for two series),
        // using the bar width set just above. That width must therefore be set first.
        data.groupBars(1f / yAxisValues.size(), groupSpace, barSpace);
        mBarChart.setData(data);

        int maxXRange = 7;
        if (xAxisValues.size() < maxXRange) {
            maxXRange = xAxisValues.size();
        }

        // Same visible window rule as the single-series method, counted in groups.
        mBarChart.setVisibleXRange(maxXRange - 1, maxXRange);

        setDescription("");
    }


    /**
     * 设置y轴精准度
     *
     * @param count
     */
    public void setYAxis(float max, float min, int count) {
        // An inverted range is ignored without a message; equal values are still applied.
        if (max < min) {
            return;
        }

        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setLabelCount(count, false);

        // The right axis gets the same bounds so the scale matches whichever axis a data set
        // depends on.
        rightAxis.setAxisMaximum(max);
        rightAxis.setAxisMinimum(min);
        rightAxis.setLabelCount(count, false);
        mBarChart.invalidate();
    }


    /**
     * 设置x轴精准度
     *
     * @param count
     */
    public void setXAxis(float max, float min, int count) {
        // No range check here. The next showBarChart clears this minimum through resetAxisMinimum,
        // but not the maximum.
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        xAxis.setLabelCount(count, false);
        mBarChart.invalidate();
    }

    /**
     * 设置高限制线
     *
     * @param high
     * @param name
     */
    public void setHightLimitLine(float high, String name, int color) {
        if (name == null) {
            // A null name falls back to a fixed label; an empty string is kept as given.
            name = "高限制线";
        }
        // The line is added to the left axis, so it is drawn at the height of value high on that
        // axis's scale; the color applies to both the line and its text.
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftAxis.addLimitLine(hightLimit);
        mBarChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     * @param name
     */
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // The int threshold is widened to float; no color is set here, unlike setHightLimitLine.
        LimitLine hightLimit = new LimitLine(low, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        mBarChart.invalidate();
    }


    /**
     * 设置description
     *
     * @param description
     */
    public void setDescription(String description) {
        // A fresh Description replaces the previous one on each call.
        Description desc = new Description();
        desc.setText(description);
        mBarChart.setDescription(desc);
        mBarChart.invalidate();
    }
}
