/*
 * Lists plain strings, colouring the one equal to the chosen item blue and the rest gray. Taps on
 * the text reach the adapter's child-click listener.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;

/**
 * 选择产品类型
 */
public class ChooseProductTypeAdapter extends BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder> {
    private String itemName;

    public ChooseProductTypeAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        mContext = context;
    }

    /**
     * Stores the name only and does not refresh; rows already shown keep their colour until they
     * are bound again.
     */
    public void setCerrentItem(String itemName) {
        this.itemName = itemName;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, String item) {
        // Null or empty strings skip binding, so a recycled row keeps its previous text and
        // colour.
        if (!TextUtils.isEmpty(item)) {
            // addOnClickListener routes taps on this text view to the OnItemChildClickListener set
            // on the adapter.
            helper.setText(R.id.textview_item_center, item).addOnClickListener(R.id.textview_item_center);

            // Exact, case-sensitive match; a null itemName leaves every row gray.
            if (item.equals(itemName)) {
                helper.setTextColor(R.id.textview_item_center, mContext.getResources().getColor(R.color.color_blue_3399ff));
            } else {
                helper.setTextColor(R.id.textview_item_center, mContext.getResources().getColor(R.color.public_color_gray_787878));
            }
        }
    }
}
