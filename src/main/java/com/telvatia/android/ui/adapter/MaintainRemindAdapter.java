/*
 * Binds one maintenance reminder row: the creation time, the title with a bracketed tag, the
 * machine number and the machine type.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.MainTainRemindBean;

public class MaintainRemindAdapter extends BaseQuickAdapter<MainTainRemindBean.ListBean, BaseViewHolder> {
     public MaintainRemindAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainTainRemindBean.ListBean remindBean ) {
    // A null bean leaves the recycled row unchanged.
    if(remindBean != null){
        // An empty title gives empty text instead of a tag with nothing after it.
        helper.setText(R.id.tv_remind_time, remindBean.getCreateDate())
                .setText(R.id.tv_remind_context, TextUtils.isEmpty(remindBean.getTitel()) ? "" :
                        "【保养提醒】" + remindBean.getTitel())
                .setText(R.id.tv_machine_num, remindBean.getMachineNumber())
                .setText(R.id.tv_machine_type, remindBean.getMachineType());
        }
    }

}
