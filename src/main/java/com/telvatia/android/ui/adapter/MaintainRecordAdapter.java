/*
 * Binds one maintenance record row: the date and subject name, plus run hours, service company and
 * engineer, each shown after a fixed Chinese label.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.MainTainRecordBean;

public class MaintainRecordAdapter extends BaseQuickAdapter<MainTainRecordBean, BaseViewHolder> {

    public MaintainRecordAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainTainRecordBean maintainRecord ) {
        // The labels are joined by string concatenation, so a null value shows as "null" after its
        // label.
        helper.setText(R.id.tv_maintain_time,maintainRecord.getMaintainDate()).setText(R.id.tv_maintain_count,maintainRecord.getMtSubjectName())
                .setText(R.id.tv_work_hour,"工作小时数：" + maintainRecord.getMacRunTime()).setText(R.id.tv_service_shop,"服务商：" + maintainRecord.getServiceCompName())
                .setText(R.id.tv_service_engineer,"服务工程师：" + maintainRecord.getServManName());

    }

}
