/*
 * Binds a part-replacement row by copying the old part name and number, the replacement type, and
 * the new part name and number straight from the bean.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.PartReplaceBean;

public class PartReplaceAdapter extends BaseQuickAdapter<PartReplaceBean, BaseViewHolder> {

    public PartReplaceAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PartReplaceBean dataBean) {
        // With a null bean nothing is set, so the row keeps whatever text it had.
        if (dataBean != null){
            helper.setText(R.id.tv_old_part_name, dataBean.getOpartname())
                    .setText(R.id.tv_old_part_num, dataBean.getOpartno())
                    .setText(R.id.tv_replace_type, dataBean.getParttp())
                    .setText(R.id.tv_new_part_name, dataBean.getNpartname())
                    .setText(R.id.tv_new_part_num, dataBean.getNpartno());
            }
    }

}
