/*
 * Shows installment-repayment records as list rows. Each row gives the license id, the repayment
 * date, the per-period amount, the machine price, the unpaid amount, and a circular progress of
 * the returned amount against the machine price. Rows come from the inherited dataList.
 * onCreateViewHolder inflates the finance row layout and onBindViewHolder fills it by position.
 * Tapping a row hands its whole record to whichever listener setOnItemClickListener stored at the
 * moment of the tap.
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
 * 分期还款台账
 */

public class RepayFinanceListAdapter extends BaseRecyclerViewAdapter<RepayMentObject> {

    /**
     * Receiver of row taps. It is read inside each click handler when the tap happens, not when
     * the row is bound.
     */
    private OnItemClickListener onItemClickListener;

    public RepayFinanceListAdapter(Context context) {
        super(context);
    }

    @Override
    public RepayFinanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepayFinanceViewHolder(layoutInflater.inflate(R.layout.list_item_repayment_finance, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        RepayFinanceViewHolder holder = (RepayFinanceViewHolder) baseViewHolder;

        // With no data nothing is written, so the recycled holder keeps whatever it showed before.
        if (dataList == null || dataList.size() <= 0)
            return;
        final RepayMentObject repayMent = dataList.get(position);
        holder.vin.setText(repayMent.getLicenseId());
        holder.repaymentDate.setText(DateUtil.formatDateToDayString(repayMent.getRepaymentDate()));
        // Only the per-period amount gets the currency sign and formatting. The machine price and
        // unpaid amount below are shown as plain String.valueOf text.
        holder.periodShouldPay.setText("¥  " + Global.formatPrice(repayMent.getReturnedAmountPeriod(), false));
        holder.deviceTotalPrice.setText(String.valueOf(repayMent.getMachinePrice()));
        holder.unpaidAmount.setText(String.valueOf(repayMent.getUnpaidAmount()));

        // Progress stays 0 unless the machine price is present and nonzero and a returned amount
        // exists, which also keeps the division away from a null or zero price. For example,
        // 3000.0 returned of a 12000.0 price gives 0.25.
        float rate = 0;
        if (repayMent.getMachinePrice() != null && repayMent.getMachinePrice() != 0 && repayMent.getReturnedAmount() != null)
            rate = (float) (repayMent.getReturnedAmount() / repayMent.getMachinePrice());
        holder.rateProgress.setProgress(rate);

        // A new listener is attached on every bind, so a recycled row reports the record of its
        // current position, captured through the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onRepayFinanceClick(repayMent);
            }
        });
    }

    /**
     * Row holder whose six fields are filled by ButterKnife.bind in the constructor through the
     * matching _ViewBinding class.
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
     * Callback contract for row taps. It receives the whole record rather than its position.
     */
    public interface OnItemClickListener {
        void onRepayFinanceClick(RepayMentObject mentObject);
    }

}
