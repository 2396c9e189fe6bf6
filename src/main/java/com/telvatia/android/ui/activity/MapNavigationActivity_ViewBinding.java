/*
 * Binds MapNavigationActivity's lvNavName to the lv_nav_name ListView, throwing if that id is
 * missing or is not a ListView, and clears the field on unbind. The one-argument constructor
 * searches the whole window.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class MapNavigationActivity_ViewBinding implements Unbinder {
  private MapNavigationActivity target;

  @UiThread
  public MapNavigationActivity_ViewBinding(MapNavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapNavigationActivity_ViewBinding(MapNavigationActivity target, View source) {
    this.target = target;

    target.lvNavName = Utils.findRequiredViewAsType(source, R.id.lv_nav_name, "field 'lvNavName'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapNavigationActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNavName = null;
  }
}
