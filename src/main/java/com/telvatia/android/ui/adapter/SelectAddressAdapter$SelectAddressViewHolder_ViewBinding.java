/*
 * Wires the six views of an address row holder from the row's view: selection mark, name, phone,
 * default mark, address text and edit button. It clears them again on unbind. The constructor must
 * run before the adapter reads those fields. unbind nulls the stored target before clearing, so a
 * second call throws.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class SelectAddressAdapter$SelectAddressViewHolder_ViewBinding implements Unbinder {
  private SelectAddressAdapter.SelectAddressViewHolder target;

  @UiThread
  public SelectAddressAdapter$SelectAddressViewHolder_ViewBinding(
      SelectAddressAdapter.SelectAddressViewHolder target, View source) {
    this.target = target;

    // Every lookup here is required, so a row layout missing any of these ids fails when the
    // holder is created. The error names the field.
    target.selectImage = Utils.findRequiredViewAsType(source, R.id.select_image, "field 'selectImage'", ImageView.class);
    target.selectAddressNameText = Utils.findRequiredViewAsType(source, R.id.select_address_name_text, "field 'selectAddressNameText'", TextView.class);
    target.selectAddressPhoneText = Utils.findRequiredViewAsType(source, R.id.select_address_phone_text, "field 'selectAddressPhoneText'", TextView.class);
    target.defaultImage = Utils.findRequiredViewAsType(source, R.id.default_image, "field 'defaultImage'", ImageView.class);
    target.selectAddressText = Utils.findRequiredViewAsType(source, R.id.select_address_text, "field 'selectAddressText'", TextView.class);
    // The edit button must be an ImageButton; a view of another type under that id fails the type
    // check.
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressAdapter.SelectAddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's references lets the row views be collected even if the holder object
    // lives longer than they do.
    target.selectImage = null;
    target.selectAddressNameText = null;
    target.selectAddressPhoneText = null;
    target.defaultImage = null;
    target.selectAddressText = null;
    target.editBtn = null;
  }
}
