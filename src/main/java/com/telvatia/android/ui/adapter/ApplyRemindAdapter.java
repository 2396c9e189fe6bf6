/*
 * Binds company application messages into rows, setting title, content and creation time on three
 * text views in one chained call.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.MyMessageBeanNew;

public class ApplyRemindAdapter extends BaseQuickAdapter<MyMessageBeanNew.CompanyApplyBean, com.chad.library.adapter.base.BaseViewHolder> {

    public ApplyRemindAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, MyMessageBeanNew.CompanyApplyBean remindBean) {
        // A null bean skips binding, so the recycled row keeps its old text.
        if (remindBean != null) {
            helper.setText(R.id.tv_repayment_title, remindBean.getTitle())
                    .setText(R.id.tv_repayment_content, remindBean.getContent())
                    .setText(R.id.tv_repayment_date, remindBean.getCreateTime());
        }
    }
}
