/*
 * Binds the views of a DeviceDetailActivity layout to that activity's fields, and later releases
 * them. The constructor looks up each required view by id under a source view, which is the
 * window's decor view when only the activity is given, and stores it in the matching target field.
 * Three of those views also get click listeners that forward to target.onViewClicked. References
 * to those three views are kept here so that unbind can detach the listeners. unbind may run only
 * once per instance; a second call throws.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. It is set to null afterwards, which is how a repeated unbind
   * is detected.
   */
  private DeviceDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener. The next two fields serve the same
   * purpose for their views.
   */
  private View maintenanceHistoryView;

  private View gpsInfoView;

  private View btnUnbindView;

  @UiThread
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target) {
    // Searches from the decor view, so the activity's content view must already be set; otherwise
    // the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceDetailActivity_ViewBinding(final DeviceDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    target.deviceModel = Utils.findRequiredViewAsType(source, R.id.device_model, "field 'deviceModel'", TextView.class);
    target.deviceType = Utils.findRequiredViewAsType(source, R.id.device_type, "field 'deviceType'", TextView.class);
    target.serviceProvider = Utils.findRequiredViewAsType(source, R.id.service_provider, "field 'serviceProvider'", TextView.class);
    // Fetched as a plain View first because it serves both as a typed field and as a click source,
    // and the description names both for error reporting.
    View view = Utils.findRequiredView(source, R.id.maintenance_history, "field 'maintenanceHistory' and method 'onViewClicked'");
    target.maintenanceHistory = Utils.castView(view, R.id.maintenance_history, "field 'maintenanceHistory'", LinearLayout.class);
    maintenanceHistoryView = view;
    // The library's debouncing listener drops rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same method with the clicked view, so the activity must
        // tell them apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    // Reuses the local variable; the earlier view stays reachable through maintenanceHistoryView.
    view = Utils.findRequiredView(source, R.id.gps_info, "field 'gpsInfo' and method 'onViewClicked'");
    target.gpsInfo = Utils.castView(view, R.id.gps_info, "field 'gpsInfo'", LinearLayout.class);
    gpsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unbind, "field 'btnUnbind' and method 'onViewClicked'");
    // castView throws if the element with this id is not an ImageView.
    target.btnUnbind = Utils.castView(view, R.id.btn_unbind, "field 'btnUnbind'", ImageView.class);
    btnUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining lookups only fill fields and attach no listeners, so unbind only needs to null
    // them.
    target.deviceInfoRoot = Utils.findRequiredViewAsType(source, R.id.root_device_info, "field 'deviceInfoRoot'", LinearLayout.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.device_address, "field 'deviceAddress'", TextView.class);
    target.deviceStartUpCount = Utils.findRequiredViewAsType(source, R.id.device_start_count, "field 'deviceStartUpCount'", TextView.class);
    target.deviceWorkHour = Utils.findRequiredViewAsType(source, R.id.device_work_hour, "field 'deviceWorkHour'", TextView.class);
    target.deviceReturnTime = Utils.findRequiredViewAsType(source, R.id.device_return_time, "field 'deviceReturnTime'", TextView.class);
    target.deviceTotalOil = Utils.findRequiredViewAsType(source, R.id.device_total_oil, "field 'deviceTotalOil'", TextView.class);
    target.devicePhaseOil = Utils.findRequiredViewAsType(source, R.id.device_phase_oil, "field 'devicePhaseOil'", TextView.class);
    target.deviceStartTime = Utils.findRequiredViewAsType(source, R.id.device_start_time, "field 'deviceStartTime'", TextView.class);
    target.deviceRevSpeed = Utils.findRequiredViewAsType(source, R.id.device_rev_speed, "field 'deviceRevSpeed'", TextView.class);
    target.deviceStartFlag = Utils.findRequiredViewAsType(source, R.id.device_start_up_flags, "field 'deviceStartFlag'", TextView.class);
    target.deviceCoolant = Utils.findRequiredViewAsType(source, R.id.device_coolant, "field 'deviceCoolant'", TextView.class);
    target.deviceFuelLevel = Utils.findRequiredViewAsType(source, R.id.device_fuel_level, "field 'deviceFuelLevel'", TextView.class);
    target.deviceFaultCode = Utils.findRequiredViewAsType(source, R.id.device_fault_code, "field 'deviceFaultCode'", TextView.class);
    target.deviceIdlingTime = Utils.findRequiredViewAsType(source, R.id.device_idling_time, "field 'deviceIdlingTime'", TextView.class);
    target.customerUserList = Utils.findRequiredViewAsType(source, R.id.customer_list_root, "field 'customerUserList'", LinearLayout.class);
    target.customerEmptyView = Utils.findRequiredViewAsType(source, R.id.label_empty, "field 'customerEmptyView'", TextView.class);
    target.customerList = Utils.findRequiredViewAsType(source, R.id.customer_list, "field 'customerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable so the fields can still be cleared after this.target is nulled
    // below.
    DeviceDetailActivity target = this.target;
    // Rejects a second unbind with a clear message, where it would otherwise fail later on a null
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so any later call hits the check above.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.deviceNum = null;
    target.deviceModel = null;
    target.deviceType = null;
    target.serviceProvider = null;
    target.maintenanceHistory = null;
    target.gpsInfo = null;
    target.btnUnbind = null;
    target.deviceInfoRoot = null;
    target.deviceAddress = null;
    target.deviceStartUpCount = null;
    target.deviceWorkHour = null;
    target.deviceReturnTime = null;
    target.deviceTotalOil = null;
    target.devicePhaseOil = null;
    target.deviceStartTime = null;
    target.deviceRevSpeed = null;
    target.deviceStartFlag = null;
    target.deviceCoolant = null;
    target.deviceFuelLevel = null;
    target.deviceFaultCode = null;
    target.deviceIdlingTime = null;
    target.customerUserList = null;
    target.customerEmptyView = null;
    target.customerList = null;

    // Each anonymous listener captures target, so leaving a listener in place would keep the
    // activity reachable from the view. Removing the listeners and dropping the view references
    // breaks that link.
    maintenanceHistoryView.setOnClickListener(null);
    maintenanceHistoryView = null;
    gpsInfoView.setOnClickListener(null);
    gpsInfoView = null;
    btnUnbindView.setOnClickListener(null);
    btnUnbindView = null;
  }
}
