/*
 * Binds ReleaseHelpActivity's fields to views looked up under a root view, and forwards clicks on
 * the right toolbar icon and the location button to the activity's onViewClicked through debounced
 * listeners. The two clickable views are also kept here so unbind can detach their listeners.
 * unbind clears every bound field and those listeners; a second call throws because the target
 * reference has already been cleared.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.telvatia.android.R;

public class ReleaseHelpActivity_ViewBinding implements Unbinder {
  private ReleaseHelpActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also assigned to
   * target.ivRight.
   */
  private View ivRightView;

  private View locationView;

  /**
   * Uses the activity window's decor view as the search root, so every id must be in the
   * activity's content hierarchy.
   */
  @UiThread
  public ReleaseHelpActivity_ViewBinding(ReleaseHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReleaseHelpActivity_ViewBinding(final ReleaseHelpActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    View view;
    // Looked up as a plain View first, so the same instance can take the click listener and then
    // be cast for the typed field.
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.amap = Utils.findRequiredViewAsType(source, R.id.amap, "field 'amap'", TextureMapView.class);
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onViewClicked'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", ImageView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textviewRescueAddress = Utils.findRequiredViewAsType(source, R.id.textview_rescue_address, "field 'textviewRescueAddress'", TextView.class);
    target.tvRescueAddress = Utils.findRequiredViewAsType(source, R.id.tv_rescue_address, "field 'tvRescueAddress'", TextView.class);
    target.textviewRescueModel = Utils.findRequiredViewAsType(source, R.id.textview_rescue_model, "field 'textviewRescueModel'", TextView.class);
    target.spRescueModel = Utils.findRequiredViewAsType(source, R.id.sp_rescue_model, "field 'spRescueModel'", Spinner.class);
    target.textviewRescueName = Utils.findRequiredViewAsType(source, R.id.textview_rescue_name, "field 'textviewRescueName'", TextView.class);
    target.etRescueName = Utils.findRequiredViewAsType(source, R.id.et_rescue_name, "field 'etRescueName'", EditText.class);
    target.textviewRescuePhone = Utils.findRequiredViewAsType(source, R.id.textview_rescue_phone, "field 'textviewRescuePhone'", TextView.class);
    target.etRescuePhone = Utils.findRequiredViewAsType(source, R.id.et_rescue_phone, "field 'etRescuePhone'", EditText.class);
    target.textviewFaultDes = Utils.findRequiredViewAsType(source, R.id.textview_fault_des, "field 'textviewFaultDes'", TextView.class);
    target.etFaultDes = Utils.findRequiredViewAsType(source, R.id.et_fault_des, "field 'etFaultDes'", EditText.class);
    target.textviewRescueTime = Utils.findRequiredViewAsType(source, R.id.textview_rescue_time, "field 'textviewRescueTime'", TextView.class);
    target.tvRescueTime = Utils.findRequiredViewAsType(source, R.id.tv_rescue_time, "field 'tvRescueTime'", TextView.class);
  }

  /**
   * Callable once: target is nulled before the fields are cleared, so a repeated call hits the
   * IllegalStateException. Subclasses overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReleaseHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.ivRight = null;
    target.toolbar = null;
    target.amap = null;
    target.location = null;
    target.textviewRescueAddress = null;
    target.tvRescueAddress = null;
    target.textviewRescueModel = null;
    target.spRescueModel = null;
    target.textviewRescueName = null;
    target.etRescueName = null;
    target.textviewRescuePhone = null;
    target.etRescuePhone = null;
    target.textviewFaultDes = null;
    target.etFaultDes = null;
    target.textviewRescueTime = null;
    target.tvRescueTime = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity held through
    // the clickable views.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
