/*
 * ButterKnife view binding for DevicePostionFragment. The constructor finds each required view by
 * ID in source, casts it, assigns the fragment's fields and routes clicks on the two buttons to
 * the fragment's handler methods. unbind clears those fields and listeners and may run only once.
 */
package com.telvatia.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.telvatia.android.R;
import com.telvatia.android.ui.widget.MapContainer;

public class DevicePostionFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the bindings as already cleared.
   */
  private DevicePostionFragment target;

  /**
   * The button views are kept so unbind can detach their listeners after the fragment fields are
   * nulled.
   */
  private View toMyLocationView;
  private View enlargeView;

  @UiThread
  public DevicePostionFragment_ViewBinding(final DevicePostionFragment target, View source) {
    this.target = target;

    // Throws if the view is absent or of the wrong type; the description string names the field in
    // that error.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.amap, "field 'mapView'", TextureMapView.class);
    View view = Utils.findRequiredView(source, R.id.to_my_location, "field 'toMyLocation' and method 'onMyLocationClick'");
    target.toMyLocation = Utils.castView(view, R.id.to_my_location, "field 'toMyLocation'", ImageView.class);
    toMyLocationView = view;
    // ButterKnife's debouncing listener drops repeated clicks fired in quick succession before
    // calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMyLocationClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.enlarge, "field 'enlarge' and method 'onEnlargeClick'");
    target.enlarge = Utils.castView(view, R.id.enlarge, "field 'enlarge'", ImageView.class);
    enlargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEnlargeClick(clickedView);
      }
    });
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", MapContainer.class);
    target.tvMapPosition = Utils.findRequiredViewAsType(source, R.id.tv_map_position, "field 'tvMapPosition'", TextView.class);
    target.currentLocationText = Utils.findRequiredViewAsType(source, R.id.current_location_text, "field 'currentLocationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicePostionFragment target = this.target;
    // A second unbind throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.toMyLocation = null;
    target.enlarge = null;
    target.mapContainer = null;
    target.tvMapPosition = null;
    target.currentLocationText = null;

    // Detaching the listeners stops the views from holding the fragment through the anonymous
    // click listeners.
    toMyLocationView.setOnClickListener(null);
    toMyLocationView = null;
    enlargeView.setOnClickListener(null);
    enlargeView = null;
  }
}
