/*
 * Shows a monthly report for one machine passed in through the launching Intent. The screen has a
 * header with device details, charts comparing the current month with the other month in the
 * report, a work-efficiency ring and ranking text. onCreate binds the views, fills the header from
 * the Intent object, then starts two requests. The report response drives the ring and either the
 * two vertical bar charts (hours and fuel) or, when both months report zero fuel, a horizontal
 * hours-only chart; the ranking response fills the footer. Chart setup reads state left by the
 * data step: the axis maxima maxY and maxHY, the label arrays, and barDateStatusMap, so data must
 * be set before each chart is initialised.
 */
package com.telvatia.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MonthRankingInfo;
import com.telvatia.android.model.MonthlyReportInfo;
import com.telvatia.android.ui.dialog.ProgressbarDialog;
import com.telvatia.android.ui.widget.CircleImageView;
import com.telvatia.android.ui.widget.CustomXAxisRender;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 月报
 *
 */
public class MonthlyReportActivity extends BaseActivity {


    private static final String TAG = "MonthlyReportActivity";

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_portrait)
    CircleImageView userPortrait;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.device_num)
    TextView deviceNum;
    @BindView(R.id.work_hours)
    TextView workTotalHours;
    @BindView(R.id.update_location)
    TextView updateLocation;
    @BindView(R.id.update_time)
    TextView updateTime;
    @BindView(R.id.compare_last_month_condition)
    TextView compareLastMonthCondition;
    @BindView(R.id.current_month_rank)
    TextView currentMonthRank;
    @BindView(R.id.work_hours_rank_value)
    TextView workHoursRankValue;
    @BindView(R.id.work_efficiency_rank_value)
    TextView workEfficiencyRankValue;
    @BindView(R.id.month_1)
    TextView month1;
    @BindView(R.id.month_2)
    TextView month2;
    @BindView(R.id.working_hours_value)
    TextView workingHoursValue;
    @BindView(R.id.work_efficiency_value)
    TextView workEfficiencyValue;

    /**
     * mMonthBarChart1 shows the month that is not the current one and mMonthBarChart2 shows the
     * current month; both use maxY as their axis maximum.
     */
    @BindView(R.id.month_bar_chart1)
    BarChart mMonthBarChart1;
    @BindView(R.id.month_bar_chart2)
    BarChart mMonthBarChart2;
    /**
     * Used instead of the two vertical charts when the report holds exactly two months and both
     * have zero fuel consumption.
     */
    @BindView(R.id.month_bar_horizontal_chart)
    HorizontalBarChart monthBarHorizontalChart;

    @BindView(R.id.pie_chart)
    PieChart pieChart;

    @BindView(R.id.month_horizontal)
    TextView monthHorizontal;
    @BindView(R.id.lin_complete_data)
    LinearLayout linCompleteData;
    @BindView(R.id.lin_work_hour)
    LinearLayout linWorkHour;

    /**
     * Request parameters shared by both network calls; each call writes licenseId and queryDate
     * again before it is sent.
     */
    private HashMap<String, Object> queryMap = new HashMap<>();
    /**
     * Holds the subscription of whichever request was started last; onDestroy unsubscribes it.
     */
    private Subscription mSubscription = null;
    /**
     * X-axis labels for the vertical charts: index 0 is the work-hours unit and index 1 the fuel
     * unit, filled in setBarChart. hourType, on the next lines, holds the horizontal chart's two
     * month labels, with each index matching the entry index in the duration list.
     */
    private String[] types = new String[2];
    /* 横向柱状图的月数 */
    private String[] hourType = new String[2];
    /**
     * Largest scaled bar height seen so far across both vertical charts, used as their Y-axis
     * maximum. It only grows, and its start value of 0.1 keeps the axis from collapsing when every
     * value is 0. maxHY plays the same role for the horizontal chart.
     */
    private float maxY = 0.1f;
    private float maxHY = 0.1f;
    /**
     * Maps a raw value (hours or fuel, as stored in an entry's data) to its abnormal flag, so the
     * value formatters can print "异常数据" (abnormal data) instead of the number. There is one key
     * per distinct value: when two bars carry the same raw value, the later put decides the flag
     * for both.
     */
    private Map<Float, Boolean> barDateStatusMap = new HashMap<>();
    /**
     * Device shown on this screen, read from the "DEVICE_DATA" extra; when it is absent the header
     * keeps its layout defaults and no request is sent.
     */
    private MachineDTOListBean deviceObject;
    /* 工作效率与空闲效率是否均为0 */
    private boolean picEmpty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_montly_report);
        ButterKnife.bind(this);
        // Must be read before initView, because initHeader fills the device fields from it.
        deviceObject = (MachineDTOListBean) getIntent().getSerializableExtra("DEVICE_DATA");
        initActionBar();
        initView();

        // Both requests use the machine number as licenseId; their responses arrive independently,
        // and each one hides the progress dialog.
        if (deviceObject != null) {
            getMonthlyReport(deviceObject.getMachineNumber());
            getMonthRanking(deviceObject.getMachineNumber());
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.monthly_report);
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        // The Toolbar's own title is blanked so that only the toolbarTitle text shows.
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.monthly_report));
        // setSupportActionBar must run before getSupportActionBar below, otherwise that call has
        // no action bar to return.
        setSupportActionBar(toolbar);
        //点击标题栏返回键，关闭Activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Progress dialog shown while requests run; it has to exist before getMonthlyReport and
        // getMonthRanking call showLinEHomeProgress.
        linEHomeProgressDialog = new ProgressbarDialog(this);
        initHeader();
        mMonthBarChart1.setNoDataText(getString(R.string.no_data));
        mMonthBarChart2.setNoDataText(getString(R.string.no_data));
        monthBarHorizontalChart.setNoDataText(getString(R.string.no_data));
        initPieChart();
    }

    /**
     * 初始化Header
     */
    private void initHeader() {
        // The avatar comes from the logged-in user, not from the device; with no URL the view
        // keeps whatever the layout gives it.
        String imgUrl = AndroidApplication.loginUserObject.getImgUrl();
        if (imgUrl != null && !imgUrl.isEmpty()) {

            // The same drawable serves as placeholder and as error image; DiskCacheStrategy.DATA
            // caches the downloaded source data rather than transformed results.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.mine_head)
                    .placeholder(R.drawable.mine_head)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(this).load(imgUrl).apply(options).into(userPortrait);
        }
        if (deviceObject != null) {
            // A non-empty remark takes priority over the device name.
            if (!TextUtils.isEmpty(deviceObject.getRemark())) {
                userName.setText(deviceObject.getRemark());
            } else {
                userName.setText(deviceObject.getName());
            }
            deviceNum.setText(deviceObject.getMachineNumber());
            workTotalHours.setText(DateUtil.hoursToHHmmCN(deviceObject.getTotalDuration()));
            updateLocation.setText(deviceObject.getAddress());
            // A null upload time shows as empty text rather than "null".
            updateTime.setText(deviceObject.getLastDataUploadTime() == null ? "" : deviceObject.getLastDataUploadTime());
        }
    }

    /**
     * 初始化Footer
     */
    private void initFooter(MonthRankingInfo monthRankingInfo) {
        if (monthRankingInfo != null) {
            // The month text is the two-digit month from getDateMonth parsed to an int, so "03"
            // shows as 3 followed by the month label. An empty month string makes parseInt throw,
            // and the catch in getMonthRanking's onNext absorbs that.
            currentMonthRank.setText(Integer.parseInt(getDateMonth(new Date())) + getString(R.string.month_label));
            //设备的工时排名
            String workHoursRankValueStr = String.format(getString(R.string.work_hours_rank_tips), "" + (int) monthRankingInfo.getWorkingRanking());
            // Rankings are cast to int before formatting, so a fractional value is truncated: 3.7
            // prints as "3".
            workHoursRankValue.setText(workHoursRankValueStr);
            //设备的效率排名
            String workEfficiencyRankValueStr = String.format(getString(R.string.work_efficiency_rank_tips), "" + (int) monthRankingInfo.getEfficiencyRanking());
            workEfficiencyRankValue.setText(workEfficiencyRankValueStr);
        }
    }


    /**
     * 设置柱状图数据显示
     *
     * @param monthlyReportInfo
     */
    private void setBarChart(MonthlyReportInfo monthlyReportInfo) {
        // Labels for x positions 0 and 1, matching the hours entry and the fuel entry built in
        // setOneChartBarData.
        types[0] = getString(R.string.work_hours_chart_unit);
        types[1] = getString(R.string.fuel_chart_unit);
        setBarChartData(monthlyReportInfo);
        // 本月工时对比上月工时
        String line1 = String.format(getString(R.string.work_hours_compare),
                TextUtils.isEmpty(monthlyReportInfo.getWorkAugment()) ? "--" : monthlyReportInfo.getWorkAugment(),
                TextUtils.isEmpty(monthlyReportInfo.getWorkRate()) ? "--" : monthlyReportInfo.getWorkRate());

        // 本月油耗对比上月油耗
        String line2 = String.format(getString(R.string.fuel_compare),
                TextUtils.isEmpty(monthlyReportInfo.getFuelAugment()) ? "--" : monthlyReportInfo.getFuelAugment(),
                TextUtils.isEmpty(monthlyReportInfo.getFuelRate()) ? "--" : monthlyReportInfo.getFuelRate());
        // Two comparison lines, hours then fuel; any empty augment or rate is replaced by "--" in
        // its slot.
        compareLastMonthCondition.setText(line1 + "\n" + line2);
    }

    /**
     * 设置横向柱状图数据显示
     *
     * @param monthlyReportInfo
     */
    private void setHorizontalBarChart(MonthlyReportInfo monthlyReportInfo) {

        // 本月工时对比上月工时
        String line1 = String.format(getString(R.string.work_hours_compare),
                TextUtils.isEmpty(monthlyReportInfo.getWorkAugment()) ? "--" : monthlyReportInfo.getWorkAugment(),
                TextUtils.isEmpty(monthlyReportInfo.getWorkRate()) ? "--" : monthlyReportInfo.getWorkRate());
        // Month labels come from the first two duration entries in list order, so the list must
        // hold at least two; the only caller comes here when it holds exactly two.
        hourType[0] = DateUtil.getMonth(monthlyReportInfo.getDurationVoList().get(0).getTDate(),0) + getString(R.string.month_label);
        hourType[1] = DateUtil.getMonth(monthlyReportInfo.getDurationVoList().get(1).getTDate(),0) + getString(R.string.month_label);

        List<MonthlyReportInfo.DurationVoListBean> durationVoList = monthlyReportInfo.getDurationVoList();
        // Expects one of the two entries to match the current month. When neither does, the index
        // is -1, get throws, and the catch in getMonthlyReport's onNext skips the rest of this
        // method.
        int currentMonthBeanIndex = getCurrentMonth(durationVoList);
        MonthlyReportInfo.DurationVoListBean currentMonthBean = durationVoList.get(currentMonthBeanIndex);

        //设置图表数据
        setOneChartHorizontalBarData(monthlyReportInfo, monthBarHorizontalChart);
        // Shows "--" instead of the hours when the current month's hours are flagged abnormal.
        workingHoursValue.setText(getString(R.string.working_hours) +
                (currentMonthBean.getAbnormalWorkHour() ? "--" : currentMonthBean.getDayWorkingDuration()) + getString(R.string.hour_unit));
        // Runs after the data step, so maxHY already holds the larger of the two scaled hours;
        // hourType is filled by now too, and MyXFormatter keeps a reference to that same array.
        initHorizontalBarChart(monthBarHorizontalChart);
        // Only the hours comparison line is shown in this layout.
        compareLastMonthCondition.setText(line1);
        // Fixed Chinese text saying fuel information is not yet supported for collection.
        monthHorizontal.setText("油耗信息暂不支持采集");
    }

    /**
     * 初始化柱状图
     *
     * @param mBarChart
     */
    private void initBarChart(BarChart mBarChart) {
        // Touch is off, so the chart cannot be zoomed or dragged and its values cannot be
        // highlighted.
        mBarChart.setTouchEnabled(false);
        mBarChart.setNoDataText(getString(R.string.no_data));
        mBarChart.setBackgroundColor(Color.WHITE);
        mBarChart.setDrawGridBackground(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawBorders(false);
        // Both directions animate over 1000 ms with linear easing.
        mBarChart.animateY(1000, Easing.EasingOption.Linear);
        mBarChart.animateX(1000, Easing.EasingOption.Linear);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);

        YAxis leftAxisY = mBarChart.getAxisLeft();
        YAxis rightAxisY = mBarChart.getAxisRight();
        // The Y axes are hidden, but their range still sets bar height; a minimum of 0 keeps bars
        // rising from the baseline.
        leftAxisY.setAxisMinimum(0f);
        rightAxisY.setAxisMinimum(0f);
        leftAxisY.setEnabled(false);
        rightAxisY.setEnabled(false);

        // With maxY as the top, the tallest bar across both vertical charts fills the plot and the
        // others scale against it. For example, hours scaled to 0.5 and fuel scaled to 0.25 give
        // maxY 0.5, so the fuel bar reaches half the height.
        leftAxisY.setAxisMaximum(maxY);
        rightAxisY.setAxisMaximum(maxY);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on the whole positions 0 and 1 where the bars sit.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(getResources().getColor(R.color.font_666));
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(0xffe0e0e0);
        // Extra bottom space leaves room for the x-axis labels drawn by CustomXAxisRender.
        mBarChart.setExtraBottomOffset(30);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Truncates the axis position to an index into types; positions past the end get
                // an empty label.
                int idx = (int) value;
                return idx >= types.length ? "" : types[idx];
            }
        });

        // Replaces the default x-axis renderer, giving it the left-axis transformer to place
        // labels.
        mBarChart.setXAxisRenderer(new CustomXAxisRender(mBarChart.getViewPortHandler(), mBarChart.getXAxis(), mBarChart.getTransformer(YAxis.AxisDependency.LEFT)));
    }

    /**
     * 初始化横向柱状图
     *
     * @param mBarChart
     */
    private void initHorizontalBarChart(HorizontalBarChart mBarChart) {
        mBarChart.setTouchEnabled(false);
        mBarChart.setNoDataText(getString(R.string.no_data));
        mBarChart.setBackgroundColor(Color.WHITE);
        mBarChart.setDrawGridBackground(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawBorders(false);
        // Value text is drawn past each bar's end, and the extra right offset set below leaves
        // room for it.
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.animateY(1000, Easing.EasingOption.Linear);
        mBarChart.animateX(1000, Easing.EasingOption.Linear);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);

        YAxis leftAxisY = mBarChart.getAxisLeft();
        YAxis rightAxisY = mBarChart.getAxisRight();
        leftAxisY.setAxisMinimum(0f);
        rightAxisY.setAxisMinimum(0f);
        leftAxisY.setEnabled(false);
        rightAxisY.setEnabled(false);

        // Range 0..maxHY is read after setOneChartHorizontalBarData has raised maxHY, so the
        // longer of the two months spans the plot.
        leftAxisY.setAxisMaximum(maxHY);
        rightAxisY.setAxisMaximum(maxHY);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(getResources().getColor(R.color.font_666));
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(0xffe0e0e0);
        mBarChart.setExtraBottomOffset(30);
        mBarChart.setExtraRightOffset(50);
        // Position 0 shows the first list entry's month and position 1 the second's, matching the
        // entry order in setOneChartHorizontalBarData.
        xAxis.setValueFormatter(new MyXFormatter(hourType));
    }

    /**
     * 设置柱状图数据显示
     */
    private void setBarChartData(MonthlyReportInfo monthlyReportInfo) {
        List<MonthlyReportInfo.DurationVoListBean> durationVoList = monthlyReportInfo.getDurationVoList();
        // -1 when the list is empty or neither of its first two entries is the current month.
        int currentMonthBeanIndex = getCurrentMonth(durationVoList);

        // The right chart is always labelled with the device's current month, e.g. "03" reads "3".
        month2.setText(Integer.parseInt(getDateMonth(new Date())) + getString(R.string.month_label));
        // When the current month is found, it goes to the right chart and sets the hours text. The
        // other month goes to the left chart only when the list holds exactly two entries, taking
        // whichever index the current month does not use: with the current month at index 1, entry
        // 0 is drawn in mMonthBarChart1.
        if (currentMonthBeanIndex != -1) {
            MonthlyReportInfo.DurationVoListBean currentMonthBean = durationVoList.get(currentMonthBeanIndex);
            //设置图表数据
            setOneChartBarData(currentMonthBean, mMonthBarChart2);
            workingHoursValue.setText(getString(R.string.working_hours) +
                    (currentMonthBean.getAbnormalWorkHour() ? "--" : currentMonthBean.getDayWorkingDuration()) + getString(R.string.hour_unit));
            if (durationVoList.size() == 2) {
                if (currentMonthBeanIndex == 0) {
                    MonthlyReportInfo.DurationVoListBean preMonthBean = durationVoList.get(1);
                    setOneChartBarData(preMonthBean, mMonthBarChart1);
                    month1.setText(DateUtil.getMonth(preMonthBean.getTDate(),0) + getString(R.string.month_label));
                } else {
                    MonthlyReportInfo.DurationVoListBean preMonthBean = durationVoList.get(0);
                    setOneChartBarData(preMonthBean, mMonthBarChart1);
                    month1.setText(DateUtil.getMonth(preMonthBean.getTDate(),0) + getString(R.string.month_label));
                }
            }
        } else {
            // When the current month is missing, the first entry is drawn in the left chart and
            // the right chart keeps no data, so it shows the no-data text while month2 still names
            // the current month.
            if (durationVoList.size() >= 1) {
                MonthlyReportInfo.DurationVoListBean preMonthBean = durationVoList.get(0);
                setOneChartBarData(preMonthBean, mMonthBarChart1);
                month1.setText(DateUtil.getMonth(preMonthBean.getTDate(),0) + getString(R.string.month_label));
            }
        }

        //初始化图表结构
        initBarChart(mMonthBarChart1);
        // Both charts are initialised only after every setOneChartBarData call, so maxY covers all
        // four bars and the two charts share one scale.
        initBarChart(mMonthBarChart2);
    }


    /**
     * 显示一个bar chart
     *
     * @param currentMonthBean
     * @param barChart
     */
    private void setOneChartBarData(MonthlyReportInfo.DurationVoListBean currentMonthBean, BarChart barChart) {
        // Flags are keyed by the raw hours and fuel values, so the value formatter can find them
        // from an entry's data; when a later bar has the same raw value, its flag replaces the
        // earlier one.
        barDateStatusMap.put(currentMonthBean.getDayWorkingDuration(), currentMonthBean.getAbnormalWorkHour());
        barDateStatusMap.put(currentMonthBean.getDayFuelConsumption(), currentMonthBean.getAbnormalFuel());
        //图表数据
        float dayWorkingDurationL = currentMonthBean.getDayWorkingDuration() / 744f;
        // Bar heights are hours divided by 744 and fuel divided by 74400, while each entry's data
        // keeps the raw value for its label. For example, 372 hours gives 0.5 and 7440 fuel gives
        // 0.1.
        ArrayList<BarEntry> yVals = new ArrayList<>();
        BarEntry durationEntry = new BarEntry(0, dayWorkingDurationL);
        durationEntry.setData(currentMonthBean.getDayWorkingDuration());
        yVals.add(durationEntry);
        // maxY is never reset, so later data can raise it but never lower it.
        if (maxY < dayWorkingDurationL) {
            maxY = dayWorkingDurationL;
        }
        float dayFuelConsumption = currentMonthBean.getDayFuelConsumption();
        float dayFuelConsumptionL = dayFuelConsumption / 74400f;
        BarEntry fuelEntry = new BarEntry(1, dayFuelConsumptionL);
        fuelEntry.setData(dayFuelConsumption);
        yVals.add(fuelEntry);
        if (maxY < dayFuelConsumptionL) {
            maxY = dayFuelConsumptionL;
        }
        // Debug log of the two scaled heights.
        Log.i("testJet", "dayWorkingDurationL = " + dayWorkingDurationL + ",dayFuelConsumptionL =" + dayFuelConsumptionL);
        // buildBarChartData picks each bar's colour from this month's flags.
        barChart.setData(buildBarChartData(yVals, currentMonthBean));

    }

    /**
     * 显示一个bar chart
     */
    private void setOneChartHorizontalBarData(MonthlyReportInfo monthlyReportInfo, HorizontalBarChart barChart) {
        // The labels read the hours flags by raw value, as the vertical charts' labels do.
        for (MonthlyReportInfo.DurationVoListBean month : monthlyReportInfo.getDurationVoList()) {
            // Only hours flags are recorded, because this chart has no fuel bars.
            barDateStatusMap.put(month.getDayWorkingDuration(), month.getAbnormalWorkHour());
        }

        // Entry 0 goes to position 0 and entry 1 to position 1, matching hourType. Both are scaled
        // by 744 like the vertical hours bar, and maxHY keeps the larger of the two.
        float dayWorkingDurationL = monthlyReportInfo.getDurationVoList().get(0).getDayWorkingDuration() / 744f;
        ArrayList<BarEntry> yVals = new ArrayList<>();
        BarEntry durationEntry = new BarEntry(0, dayWorkingDurationL);
        durationEntry.setData(monthlyReportInfo.getDurationVoList().get(0).getDayWorkingDuration());
        yVals.add(durationEntry);
        if (maxHY < dayWorkingDurationL) {
            maxHY = dayWorkingDurationL;
        }
        float dayWorkingDurationA = monthlyReportInfo.getDurationVoList().get(1).getDayWorkingDuration() / 744f;
        BarEntry mBarEntryA = new BarEntry(1, dayWorkingDurationA);
        mBarEntryA.setData(monthlyReportInfo.getDurationVoList().get(1).getDayWorkingDuration());
        yVals.add(mBarEntryA);
        if (maxHY < dayWorkingDurationA) {
            maxHY = dayWorkingDurationA;
        }
        // buildHorizontalBarChartData reads maxHY, so it must run after both updates above.
        barChart.setData(buildHorizontalBarChartData(yVals));

    }

    /**
     * 获取当前月份在列表中的位置，没有则为-1
     *
     * @param durationVoList
     * @return
     */
    private int getCurrentMonth(List<MonthlyReportInfo.DurationVoListBean> durationVoList) {
        int index = -1;
        // Only the first two entries are checked, in order, so index 0 wins when both match.
        if (durationVoList != null && durationVoList.size() > 0) {
            MonthlyReportInfo.DurationVoListBean durationVoListBean = durationVoList.get(0);
            // The current month is two-digit text from getDateMonth and is compared as text with
            // DateUtil.getMonthStr of each entry's date, so a match needs both to produce the same
            // form, such as "03".
            String nowDate = getDateMonth(new Date());
            String date = DateUtil.getMonthStr(durationVoListBean.getTDate());
            if (nowDate.equals(date)) {
                index = 0;
            } else if (durationVoList.size() > 1) {
                MonthlyReportInfo.DurationVoListBean durationVoListBean1 = durationVoList.get(1);
                // Both entries' month text comes from DateUtil.getMonthStr.
                String date1 = DateUtil.getMonthStr(durationVoListBean1.getTDate());
                if (nowDate.equals(date1)) {
                    index = 1;
                }
            }
        }
        return index;
    }

    /**
     * 获取日期部分的月份
     *
     * @param date
     * @return
     */
    private String getDateMonth(Date date) {
        // DateUtil.formatDate may return "--" or short text, and both are rejected below.
        String dateStr = DateUtil.formatDate(date);
        if (dateStr != null && !"--".equals(dateStr) && dateStr.length() > 8) {
            // Characters 5 and 6 are the month when the text is laid out as yyyy-MM-dd or longer;
            // text of 8 characters or fewer, null, or "--" yields "", which callers that parseInt
            // it cannot parse.
            dateStr = dateStr.substring(5, 7);
        } else {
            dateStr = "";
        }
        return dateStr;
    }

    /**
     * 设置圆环显示内容
     *
     * @param monthlyReportInfo
     */
    private void showRingPieChart(MonthlyReportInfo monthlyReportInfo) {

        // The ring is drawn only when workEfficiency is non-empty and not "--"; otherwise the
        // chart keeps its no-data text.
        if (monthlyReportInfo != null && !TextUtils.isEmpty(monthlyReportInfo.getWorkEfficiency()) && !"--".equals(monthlyReportInfo.getWorkEfficiency())) {

            ArrayList<PieEntry> entries = new ArrayList<>();
            // Float.valueOf throws on non-numeric text, and the catch in getMonthlyReport's onNext
            // then skips the charts that would have followed.
            float workEff = Float.valueOf(monthlyReportInfo.getWorkEfficiency());
            float idleEff = Float.valueOf(monthlyReportInfo.getIdleEfficiency());
            // When both values are zero, the ring would have nothing to draw, so each slice gets
            // weight 1 to make two equal halves, and picEmpty makes the labels read "0%" instead
            // of 50%.
            if (workEff == 0 && idleEff == 0) {
                picEmpty = true;
                workEff = 1;
                idleEff = 1;
            } else {
                picEmpty = false;
            }
            // The abnormal flag of the first list entry decides error mode, whichever month that
            // entry is; auto-unboxing requires the flag to be non-null.
            boolean isErrorData = monthlyReportInfo.getDurationVoList().get(0).getAbnormalWorkHour();
            if (isErrorData) {
                // In error mode an extra slice is added first; setData then gives every slice the
                // same grey.
                entries.add(new PieEntry(workEff, getString(R.string.error_data)));
            }
            entries.add(new PieEntry(workEff, getString(R.string.operating_time1)));
            entries.add(new PieEntry(idleEff, getString(R.string.idle_time_2)));

            setData(entries, isErrorData);
            pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
            // "--" replaces the efficiency number when the first entry's hours are abnormal.
            workEfficiencyValue.setText(getString(R.string.work_efficiency) + (monthlyReportInfo.getDurationVoList().get(0).getAbnormalWorkHour() ? "--" : monthlyReportInfo.getWorkEfficiency()) + "%");
        }
    }


    private void initPieChart() {
        pieChart.setDescription(null);
        // In percent mode, slice values reach the value formatter as shares of 100, so weights 30
        // and 70 arrive as 30.0 and 70.0.
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.no_data));
        pieChart.setExtraOffsets(0, 5, 20, 5);
        pieChart.setRotationEnabled(false);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterText("");
        pieChart.setDrawCenterText(false);
        pieChart.setDrawHoleEnabled(true);
        // The hole and the transparent circle use the same 70% radius, which turns the pie into a
        // thin ring.
        pieChart.setHoleRadius(70f);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleRadius(70f);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(100);
        pieChart.setRotationAngle(90f);
        pieChart.setHighlightPerTapEnabled(false);
        Legend l = pieChart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(10f);
        l.setFormSize(10f);
        l.setTextColor(getResources().getColor(R.color.text_color_gray));
        // Slice labels are hidden; the names appear only in the legend at the bottom right.
        pieChart.setDrawEntryLabels(false);
        pieChart.invalidate();
    }

    /**
     * @param entries
     * @param isErrorData
     */
    private void setData(ArrayList<PieEntry> entries, final boolean isErrorData) {

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Error mode has one colour, which the data set repeats over every slice. Normal mode has
        // two colours, applied in the order the entries were added: the first to work and the
        // second to idle.
        if (isErrorData) {
            colors.add(Color.parseColor("#787878"));
        } else {
            colors.add(Color.parseColor("#4F95FF"));
            colors.add(Color.parseColor("#00DACF"));
        }

        dataSet.setColors(colors);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(0x112233);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0f);
        // Value text takes the same colours as the slices.
        dataSet.setValueTextColors(colors);
        dataSet.setValueTextSize(10f);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Error mode hides every number; empty mode prints "0%" over the placeholder
                // halves; otherwise the percentage is printed, e.g. "30.0%".
                return isErrorData ? "" : picEmpty ? "0%" : value + "%";
            }
        });
        pieChart.setData(data);

        // Clears any highlight before redrawing with the new data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Maps an axis position to a label from the given array, wrapping with modulo so that position
     * 2 of a two-label array reads label 0. The constructor stores the array reference itself, so
     * later writes to hourType show on the next draw.
     */
    public class MyXFormatter implements IAxisValueFormatter {

        private String[] mValues;
        private static final String TAG = "MyXFormatter";

        public MyXFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Logs every label request.
            Log.d(TAG, "----->getFormattedValue: " + value);
            return mValues[(int) value % mValues.length];
        }
    }

    private BarData buildHorizontalBarChartData(ArrayList<BarEntry> yVals) {

        int hourColor;
        // Each bar is grey (#787878) when its scaled value exceeds maxHY and blue (#4F95FF)
        // otherwise, with maxHY taken as it stands when this runs.
        if (yVals.get(0).getY() > maxHY) {
            hourColor = Color.parseColor("#787878");
        } else {
            hourColor = Color.parseColor("#4F95FF");
        }
        int[] colors = new int[]{
                hourColor,
                yVals.get(1).getY() > maxHY ? Color.parseColor("#787878") : Color.parseColor("#4F95FF")
        };

        // This label never shows, because initHorizontalBarChart disables the legend.
        BarDataSet mBarDataSet = new BarDataSet(yVals, "油耗信息暂不支持采集");
        mBarDataSet.setDrawIcons(false);
        mBarDataSet.setColors(colors);
        mBarDataSet.setValueTextSize(10f);
        mBarDataSet.setValueTextColor(getResources().getColor(R.color.public_color_gray_787878));
        BarData mBarData = new BarData(mBarDataSet);
        // A bar width of 0.6 out of the 1-unit spacing leaves a gap between the bars.
        mBarData.setBarWidth(0.6f);
        mBarData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Looks up the raw value stored in the entry; Boolean.TRUE.equals treats a missing
                // key or a null flag as normal, so the number prints instead, e.g. "372.0".
                if (Boolean.TRUE.equals(barDateStatusMap.get((Float) entry.getData()))) {
                    return "异常数据";
                }
                float idx = (Float) entry.getData();
                return String.valueOf(idx);
            }
        });
        return mBarData;
    }

    private BarData buildBarChartData(ArrayList<BarEntry> yVals, MonthlyReportInfo.DurationVoListBean currentMonthBean) {

        int hourColor;
        // Null flags count as normal. The hours bar is grey when abnormal and blue otherwise; the
        // fuel bar is grey when abnormal and yellow (#FDD000) otherwise.
        if (currentMonthBean.getAbnormalWorkHour() != null && currentMonthBean.getAbnormalWorkHour()) {
            hourColor = Color.parseColor("#787878");
        } else {
            hourColor = Color.parseColor("#4F95FF");
        }
        int[] colors = new int[]{
                hourColor,
                currentMonthBean.getAbnormalFuel() != null && currentMonthBean.getAbnormalFuel() ? Color.parseColor("#787878") : Color.parseColor("#FDD000")
        };

        // This label never shows, because initBarChart disables the legend.
        BarDataSet mBarDataSet = new BarDataSet(yVals, "--月");
        mBarDataSet.setDrawIcons(false);
        mBarDataSet.setColors(colors);
        mBarDataSet.setValueTextSize(10f);
        mBarDataSet.setValueTextColor(getResources().getColor(R.color.text_color_gray));
        BarData mBarData = new BarData(mBarDataSet);
        mBarData.setBarWidth(0.6f);
        mBarData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // 数值对应的数据被标记为异常时显示异常提示
                for (Float keyData : barDateStatusMap.keySet()) {
                    // Walks every recorded value and returns the abnormal text when one equals
                    // this entry's raw value exactly and is flagged. The map mixes both charts and
                    // both measures, so a bar matching any flagged raw value is labelled abnormal.
                    if (Math.abs(keyData - Float.valueOf(entry.getData().toString())) == 0 && barDateStatusMap.get(keyData)) {
                        return "异常数据";
                    }
                }
                float idx = (Float) entry.getData();
                return String.valueOf(idx);
            }
        });
        return mBarData;
    }


    /**
     * Value formatter that decides by data-set index: index 0 uses the month's hours flag and
     * index 1 its fuel flag; otherwise it prints the raw value held in the entry's data.
     */
    public class BarDateValueFormatter implements IValueFormatter {
        private static final String TAG = "BarDateValueFormatter";
        private MonthlyReportInfo.DurationVoListBean currentMonthBean;

        public BarDateValueFormatter(MonthlyReportInfo.DurationVoListBean currentMonthBean) {

            this.currentMonthBean = currentMonthBean;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            if (dataSetIndex == 0 && currentMonthBean.getAbnormalWorkHour()) {
                return "异常数据";
            } else if (1 == dataSetIndex && currentMonthBean.getAbnormalFuel()) {
                return "异常数据";
            }
            float idx = (Float) entry.getData();
            return String.valueOf(idx);

        }
    }


    /**
     * 获取月报信息
     */
    private void getMonthlyReport(String machineNumber) {
        // The request runs only when parseLoginStatus() returns true.
        if (parseLoginStatus()) {
            queryMap.put("licenseId", machineNumber);
            // queryDate is today's date formatted by DateUtil.formatDateToDay.
            queryMap.put("queryDate", DateUtil.formatDateToDay(new Date()));
            mSubscription = RetrofitClient.getInstance(MonthlyReportActivity.this, "http://mobile-api.example")
                    .createBaseApi()
                    .getMonthlyReport(queryMap, new BaseSubscriber<BaseRspObject<MonthlyReportInfo>>(MonthlyReportActivity.this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            // Both callbacks hide the dialog first, so it closes on success, on
                            // error and on empty data.
                            hideLinEHomeProgress();
                            Toast.makeText(MonthlyReportActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<MonthlyReportInfo> baseRspObject) {
                            hideLinEHomeProgress();
                            // An error response or null data leaves the screen as initialised,
                            // with the no-data text on the charts.
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                MonthlyReportInfo monthlyReportInfo = baseRspObject.getData();
                                if (monthlyReportInfo != null) {
                                    try {
                                        //异常数据的圆环显示
                                        showRingPieChart(monthlyReportInfo);
                                        // The horizontal layout is used only when the list holds
                                        // exactly two months and both have zero fuel; any other
                                        // shape, including a single month, goes to the vertical
                                        // charts.
                                        if (monthlyReportInfo.getDurationVoList() != null &&
                                                monthlyReportInfo.getDurationVoList().size() == 2 &&
                                                (monthlyReportInfo.getDurationVoList().get(0).getDayFuelConsumption() == 0) &&
                                                (monthlyReportInfo.getDurationVoList().get(1).getDayFuelConsumption() == 0)) {
                                            //油耗信息为完全为空
                                            linCompleteData.setVisibility(View.GONE);
                                            linWorkHour.setVisibility(View.VISIBLE);
                                            setHorizontalBarChart(monthlyReportInfo);
                                        } else {
                                            //设置个月的工时信息bar显示
                                            setBarChart(monthlyReportInfo);
                                        }

                                    } catch (Exception e) {
                                        // Any exception while filling the UI is printed and
                                        // swallowed, so parts filled before it stay on screen.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
            // Shown once the request has been subscribed; the callbacks above hide it.
            showLinEHomeProgress();
        }
    }

    /**
     * 获取排名
     */
    private void getMonthRanking(String machineNumber) {
        // Same login check and the same two parameters as getMonthlyReport.
        if (parseLoginStatus()) {
            queryMap.put("licenseId", machineNumber);
            queryMap.put("queryDate", DateUtil.formatDateToDay(new Date()));
            // From here on, mSubscription refers to this ranking request.
            mSubscription = RetrofitClient.getInstance(MonthlyReportActivity.this, "http://mobile-api.example")
                    .createBaseApi()
                    .getMonthRanking(queryMap, new BaseSubscriber<BaseRspObject<MonthRankingInfo>>(MonthlyReportActivity.this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideLinEHomeProgress();
                            Toast.makeText(MonthlyReportActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<MonthRankingInfo> baseRspObject) {
                            hideLinEHomeProgress();
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                MonthRankingInfo monthRankingInfo = baseRspObject.getData();
                                if (monthRankingInfo != null) {
                                    try {
                                        // Exceptions from initFooter, such as parseInt on an empty
                                        // month, are swallowed here.
                                        initFooter(monthRankingInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
            showLinEHomeProgress();
        }
    }

    /**
     * 结束网络请求
     */
    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops the held request's callbacks from touching
        // the views of a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
