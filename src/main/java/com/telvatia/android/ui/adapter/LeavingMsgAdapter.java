/*
 * Binds one left-message row: the sender's avatar is loaded with Glide using a 1-second
 * cross-fade, then the nickname, phone, message text and creation time are set.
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
import com.telvatia.android.model.LeavingMsgBean;

public class LeavingMsgAdapter extends BaseQuickAdapter<LeavingMsgBean.ListBean, BaseViewHolder> {
    public LeavingMsgAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeavingMsgBean.ListBean leavMsgBean ) {

        // A null item skips binding entirely, so a recycled row keeps its earlier content.
        if(leavMsgBean != null){
            // The default head image is shown while the avatar loads and stays there if the load
            // fails.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.mine_head)
                    .placeholder(R.drawable.mine_head);
            Glide.with(mContext)
                    .load(leavMsgBean.getImgUrl())
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(1000))
                    .into((ImageView) helper.getView(R.id.iv_leavemsg_pic));

            helper.setText(R.id.tv_leavemsg_nickname,leavMsgBean.getNickname()).setText(R.id.tv_leavemsg_phone,leavMsgBean.getPhone())
                    .setText(R.id.tv_leavemsg_context,leavMsgBean.getMessage()).setText(R.id.tv_leavemsg_time,leavMsgBean.getCreateDate());
        }

    }
}
