/*
 * Fills a service-provider row holder with its title container and four text views found in the
 * row view, and empties those fields on unbind. Binding happens once, in the constructor. unbind
 * nulls the target before clearing the fields, so a second call throws.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class ServiceListAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  private ServiceListAdapter.ServiceViewHolder target;

  @UiThread
  public ServiceListAdapter$ServiceViewHolder_ViewBinding(ServiceListAdapter.ServiceViewHolder target,
      View source) {
    this.target = target;

    // The title container is a LinearLayout. The adapter toggles its visibility on every bind, so
    // it must exist in every row layout.
    target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'serviceName'", TextView.class);
    target.outletsName = Utils.findRequiredViewAsType(source, R.id.tv_outlets_name, "field 'outletsName'", TextView.class);
    target.telephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'telephone'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceListAdapter.ServiceViewHolder target = this.target;
    // This throws when the target was already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLl = null;
    target.serviceName = null;
    target.outletsName = null;
    target.telephone = null;
    target.address = null;
  }
}
