/*
 * Binds points-mall commodity rows: name, provider, points cost with a unit string, and an image
 * that Glide loads with rounded corners.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.CommodityListBean;

/**
 * 积分中心列表
 */
public class IntegralCenterAdapter extends BaseQuickAdapter<CommodityListBean, BaseViewHolder> {

    public IntegralCenterAdapter(@LayoutRes int layoutResID) {
        super(layoutResID);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityListBean dataBean) {
        if (dataBean != null) {
            // The points text appends the txt_integral string to the integration value, so 500
            // shows as 500 followed by that unit.
            helper.setText(R.id.tv_commodity_name, dataBean.getName())
                    .setText(R.id.tv_integral_business, dataBean.getProvider())
                    .setText(R.id.tv_commodity_integral_num, dataBean.getIntegration() + mContext.getResources().getString(R.string.txt_integral));


            // White fills the image view while the request loads and when it fails.
            RequestOptions options_home = new RequestOptions()
                    .error(R.color.white)                //加载失败显示的图片
                    .placeholder(R.color.white);

            // Glide's RoundedCorners radius of 14 is in pixels. The second apply adds the white
            // placeholder and error to these options, and the image fades in over 1000 ms.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(14));
            Glide.with(mContext).load(dataBean.getImgUrl()).apply(options).apply(options_home)
                    .transition(new DrawableTransitionOptions().crossFade(1000))
                    .into((ImageView) helper.getView(R.id.iv_integral_pic));
        }
    }
}
