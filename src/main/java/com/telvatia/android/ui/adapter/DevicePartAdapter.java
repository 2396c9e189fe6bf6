/*
 * Binds DevicePartBean records into list rows showing name, position number, code, amount,
 * replacement type and a status label derived from the stop flag.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.DevicePartBean;

public class DevicePartAdapter extends BaseQuickAdapter<DevicePartBean, BaseViewHolder> {
    public DevicePartAdapter(@LayoutRes int layoutResId){
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevicePartBean dataBean) {
        // A stop value of exactly "N" shows "正常" in green and passes false to setGone for
        // tv_part_replace_type. Any other value, null included, shows "停用" in red and passes true.
        // The No., amount and replacement labels are plain string concatenations of the getter
        // values.
        if (dataBean != null){
            helper.setText(R.id.tv_part_name,dataBean.getItemName())
                    .setText(R.id.tv_part_num,"No." + dataBean.getBomPst())
                    .setText(R.id.tv_part_code,dataBean.getItemCode())
                    .setText(R.id.tv_part_amount,"数量：" + dataBean.getBomBnum())
                    .setText(R.id.tv_part_replace_type,"替换类别：" + dataBean.getStoptype())
                    .setText(R.id.tv_part_status,"N".equals(dataBean.getStop()) ? "正常":"停用")
                    .setGone(R.id.tv_part_replace_type,!"N".equals(dataBean.getStop()))
                    .setTextColor(R.id.tv_part_status,
                            "N".equals(dataBean.getStop()) ?
                                    mContext.getResources().getColor(R.color.public_green_14B984) :
                                    mContext.getResources().getColor(R.color.public_color_red_EF3D28));
        }
    }
}
