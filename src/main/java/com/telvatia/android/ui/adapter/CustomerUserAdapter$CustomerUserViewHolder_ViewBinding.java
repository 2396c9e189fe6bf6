/*
 * Binds the seven row views of a customer-user view holder by resource id and clears them again on
 * unbind. The constructor looks up each view under the given source and writes it into the
 * matching holder field. unbind nulls those fields and the stored target.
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

public class CustomerUserAdapter$CustomerUserViewHolder_ViewBinding implements Unbinder {
  private CustomerUserAdapter.CustomerUserViewHolder target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing from source or the
   * view has a different type, so the row layout must contain all seven ids.
   */
  @UiThread
  public CustomerUserAdapter$CustomerUserViewHolder_ViewBinding(CustomerUserAdapter.CustomerUserViewHolder target,
      View source) {
    this.target = target;

    target.customerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'customerName'", TextView.class);
    target.customerPhone = Utils.findRequiredViewAsType(source, R.id.tv_customer_phone, "field 'customerPhone'", TextView.class);
    target.unCall = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'unCall'", ImageView.class);
    target.unbind = Utils.findRequiredViewAsType(source, R.id.btn_unbind, "field 'unbind'", ImageView.class);
    target.gpsStatus = Utils.findRequiredViewAsType(source, R.id.gps_status, "field 'gpsStatus'", TextView.class);
    target.gpsStatusAllow = Utils.findRequiredViewAsType(source, R.id.gps_status_allow, "field 'gpsStatusAllow'", TextView.class);
    target.gpsStatusRefuse = Utils.findRequiredViewAsType(source, R.id.gps_status_refuse, "field 'gpsStatusRefuse'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is read and cleared before the fields are nulled, so a second unbind call finds
    // null and throws rather than running twice.
    CustomerUserAdapter.CustomerUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerName = null;
    target.customerPhone = null;
    target.unCall = null;
    target.unbind = null;
    target.gpsStatus = null;
    target.gpsStatusAllow = null;
    target.gpsStatusRefuse = null;
  }
}
