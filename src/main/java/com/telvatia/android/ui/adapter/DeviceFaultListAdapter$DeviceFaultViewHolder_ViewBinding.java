/*
 * Binds the four views of a device-fault row by resource id into the holder's fields and clears
 * them again on unbind. A missing id or wrong view type makes construction throw with the field
 * named.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class DeviceFaultListAdapter$DeviceFaultViewHolder_ViewBinding implements Unbinder {
  private DeviceFaultListAdapter.DeviceFaultViewHolder target;

  @UiThread
  public DeviceFaultListAdapter$DeviceFaultViewHolder_ViewBinding(DeviceFaultListAdapter.DeviceFaultViewHolder target,
      View source) {
    this.target = target;

    target.faultIcon = Utils.findRequiredViewAsType(source, R.id.fault_icon, "field 'faultIcon'", ImageView.class);
    target.faultDesc = Utils.findRequiredViewAsType(source, R.id.fault_desc, "field 'faultDesc'", TextView.class);
    target.faultCode = Utils.findRequiredViewAsType(source, R.id.fault_code, "field 'faultCode'", TextView.class);
    target.faultDate = Utils.findRequiredViewAsType(source, R.id.fault_date, "field 'faultDate'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is cleared first, so calling unbind a second time throws instead of nulling the
    // fields again.
    DeviceFaultListAdapter.DeviceFaultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faultIcon = null;
    target.faultDesc = null;
    target.faultCode = null;
    target.faultDate = null;
  }
}
