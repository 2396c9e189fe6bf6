/*
 * ButterKnife binding for RepairHistoryAdapter.HistoryViewHolder. The constructor finds six
 * TextViews in the row view by id and assigns them to the holder's fields. unbind clears those
 * fields so the holder no longer refers to the views.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class RepairHistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private RepairHistoryAdapter.HistoryViewHolder target;

  @UiThread
  public RepairHistoryAdapter$HistoryViewHolder_ViewBinding(RepairHistoryAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or is not a TextView,
    // and the quoted field name goes into the error message.
    target.repairNo = Utils.findRequiredViewAsType(source, R.id.tv_repair_no, "field 'repairNo'", TextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'productName'", TextView.class);
    target.machineNo = Utils.findRequiredViewAsType(source, R.id.tv_machine_no, "field 'machineNo'", TextView.class);
    target.repairType = Utils.findRequiredViewAsType(source, R.id.tv_repair_type, "field 'repairType'", TextView.class);
    target.repairStatus = Utils.findRequiredViewAsType(source, R.id.tv_repair_status, "field 'repairStatus'", TextView.class);
    target.repairApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_repair_apply_time, "field 'repairApplyTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairHistoryAdapter.HistoryViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.repairNo = null;
    target.productName = null;
    target.machineNo = null;
    target.repairType = null;
    target.repairStatus = null;
    target.repairApplyTime = null;
  }
}
