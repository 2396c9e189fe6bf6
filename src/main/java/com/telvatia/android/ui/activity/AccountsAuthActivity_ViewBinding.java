/*
 * Binds AccountsAuthActivity's views with ButterKnife, using the same pattern as the other binding
 * classes. The constructor assigns eleven view fields. It connects apply_join_inc and
 * account_unbind to showApplyJoinDialog and showUnbindDialog, and both of those receive the tapped
 * view. unbind clears the fields and both listeners, and a second call throws
 * IllegalStateException.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class AccountsAuthActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private AccountsAuthActivity target;

  /**
   * Keeps the apply_join_inc view so unbind can detach its click listener.
   */
  private View view2131296312;

  /**
   * Keeps the account_unbind view for the same reason.
   */
  private View view2131296267;

  @UiThread
  public AccountsAuthActivity_ViewBinding(AccountsAuthActivity target) {
    // Needs the content view to be set already, since it searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountsAuthActivity_ViewBinding(final AccountsAuthActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pullToRefreshTips = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_tips, "field 'pullToRefreshTips'", TextView.class);
    target.filterSpinner = Utils.findRequiredViewAsType(source, R.id.filter_spinner, "field 'filterSpinner'", Spinner.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
    // One lookup gives both the field and the click target, and castView checks that it is a
    // TextView.
    View view = Utils.findRequiredView(source, R.id.apply_join_inc, "field 'applyJoinInc' and method 'showApplyJoinDialog'");
    target.applyJoinInc = Utils.castView(view, R.id.apply_join_inc, "field 'applyJoinInc'", TextView.class);
    view2131296312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The tapped view is passed through to the handler.
        target.showApplyJoinDialog(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_unbind, "field 'accountUnbind' and method 'showUnbindDialog'");
    target.accountUnbind = Utils.castView(view, R.id.account_unbind, "field 'accountUnbind'", TextView.class);
    view2131296267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showUnbindDialog(clickedView);
      }
    });
    // Like the earlier lookups, each of these fails with the quoted description if the view is
    // missing.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.SwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'SwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountsAuthActivity target = this.target;
    // Throws on a second call because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.pullToRefreshTips = null;
    target.filterSpinner = null;
    target.companyName = null;
    target.applyJoinInc = null;
    target.accountUnbind = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.SwipeRefreshLayout = null;
    target.tvEmpty = null;

    // The listeners are removed before the references are dropped, so the views stop calling into
    // the activity.
    view2131296312.setOnClickListener(null);
    view2131296312 = null;
    view2131296267.setOnClickListener(null);
    view2131296267 = null;
  }
}
