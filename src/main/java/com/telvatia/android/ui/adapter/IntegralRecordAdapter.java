/*
 * Binds points history rows in one of two modes fixed at construction. Mode 1 lists points
 * received, with a plus sign in yellow and no picture. Mode 2 lists points redeemed, with a minus
 * sign in black and the item's image loaded as a circle.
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
import com.telvatia.android.model.IntegralRecordBean;
import com.telvatia.android.ui.widget.GlideCircleTransform;

/**
 * 积分记录列表
 */
public class IntegralRecordAdapter extends BaseQuickAdapter<IntegralRecordBean, BaseViewHolder> {

    /**
     * Only the value 1 selects the received labels in convert; every other value takes the redeem
     * label, sign and color.
     */
    private int pageType; //1：积分领取记录 2：积分兑换记录
    public IntegralRecordAdapter(@LayoutRes int layoutResID, int type) {
        super(layoutResID);
        this.pageType=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRecordBean item) {
        if ( helper != null&&item!=null) {
            // setGone shows the picture whenever pageType is not 1, and the date label, sign and
            // color use the same test. For example, integration 20 gives "+20" in mode 1 and "-20"
            // otherwise.
            helper.setGone(R.id.iv_integral_pay_pic,pageType!=1)
                    .setText(R.id.tv_integral_pay_type,item.getRuleName())
                    .setText(R.id.tv_integral_pay_date,(pageType==1?"领取时间：":"兑换时间：")+item.getUpdateTime())
                    .setText(R.id.tv_integral_pay_num,(pageType==1?"+":"-")+item.getIntegration())
                    .setTextColor(R.id.tv_integral_pay_num,pageType==1?mContext.getResources().getColor(R.color.base_yellow):mContext.getResources().getColor(R.color.black));
            if(pageType==2){
                // The image is fetched only in mode 2, cropped by GlideCircleTransform and faded
                // in over 1000 ms.
                RequestOptions options = new RequestOptions().transform(new GlideCircleTransform(mContext));
                Glide.with(mContext)
                        .load(item.getImgUrl())
                        .apply(options)
                        .transition(new DrawableTransitionOptions().crossFade(1000))
                        .into((ImageView)helper.getView(R.id.iv_integral_pay_pic));
            }
        }
    }
}
