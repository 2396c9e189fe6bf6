/*
 * Binds bind-audit reminders into rows showing audit time, content, machine number and channel.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.BindAduitRemindBean;

public class BindAduitRemindAdapter extends BaseQuickAdapter<BindAduitRemindBean.ListBean, com.chad.library.adapter.base.BaseViewHolder> {

    public BindAduitRemindAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, BindAduitRemindBean.ListBean bindBean) {
        if (bindBean != null) {
            // Empty audit content is replaced by a failure message from string resources;
            // otherwise the content gets a fixed reminder prefix.
            helper.setText(R.id.tv_remind_time, bindBean.getAuditTime())
                    .setText(R.id.tv_remind_context, TextUtils.isEmpty(bindBean.getAuditContent()) ?
                            mContext.getString(R.string.txt_check_fail) : "【绑定提醒】" + bindBean.getAuditContent())
                    .setText(R.id.tv_machine_num, bindBean.getMachineNumber())
                    .setText(R.id.tv_machine_type, bindBean.getChannel())
            ;

        }
    }
}
