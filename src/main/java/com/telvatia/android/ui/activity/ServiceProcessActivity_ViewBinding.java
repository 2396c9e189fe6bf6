/*
 * Wires ServiceProcessActivity's view fields to the views found by ID under a root view, and
 * routes clicks on the rating button to the activity's onViewClicked. Each lookup requires the
 * view to exist, so binding must happen after the activity's layout is set. unbind clears every
 * field and the click listener and may be called only once.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class ServiceProcessActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second call is detected.
   */
  private ServiceProcessActivity target;

  /**
   * Kept separately so unbind can remove the listener after the activity's ratingButton field has
   * been cleared.
   */
  private View ratingButtonView;

  @UiThread
  public ServiceProcessActivity_ViewBinding(ServiceProcessActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceProcessActivity_ViewBinding(final ServiceProcessActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised if the view is missing or has the
    // wrong type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.repairNo = Utils.findRequiredViewAsType(source, R.id.tv_repair_no, "field 'repairNo'", TextView.class);
    target.repairType = Utils.findRequiredViewAsType(source, R.id.tv_repair_type, "field 'repairType'", TextView.class);
    target.deviceType = Utils.findRequiredViewAsType(source, R.id.tv_machine_type, "field 'deviceType'", TextView.class);
    target.moduleCode = Utils.findRequiredViewAsType(source, R.id.tv_model_code, "field 'moduleCode'", TextView.class);
    target.deviceNumber = Utils.findRequiredViewAsType(source, R.id.tv_device_no, "field 'deviceNumber'", TextView.class);
    target.serviceProvider = Utils.findRequiredViewAsType(source, R.id.tv_service_provider, "field 'serviceProvider'", TextView.class);
    target.faultDesc = Utils.findRequiredViewAsType(source, R.id.tv_fault_desc, "field 'faultDesc'", TextView.class);
    target.customerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'customerName'", TextView.class);
    target.repairPeople = Utils.findRequiredViewAsType(source, R.id.tv_repair_people, "field 'repairPeople'", TextView.class);
    target.repairApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_repair_time, "field 'repairApplyTime'", TextView.class);
    target.bespeakTime = Utils.findRequiredViewAsType(source, R.id.tv_bespeak_time, "field 'bespeakTime'", TextView.class);
    target.repairAddress = Utils.findRequiredViewAsType(source, R.id.tv_repair_address, "field 'repairAddress'", TextView.class);
    target.serviceProcessList = Utils.findRequiredViewAsType(source, R.id.service_process_list, "field 'serviceProcessList'", RecyclerView.class);
    target.resultLabel = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'resultLabel'", TextView.class);
    target.resultMessage = Utils.findRequiredViewAsType(source, R.id.label_empty, "field 'resultMessage'", TextView.class);
    target.repairContentList = Utils.findRequiredViewAsType(source, R.id.repair_content_list, "field 'repairContentList'", RecyclerView.class);
    target.rootOpinion = Utils.findRequiredViewAsType(source, R.id.root_opinion, "field 'rootOpinion'", LinearLayout.class);
    target.ratingList = Utils.findRequiredViewAsType(source, R.id.service_rating_list, "field 'ratingList'", RecyclerView.class);
    // Looked up as a plain View first, so the same reference can be cast for the field and also
    // carry the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_rating, "field 'ratingButton' and method 'onViewClicked'");
    target.ratingButton = Utils.castView(view, R.id.btn_rating, "field 'ratingButton'", Button.class);
    ratingButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceProcessActivity target = this.target;
    // A second call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to views after unbinding.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.repairNo = null;
    target.repairType = null;
    target.deviceType = null;
    target.moduleCode = null;
    target.deviceNumber = null;
    target.serviceProvider = null;
    target.faultDesc = null;
    target.customerName = null;
    target.repairPeople = null;
    target.repairApplyTime = null;
    target.bespeakTime = null;
    target.repairAddress = null;
    target.serviceProcessList = null;
    target.resultLabel = null;
    target.resultMessage = null;
    target.repairContentList = null;
    target.rootOpinion = null;
    target.ratingList = null;
    target.ratingButton = null;

    // Uses the saved reference, since target.ratingButton was nulled just above.
    ratingButtonView.setOnClickListener(null);
    ratingButtonView = null;
  }
}
