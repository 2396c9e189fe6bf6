/*
 * Binds ServiceFragment's annotated view fields from the inflated layout and routes clicks on the
 * my-devices row to showMyDevices. unbind nulls those fields and removes the listener, and it may
 * run only once per binding.
 */
package com.telvatia.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.telvatia.android.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  private View myDevicesColumnView;

  @UiThread
  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing from the layout or the
    // view has another type.
    target.latestNews = Utils.findRequiredViewAsType(source, R.id.latest_news, "field 'latestNews'", TextView.class);
    target.topBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'topBanner'", ConvenientBanner.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
    View view = Utils.findRequiredView(source, R.id.my_devices_column, "field 'myDevicesColumn' and method 'showMyDevices'");
    target.myDevicesColumn = Utils.castView(view, R.id.my_devices_column, "field 'myDevicesColumn'", RelativeLayout.class);
    // Kept so unbind can detach the click listener after the fragment's field is cleared.
    myDevicesColumnView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after one it has just handled,
    // so a quick double tap calls showMyDevices once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyDevices(p0);
      }
    });
    target.myDevicesNum = Utils.findRequiredViewAsType(source, R.id.my_devices_num, "field 'myDevicesNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.latestNews = null;
    target.topBanner = null;
    target.gridView = null;
    target.myDevicesColumn = null;
    target.myDevicesNum = null;

    myDevicesColumnView.setOnClickListener(null);
    myDevicesColumnView = null;
  }
}
