/*
 * Connects the fragment's annotated fields to the views of its inflated layout. The constructor
 * looks up every view by id under the given root and assigns it to the matching field; it fails,
 * naming the field, if a view is absent or of another type. unbind sets the same fields back to
 * null and drops the reference to the fragment, and a second unbind call throws.
 */
package com.telvatia.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.telvatia.android.R;

/**
 * 设备工作状况分析
 */
public class DeviceWorkAnalysisFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null once unbind has run, which marks the binding as
   * cleared.
   */
  private DeviceWorkAnalysisFragment target;

  /**
   * Must run on the UI thread, with source being the root view inflated from the fragment's
   * layout.
   */
  @UiThread
  public DeviceWorkAnalysisFragment_ViewBinding(DeviceWorkAnalysisFragment target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the id is not found or the view
    // can't be cast to the given class.
    target.actualWorkingHours = Utils.findRequiredViewAsType(source, R.id.actual_working_hours, "field 'actualWorkingHours'", TextView.class);
    target.actualWorkingHoursRate = Utils.findRequiredViewAsType(source, R.id.actual_working_hours_rate, "field 'actualWorkingHoursRate'", TextView.class);
    target.idleTime = Utils.findRequiredViewAsType(source, R.id.idle_time, "field 'idleTime'", TextView.class);
    target.idleTimeRate = Utils.findRequiredViewAsType(source, R.id.idle_time_rate, "field 'idleTimeRate'", TextView.class);
    target.workHourse = Utils.findRequiredViewAsType(source, R.id.work_hourse, "field 'workHourse'", TextView.class);
    target.workHourseRate = Utils.findRequiredViewAsType(source, R.id.work_hourse_rate, "field 'workHourseRate'", TextView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.mPieChart, "field 'mPieChart'", PieChart.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.SwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'SwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.actualWorkingFuel = Utils.findRequiredViewAsType(source, R.id.actual_working_fuel, "field 'actualWorkingFuel'", TextView.class);
    target.idleFuel = Utils.findRequiredViewAsType(source, R.id.idle_fuel, "field 'idleFuel'", TextView.class);
    target.workFuel = Utils.findRequiredViewAsType(source, R.id.work_fuel, "field 'workFuel'", TextView.class);
  }

  /**
   * Subclasses that override this must call super so that these fields are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceWorkAnalysisFragment target = this.target;
    // A null target means unbind has already run, so a second call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment no longer holds any of the old view hierarchy's views.
    target.actualWorkingHours = null;
    target.actualWorkingHoursRate = null;
    target.idleTime = null;
    target.idleTimeRate = null;
    target.workHourse = null;
    target.workHourseRate = null;
    target.mPieChart = null;
    target.scrollView = null;
    target.SwipeRefreshLayout = null;
    target.actualWorkingFuel = null;
    target.idleFuel = null;
    target.workFuel = null;
  }
}
