/*
 * Connects FinanceStageFragment to its inflated layout. The constructor finds each required view
 * by id, casts it to the field's type and stores it on the fragment. It also attaches listeners to
 * the two sort containers that forward taps to onViewClicked. unbind undoes all of this once,
 * clearing the fragment's view fields and the listeners, and FinanceStageFragment.onDestroyView
 * calls it through the stored Unbinder.
 */
package com.telvatia.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class FinanceStageFragment_ViewBinding implements Unbinder {
  private FinanceStageFragment target;

  /**
   * Kept so unbind can detach the click listeners set in the constructor.
   */
  private View sortByDateView;
  private View sortByAmountView;

  @UiThread
  public FinanceStageFragment_ViewBinding(final FinanceStageFragment target, View source) {
    this.target = target;

    View view;
    target.sortByDateText = Utils.findRequiredViewAsType(source, R.id.sort_by_date_text, "field 'sortByDateText'", TextView.class);
    target.sortByDateImg = Utils.findRequiredViewAsType(source, R.id.sort_by_date_img, "field 'sortByDateImg'", ImageView.class);
    // findRequiredView fails if the layout lacks this id; the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.sort_by_date, "field 'sortByDate' and method 'onViewClicked'");
    target.sortByDate = Utils.castView(view, R.id.sort_by_date, "field 'sortByDate'", LinearLayout.class);
    sortByDateView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not flip the
    // sort direction twice or start two loads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sortByAmountText = Utils.findRequiredViewAsType(source, R.id.sort_by_amount_text, "field 'sortByAmountText'", TextView.class);
    target.sortByAmountImg = Utils.findRequiredViewAsType(source, R.id.sort_by_amount_img, "field 'sortByAmountImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sort_by_amount, "field 'sortByAmount' and method 'onViewClicked'");
    target.sortByAmount = Utils.castView(view, R.id.sort_by_amount, "field 'sortByAmount'", LinearLayout.class);
    sortByAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sortLl = Utils.findRequiredViewAsType(source, R.id.sort_ll, "field 'sortLl'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
    target.SwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'SwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceStageFragment target = this.target;
    // Clearing target first makes a second unbind throw here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortByDateText = null;
    target.sortByDateImg = null;
    target.sortByDate = null;
    target.sortByAmountText = null;
    target.sortByAmountImg = null;
    target.sortByAmount = null;
    target.sortLl = null;
    target.recyclerView = null;
    target.emptyView = null;
    // After this the fragment sees null views; its hideRefresh checks for exactly this case.
    target.SwipeRefreshLayout = null;

    // The listeners are removed so the views no longer call into the fragment.
    sortByDateView.setOnClickListener(null);
    sortByDateView = null;
    sortByAmountView.setOnClickListener(null);
    sortByAmountView = null;
  }
}
