/*
 * Looks up the five text views of a fault part row by id and stores them in the holder's fields;
 * unbind clears them again. FaultPartViewHolder reaches this binding through ButterKnife.bind, and
 * the field names used here must match that holder's annotated fields.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class FaultPartAdapter$FaultPartViewHolder_ViewBinding implements Unbinder {
  private FaultPartAdapter.FaultPartViewHolder target;

  @UiThread
  public FaultPartAdapter$FaultPartViewHolder_ViewBinding(FaultPartAdapter.FaultPartViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from the row layout
    // or the view is not a TextView.
    target.partName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'partName'", TextView.class);
    target.partNumber = Utils.findRequiredViewAsType(source, R.id.tv_part_number, "field 'partNumber'", TextView.class);
    target.newPartName = Utils.findRequiredViewAsType(source, R.id.tv_new_part_name, "field 'newPartName'", TextView.class);
    target.newPartNumber = Utils.findRequiredViewAsType(source, R.id.tv_new_part_number, "field 'newPartNumber'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaultPartAdapter.FaultPartViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.partName = null;
    target.partNumber = null;
    target.newPartName = null;
    target.newPartNumber = null;
    target.price = null;
  }
}
