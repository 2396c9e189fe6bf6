/*
 * Connects the view fields of ReleaseRentInfoActivity to the views in its layout and sends clicks
 * from eight of those views to the activity's onViewClicked. The constructor looks up each view by
 * id, checks its type and stores it in the target. For each clickable view it also keeps the View
 * in a private field, so unbind can detach the listener later. unbind clears every target field
 * and every such listener, and it works once per binding: a second call finds target null and
 * throws. Both construction and unbind are annotated for the UI thread.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class ReleaseRentInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; it stays set until unbind, and null means the binding has
   * already been cleared.
   */
  private ReleaseRentInfoActivity target;

  /**
   * Views that carry a click listener, kept here as well as on the target so unbind can still
   * reach them to remove the listener after it has nulled the target's fields.
   */
  private View viewTvAddRentType;
  private View viewTvAddProductType;
  private View viewTvAddManuYear;
  private View viewTvIsHaveOperator;
  private View viewTvAddEndTime;
  private View viewTvAddArea;
  private View viewTvAddCequipmentNum;
  private View viewTvAddRelease;

  @UiThread
  public ReleaseRentInfoActivity_ViewBinding(ReleaseRentInfoActivity target) {
    // Uses the window's decor view as the search root so any view in the activity's content can be
    // found; setContentView must already have run, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReleaseRentInfoActivity_ViewBinding(final ReleaseRentInfoActivity target, View source) {
    // Stored before any lookup so unbind has the target to clear.
    this.target = target;

    // Each required lookup throws if the id is not found under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textviewRentType = Utils.findRequiredViewAsType(source, R.id.textview_rent_type, "field 'textviewRentType'", TextView.class);
    // Clickable views are found and cast in two steps so the same View reference can be cached and
    // given a listener; the message names both the field and the handler method.
    View view = Utils.findRequiredView(source, R.id.tv_add_rent_type, "field 'tvAddRentType' and method 'onViewClicked'");
    target.tvAddRentType = Utils.castView(view, R.id.tv_add_rent_type, "field 'tvAddRentType'", TextView.class);
    viewTvAddRentType = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap normally reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight clickable views share this one handler and pass the clicked view as p0, so the
        // activity must tell them apart by that view, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.textviewEquipmentNum = Utils.findRequiredViewAsType(source, R.id.textview_equipment_num, "field 'textviewEquipmentNum'", TextView.class);
    target.etAddEquipmentNum = Utils.findRequiredViewAsType(source, R.id.et_add_equipment_num, "field 'etAddEquipmentNum'", EditText.class);
    // et_add_cequipment_num is an edit text, while tv_add_cequipment_num, bound further down, is a
    // separate clickable text view; both are kept on the target.
    target.etAddCequipmentNum = Utils.findRequiredViewAsType(source, R.id.et_add_cequipment_num, "field 'etAddCequipmentNum'", EditText.class);
    target.textviewEquipmentModel = Utils.findRequiredViewAsType(source, R.id.textview_equipment_model, "field 'textviewEquipmentModel'", TextView.class);
    target.etAddEquipmentModel = Utils.findRequiredViewAsType(source, R.id.et_add_equipment_model, "field 'etAddEquipmentModel'", EditText.class);
    target.textviewEquipmentBrand = Utils.findRequiredViewAsType(source, R.id.textview_equipment_brand, "field 'textviewEquipmentBrand'", TextView.class);
    target.etAddEquipmentBrand = Utils.findRequiredViewAsType(source, R.id.et_add_equipment_brand, "field 'etAddEquipmentBrand'", EditText.class);
    target.textviewProductType = Utils.findRequiredViewAsType(source, R.id.textview_product_type, "field 'textviewProductType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_product_type, "field 'tvAddProductType' and method 'onViewClicked'");
    target.tvAddProductType = Utils.castView(view, R.id.tv_add_product_type, "field 'tvAddProductType'", TextView.class);
    viewTvAddProductType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textviewManuYear = Utils.findRequiredViewAsType(source, R.id.textview_manu_year, "field 'textviewManuYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_manu_year, "field 'tvAddManuYear' and method 'onViewClicked'");
    target.tvAddManuYear = Utils.castView(view, R.id.tv_add_manu_year, "field 'tvAddManuYear'", TextView.class);
    viewTvAddManuYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textviewIsHaveOperator = Utils.findRequiredViewAsType(source, R.id.textview_is_have_operator, "field 'textviewIsHaveOperator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_is_have_operator, "field 'tvIsHaveOperator' and method 'onViewClicked'");
    target.tvIsHaveOperator = Utils.castView(view, R.id.tv_is_have_operator, "field 'tvIsHaveOperator'", TextView.class);
    viewTvIsHaveOperator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textviewEndTime = Utils.findRequiredViewAsType(source, R.id.textview_end_time, "field 'textviewEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_end_time, "field 'tvAddEndTime' and method 'onViewClicked'");
    target.tvAddEndTime = Utils.castView(view, R.id.tv_add_end_time, "field 'tvAddEndTime'", TextView.class);
    viewTvAddEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textviewArea = Utils.findRequiredViewAsType(source, R.id.textview_area, "field 'textviewArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_area, "field 'tvAddArea' and method 'onViewClicked'");
    target.tvAddArea = Utils.castView(view, R.id.tv_add_area, "field 'tvAddArea'", TextView.class);
    viewTvAddArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textviewLongWorkTime = Utils.findRequiredViewAsType(source, R.id.textview_long_work_time, "field 'textviewLongWorkTime'", TextView.class);
    target.etLongWorkTime = Utils.findRequiredViewAsType(source, R.id.et_long_work_time, "field 'etLongWorkTime'", EditText.class);
    target.textviewWorkPrice = Utils.findRequiredViewAsType(source, R.id.textview_work_price, "field 'textviewWorkPrice'", TextView.class);
    // This clickable view is bound between the work-price label and its edit text; each lookup is
    // independent, so this order does not affect the result.
    view = Utils.findRequiredView(source, R.id.tv_add_cequipment_num, "field 'tvAddCequipmentNum' and method 'onViewClicked'");
    target.tvAddCequipmentNum = Utils.castView(view, R.id.tv_add_cequipment_num, "field 'tvAddCequipmentNum'", TextView.class);
    viewTvAddCequipmentNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etAddWorkPrice = Utils.findRequiredViewAsType(source, R.id.et_add_work_price, "field 'etAddWorkPrice'", EditText.class);
    target.tvUploadPic = Utils.findRequiredViewAsType(source, R.id.tv_upload_pic, "field 'tvUploadPic'", TextView.class);
    target.recyclerMorePic = Utils.findRequiredViewAsType(source, R.id.recycler_more_pic, "field 'recyclerMorePic'", RecyclerView.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    target.etLeavingMsg = Utils.findRequiredViewAsType(source, R.id.et_leaving_msg, "field 'etLeavingMsg'", EditText.class);
    target.tvMsgSize = Utils.findRequiredViewAsType(source, R.id.tv_msg_size, "field 'tvMsgSize'", TextView.class);
    // The last clickable view; its clicks go to the same onViewClicked as the others.
    view = Utils.findRequiredView(source, R.id.tv_add_release, "field 'tvAddRelease' and method 'onViewClicked'");
    target.tvAddRelease = Utils.castView(view, R.id.tv_add_release, "field 'tvAddRelease'", TextView.class);
    viewTvAddRelease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relCequipmentNum = Utils.findRequiredViewAsType(source, R.id.rel_cequipment_num, "field 'relCequipmentNum'", RelativeLayout.class);
    target.relWorkPrice = Utils.findRequiredViewAsType(source, R.id.rel_work_price, "field 'relWorkPrice'", RelativeLayout.class);
    // The view with id lin_work_hour must be a RelativeLayout here, while lin_upload_pic below
    // must be a LinearLayout; if the layout has a different class, binding fails at construction.
    target.linWorkHour = Utils.findRequiredViewAsType(source, R.id.lin_work_hour, "field 'linWorkHour'", RelativeLayout.class);
    target.linUploadPic = Utils.findRequiredViewAsType(source, R.id.lin_upload_pic, "field 'linUploadPic'", LinearLayout.class);
    target.contacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'contacts'", EditText.class);
    target.contactsPhone = Utils.findRequiredViewAsType(source, R.id.contacts_phone, "field 'contactsPhone'", EditText.class);
  }

  /**
   * Releases everything the constructor set up. After this call the activity must not read its
   * bound fields, because they are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReleaseRentInfoActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding reports itself cleared even while the remaining steps run.
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.textviewRentType = null;
    target.tvAddRentType = null;
    target.textviewEquipmentNum = null;
    target.etAddEquipmentNum = null;
    target.etAddCequipmentNum = null;
    target.textviewEquipmentModel = null;
    target.etAddEquipmentModel = null;
    target.textviewEquipmentBrand = null;
    target.etAddEquipmentBrand = null;
    target.textviewProductType = null;
    target.tvAddProductType = null;
    target.textviewManuYear = null;
    target.tvAddManuYear = null;
    target.textviewIsHaveOperator = null;
    target.tvIsHaveOperator = null;
    target.textviewEndTime = null;
    target.tvAddEndTime = null;
    target.textviewArea = null;
    target.tvAddArea = null;
    target.textviewLongWorkTime = null;
    target.etLongWorkTime = null;
    target.textviewWorkPrice = null;
    target.tvAddCequipmentNum = null;
    target.etAddWorkPrice = null;
    target.tvUploadPic = null;
    target.recyclerMorePic = null;
    target.tvDescribe = null;
    target.etLeavingMsg = null;
    target.tvMsgSize = null;
    target.tvAddRelease = null;
    target.relCequipmentNum = null;
    target.relWorkPrice = null;
    target.linWorkHour = null;
    target.linUploadPic = null;
    target.contacts = null;
    target.contactsPhone = null;

    // Each listener is an anonymous class holding target, so removing it breaks the reference from
    // the view back to the activity. These cached views are non-null here because construction
    // would have thrown before finishing if any lookup had failed.
    viewTvAddRentType.setOnClickListener(null);
    viewTvAddRentType = null;
    viewTvAddProductType.setOnClickListener(null);
    viewTvAddProductType = null;
    viewTvAddManuYear.setOnClickListener(null);
    viewTvAddManuYear = null;
    viewTvIsHaveOperator.setOnClickListener(null);
    viewTvIsHaveOperator = null;
    viewTvAddEndTime.setOnClickListener(null);
    viewTvAddEndTime = null;
    viewTvAddArea.setOnClickListener(null);
    viewTvAddArea = null;
    viewTvAddCequipmentNum.setOnClickListener(null);
    viewTvAddCequipmentNum = null;
    viewTvAddRelease.setOnClickListener(null);
    viewTvAddRelease = null;
  }
}
