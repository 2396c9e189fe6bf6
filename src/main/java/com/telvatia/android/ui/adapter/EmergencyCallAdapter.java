/*
 * Fills emergency rescue request rows from EmergencyCallBean items. A mode fixed at construction
 * decides whether the requester's name, phone and the help button appear.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.model.EmergencyCallBean;

public class EmergencyCallAdapter extends BaseQuickAdapter<EmergencyCallBean, BaseViewHolder> {
    /**
     * Set from the constructor's type argument: 0 hides the requester details, and any other value
     * shows them.
     */
    private int currentCycle;

    public EmergencyCallAdapter(@LayoutRes int layoutResID,int type) {
        super(layoutResID);
        currentCycle=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, EmergencyCallBean item) {
        if(item!=null){
            // Status "0" shows 未救助 in red; any other status, null included, shows 已救助 in gray.
            helper.setText(R.id.tv_fault,item.getFaultDescription())
                    .setText(R.id.tv_rescum_status,"0".equals(item.getStatus())?"未救助":"已救助")
                    .setText(R.id.tv_rescum_machine_type,item.getMachineType())
                    .setText(R.id.tv_rescum_position,item.getAddress())
                    .setText(R.id.tv_rescum_release_time,item.getReleaseTime())
                    .setTextColor(R.id.tv_rescum_status,"0".equals(item.getStatus())?mContext.getResources().getColor(R.color.public_color_red_F97474):mContext.getResources().getColor(R.color.public_color_gray_787878));
            if(currentCycle==0){
                helper.setGone(R.id.lin_rescum_release_name,false).setGone(R.id.tv_rescum_him,false).setGone(R.id.lin_rescum_release_phone,false);
            }else {
                // The help button appears only for status "0" and is registered as a child view,
                // so its taps reach the adapter's item-child click listener. Name and phone pass
                // through the Global helpers before display.
                helper.setGone(R.id.lin_rescum_release_name,true).setGone(R.id.tv_rescum_him,"0".equals(item.getStatus())).setGone(R.id.lin_rescum_release_phone,true)
                        .addOnClickListener(R.id.tv_rescum_him);
                helper.setText(R.id.tv_rescum_name, Global.getSafeName(item.getName()))
                        .setText(R.id.tv_rescum_phone,Global.hideMobPhoneCenter(item.getPhone()));
            }

        }
    }
}
