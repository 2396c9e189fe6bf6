/*
 * Connects MessageCenterActivity's annotated fields to the views in its layout and routes clicks
 * on the four reminder rows to its onViewClicked. The constructor looks each view up by id,
 * assigns it into the activity and keeps its own reference to every clickable row. unbind later
 * nulls the activity's fields and detaches those row listeners. The layout must be set before
 * construction, and unbind may be called only once.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class MessageCenterActivity_ViewBinding implements Unbinder {
  private MessageCenterActivity target;

  /**
   * Row views are kept here, apart from the activity's fields, so unbind can still reach them to
   * remove listeners after it has cleared the target's fields.
   */
  private View relMaintainView;
  private View relRepaymentView;
  private View relBindView;
  private View relApprovalRemindView;

  @UiThread
  public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
    // Without an explicit root, lookups start from the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a mismatching layout fails here at bind time rather than later.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivMaintainNum = Utils.findRequiredViewAsType(source, R.id.iv_maintain_num, "field 'ivMaintainNum'", ImageView.class);
    target.tvMaintainTitle = Utils.findRequiredViewAsType(source, R.id.tv_maintain_title, "field 'tvMaintainTitle'", TextView.class);
    target.tvMaintainDate = Utils.findRequiredViewAsType(source, R.id.tv_maintain_date, "field 'tvMaintainDate'", TextView.class);
    // Clickable rows are first found untyped, so the same view can both be cast into the field and
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.rel_maintain, "field 'relMaintain' and method 'onViewClicked'");
    target.relMaintain = Utils.castView(view, R.id.rel_maintain, "field 'relMaintain'", RelativeLayout.class);
    relMaintainView = view;
    // The debouncing listener ignores clicks that arrive right after an accepted one, which keeps
    // a quick double tap from opening the target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on unchanged; onViewClicked chooses the destination from its id.
        target.onViewClicked(p0);
      }
    });
    target.ivPayment = Utils.findRequiredViewAsType(source, R.id.iv_payment, "field 'ivPayment'", ImageView.class);
    target.tvPaymentTitle = Utils.findRequiredViewAsType(source, R.id.tv_payment_title, "field 'tvPaymentTitle'", TextView.class);
    target.tvPaymentDate = Utils.findRequiredViewAsType(source, R.id.tv_payment_date, "field 'tvPaymentDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_repayment, "field 'relRepayment' and method 'onViewClicked'");
    target.relRepayment = Utils.castView(view, R.id.rel_repayment, "field 'relRepayment'", RelativeLayout.class);
    relRepaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBind = Utils.findRequiredViewAsType(source, R.id.iv_bind, "field 'ivBind'", ImageView.class);
    target.tvAduitContent = Utils.findRequiredViewAsType(source, R.id.tv_aduit_content, "field 'tvAduitContent'", TextView.class);
    target.tvAduitDate = Utils.findRequiredViewAsType(source, R.id.tv_aduit_date, "field 'tvAduitDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_bind, "field 'relBind' and method 'onViewClicked'");
    target.relBind = Utils.castView(view, R.id.rel_bind, "field 'relBind'", RelativeLayout.class);
    relBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivApprovalRemind = Utils.findRequiredViewAsType(source, R.id.iv_approval_remind, "field 'ivApprovalRemind'", ImageView.class);
    target.fragmentApprovalRemind = Utils.findRequiredViewAsType(source, R.id.fragment_approval_remind, "field 'fragmentApprovalRemind'", FrameLayout.class);
    target.tvApprovalAduitTitle = Utils.findRequiredViewAsType(source, R.id.tv_approval_aduit_title, "field 'tvApprovalAduitTitle'", TextView.class);
    target.tvApprovalAduitContent = Utils.findRequiredViewAsType(source, R.id.tv_approval_aduit_content, "field 'tvApprovalAduitContent'", TextView.class);
    target.tvApprovalAduitDate = Utils.findRequiredViewAsType(source, R.id.tv_approval_aduit_date, "field 'tvApprovalAduitDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_approval_remind, "field 'relApprovalRemind' and method 'onViewClicked'");
    target.relApprovalRemind = Utils.castView(view, R.id.rel_approval_remind, "field 'relApprovalRemind'", RelativeLayout.class);
    relApprovalRemindView = view;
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
    MessageCenterActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before any field, so any later call hits the guard above even if a step
    // below fails.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.ivMaintainNum = null;
    target.tvMaintainTitle = null;
    target.tvMaintainDate = null;
    target.relMaintain = null;
    target.ivPayment = null;
    target.tvPaymentTitle = null;
    target.tvPaymentDate = null;
    target.relRepayment = null;
    target.ivBind = null;
    target.tvAduitContent = null;
    target.tvAduitDate = null;
    target.relBind = null;
    target.ivApprovalRemind = null;
    target.fragmentApprovalRemind = null;
    target.tvApprovalAduitTitle = null;
    target.tvApprovalAduitContent = null;
    target.tvApprovalAduitDate = null;
    target.relApprovalRemind = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the row views
    // from holding a reference back to it.
    relMaintainView.setOnClickListener(null);
    relMaintainView = null;
    relRepaymentView.setOnClickListener(null);
    relRepaymentView = null;
    relBindView.setOnClickListener(null);
    relBindView = null;
    relApprovalRemindView.setOnClickListener(null);
    relApprovalRemindView = null;
  }
}
