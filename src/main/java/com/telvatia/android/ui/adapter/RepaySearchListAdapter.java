/*
 * Shows repayment search results in one list that mixes two row kinds, chosen by each record's
 * settlement method. getItemViewType picks the kind for a position and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder tells the holders apart by their class and fills them as
 * the plain and finance repayment lists do. Only finance rows get a click handler, which passes
 * the record to the listener set through setOnItemClickListener.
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
import com.telvatia.android.model.RepayMentObject;
import com.telvatia.android.ui.widget.CircularProgressView;

/**
 * 款项还款台账(搜索页)
 */

public class RepaySearchListAdapter extends BaseRecyclerViewAdapter<RepayMentObject> {

    /**
     * Receiver of finance-row taps. It is read at tap time inside the handler created during
     * binding.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder. Because they
     * are not final, both methods read whatever values the fields hold when they run.
     */
    public static int ITEM_TYPE_REPAY = 1;
    public static int ITEM_TYPE_FINANCE = 2;

    public RepaySearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // A null settlement method, "1" or "2" gives the plain repay row. Any other value, for
        // example "3", gives the finance row with progress.
        if (dataList.get(position).getSettlementMthod() == null || dataList.get(position).getSettlementMthod().equals("1") || dataList.get(position).getSettlementMthod().equals("2")) {
            return ITEM_TYPE_REPAY;
        } else {
            return ITEM_TYPE_FINANCE;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than ITEM_TYPE_FINANCE, including ITEM_TYPE_REPAY, gets the plain
        // repay layout.
        if (viewType == ITEM_TYPE_FINANCE)
            return new RepayFinanceViewHolder(layoutInflater.inflate(R.layout.list_item_repayment_finance, parent, false));
        else
            return new RepayViewHolder(layoutInflater.inflate(R.layout.list_item_repayment, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Branching is on the holder's class rather than on viewType, so it follows whichever
        // holder onCreateViewHolder built for this position's type.
        if (baseViewHolder instanceof RepayViewHolder) {
            RepayViewHolder holder = (RepayViewHolder) baseViewHolder;

            // Each branch repeats the empty-data guard before reading the record, so an empty list
            // leaves the holder untouched.
            if (dataList == null || dataList.size() <= 0)
                return;
            final RepayMentObject repayMent = dataList.get(position);
            holder.vin.setText(repayMent.getLicenseId());
            holder.deviceTotalPrice.setText("¥  " + Global.formatPrice(repayMent.getMachinePrice(), false));
            holder.unpaidAmount.setText(String.valueOf(repayMent.getUnpaidAmount()));
        } else if (baseViewHolder instanceof RepayFinanceViewHolder) {
            RepayFinanceViewHolder holder = (RepayFinanceViewHolder) baseViewHolder;

            if (dataList == null || dataList.size() <= 0)
                return;
            final RepayMentObject repayMent = dataList.get(position);
            holder.vin.setText(repayMent.getLicenseId());
            holder.repaymentDate.setText(DateUtil.formatDateToDayString(repayMent.getRepaymentDate()));
            holder.periodShouldPay.setText("¥  " + Global.formatPrice(repayMent.getReturnedAmountPeriod(), false));
            // In the finance row the machine price is plain String.valueOf text, unlike the
            // formatted price in the repay row above.
            holder.deviceTotalPrice.setText(String.valueOf(repayMent.getMachinePrice()));
            holder.unpaidAmount.setText(String.valueOf(repayMent.getUnpaidAmount()));

            // Progress stays 0 unless the machine price is present and nonzero and a returned
            // amount exists. For example, 3000.0 returned of a 12000.0 price gives 0.25.
            float rate = 0;
            if (repayMent.getMachinePrice() != null && repayMent.getMachinePrice() != 0 && repayMent.getReturnedAmount() != null)
                rate = (float) (repayMent.getReturnedAmount() / repayMent.getMachinePrice());
            holder.rateProgress.setProgress(rate);

            // The handler is replaced on every bind, so a recycled finance row reports the record
            // now at its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onRepayFinanceClick(repayMent);
                }
            });
        }
    }

    /**
     * Plain repay row holder with three fields, filled by ButterKnife.bind through its
     * _ViewBinding class.
     */
    class RepayViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.vin)
        TextView vin;
        @BindView(R.id.device_total_price)
        TextView deviceTotalPrice;
        @BindView(R.id.unpaid_amount)
        TextView unpaidAmount;

        public RepayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Finance row holder with the same six views as the finance list row, filled through its own
     * _ViewBinding class.
     */
    class RepayFinanceViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.vin)
        TextView vin;
        @BindView(R.id.repayment_date)
        TextView repaymentDate;
        @BindView(R.id.period_should_pay)
        TextView periodShouldPay;
        @BindView(R.id.device_total_price)
        TextView deviceTotalPrice;
        @BindView(R.id.unpaid_amount)
        TextView unpaidAmount;
        @BindView(R.id.rate_progress)
        CircularProgressView rateProgress;

        public RepayFinanceViewHolder(View view) {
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
     * Callback contract for finance-row taps, carrying the tapped record.
     */
    public interface OnItemClickListener {
        void onRepayFinanceClick(RepayMentObject mentObject);
    }
}
