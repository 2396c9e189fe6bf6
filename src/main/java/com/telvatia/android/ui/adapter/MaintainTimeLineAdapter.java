package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.MainTainRuleBean;

import java.text.DecimalFormat;

/**
 * The maintenance timeline laid out horizontally: one point per rule, with the hour the rule
 * ends at above the dot and the maintenance name below it.
 */
public class MaintainTimeLineAdapter extends BaseQuickAdapter<MainTainRuleBean, BaseViewHolder> {

    private final DecimalFormat hourFormat = new DecimalFormat("0.#");

    public MaintainTimeLineAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainTainRuleBean rule) {
        helper.setText(R.id.tv_timeline_hour, hourFormat.format(rule.getEndHour()) + "h")
                .setText(R.id.tv_timeline_name, rule.getMaintenanceName());
    }
}
