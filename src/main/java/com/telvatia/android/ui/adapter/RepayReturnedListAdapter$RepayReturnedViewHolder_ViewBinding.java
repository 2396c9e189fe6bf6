/*
 * Looks up the seven views of a RepayReturnedListAdapter row holder under the row view and stores
 * them in the holder's fields; these include the overdue header container and the period and
 * amount texts. unbind later nulls them. The fields hold views only between the constructor and
 * unbind, and unbind throws if run twice.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class RepayReturnedListAdapter$RepayReturnedViewHolder_ViewBinding implements Unbinder {
  private RepayReturnedListAdapter.RepayReturnedViewHolder target;

  @UiThread
  public RepayReturnedListAdapter$RepayReturnedViewHolder_ViewBinding(
      RepayReturnedListAdapter.RepayReturnedViewHolder target, View source) {
    this.target = target;

    // overdueLl is requested as a LinearLayout, so the lookup fails if the layout puts a different
    // widget type under this id.
    target.overdueLl = Utils.findRequiredViewAsType(source, R.id.overdue_ll, "field 'overdueLl'", LinearLayout.class);
    target.overdue = Utils.findRequiredViewAsType(source, R.id.overdue, "field 'overdue'", TextView.class);
    target.remainingTitle = Utils.findRequiredViewAsType(source, R.id.remaining_title, "field 'remainingTitle'", TextView.class);
    target.remainingAmount = Utils.findRequiredViewAsType(source, R.id.remaining_amount, "field 'remainingAmount'", TextView.class);
    target.overdueAmount = Utils.findRequiredViewAsType(source, R.id.overdue_amount, "field 'overdueAmount'", TextView.class);
    target.periodicalRepayment = Utils.findRequiredViewAsType(source, R.id.periodical_repayment, "field 'periodicalRepayment'", TextView.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepayReturnedListAdapter.RepayReturnedViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overdueLl = null;
    target.overdue = null;
    target.remainingTitle = null;
    target.remainingAmount = null;
    target.overdueAmount = null;
    target.periodicalRepayment = null;
    target.period = null;
  }
}
