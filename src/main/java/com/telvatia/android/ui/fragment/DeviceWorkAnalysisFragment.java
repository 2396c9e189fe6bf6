/*
 * Shows one device's working time, idle time and fuel use for a query date, both as text and as a
 * ring chart. newInstance stores the device number and date as arguments. onCreateView reads them
 * back, binds the views, configures the chart and starts the first request through
 * getDeviceUsageMethod. That method blanks the display and calls the remote API; on a good reply
 * it stores the response in deviceWorkConditionObject and calls setData, which derives the
 * percentage strings and redraws the text and chart. Pulling to refresh repeats the request for
 * the stored date, and isRefresh blocks overlapping pulls until hideRefresh clears it.
 */
package com.telvatia.android.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DeviceWorkConditionObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备工作状况分析
 */
public class DeviceWorkAnalysisFragment extends BaseMainFragment implements  OnChartValueSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.actual_working_hours)
    TextView actualWorkingHours;
    @BindView(R.id.actual_working_hours_rate)
    TextView actualWorkingHoursRate;
    @BindView(R.id.idle_time)
    TextView idleTime;
    @BindView(R.id.idle_time_rate)
    TextView idleTimeRate;
    @BindView(R.id.work_hourse)
    TextView workHourse;
    @BindView(R.id.work_hourse_rate)
    TextView workHourseRate;
    @BindView(R.id.mPieChart)
    PieChart mPieChart;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.actual_working_fuel)
    TextView actualWorkingFuel;
    @BindView(R.id.idle_fuel)
    TextView idleFuel;
    @BindView(R.id.work_fuel)
    TextView workFuel;


     /**
     * 作业时长统计
     */
    private Double totalWorkHours = 0d;
    /**
     * 实际作业时长统计
     */
    private Double actualWorkHours = 0d;
    /**
     * 怠速时长统计
     */
    private Double idleHours = 0d;
    /**
     * 实际作业时长占比
     */
    private String actualWorkHoursRate = "";
    /**
     * 作业时长占比
     */
    private String totalWorkHoursRate = "";
    /**
     * 怠速时长占比
     */
    private String idleHoursRate = "";
    /**
     * Holds the last successful response; it stays null until the first reply arrives, and setData
     * does nothing while it is null.
     */
    private DeviceWorkConditionObject deviceWorkConditionObject;
    /**
     * Device number taken from the fragment arguments and sent to the API as licenseId.
     */
    private String deviceNumber = "";
    /**
     * Date of the most recent request, reused by onRefresh so that a pull refreshes the same day.
     */
    private String queryDate = "";
    /**
     * Set when a pull-to-refresh request starts and cleared by hideRefresh, so repeated pulls
     * don't start a second request.
     */
    boolean isRefresh = false;

    /**
     * The keys written here must match the ones read back in onCreateView; keeping the values in
     * arguments preserves them when the system recreates the fragment.
     */
    public static DeviceWorkAnalysisFragment newInstance(String machineNumber,String queryDate) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceNumber", machineNumber);
        bundle.putString("queryDate", queryDate);
        DeviceWorkAnalysisFragment fragment = new DeviceWorkAnalysisFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String getFragmentDescription() {
        return "设备工作分析";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance; without arguments, getArguments()
        // returns null.
        deviceNumber = getArguments().getString("deviceNumber");
        queryDate = getArguments().getString("queryDate");
        View v = inflater.inflate(R.layout.fragment_device_work_analysis, container, false);
        ButterKnife.bind(this, v);
        // The views must be bound before initView and initPieChart touch them, and the chart must
        // be configured before the request can fill it.
        initView();
        initPieChart();
        getDeviceUsageMethod(queryDate);

        return v;
    }

    private void initView() {
        // Sets the spinner colours and registers this fragment as the refresh listener, which
        // routes each pull to onRefresh.
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initPieChart() {

      // Entries already hold the percentages computed in setData, so the chart shows them as given
      // and PercentFormatter only appends the sign.
      mPieChart.setUsePercentValues(false);
      mPieChart.getDescription().setEnabled(false);
        // 未查询到数据，或者数据为0时 提示的文字信息
      mPieChart.setNoDataText("");
        // 是否在饼块上绘制标签文字
      mPieChart.setDrawSliceText(false);

        // 饼状图否有空洞 （布尔值）
      mPieChart.setDrawHoleEnabled(true);

        // 饼状图中间空洞的颜色（int值）
      mPieChart.setHoleColor(Color.TRANSPARENT);

        // 饼状图的边颜色（int值）
      mPieChart.setTransparentCircleColor(Color.TRANSPARENT);
      // Alpha is on a 0–255 scale.
      mPieChart.setTransparentCircleAlpha(110);

        // 饼状图显示内容的Size
      mPieChart.setEntryLabelTextSize(5);

        // 饼状图空洞半径占比（0---100）
      mPieChart.setHoleRadius(65f);
      mPieChart.setTransparentCircleRadius(65f);

        // 饼状图中央 是否渲染文字
      mPieChart.setDrawCenterText(false);

        // 饼状图旋转角度
      mPieChart.setRotationAngle(0);
        // 是否开启触摸旋转
      mPieChart.setRotationEnabled(false);
        // 是否开启高亮模式
      mPieChart.setHighlightPerTapEnabled(true);

        // 点击监听
      mPieChart.setOnChartValueSelectedListener(this);

      // On a fresh view no response is stored yet, so this call and the one at the end of the
      // method draw nothing; they only matter when deviceWorkConditionObject already holds data.
      setData();
      // Animation runs for 1400 ms.
      mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // 设置额外偏移
      mPieChart.setExtraOffsets(0.f, 12.f, 20.f, 10.f);

        // 小圆点图例
      Legend mLegend = mPieChart.getLegend();

        // 启用图例
      mLegend.setEnabled(true);

      mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
      mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
      mLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
      mLegend.setForm(Legend.LegendForm.DEFAULT);
      mLegend.setFormSize(8f);
      mLegend.setFormToTextSpace(5f);
      // The legend sits inside the chart area at the bottom right, one entry per row; the extra
      // offsets leave room for it and for the value labels drawn outside the slices.
      mLegend.setDrawInside(true);
      mLegend.setWordWrapEnabled(true);
      mLegend.setMaxSizePercent(0.95f);
      mLegend.setXEntrySpace(2f);
      mLegend.setYEntrySpace(8f);
      mLegend.setYOffset(0f);
      mLegend.setTextSize(10f);
      mLegend.setTextColor(Color.parseColor("#787878"));
      setData();
    }

  /**
   * Fills the fuel labels, hours, percentages and chart from deviceWorkConditionObject. A fuel
   * label is hidden when its value is null; otherwise it is shown with an "L" suffix.
   */
  private void setData() {
    if (deviceWorkConditionObject != null) {
      if (deviceWorkConditionObject.getWorkingFuelConsumption() != null) {
        actualWorkingFuel.setVisibility(View.VISIBLE);
        actualWorkingFuel.setText(deviceWorkConditionObject.getWorkingFuelConsumption() + "L");
      } else {
        actualWorkingFuel.setVisibility(View.GONE);
      }

      if (deviceWorkConditionObject.getIdleFuelConsumption() != null) {
        idleFuel.setVisibility(View.VISIBLE);
        idleFuel.setText(deviceWorkConditionObject.getIdleFuelConsumption() + "L");
      } else {
        idleFuel.setVisibility(View.GONE);
      }

      if (deviceWorkConditionObject.getFuelConsumption() != null) {
        workFuel.setVisibility(View.VISIBLE);
        workFuel.setText(deviceWorkConditionObject.getFuelConsumption() + "L");
      } else {
        workFuel.setVisibility(View.GONE);
      }

      // The total working duration is the base for all three percentages.
      totalWorkHours = deviceWorkConditionObject.getWorkingDurationDouble();
      actualWorkHours = deviceWorkConditionObject.getActualWorkingDurationDouble();
      idleHours = deviceWorkConditionObject.getIdleDurationDouble();
      // When the total is zero, the rate strings are not recomputed and keep their previous
      // values, which is why setDefaultDate writes "0.0" into them first. Example: actual 6, idle
      // 2 and total 10 give "60.0", "20.0" and "80.0".
      if (totalWorkHours != 0) {
        // String.format uses the default locale, so these strings can contain a comma as the
        // decimal separator.
        actualWorkHoursRate = String.format("%.1f", (actualWorkHours / totalWorkHours) * 100);  //保留一位小数
        idleHoursRate = String.format("%.1f", (idleHours / totalWorkHours) * 100);
        // The total rate is (idle + actual) / total, so it reaches 100 only when the two parts add
        // up to the total.
        totalWorkHoursRate = String.format("%.1f", ((idleHours + actualWorkHours) / totalWorkHours) * 100);
      }
      // A Double prints with at least one decimal place, so 6 becomes "6.0H".
      actualWorkingHours.setText(actualWorkHours + "H");
      actualWorkingHoursRate.setText(actualWorkHoursRate + "%");
      idleTime.setText(idleHours + "H");
      idleTimeRate.setText(idleHoursRate + "%");
      workHourse.setText(totalWorkHours + "H");
      workHourseRate.setText(totalWorkHoursRate + "%");
      // 数据集
      ArrayList<PieEntry> entries = new ArrayList<>();
      Legend mLegend = mPieChart.getLegend();
      // Two slices are drawn only when the total is non-zero and at least one part is non-zero.
      // Otherwise a single full slice, with the legend and values hidden, keeps an empty ring on
      // screen.
      if (totalWorkHours != 0 && (actualWorkHours != 0 || idleHours != 0)) {
        mLegend.setEnabled(true);
        // The comma is swapped for a dot because Float.parseFloat expects a dot whatever locale
        // String.format used. Slices are sized relative to the sum of the entries, so 60 and 20
        // fill three quarters and one quarter of the ring while the labels still read 60.0% and
        // 20.0%.
        entries.add(new PieEntry(Float.parseFloat(actualWorkHoursRate.toString().replace(',', '.')), getContext().getResources().getString(R.string.operating_time)));
        entries.add(new PieEntry(Float.parseFloat(idleHoursRate.replace(',', '.')), getContext().getResources().getString(R.string.idle_time_1)));
      } else {
        mLegend.setEnabled(false);
        entries.add(new PieEntry(100, getContext().getResources().getString(R.string.operating_time)));
      }

      // The label is empty because the legend shows the entry labels instead.
      PieDataSet dataSet = new PieDataSet(entries, "");

      dataSet.setDrawIcons(false);

      // 饼图块间的间隙
      dataSet.setSliceSpace(0);

      dataSet.setIconsOffset(new MPPointF(0, 40));
      // A tapped slice is pushed outward by 5 units while highlighted.
      dataSet.setSelectionShift(5f);
      // Colours follow entry order: the first is for operating time and the second for idle time.
      // The same list colours the value text, so each number matches its slice.
      ArrayList<Integer> colors = new ArrayList<>();
      // 设置颜色  饼图块及数值文字
      colors.add(getContext().getResources().getColor(R.color.color_3B93E6));
      colors.add(getContext().getResources().getColor(R.color.color_54C5A1));
      dataSet.setColors(colors);
      dataSet.setValueLinePart1Length(0.2f);
      // Values are drawn outside their slices, and the connecting line is transparent so only the
      // text shows.
      dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
      dataSet.setValueLinePart1OffsetPercentage(0f);
      dataSet.setValueLineColor(Color.TRANSPARENT);
      PieData data = new PieData(dataSet);
      data.setValueTextColors(colors);

      // 数值显示为百分比格式
      data.setValueFormatter(new PercentFormatter());
      data.setValueTextSize(13f);
      // Values are drawn only in the two-slice case, which stops the placeholder's 100 from
      // appearing as a percentage.
      if (totalWorkHours != 0 && (actualWorkHours != 0 || idleHours != 0)) {
        data.setDrawValues(true);
      } else {
        data.setDrawValues(false);
      }
       mPieChart.setData(data);

      // undo all highlights
        mPieChart.highlightValues(null);

        // 刷新饼状图
      mPieChart.invalidate();
    }
  }


  /**
   * Public so the hosting screen can switch dates; the date is stored first so that a later pull
   * refreshes the new date.
   */
  public void getDeviceUsageMethod(String queryDate) {
    this.queryDate = queryDate;
    // The reset happens before the request so that stale figures aren't shown while it is pending.
    setDefaultDate();
    HashMap<String, String> map = new HashMap<>();
    map.put("queryDate", queryDate);
    map.put("licenseId", deviceNumber);
    // Each callback stops the refresh spinner first. It then returns if the fragment has no
    // context, which is the case when it was detached before the reply arrived.
    RetrofitClient.getInstance(getContext(), "http://api.machinery-portal.example").createBaseApi().getDeviceUsageMethod(map, new BaseSubscriber<BaseRspObject<DeviceWorkConditionObject>>(getContext()) {
      @Override
      public void onError(ExceptionHandle.ResponseThrowable e) {
        hideRefresh();
        if (getContext() == null) {
          return;
        }
        Toast.makeText(getContext(), e.message, Toast.LENGTH_LONG).show();
      }

      @Override
      public void onNext(BaseRspObject<DeviceWorkConditionObject> baseRspObject) {
        hideRefresh();
        if (getContext() == null) {
          return;
        }
        if (baseRspObject != null) {
          // A reply flagged as an error shows the server's message, or the no-data text when there
          // is none; the zeroed display from setDefaultDate stays.
          if (!baseRspObject.isError()) {
            deviceWorkConditionObject = baseRspObject.getData();
            if (deviceWorkConditionObject != null) {
              setData();
            }
          } else {
            Toast.makeText(getContext(), baseRspObject.getMsg() == null ? getContext().getResources().getString(R.string.no_data) : baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Hides the fuel labels. Only when a previous response exists does it replace that response with
   * zero durations and zero rates and redraw, so a new query starts from zeros; on the first load
   * there is nothing to clear.
   */
  private void setDefaultDate() {
    actualWorkingFuel.setVisibility(View.GONE);
    idleFuel.setVisibility(View.GONE);
    workFuel.setVisibility(View.GONE);
    if (deviceWorkConditionObject != null) {
      deviceWorkConditionObject = new DeviceWorkConditionObject();
      deviceWorkConditionObject.setActualWorkingDuration("0.0");
      deviceWorkConditionObject.setWorkingDuration("0.0");
      deviceWorkConditionObject.setIdleDuration("0.0");
      actualWorkHoursRate = "0.0";
      totalWorkHoursRate = "0.0";
      idleHoursRate = "0.0";
      setData();
    }
  }

  /**
   * isRefresh is reset at once so the next pull can fetch. Posting to the layout's queue makes
   * setRefreshing(false) run on the UI thread after work already pending on that view.
   */
  private void hideRefresh() {
    isRefresh = false;
    SwipeRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        SwipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  @Override
  public void onRefresh() {

    // parseLoginStatus comes from BaseMainFragment; when it returns false, the spinner is stopped
    // and no request is sent.
    if (!parseLoginStatus()) {
      hideRefresh();
      return;
    }
    // A pull made while a refresh is still running is ignored.
    if (!isRefresh) {
      isRefresh = true;
      getDeviceUsageMethod(queryDate);
    }
  }


    /**
     * Taps highlight a slice (enabled in initPieChart), but a selection triggers nothing else.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }


  @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
