/*
 * Binds AccountInfoActivity's views with ButterKnife. The constructor looks up each bound view in
 * the source view, checks its type and assigns it to the activity's field. It also connects the
 * user_phone and save views to onUserPhoneClick and onSaveClick through debouncing click
 * listeners. unbind clears those fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class AccountInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, where it serves as the already-unbound marker.
   */
  private AccountInfoActivity target;

  /**
   * Keeps the user_phone view so unbind can remove its click listener after the activity's field
   * is cleared.
   */
  private View view2131297350;

  /**
   * Keeps the save view for the same reason.
   */
  private View view2131296917;

  @UiThread
  public AccountInfoActivity_ViewBinding(AccountInfoActivity target) {
    // Uses the window's decor view as the root, so it only finds views once the activity has
    // called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the quoted field when the view is
    // missing or has another type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userAccount = Utils.findRequiredViewAsType(source, R.id.user_account, "field 'userAccount'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", EditText.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", EditText.class);
    target.organization = Utils.findRequiredViewAsType(source, R.id.organization, "field 'organization'", EditText.class);
    // One lookup serves both the field and the click method, and castView checks the type before
    // it is assigned.
    View view = Utils.findRequiredView(source, R.id.user_phone, "field 'userPhone' and method 'onUserPhoneClick'");
    target.userPhone = Utils.castView(view, R.id.user_phone, "field 'userPhone'", TextView.class);
    view2131297350 = view;
    // The debouncing listener drops repeated taps that come in before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserPhoneClick();
      }
    });

    target.idNumber = Utils.findRequiredViewAsType(source, R.id.id_number, "field 'idNumber'", EditText.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", EditText.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", EditText.class);
    target.userAddress = Utils.findRequiredViewAsType(source, R.id.user_address, "field 'userAddress'", EditText.class);
    target.userAccountLl = Utils.findRequiredViewAsType(source, R.id.user_account_ll, "field 'userAccountLl'", LinearLayout.class);
    target.userPhoneLl = Utils.findRequiredViewAsType(source, R.id.user_phone_ll, "field 'userPhoneLl'", LinearLayout.class);
    target.idNumberLL = Utils.findRequiredViewAsType(source, R.id.id_number_ll, "field 'idNumberLL'", LinearLayout.class);
    target.telvatiaLogo = Utils.findRequiredViewAsType(source, R.id.telvatia_logo, "field 'telvatiaLogo'", ImageView.class);
    // Reuses the local view variable for the save button, which is bound to onSaveClick the same
    // way.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSaveClick'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    view2131296917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountInfoActivity target = this.target;
    // Reading and clearing target first makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.userAccount = null;
    target.userName = null;
    target.company = null;
    target.position = null;
    target.organization = null;
    target.userPhone = null;
    target.idNumber = null;
    target.nickName = null;
    target.userEmail = null;
    target.userAddress = null;
    target.userAccountLl = null;
    target.userPhoneLl = null;
    target.idNumberLL = null;
    target.telvatiaLogo = null;
    target.save = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes.
    view2131297350.setOnClickListener(null);
    view2131297350 = null;
    view2131296917.setOnClickListener(null);
    view2131296917 = null;
  }
}
