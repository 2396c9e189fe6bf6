/*
 * Binds the three text views of an unpaid-repayment row holder to views found in the row's layout,
 * and clears them again on unbind. The constructor fills the holder's fields from the source view.
 * unbind nulls the stored target first, so only the first call succeeds.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class RepayUnpaidListAdapter$RepayUnpaidViewHolder_ViewBinding implements Unbinder {
  private RepayUnpaidListAdapter.RepayUnpaidViewHolder target;

  @UiThread
  public RepayUnpaidListAdapter$RepayUnpaidViewHolder_ViewBinding(
      RepayUnpaidListAdapter.RepayUnpaidViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from the layout or is not a TextView, it fails
    // and the quoted field name appears in the error.
    target.remainingAmount = Utils.findRequiredViewAsType(source, R.id.remaining_amount, "field 'remainingAmount'", TextView.class);
    target.dueDate = Utils.findRequiredViewAsType(source, R.id.due_date, "field 'dueDate'", TextView.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepayUnpaidListAdapter.RepayUnpaidViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remainingAmount = null;
    target.dueDate = null;
    target.period = null;
  }
}
