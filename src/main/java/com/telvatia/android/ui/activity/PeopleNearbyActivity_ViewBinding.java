/*
 * Fills PeopleNearbyActivity's view fields from a view tree and sends clicks on the rescue-info
 * and refresh-rescue images to the activity's onViewClicked, which tells them apart by the view
 * passed in. The constructor does every lookup at once. Each lookup fails if its id is missing
 * from the layout, so the activity must have set its content view before binding. unbind reverses
 * the work: it clears every bound field and removes both click listeners, and it may run only once
 * per binding.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.telvatia.android.R;

public class PeopleNearbyActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views. unbind sets it to null, and that null is the sign that
   * the bindings were already cleared.
   */
  private PeopleNearbyActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View ivRescueInfoView;
  private View ivRefreshRescueView;

  @UiThread
  public PeopleNearbyActivity_ViewBinding(PeopleNearbyActivity target) {
    // Uses the window's decor view as the lookup root, so ids anywhere in the activity's window
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PeopleNearbyActivity_ViewBinding(final PeopleNearbyActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.serviceMap = Utils.findRequiredViewAsType(source, R.id.service_map, "field 'serviceMap'", TextureMapView.class);
    target.tvRemainTime = Utils.findRequiredViewAsType(source, R.id.tv_remaintime, "field 'tvRemainTime'", TextView.class);
    // Looked up as a plain View first because it both fills a field and gets a listener; castView
    // then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_rescue_info, "field 'ivRescueInfo' and method 'onViewClicked'");
    target.ivRescueInfo = Utils.castView(view, R.id.iv_rescue_info, "field 'ivRescueInfo'", ImageView.class);
    ivRescueInfoView = view;
    // The debouncing listener drops rapid repeat taps, so one tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh_rescue, "field 'ivRefreshRescue' and method 'onViewClicked'");
    target.ivRefreshRescue = Utils.castView(view, R.id.iv_refresh_rescue, "field 'ivRefreshRescue'", ImageView.class);
    ivRefreshRescueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.serviceBottomSheet = Utils.findRequiredViewAsType(source, R.id.service_bottom_sheet, "field 'serviceBottomSheet'", NestedScrollView.class);
    target.recyclerViewNearlyPeople = Utils.findRequiredViewAsType(source, R.id.recycler_near_people, "field 'recyclerViewNearlyPeople'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleNearbyActivity target = this.target;
    // A second unbind fails here instead of reaching listener views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.serviceMap = null;
    target.tvRemainTime = null;
    target.ivRescueInfo = null;
    target.ivRefreshRescue = null;
    target.serviceBottomSheet = null;
    target.recyclerViewNearlyPeople = null;

    // Removing the listeners drops their reference to the activity, so a view that outlives it
    // can't call back into it.
    ivRescueInfoView.setOnClickListener(null);
    ivRescueInfoView = null;
    ivRefreshRescueView.setOnClickListener(null);
    ivRefreshRescueView = null;
  }
}
