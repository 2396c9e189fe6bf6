/*
 * Binds a nearby-person row showing the name passed through Global.getSafeName, the distance
 * formatted by Global.formatTwo with an "m" suffix, and the address. The title-top icon appears
 * only on the first row.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.model.NearlyPeopleBean;

public class NearlyPeopleAdapter extends BaseQuickAdapter<NearlyPeopleBean,BaseViewHolder> {
    public NearlyPeopleAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearlyPeopleBean item) {

        if(helper==null||item==null)
            return;

        helper.setText(R.id.tv_nearly_name, Global.getSafeName(item.getName()))
                .setText(R.id.tv_nearly_distance, Global.formatTwo(item.getDistance())+"m")
                .setText(R.id.tv_nearly_address, item.getAddress());
        // Both branches are needed because recycled rows keep their last visibility; setGone(id,
        // true) shows the view and false removes it.
        if(helper.getLayoutPosition()==0)
            helper.setGone(R.id.iv_titletop,true);
        else
            helper.setGone(R.id.iv_titletop,false);
    }
}
