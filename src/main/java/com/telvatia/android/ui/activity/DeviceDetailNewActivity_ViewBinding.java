/*
 * Looks up every widget the device detail screen uses by resource ID, stores each one in a field
 * of DeviceDetailNewActivity, and attaches click handlers to sixteen of them. Construction does
 * all the lookups in one pass over the given root view. It fails fast with an exception naming the
 * field if any ID is absent or has the wrong widget type. Fifteen of the clickable views forward
 * to the activity's onViewClicked with the tapped view, and one forwards to
 * closeLongTimeNoDataWarning. unbind must be called only once; afterwards the activity's bound
 * fields are null and the sixteen views no longer hold listeners.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;
import com.telvatia.android.ui.widget.LinEHomeRefreshLayout;
import com.telvatia.android.ui.widget.PanelView;
import com.telvatia.android.ui.widget.TimeRuleView;

/**
 * Implements Butter Knife's Unbinder, so the owner can keep the returned instance and release the
 * bindings when the screen is torn down.
 */
public class DeviceDetailNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which relies on the null value to detect a second
   * call.
   */
  private DeviceDetailNewActivity target;

  /**
   * This and the following View fields keep each clickable view so that unbind can remove its
   * listener. The activity holds its own typed copies of the same views.
   */
  private View closeLongTimeNoDataView;

  private View btnMaintainView;

  private View equipmentAlarmView;

  private View equipmentMaintainRecordView;

  private View linEquipmentMaintainAppointView;

  private View linEquipmentAtlasView;

  private View dayView;

  private View weekView;

  private View monthView;

  private View ivFuelWarnView;

  private View ivAtlasView;

  private View gpsInfoView;

  private View deviceOperaterTvView;

  private View workConditionsMoreView;

  private View oilTipsView;

  private View monthlyReportView;

  @UiThread
  public DeviceDetailNewActivity_ViewBinding(DeviceDetailNewActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    // Otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target parameter is final because each click listener below captures it. Those captured
   * references are what unbind later breaks by clearing the listeners.
   */
  @UiThread
  public DeviceDetailNewActivity_ViewBinding(final DeviceDetailNewActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener. The untyped lookup comes first
    // so that the same View can be cast for the field and also kept for unbinding.
    View view;
    // Each findRequiredViewAsType throws IllegalStateException if the ID is not found under source
    // or the view is not of the given class. The quoted text only shapes that error message.
    // Lookups run top to bottom, so a failure leaves the earlier fields already assigned on the
    // activity.
    target.pullToRefreshTips = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_tips, "field 'pullToRefreshTips'", TextView.class);
    target.rvDetails = Utils.findRequiredViewAsType(source, R.id.rv_details, "field 'rvDetails'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", LinEHomeRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.longTimeNoDataWarning = Utils.findRequiredViewAsType(source, R.id.long_time_no_data_warning, "field 'longTimeNoDataWarning'", LinearLayout.class);
    // The description names both the field and the method, so a missing view reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.long_time_no_data_close, "field 'longTimeNoDataClose' and method 'closeLongTimeNoDataWarning'");
    // castView checks the type after the plain lookup. A view with this ID that is not an
    // ImageView throws here, before any listener is attached.
    target.longTimeNoDataClose = Utils.castView(view, R.id.long_time_no_data_close, "field 'longTimeNoDataClose'", ImageView.class);
    closeLongTimeNoDataView = view;
    // DebouncingOnClickListener drops a click while another accepted debounced click still has its
    // reset pending on the main thread. A rapid double tap, on this or any other bound view,
    // therefore fires only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This view alone routes to a dedicated method, and no view argument is passed.
        target.closeLongTimeNoDataWarning();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_root, "field 'scrollView'", NestedScrollView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.tvMaintain = Utils.findRequiredViewAsType(source, R.id.tv_maintain, "field 'tvMaintain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_maintain, "field 'btnMaintain' and method 'onViewClicked'");
    target.btnMaintain = Utils.castView(view, R.id.btn_maintain, "field 'btnMaintain'", TextView.class);
    btnMaintainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view, which is the only thing onViewClicked receives to tell which of
        // the fifteen sources fired.
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.equipment_alarm, "field 'equipmentAlarm' and method 'onViewClicked'");
    target.equipmentAlarm = Utils.castView(view, R.id.equipment_alarm, "field 'equipmentAlarm'", LinearLayout.class);
    equipmentAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.equipment_maintain_record, "field 'equipmentMaintainRecord' and method 'onViewClicked'");
    target.equipmentMaintainRecord = Utils.castView(view, R.id.equipment_maintain_record, "field 'equipmentMaintainRecord'", LinearLayout.class);
    equipmentMaintainRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_equipment_maintain_appoint, "field 'linEquipmentMaintainAppoint' and method 'onViewClicked'");
    target.linEquipmentMaintainAppoint = Utils.castView(view, R.id.lin_equipment_maintain_appoint, "field 'linEquipmentMaintainAppoint'", LinearLayout.class);
    linEquipmentMaintainAppointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.equipmentAlarmNum = Utils.findRequiredViewAsType(source, R.id.equipment_alarm_num, "field 'equipmentAlarmNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_equipment_atlas, "field 'linEquipmentAtlas' and method 'onViewClicked'");
    target.linEquipmentAtlas = Utils.castView(view, R.id.lin_equipment_atlas, "field 'linEquipmentAtlas'", LinearLayout.class);
    linEquipmentAtlasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A RadioButton still checks itself before its click listener runs, so onViewClicked sees the
    // day, week or month button already in its new state.
    view = Utils.findRequiredView(source, R.id.day, "field 'day' and method 'onViewClicked'");
    target.day = Utils.castView(view, R.id.day, "field 'day'", RadioButton.class);
    dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week, "field 'week' and method 'onViewClicked'");
    target.week = Utils.castView(view, R.id.week, "field 'week'", RadioButton.class);
    weekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.month, "field 'month' and method 'onViewClicked'");
    target.month = Utils.castView(view, R.id.month, "field 'month'", RadioButton.class);
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.workConditionsList = Utils.findRequiredViewAsType(source, R.id.work_conditions_list, "field 'workConditionsList'", RecyclerView.class);
    target.curTime = Utils.findRequiredViewAsType(source, R.id.cur_time, "field 'curTime'", TextView.class);
    // Bound with findRequiredView and no cast, so this field gets the plain View with no type
    // check. detailLl below is handled the same way.
    target.tvWorkStationTitle = Utils.findRequiredView(source, R.id.tv_work_station_title, "field 'tvWorkStationTitle'");
    target.timeRule = Utils.findRequiredViewAsType(source, R.id.time_rule, "field 'timeRule'", TimeRuleView.class);
    target.fuelConsumptionCurrent = Utils.findRequiredViewAsType(source, R.id.fuel_consumption_current, "field 'fuelConsumptionCurrent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_fuel_warn, "field 'ivFuelWarn' and method 'onViewClicked'");
    target.ivFuelWarn = Utils.castView(view, R.id.iv_fuel_warn, "field 'ivFuelWarn'", ImageView.class);
    ivFuelWarnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only presence is checked here. Any widget class under this ID is accepted.
    target.detailLl = Utils.findRequiredView(source, R.id.detail_ll, "field 'detailLl'");
    target.vinTv = Utils.findRequiredViewAsType(source, R.id.vin_tv, "field 'vinTv'", TextView.class);
    target.deviceModelTv = Utils.findRequiredViewAsType(source, R.id.device_model_tv, "field 'deviceModelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_atlas, "field 'ivAtlas' and method 'onViewClicked'");
    target.ivAtlas = Utils.castView(view, R.id.iv_atlas, "field 'ivAtlas'", ImageView.class);
    ivAtlasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.maintainTv = Utils.findRequiredViewAsType(source, R.id.maintain_tv, "field 'maintainTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gps_info, "field 'gpsInfo' and method 'onViewClicked'");
    target.gpsInfo = Utils.castView(view, R.id.gps_info, "field 'gpsInfo'", TextView.class);
    gpsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_operater_tv, "field 'deviceOperaterTv' and method 'onViewClicked'");
    target.deviceOperaterTv = Utils.castView(view, R.id.device_operater_tv, "field 'deviceOperaterTv'", TextView.class);
    deviceOperaterTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.detailRl = Utils.findRequiredViewAsType(source, R.id.detail_rl, "field 'detailRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.work_conditions_more, "field 'workConditionsMore' and method 'onViewClicked'");
    target.workConditionsMore = Utils.castView(view, R.id.work_conditions_more, "field 'workConditionsMore'", TextView.class);
    workConditionsMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fuelCurrentLl = Utils.findRequiredViewAsType(source, R.id.fuel_current_ll, "field 'fuelCurrentLl'", LinearLayout.class);
    // The app's own PanelView class is type-checked the same way as platform widgets, so a layout
    // that uses a different class under this ID throws.
    target.panelOilLevel = Utils.findRequiredViewAsType(source, R.id.panel_oil_level, "field 'panelOilLevel'", PanelView.class);
    view = Utils.findRequiredView(source, R.id.oil_tips, "field 'oilTips' and method 'onViewClicked'");
    target.oilTips = Utils.castView(view, R.id.oil_tips, "field 'oilTips'", ImageView.class);
    oilTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleOilLevel = Utils.findRequiredViewAsType(source, R.id.tv_title_oil_level, "field 'tvTitleOilLevel'", TextView.class);
    target.tvAlarmLevel = Utils.findRequiredViewAsType(source, R.id.tv_alarm_level, "field 'tvAlarmLevel'", TextView.class);
    target.panelOilTemp = Utils.findRequiredViewAsType(source, R.id.panel_oil_temp, "field 'panelOilTemp'", PanelView.class);
    target.tvTitleOilTemp = Utils.findRequiredViewAsType(source, R.id.tv_title_oil_temp, "field 'tvTitleOilTemp'", TextView.class);
    target.tvAlarmTemp = Utils.findRequiredViewAsType(source, R.id.tv_alarm_temp, "field 'tvAlarmTemp'", TextView.class);
    target.rlMaintain = Utils.findRequiredViewAsType(source, R.id.rl_maintain, "field 'rlMaintain'", RelativeLayout.class);
    target.llFunctions = Utils.findRequiredViewAsType(source, R.id.ll_functions, "field 'llFunctions'", LinearLayout.class);
    target.tvMeters = Utils.findRequiredViewAsType(source, R.id.tv_meters, "field 'tvMeters'", TextView.class);
    target.metersWarningTips = Utils.findRequiredViewAsType(source, R.id.meters_warning_tips, "field 'metersWarningTips'", TextView.class);
    target.llMeter = Utils.findRequiredViewAsType(source, R.id.ll_meter, "field 'llMeter'", LinearLayout.class);
    target.tvTodayStations = Utils.findRequiredViewAsType(source, R.id.tv_today_stations, "field 'tvTodayStations'", TextView.class);
    target.llWorkStationsTitle = Utils.findRequiredViewAsType(source, R.id.ll_work_stations_title, "field 'llWorkStationsTitle'", LinearLayout.class);
    target.llTodayStations = Utils.findRequiredViewAsType(source, R.id.ll_today_stations, "field 'llTodayStations'", LinearLayout.class);
    // Bound only as a field. Unlike the day, week and month buttons, the radio group gets no
    // listener here.
    target.rgWorkTag = Utils.findRequiredViewAsType(source, R.id.rg_work_tag, "field 'rgWorkTag'", RadioGroup.class);
    target.llWorkStations = Utils.findRequiredViewAsType(source, R.id.ll_work_stations, "field 'llWorkStations'", LinearLayout.class);
    target.flContentMap = Utils.findRequiredViewAsType(source, R.id.fl_content_map, "field 'flContentMap'", FrameLayout.class);
    // The last lookup in the pass. Once it succeeds, every field and all sixteen listeners are in
    // place.
    view = Utils.findRequiredView(source, R.id.monthly_report, "field 'monthlyReport' and method 'onViewClicked'");
    target.monthlyReport = Utils.castView(view, R.id.monthly_report, "field 'monthlyReport'", LinearLayout.class);
    monthlyReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetailNewActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops its reference to the activity and any repeat call hits
    // the check above.
    this.target = null;

    // Nulling the activity's fields lets their views be collected with the window even if the
    // activity object outlives its layout. Code that reads these fields after unbind will see
    // null.
    target.pullToRefreshTips = null;
    target.rvDetails = null;
    target.refreshLayout = null;
    target.appBarLayout = null;
    target.longTimeNoDataWarning = null;
    target.longTimeNoDataClose = null;
    target.scrollView = null;
    target.toolbarTitle = null;
    target.tvMaintain = null;
    target.btnMaintain = null;
    target.toolbar = null;
    target.equipmentAlarm = null;
    target.equipmentMaintainRecord = null;
    target.linEquipmentMaintainAppoint = null;
    target.equipmentAlarmNum = null;
    target.linEquipmentAtlas = null;
    target.day = null;
    target.week = null;
    target.month = null;
    target.workConditionsList = null;
    target.curTime = null;
    target.tvWorkStationTitle = null;
    target.timeRule = null;
    target.fuelConsumptionCurrent = null;
    target.ivFuelWarn = null;
    target.detailLl = null;
    target.vinTv = null;
    target.deviceModelTv = null;
    target.ivAtlas = null;
    target.maintainTv = null;
    target.gpsInfo = null;
    target.deviceOperaterTv = null;
    target.detailRl = null;
    target.workConditionsMore = null;
    target.fuelCurrentLl = null;
    target.panelOilLevel = null;
    target.oilTips = null;
    target.tvTitleOilLevel = null;
    target.tvAlarmLevel = null;
    target.panelOilTemp = null;
    target.tvTitleOilTemp = null;
    target.tvAlarmTemp = null;
    target.rlMaintain = null;
    target.llFunctions = null;
    target.tvMeters = null;
    target.metersWarningTips = null;
    target.llMeter = null;
    target.tvTodayStations = null;
    target.llWorkStationsTitle = null;
    target.llTodayStations = null;
    target.rgWorkTag = null;
    target.llWorkStations = null;
    target.flContentMap = null;
    target.monthlyReport = null;

    // Removing each listener breaks the chain from the view to the listener to the activity that
    // was created in the constructor. The View field is then cleared, so the binding keeps no
    // views either.
    closeLongTimeNoDataView.setOnClickListener(null);
    closeLongTimeNoDataView = null;
    btnMaintainView.setOnClickListener(null);
    btnMaintainView = null;
    equipmentAlarmView.setOnClickListener(null);
    equipmentAlarmView = null;
    equipmentMaintainRecordView.setOnClickListener(null);
    equipmentMaintainRecordView = null;
    linEquipmentMaintainAppointView.setOnClickListener(null);
    linEquipmentMaintainAppointView = null;
    linEquipmentAtlasView.setOnClickListener(null);
    linEquipmentAtlasView = null;
    dayView.setOnClickListener(null);
    dayView = null;
    weekView.setOnClickListener(null);
    weekView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    ivFuelWarnView.setOnClickListener(null);
    ivFuelWarnView = null;
    ivAtlasView.setOnClickListener(null);
    ivAtlasView = null;
    gpsInfoView.setOnClickListener(null);
    gpsInfoView = null;
    deviceOperaterTvView.setOnClickListener(null);
    deviceOperaterTvView = null;
    workConditionsMoreView.setOnClickListener(null);
    workConditionsMoreView = null;
    oilTipsView.setOnClickListener(null);
    oilTipsView = null;
    // Assumes construction completed, because every one of these fields is dereferenced without a
    // null check.
    monthlyReportView.setOnClickListener(null);
    monthlyReportView = null;
  }
}
