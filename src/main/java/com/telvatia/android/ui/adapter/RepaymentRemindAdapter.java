/*
 * Fills each repayment-reminder row with its title and push date through the quick-adapter holder,
 * using the layout id given to the constructor.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.RepaymentRemindBean;

public class RepaymentRemindAdapter extends BaseQuickAdapter<RepaymentRemindBean.ListBean ,com.chad.library.adapter.base.BaseViewHolder> {

    public RepaymentRemindAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, RepaymentRemindBean.ListBean remindBean) {

        // A null bean skips both setText calls, so a recycled row keeps its previous text.
        if (remindBean != null){
            helper.setText(R.id.tv_repayment_title,remindBean.getTitle())
                    .setText(R.id.tv_repayment_date,remindBean.getPushDate());
        }
    }
}
