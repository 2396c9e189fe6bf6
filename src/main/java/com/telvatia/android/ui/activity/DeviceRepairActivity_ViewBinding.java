/*
 * Wires the activity's annotated view fields and click handler at runtime. The constructor finds
 * each view by id under the source view, casts it to the field's type and assigns it to the
 * activity's package-private field. Four clickable views are routed through debouncing listeners
 * to the shared onViewClicked method. unbind clears the fields and detaches those listeners, and
 * it may run once per instance.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class DeviceRepairActivity_ViewBinding implements Unbinder {
  private DeviceRepairActivity target;

  /**
   * Each of these holds one clickable view so that unbind can detach its listener without another
   * lookup.
   */
  private View view2131296450;

  private View view2131296709;

  private View view2131296357;

  private View view2131296883;

  @UiThread
  public DeviceRepairActivity_ViewBinding(DeviceRepairActivity target) {
    // Uses the window's decor view as the search root, which is why the activity binds only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceRepairActivity_ViewBinding(final DeviceRepairActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or has another type, and the quoted text
    // names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.telvatiaLogo = Utils.findRequiredViewAsType(source, R.id.telvatia_logo, "field 'telvatiaLogo'", ImageView.class);
    target.tvMaintainRecord = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvMaintainRecord'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    // Clickable views are found once, cast for the field, and kept raw for later listener removal.
    view = Utils.findRequiredView(source, R.id.device_num_ll, "field 'deviceNumLl' and method 'onViewClicked'");
    target.deviceNumLl = Utils.castView(view, R.id.device_num_ll, "field 'deviceNumLl'", LinearLayout.class);
    view2131296450 = view;
    // A debouncing listener filters rapid repeated clicks before it forwards them to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.deviceModel = Utils.findRequiredViewAsType(source, R.id.device_model, "field 'deviceModel'", TextView.class);
    target.deviceType = Utils.findRequiredViewAsType(source, R.id.device_type, "field 'deviceType'", TextView.class);
    target.repairTypeMaintain = Utils.findRequiredViewAsType(source, R.id.repair_type_maintain, "field 'repairTypeMaintain'", RadioButton.class);
    target.repairTypeMaintenance = Utils.findRequiredViewAsType(source, R.id.repair_type_maintenance, "field 'repairTypeMaintenance'", RadioButton.class);
    target.repairPeople = Utils.findRequiredViewAsType(source, R.id.repair_people, "field 'repairPeople'", EditText.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone_num, "field 'userPhone'", EditText.class);
    target.repairAddress = Utils.findRequiredViewAsType(source, R.id.repair_address, "field 'repairAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onViewClicked'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", ImageView.class);
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.workHour = Utils.findRequiredViewAsType(source, R.id.work_hour, "field 'workHour'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reservation_time, "field 'reservationTime' and method 'onViewClicked'");
    target.reservationTime = Utils.castView(view, R.id.reservation_time, "field 'reservationTime'", TextView.class);
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.faultDescription = Utils.findRequiredViewAsType(source, R.id.fault_description, "field 'faultDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_repair, "field 'btnRepair' and method 'onViewClicked'");
    target.btnRepair = Utils.castView(view, R.id.btn_repair, "field 'btnRepair'", Button.class);
    view2131296357 = view;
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
    DeviceRepairActivity target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's hold on the views.
    target.toolbarTitle = null;
    target.telvatiaLogo = null;
    target.tvMaintainRecord = null;
    target.toolbar = null;
    target.deviceNum = null;
    target.deviceNumLl = null;
    target.deviceModel = null;
    target.deviceType = null;
    target.repairTypeMaintain = null;
    target.repairTypeMaintenance = null;
    target.repairPeople = null;
    target.userPhone = null;
    target.repairAddress = null;
    target.location = null;
    target.workHour = null;
    target.reservationTime = null;
    target.faultDescription = null;
    target.btnRepair = null;

    // Removing the listeners stops the views from keeping references that lead back to the
    // activity.
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
  }
}
