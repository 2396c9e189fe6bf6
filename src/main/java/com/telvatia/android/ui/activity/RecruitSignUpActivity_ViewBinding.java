/*
 * Fills RecruitSignUpActivity's view fields from a view tree and sends clicks on the sign-up
 * button and the hotline row to the activity's onViewClicked, which switches on the view id. The
 * constructor runs every lookup once. Each lookup fails if its id is absent from the layout, so
 * the content view must already be set. unbind clears every bound field and both listeners, and
 * throws if it is called again.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class RecruitSignUpActivity_ViewBinding implements Unbinder {
  private RecruitSignUpActivity target;

  /**
   * Held only so unbind can detach the listeners. The hotline row has no field on the activity,
   * only a listener.
   */
  private View tvMySignUpView;
  private View rlHotlineView;

  @UiThread
  public RecruitSignUpActivity_ViewBinding(RecruitSignUpActivity target) {
    // The decor view as root covers every id in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecruitSignUpActivity_ViewBinding(final RecruitSignUpActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    // Found as a plain View first because it feeds both a field and a click listener; castView
    // then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_my_sign_up, "field 'tvMySignUp' and method 'onViewClicked'");
    target.tvMySignUp = Utils.castView(view, R.id.tv_my_sign_up, "field 'tvMySignUp'", TextView.class);
    tvMySignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.evRecriterName = Utils.findRequiredViewAsType(source, R.id.ev_recriter_name, "field 'evRecriterName'", EditText.class);
    target.evRecriterPhone = Utils.findRequiredViewAsType(source, R.id.ev_recriter_phone, "field 'evRecriterPhone'", EditText.class);
    target.tvSignupModel = Utils.findRequiredViewAsType(source, R.id.tv_signup_model, "field 'tvSignupModel'", TextView.class);
    target.tvSignupType = Utils.findRequiredViewAsType(source, R.id.tv_signup_type, "field 'tvSignupType'", TextView.class);
    target.tvSignupPlace = Utils.findRequiredViewAsType(source, R.id.tv_signup_place, "field 'tvSignupPlace'", TextView.class);
    target.tvSignupDealtime = Utils.findRequiredViewAsType(source, R.id.tv_signup_dealtime, "field 'tvSignupDealtime'", TextView.class);
    target.tvSignupPhone = Utils.findRequiredViewAsType(source, R.id.tv_signup_phone, "field 'tvSignupPhone'", TextView.class);
    // Only a listener is bound here, so no cast to a view type is needed.
    view = Utils.findRequiredView(source, R.id.rl_hotline, "method 'onViewClicked'");
    rlHotlineView = view;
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
    RecruitSignUpActivity target = this.target;
    // target doubles as the bound flag; clearing it first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.tvMySignUp = null;
    target.toolbar = null;
    target.evRecriterName = null;
    target.evRecriterPhone = null;
    target.tvSignupModel = null;
    target.tvSignupType = null;
    target.tvSignupPlace = null;
    target.tvSignupDealtime = null;
    target.tvSignupPhone = null;

    // Detaching the listeners stops views that outlive the activity from calling into it.
    tvMySignUpView.setOnClickListener(null);
    tvMySignUpView = null;
    rlHotlineView.setOnClickListener(null);
    rlHotlineView = null;
  }
}
