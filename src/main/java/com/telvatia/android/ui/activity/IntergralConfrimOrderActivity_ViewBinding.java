/*
 * Binds IntergralConfrimOrderActivity's view fields to the views in its layout, and releases them
 * on unbind. The constructor looks up each id under the given root, which defaults to the
 * activity's decor view. A missing or wrongly typed view fails with the quoted field name. The
 * address row also gets a debounced click listener that calls onViewClicked. unbind nulls every
 * field and removes that listener, and it can run only once.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class IntergralConfrimOrderActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private IntergralConfrimOrderActivity target;

  /**
   * Keeps the address row so unbind can remove the click listener set on it.
   */
  private View view2131296951;

  @UiThread
  public IntergralConfrimOrderActivity_ViewBinding(IntergralConfrimOrderActivity target) {
    // Uses the window's decor view as root, so the layout must already be set, as onCreate does by
    // calling setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntergralConfrimOrderActivity_ViewBinding(final IntergralConfrimOrderActivity target,
      View source) {
    this.target = target;

    View view;
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", TextView.class);
    target.addressPhone = Utils.findRequiredViewAsType(source, R.id.address_phone, "field 'addressPhone'", TextView.class);
    target.receiptAddress = Utils.findRequiredViewAsType(source, R.id.receipt_address, "field 'receiptAddress'", TextView.class);
    target.intergralTotal = Utils.findRequiredViewAsType(source, R.id.intergral_total, "field 'intergralTotal'", TextView.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'payBtn'", Button.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.intergralRight = Utils.findRequiredViewAsType(source, R.id.intergral_right, "field 'intergralRight'", ImageView.class);
    target.productImageView = Utils.findRequiredViewAsType(source, R.id.product_imageView, "field 'productImageView'", ImageView.class);
    target.productTitle = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'productTitle'", TextView.class);
    target.productNumber = Utils.findRequiredViewAsType(source, R.id.product_number, "field 'productNumber'", TextView.class);
    target.productPoint = Utils.findRequiredViewAsType(source, R.id.product_point, "field 'productPoint'", TextView.class);
    target.totalTitle = Utils.findRequiredViewAsType(source, R.id.total_title, "field 'totalTitle'", TextView.class);
    // Fetched as a plain View first because it is used twice: cast for the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.select_address_view, "field 'selectAddressView' and method 'onViewClicked'");
    target.selectAddressView = Utils.castView(view, R.id.select_address_view, "field 'selectAddressView'", RelativeLayout.class);
    view2131296951 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap opens address
    // selection once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntergralConfrimOrderActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personName = null;
    target.addressPhone = null;
    target.receiptAddress = null;
    target.intergralTotal = null;
    target.payBtn = null;
    target.toolbarTitle = null;
    target.tvRight = null;
    target.ivRight = null;
    target.toolbar = null;
    target.intergralRight = null;
    target.productImageView = null;
    target.productTitle = null;
    target.productNumber = null;
    target.productPoint = null;
    target.totalTitle = null;
    target.selectAddressView = null;

    // Removing the listener drops its captured reference to the activity.
    view2131296951.setOnClickListener(null);
    view2131296951 = null;
  }
}
