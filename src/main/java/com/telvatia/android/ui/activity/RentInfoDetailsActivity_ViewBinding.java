/*
 * Binds the views of a rental-detail layout onto fields of a RentInfoDetailsActivity and later
 * clears them. The constructor looks up each view by id under a source view, casts it to the
 * field's type, and routes clicks on the submit view to the activity's onViewClicked. unbind may
 * be called at most once. It nulls every field and detaches the click listener, so the activity
 * stops holding the views.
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

public class RentInfoDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets this to null, which marks the bindings as
   * cleared.
   */
  private RentInfoDetailsActivity target;

  /**
   * The submit view is kept here so that unbind can remove its click listener after the activity's
   * own field has been nulled.
   */
  private View view2131297249;

  @UiThread
  public RentInfoDetailsActivity_ViewBinding(RentInfoDetailsActivity target) {
    // Looks up views under the window's decor view, so any id in the activity's content can be
    // found; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RentInfoDetailsActivity_ViewBinding(final RentInfoDetailsActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has a different type, and
    // the quoted text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvRentType = Utils.findRequiredViewAsType(source, R.id.tv_rent_type, "field 'tvRentType'", TextView.class);
    target.tvEquipmentNum = Utils.findRequiredViewAsType(source, R.id.tv_equipment_num, "field 'tvEquipmentNum'", TextView.class);
    target.tvCequipmentNum = Utils.findRequiredViewAsType(source, R.id.tv_cequipment_num, "field 'tvCequipmentNum'", TextView.class);
    target.relCequipmentNum = Utils.findRequiredViewAsType(source, R.id.rel_cequipment_num, "field 'relCequipmentNum'", RelativeLayout.class);
    target.tvEquipmentModel = Utils.findRequiredViewAsType(source, R.id.tv_equipment_model, "field 'tvEquipmentModel'", TextView.class);
    target.tvEquipmentBrand = Utils.findRequiredViewAsType(source, R.id.tv_equipment_brand, "field 'tvEquipmentBrand'", TextView.class);
    target.tvProductType = Utils.findRequiredViewAsType(source, R.id.tv_product_type, "field 'tvProductType'", TextView.class);
    target.tvManuYear = Utils.findRequiredViewAsType(source, R.id.tv_manu_year, "field 'tvManuYear'", TextView.class);
    target.tvIsHaveOperator = Utils.findRequiredViewAsType(source, R.id.tv_is_have_operator, "field 'tvIsHaveOperator'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvLongWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_long_work_time, "field 'tvLongWorkTime'", TextView.class);
    target.relLongWorkTime = Utils.findRequiredViewAsType(source, R.id.rel_long_work_time, "field 'relLongWorkTime'", RelativeLayout.class);
    target.tvWorkPrice = Utils.findRequiredViewAsType(source, R.id.tv_work_price, "field 'tvWorkPrice'", TextView.class);
    target.recyclerMorePic = Utils.findRequiredViewAsType(source, R.id.recycler_more_pic, "field 'recyclerMorePic'", RecyclerView.class);
    target.linUploadPic = Utils.findRequiredViewAsType(source, R.id.lin_upload_pic, "field 'linUploadPic'", LinearLayout.class);
    target.tvDescribeDetails = Utils.findRequiredViewAsType(source, R.id.tv_describe_details, "field 'tvDescribeDetails'", TextView.class);
    // Fetched as a plain View first because this one view both fills tvRentSubmit and receives the
    // click listener.
    View view = Utils.findRequiredView(source, R.id.tv_rent_submit, "field 'tvRentSubmit' and method 'onViewClicked'");
    target.tvRentSubmit = Utils.castView(view, R.id.tv_rent_submit, "field 'tvRentSubmit'", TextView.class);
    view2131297249 = view;
    // The debouncing listener suppresses rapid repeat clicks before passing the tapped view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The message and contact views below are found the same way; each lookup stands alone, so
    // their order does not matter.
    target.textLeavingMsg = Utils.findRequiredViewAsType(source, R.id.text_leaving_msg, "field 'textLeavingMsg'", TextView.class);
    target.etLeavingMsg = Utils.findRequiredViewAsType(source, R.id.et_leaving_msg, "field 'etLeavingMsg'", EditText.class);
    target.tvMsgSize = Utils.findRequiredViewAsType(source, R.id.tv_msg_size, "field 'tvMsgSize'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.textviewPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'textviewPhone'", TextView.class);
    target.contacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'contacts'", TextView.class);
    target.contactsPhone = Utils.findRequiredViewAsType(source, R.id.contacts_phone, "field 'contactsPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RentInfoDetailsActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call is caught by the check above.
    this.target = null;

    target.toolbarTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.tvRentType = null;
    target.tvEquipmentNum = null;
    target.tvCequipmentNum = null;
    target.relCequipmentNum = null;
    target.tvEquipmentModel = null;
    target.tvEquipmentBrand = null;
    target.tvProductType = null;
    target.tvManuYear = null;
    target.tvIsHaveOperator = null;
    target.tvEndTime = null;
    target.tvArea = null;
    target.tvLongWorkTime = null;
    target.relLongWorkTime = null;
    target.tvWorkPrice = null;
    target.recyclerMorePic = null;
    target.linUploadPic = null;
    target.tvDescribeDetails = null;
    target.tvRentSubmit = null;
    target.textLeavingMsg = null;
    target.etLeavingMsg = null;
    target.tvMsgSize = null;
    target.etPhone = null;
    target.textviewPhone = null;
    target.contacts = null;
    target.contactsPhone = null;

    // Removing the listener drops the view's reference, through the anonymous listener, to the
    // activity.
    view2131297249.setOnClickListener(null);
    view2131297249 = null;
  }
}
