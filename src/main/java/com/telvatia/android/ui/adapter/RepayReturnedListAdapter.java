/*
 * Shows the per-period repayment schedule as rows. Each row gives a period label, a title made of
 * the date plus a localized remaining-amount text, and the remaining, returned and overdue amounts
 * with a currency sign. A total overdue sum, kept apart from the row data, appears only in a
 * header block inside the first row. A total set after row 0 has been bound shows only once that
 * row is bound again.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.RepayMentPeriodObject;

/**
 * 款项还款台账
 */

public class RepayReturnedListAdapter extends BaseRecyclerViewAdapter<RepayMentPeriodObject> {

    private OnItemClickListener onItemClickListener;
    /**
     * Total shown in the row-0 header. It starts at 0.0, so the header reads zero until
     * setTotalOverDue is called.
     */
    private Double totalOverDue = 0.0;

    public RepayReturnedListAdapter(Context context) {
        super(context);
    }

    public void setTotalOverDue(double totalOverDue) {
        this.totalOverDue = totalOverDue;
    }

    @Override
    public RepayReturnedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepayReturnedViewHolder(layoutInflater.inflate(R.layout.list_item_repayment_returned, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        RepayReturnedViewHolder holder = (RepayReturnedViewHolder) baseViewHolder;

        if (dataList == null || dataList.size() <= 0)
            return;
        final RepayMentPeriodObject repayMentPeriod = dataList.get(position);

        // Only position 0 shows the overdue header. The else branch must hide it explicitly, or a
        // recycled holder that once showed row 0 would keep the header visible in another row.
        if (position == 0) {
            holder.overdueLl.setVisibility(View.VISIBLE);
            holder.overdue.setText("¥  " + Global.formatPrice(totalOverDue, false));
        } else {
            holder.overdueLl.setVisibility(View.GONE);
        }
        // The title is the formatted day string followed directly by the remaining_amount string
        // resource, with no separator added.
        holder.remainingTitle.setText(DateUtil.formatDateStringToDayZh(repayMentPeriod.getRepaymentDate()) + mContext.getResources().getString(R.string.remaining_amount));
        holder.remainingAmount.setText("¥  " + Global.formatPrice(repayMentPeriod.getRepaymentAmount(), false));
        holder.periodicalRepayment.setText("¥  " + Global.formatPrice(repayMentPeriod.getReturnedAmount(), false));
        holder.overdueAmount.setText("¥  " + Global.formatPrice(repayMentPeriod.getOverdueAmount(), false));

        // Stage "0" is shown as the down_payment string. Any other stage is shown as its raw text,
        // so "3" appears as 3.
        if (repayMentPeriod.getStage().equals("0")) {
            holder.period.setText(mContext.getResources().getString(R.string.down_payment));
        } else {
            holder.period.setText(repayMentPeriod.getStage());
        }
    }

    /**
     * Holder for the schedule row. ButterKnife.bind fills its seven fields through the matching
     * _ViewBinding class.
     */
    class RepayReturnedViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.overdue_ll)
        LinearLayout overdueLl;
        @BindView(R.id.overdue)
        TextView overdue;
        @BindView(R.id.remaining_title)
        TextView remainingTitle;
        @BindView(R.id.remaining_amount)
        TextView remainingAmount;
        @BindView(R.id.overdue_amount)
        TextView overdueAmount;
        @BindView(R.id.periodical_repayment)
        TextView periodicalRepayment;
        @BindView(R.id.period)
        TextView period;

        public RepayReturnedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View view) {

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback contract keyed by row position.
     */
    public interface OnItemClickListener {
        void onRepayFinanceClick(int position);
    }

}
