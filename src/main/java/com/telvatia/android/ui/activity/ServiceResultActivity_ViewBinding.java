/*
 * Binds the five views of ServiceResultActivity by id, failing when a required view is absent or
 * of another type, and clears the fields again on unbind.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.telvatia.android.R;

public class ServiceResultActivity_ViewBinding implements Unbinder {
  private ServiceResultActivity target;

  @UiThread
  public ServiceResultActivity_ViewBinding(ServiceResultActivity target) {
    // Looks the views up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceResultActivity_ViewBinding(ServiceResultActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.serviceMap = Utils.findRequiredViewAsType(source, R.id.service_map, "field 'serviceMap'", TextureMapView.class);
    target.serviceBottomSheet = Utils.findRequiredViewAsType(source, R.id.service_bottom_sheet, "field 'serviceBottomSheet'", NestedScrollView.class);
    target.serviceList = Utils.findRequiredViewAsType(source, R.id.service_list, "field 'serviceList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceResultActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so the binding no longer holds
    // the activity.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.serviceMap = null;
    target.serviceBottomSheet = null;
    target.serviceList = null;
  }
}
