/*
 * Binds the four part-row TextViews of MaintainPartViewHolder and releases them. The constructor
 * looks up each view in source by id, and findRequiredViewAsType fails if a view is missing or has
 * the wrong type. unbind nulls the same fields.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class MaintainPartAdapter$MaintainPartViewHolder_ViewBinding implements Unbinder {
  private MaintainPartAdapter.MaintainPartViewHolder target;

  @UiThread
  public MaintainPartAdapter$MaintainPartViewHolder_ViewBinding(
      MaintainPartAdapter.MaintainPartViewHolder target, View source) {
    this.target = target;

    target.code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'code'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'amount'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintainPartAdapter.MaintainPartViewHolder target = this.target;
    // unbind may run only once. The target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code = null;
    target.name = null;
    target.amount = null;
    target.price = null;
  }
}
