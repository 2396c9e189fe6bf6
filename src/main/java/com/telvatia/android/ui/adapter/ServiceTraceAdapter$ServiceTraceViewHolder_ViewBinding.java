/*
 * Finds the dot image and trace text view of a service-trace row and stores them in the holder.
 * unbind clears both fields and throws on a second call, because the target reference is already
 * gone.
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

public class ServiceTraceAdapter$ServiceTraceViewHolder_ViewBinding implements Unbinder {
  private ServiceTraceAdapter.ServiceTraceViewHolder target;

  @UiThread
  public ServiceTraceAdapter$ServiceTraceViewHolder_ViewBinding(
      ServiceTraceAdapter.ServiceTraceViewHolder target, View source) {
    this.target = target;

    // Both lookups are required, so a row layout missing either id fails when the holder is
    // created.
    target.dotView = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'dotView'", ImageView.class);
    target.serviceTrace = Utils.findRequiredViewAsType(source, R.id.tv_service_trace, "field 'serviceTrace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceTraceAdapter.ServiceTraceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dotView = null;
    target.serviceTrace = null;
  }
}
