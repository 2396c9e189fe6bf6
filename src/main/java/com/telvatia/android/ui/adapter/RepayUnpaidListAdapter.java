/*
 * Shows a list of unpaid repayment periods. Each row holder is inflated from the unpaid-item
 * layout and filled with the remaining amount, due date and period label of the item at its
 * position. A stage of "0" is shown with the down-payment string instead of a number. A listener
 * interface and setter let the host register for repay clicks.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.RepayMentPeriodObject;

public class RepayUnpaidListAdapter extends BaseRecyclerViewAdapter<RepayMentPeriodObject> {

    public RepayUnpaidListAdapter(Context context) {
        super(context);
    }

    @Override
    public RepayUnpaidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RepayUnpaidViewHolder holder = new RepayUnpaidViewHolder(layoutInflater.inflate(R.layout.list_item_repayment_unpaid,parent,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder baseViewHolder, final int position) {

        RepayUnpaidViewHolder holder = (RepayUnpaidViewHolder) baseViewHolder;

        // Skips binding when no data has been set yet; otherwise the position is assumed to lie
        // within dataList.
        if(dataList != null&&dataList.size() > 0){
            RepayMentPeriodObject repayMentPeriod = dataList.get(position);
            // The text is a currency sign, two spaces and then the formatted unpaid amount. The
            // amount is converted with doubleValue, so a null amount throws here.
            holder.remainingAmount.setText("¥  " + Global.formatPrice(repayMentPeriod.getUnpaidAmount().doubleValue(),false));
            holder.dueDate.setText(DateUtil.formatDateToDayString(repayMentPeriod.getRepaymentDate()));
            // Stage is compared as a string: "0" picks the down-payment label, and any other
            // value, e.g. "3", is shown as it is. A null stage throws here.
            if(repayMentPeriod.getStage().equals("0"))
            {
                holder.period.setText(mContext.getResources().getString(R.string.down_payment));
            }
            else {
                holder.period.setText(repayMentPeriod.getStage());
            }

        }
    }

    /**
     * The fields are injected by ButterKnife.bind in the constructor through the generated binding
     * class.
     */
    class RepayUnpaidViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.remaining_amount)TextView remainingAmount;
        @BindView(R.id.due_date)TextView dueDate;
        @BindView(R.id.period)TextView period;

        public RepayUnpaidViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public interface OnItemClickListener {
        void onRepayFinanceClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
