/*
 * Reuses DeviceInfoAdapter's row binding for a detail row, then restyles it: a yellow root
 * background, no top margin, an arrow on the users label and a different call icon, with the alarm
 * views and divider hidden and modify_remark shown. Its setItemClick leaves out ll_machine, so the
 * row body is not registered as a child click view.
 */
package com.telvatia.android.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;

public class DeviceInfoDetailAdapter extends DeviceInfoAdapter {
    public DeviceInfoDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MachineDTOListBean machineDTOListBean) {
        // The base binding must run first, because every change below overrides what it set, e.g.
        // the alarm views that setAlarmNum made visible.
        super.convert(helper, machineDTOListBean);
        //find detail view item
        helper.getView(R.id.ll_root).setBackgroundResource(R.color.base_yellow);
        // The cast requires the row to be laid out by a RecyclerView; the top margin is cleared
        // and the params are set back so the change takes effect.
        RecyclerView.LayoutParams llp = (RecyclerView.LayoutParams) helper.getView(R.id.ll_root).getLayoutParams();
        llp.topMargin = 0;
        helper.getView(R.id.ll_root).setLayoutParams(llp);
        TextView textView = helper.getView(R.id.tv_show_users);
        textView.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
        Drawable leftDrawable  = mContext.getResources().getDrawable(R.drawable.lg_ic_arrow_right);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, leftDrawable, null);
        ImageButton btn = helper.getView(R.id.btn_call);
        btn.setBackgroundResource(R.drawable.lg_ic_contact_blue);

        helper.getView(R.id.icon_alarm).setVisibility(View.GONE);
        helper.getView(R.id.alarm_num).setVisibility(View.GONE);
        helper.getView(R.id.divider).setVisibility(View.GONE);

        helper.getView(R.id.modify_remark).setVisibility(View.VISIBLE);
    }

    @Override
    protected void setItemClick(BaseViewHolder helper, MachineDTOListBean machineDTOListBean) {
        helper.setNestView(R.id.btn_call)//拨打电话按钮添加点击事件
                .setNestView(R.id.tv_show_users);//用户/使用人员 添加点击事件
    }
}
