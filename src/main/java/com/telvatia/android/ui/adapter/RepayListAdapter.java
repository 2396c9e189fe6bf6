/*
 * Lists repayment records in a short row showing only the license id, the machine price with a
 * currency sign, and the unpaid amount. onCreateViewHolder inflates the same row layout for every
 * viewType. onBindViewHolder fills that row from the inherited dataList by position.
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
import com.telvatia.android.model.RepayMentObject;

/**
 * 款项还款台账
 */

public class RepayListAdapter extends BaseRecyclerViewAdapter<RepayMentObject> {

    private OnItemClickListener onItemClickListener;

    public RepayListAdapter(Context context) {
        super(context);
    }

    @Override
    public RepayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepayViewHolder(layoutInflater.inflate(R.layout.list_item_repayment, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        RepayViewHolder holder = (RepayViewHolder) baseViewHolder;

        // Missing or empty data leaves the row untouched instead of reaching dataList.get.
        if (dataList == null || dataList.size() <= 0)
            return;
        final RepayMentObject repayMent = dataList.get(position);
        holder.vin.setText(repayMent.getLicenseId());
        // The machine price is formatted with a currency sign and two spaces here, while the
        // unpaid amount on the next line is plain String.valueOf text.
        holder.deviceTotalPrice.setText("¥  " + Global.formatPrice(repayMent.getMachinePrice(), false));
        holder.unpaidAmount.setText(String.valueOf(repayMent.getUnpaidAmount()));
    }

    /**
     * Holder for the three-field row. ButterKnife.bind fills its fields through
     * RepayListAdapter$RepayViewHolder_ViewBinding.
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback contract keyed by row position rather than by record.
     */
    public interface OnItemClickListener {
        void onOnItemClick(int position);
    }
}
