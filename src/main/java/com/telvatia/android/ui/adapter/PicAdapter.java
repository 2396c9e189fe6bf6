/*
 * Shows local media items as thumbnails that Glide loads from each item's path, with a placeholder
 * shown while loading and on failure.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.luck.picture.lib.entity.LocalMedia;

public class PicAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    public PicAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five: a list of 7 shows 5 items, a list of 3 shows 3, and a null
        // list shows none. Items past the fifth are never bound.
        return this.getData() != null ? (this.getData().size() < 5 ? this.getData().size() : 5) : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia picUrl) {
        if (picUrl != null) {
            RequestOptions options = new RequestOptions().error(R.drawable.image_placeholder).placeholder(R.drawable.image_placeholder);
            Glide.with(this.mContext)
                    .load(picUrl.getPath())
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(1000))
                    .into((ImageView) helper.getView(R.id.iv_pic));
        }
    }
}
