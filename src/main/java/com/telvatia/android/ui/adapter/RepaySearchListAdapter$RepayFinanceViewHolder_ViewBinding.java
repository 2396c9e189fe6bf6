/*
 * Wires the six views of a RepaySearchListAdapter finance row holder to the views with the
 * matching ids under the row view, and clears them in unbind. The ids and field set match the
 * finance row of RepayFinanceListAdapter. unbind can succeed only once, because it nulls target
 * before clearing the fields.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;
import com.telvatia.android.ui.widget.CircularProgressView;

public class RepaySearchListAdapter$RepayFinanceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set by the constructor and nulled by unbind, which uses a null here
   * to reject a second call.
   */
  private RepaySearchListAdapter.RepayFinanceViewHolder target;

  @UiThread
  public RepaySearchListAdapter$RepayFinanceViewHolder_ViewBinding(
      RepaySearchListAdapter.RepayFinanceViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.vin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'vin'", TextView.class);
    target.repaymentDate = Utils.findRequiredViewAsType(source, R.id.repayment_date, "field 'repaymentDate'", TextView.class);
    target.periodShouldPay = Utils.findRequiredViewAsType(source, R.id.period_should_pay, "field 'periodShouldPay'", TextView.class);
    target.deviceTotalPrice = Utils.findRequiredViewAsType(source, R.id.device_total_price, "field 'deviceTotalPrice'", TextView.class);
    target.unpaidAmount = Utils.findRequiredViewAsType(source, R.id.unpaid_amount, "field 'unpaidAmount'", TextView.class);
    target.rateProgress = Utils.findRequiredViewAsType(source, R.id.rate_progress, "field 'rateProgress'", CircularProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepaySearchListAdapter.RepayFinanceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vin = null;
    target.repaymentDate = null;
    target.periodShouldPay = null;
    target.deviceTotalPrice = null;
    target.unpaidAmount = null;
    target.rateProgress = null;
  }
}
