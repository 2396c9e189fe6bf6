/*
 * Connects ChooseMachineTypeActivity's annotated view fields to the views in its layout and clears
 * them again afterwards. The one-argument constructor searches the window's decor view, while the
 * two-argument one searches any view it is given.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;
import com.telvatia.android.ui.widget.Slidebar;

public class ChooseMachineTypeActivity_ViewBinding implements Unbinder {
  private ChooseMachineTypeActivity target;

  @UiThread
  public ChooseMachineTypeActivity_ViewBinding(ChooseMachineTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseMachineTypeActivity_ViewBinding(ChooseMachineTypeActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is absent or the view is of
    // another type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvProductType = Utils.findRequiredViewAsType(source, R.id.lv_product_type, "field 'lvProductType'", RecyclerView.class);
    target.lvProductModel = Utils.findRequiredViewAsType(source, R.id.lv_product_model, "field 'lvProductModel'", RecyclerView.class);
    target.slideBarMachineType = Utils.findRequiredViewAsType(source, R.id.sbar_machine_type, "field 'slideBarMachineType'", Slidebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMachineTypeActivity target = this.target;
    // unbind may run only once, because the next line clears target and a second call would then
    // throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.lvProductType = null;
    target.lvProductModel = null;
    target.slideBarMachineType = null;
  }
}
