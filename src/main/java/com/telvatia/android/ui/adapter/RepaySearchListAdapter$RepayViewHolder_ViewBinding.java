/*
 * Wires the three views of a RepaySearchListAdapter repay row holder (vin, machine price and
 * unpaid amount) by id under the row view and nulls them in unbind. A second unbind call throws,
 * because target is already null.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class RepaySearchListAdapter$RepayViewHolder_ViewBinding implements Unbinder {
  private RepaySearchListAdapter.RepayViewHolder target;

  @UiThread
  public RepaySearchListAdapter$RepayViewHolder_ViewBinding(RepaySearchListAdapter.RepayViewHolder target,
      View source) {
    this.target = target;

    target.vin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'vin'", TextView.class);
    target.deviceTotalPrice = Utils.findRequiredViewAsType(source, R.id.device_total_price, "field 'deviceTotalPrice'", TextView.class);
    // A layout lacking this id, or holding a different view type under it, makes binding fail with
    // an error naming unpaidAmount.
    target.unpaidAmount = Utils.findRequiredViewAsType(source, R.id.unpaid_amount, "field 'unpaidAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepaySearchListAdapter.RepayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vin = null;
    target.deviceTotalPrice = null;
    target.unpaidAmount = null;
  }
}
