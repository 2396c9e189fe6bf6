/*
 * Looks up the views of the MaintainRecordActivity layout by resource id, stores them in the
 * activity's fields, and clears those fields on unbind. Construct it only after the activity's
 * content view is set. Each lookup uses Utils.findRequiredViewAsType, which throws an exception
 * naming the field when an id is absent or the view has another type. The one-argument constructor
 * searches the whole window. The two-argument form searches a given root view.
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
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class MaintainRecordActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  private MaintainRecordActivity target;

  @UiThread
  public MaintainRecordActivity_ViewBinding(MaintainRecordActivity target) {
    // The decor view is the search root, so any view in the window can be found, including the
    // toolbar's children.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaintainRecordActivity_ViewBinding(MaintainRecordActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    // The field name and the layout id differ here. tvMaintainAppoint is bound to the toolbar's
    // right-side title view, tv_titlebar_right.
    target.tvMaintainAppoint = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_right, "field 'tvMaintainAppoint'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.linSeekBar = Utils.findRequiredViewAsType(source, R.id.lin_seekbar, "field 'linSeekBar'", LinearLayout.class);
    target.rvMaintainRecord = Utils.findRequiredViewAsType(source, R.id.rv_maintain_record, "field 'rvMaintainRecord'", RecyclerView.class);
    target.rvMaintainTimeline = Utils.findRequiredViewAsType(source, R.id.rv_maintain_timeline, "field 'rvMaintainTimeline'", RecyclerView.class);
    target.ivMachineLogo = Utils.findRequiredViewAsType(source, R.id.iv_machine_logo, "field 'ivMachineLogo'", ImageView.class);
    target.tvMachineUserName = Utils.findRequiredViewAsType(source, R.id.tv_machine_user_name, "field 'tvMachineUserName'", TextView.class);
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    target.numColumn = Utils.findRequiredViewAsType(source, R.id.num_column, "field 'numColumn'", LinearLayout.class);
    target.deviceType = Utils.findRequiredViewAsType(source, R.id.device_type, "field 'deviceType'", TextView.class);
    target.dividerH = Utils.findRequiredViewAsType(source, R.id.divider_h, "field 'dividerH'", TextView.class);
    target.deviceModel = Utils.findRequiredViewAsType(source, R.id.device_model, "field 'deviceModel'", TextView.class);
    target.tvBuyDeviceTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_device_time, "field 'tvBuyDeviceTime'", TextView.class);
    target.tvWorkHour = Utils.findRequiredViewAsType(source, R.id.tv_work_hour, "field 'tvWorkHour'", TextView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tvUpdateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before the fields are touched, so a repeated call finds null and
    // throws rather than clearing twice.
    MaintainRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so that neither the activity nor this object keeps referencing the view
    // tree after unbinding.
    target.toolbarTitle = null;
    target.tvMaintainAppoint = null;
    target.toolbar = null;
    target.linSeekBar = null;
    target.rvMaintainRecord = null;
    target.rvMaintainTimeline = null;
    target.ivMachineLogo = null;
    target.tvMachineUserName = null;
    target.deviceNum = null;
    target.numColumn = null;
    target.deviceType = null;
    target.dividerH = null;
    target.deviceModel = null;
    target.tvBuyDeviceTime = null;
    target.tvWorkHour = null;
    target.tvUpdateTime = null;
  }
}
