/*
 * Binds a recruitment row with machine type and model, address, deadline and hotline, showing an
 * empty string for any null field. The status label defaults to ended in grey. It switches to in
 * progress in blue only when the deadline is non-empty and DateUtil.compareDate returns true for
 * it against today's date, with both dates passed through DateUtil.formatDateString.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.NewChaineRecruitBean;

import java.util.Date;

public class RecruitListAdapter extends BaseQuickAdapter<NewChaineRecruitBean, BaseViewHolder> {

    public RecruitListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder,  NewChaineRecruitBean recruitBean) {
        if(recruitBean != null){
            holder.setText(R.id.tv_device_type, recruitBean.getMachineType() == null ? "" : recruitBean.getMachineType())
                    .setText(R.id.tv_device_model, recruitBean.getMachineModel() == null ? "" : recruitBean.getMachineModel())
                    .setText(R.id.tv_recruit_address, recruitBean.getAddress() == null ? "" : recruitBean.getAddress())
                    .setText(R.id.tv_end_time, recruitBean.getDeadline() == null ? "" : recruitBean.getDeadline())
                    .setText(R.id.tv_signup_phone, recruitBean.getHotline() == null ? "" : recruitBean.getHotline());
            // The ended state is written on every bind, so a recycled row that last showed in
            // progress is reset before the deadline check runs.
            holder.setText(R.id.tv_recruit_status, mContext.getResources().getString(R.string.recruit_status_end));
            holder.setTextColor(R.id.tv_recruit_status, mContext.getResources().getColor(R.color.font_78));
            if(recruitBean.getDeadline() !=null && !recruitBean.getDeadline().isEmpty()
                    && DateUtil.compareDate(DateUtil.formatDateString(recruitBean.getDeadline()), DateUtil.formatDateString(DateUtil.formatDateToDay(new Date())))){
                    holder.setText(R.id.tv_recruit_status, mContext.getResources().getString(R.string.recruit_status_in_progress));
                    holder.setTextColor(R.id.tv_recruit_status, mContext.getResources().getColor(R.color.color_3B93E6));
            }
        }
    }

}
