/*
 * Lists search-group strings. Each string goes in the left text view, and that view is registered
 * as a child click target so the adapter's child-click listener gets taps.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;

public class SearchGroupAdapter extends BaseQuickAdapter<String,com.chad.library.adapter.base.BaseViewHolder> {

    public SearchGroupAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        // Stores the given context in the field inherited from BaseQuickAdapter.
        mContext = context;

    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, String item) {

        // Null or empty items are skipped, so a recycled row keeps its old text.
        if (!TextUtils.isEmpty(item)){
            helper.setText(R.id.tv_item_left,item).addOnClickListener(R.id.tv_item_left);
        }
    }
}
