/*
 * Binds MonthlyReportActivity's fields to its report layout: header texts, month, rank and
 * comparison labels, two bar charts, a horizontal bar chart, a pie chart and two linear layouts.
 * It attaches no listeners, so the constructor only looks up and assigns views, and unbind only
 * clears those fields. The layout must be set before the one-argument constructor runs, and unbind
 * may run just once.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.telvatia.android.R;
import com.telvatia.android.ui.widget.CircleImageView;

public class MonthlyReportActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null; that null is how a second unbind
   * is detected.
   */
  private MonthlyReportActivity target;

  @UiThread
  public MonthlyReportActivity_ViewBinding(MonthlyReportActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have been
    // called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MonthlyReportActivity_ViewBinding(MonthlyReportActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view's
    // class does not match the field's type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userPortrait = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortrait'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    // Field names and ids need not match; for example the work_hours view is stored in
    // workTotalHours, so search by id when changing the layout.
    target.workTotalHours = Utils.findRequiredViewAsType(source, R.id.work_hours, "field 'workTotalHours'", TextView.class);
    target.updateLocation = Utils.findRequiredViewAsType(source, R.id.update_location, "field 'updateLocation'", TextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'updateTime'", TextView.class);
    target.month1 = Utils.findRequiredViewAsType(source, R.id.month_1, "field 'month1'", TextView.class);
    target.month2 = Utils.findRequiredViewAsType(source, R.id.month_2, "field 'month2'", TextView.class);
    target.compareLastMonthCondition = Utils.findRequiredViewAsType(source, R.id.compare_last_month_condition, "field 'compareLastMonthCondition'", TextView.class);
    target.workingHoursValue = Utils.findRequiredViewAsType(source, R.id.working_hours_value, "field 'workingHoursValue'", TextView.class);
    target.workEfficiencyValue = Utils.findRequiredViewAsType(source, R.id.work_efficiency_value, "field 'workEfficiencyValue'", TextView.class);
    target.currentMonthRank = Utils.findRequiredViewAsType(source, R.id.current_month_rank, "field 'currentMonthRank'", TextView.class);
    target.workHoursRankValue = Utils.findRequiredViewAsType(source, R.id.work_hours_rank_value, "field 'workHoursRankValue'", TextView.class);
    target.workEfficiencyRankValue = Utils.findRequiredViewAsType(source, R.id.work_efficiency_rank_value, "field 'workEfficiencyRankValue'", TextView.class);
    // The chart fields are typed to the charting library's BarChart, HorizontalBarChart and
    // PieChart, so the layout must declare those widgets, or their subclasses, under these ids.
    target.mMonthBarChart1 = Utils.findRequiredViewAsType(source, R.id.month_bar_chart1, "field 'mMonthBarChart1'", BarChart.class);
    target.mMonthBarChart2 = Utils.findRequiredViewAsType(source, R.id.month_bar_chart2, "field 'mMonthBarChart2'", BarChart.class);
    target.monthBarHorizontalChart = Utils.findRequiredViewAsType(source, R.id.month_bar_horizontal_chart, "field 'monthBarHorizontalChart'", HorizontalBarChart.class);
    target.linWorkHour = Utils.findRequiredViewAsType(source, R.id.lin_work_hour, "field 'linWorkHour'", LinearLayout.class);
    target.linCompleteData = Utils.findRequiredViewAsType(source, R.id.lin_complete_data, "field 'linCompleteData'", LinearLayout.class);
    target.monthHorizontal = Utils.findRequiredViewAsType(source, R.id.month_horizontal, "field 'monthHorizontal'", TextView.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthlyReportActivity target = this.target;
    // Calling unbind a second time throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any activity code that still
    // touches them after unbind would get a NullPointerException.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.userPortrait = null;
    target.userName = null;
    target.deviceNum = null;
    target.workTotalHours = null;
    target.updateLocation = null;
    target.updateTime = null;
    target.month1 = null;
    target.month2 = null;
    target.compareLastMonthCondition = null;
    target.workingHoursValue = null;
    target.workEfficiencyValue = null;
    target.currentMonthRank = null;
    target.workHoursRankValue = null;
    target.workEfficiencyRankValue = null;
    target.mMonthBarChart1 = null;
    target.mMonthBarChart2 = null;
    target.monthBarHorizontalChart = null;
    target.linWorkHour = null;
    target.linCompleteData = null;
    target.monthHorizontal = null;
    target.pieChart = null;
  }
}
