/*
 * Shows maintenance parts below a single header row. onCreateViewHolder inflates the part layout
 * for TYPE_NORMAL and the header layout for every other type. onBindViewHolder fills only the
 * normal rows, reading dataList one position back to step over the header. TYPE_NORMAL, dataList
 * and layoutInflater come from BaseRecyclerViewAdapter.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.MaintainPartObject;

public class MaintainPartAdapter extends BaseRecyclerViewAdapter<MaintainPartObject> {
    public MaintainPartAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (TYPE_NORMAL == viewType) {
            View progressView = layoutInflater.inflate(R.layout.list_item_maintain_part, parent, false);
            holder = new MaintainPartViewHolder(progressView);

        } else {
            View headerView = layoutInflater.inflate(R.layout.header_maintain_part, parent, false);
            holder = new BaseViewHolder(headerView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The header row has nothing to bind.
        if (TYPE_NORMAL != getItemViewType(position)) {
            return;
        }

        // The cast holds because onCreateViewHolder builds a MaintainPartViewHolder for every
        // TYPE_NORMAL row.
        MaintainPartViewHolder rightViewHolder = (MaintainPartViewHolder) holder;
        if (null == dataList || dataList.isEmpty()) {
            return;
        }

        // Position 1 reads part 0, since the header takes position 0.
        MaintainPartObject partInfo = dataList.get(position - 1);
        rightViewHolder.code.setText(partInfo.getMaintainPartCode());
        rightViewHolder.name.setText(partInfo.getPartName());
        rightViewHolder.amount.setText(String.valueOf(partInfo.getAmount()));
        rightViewHolder.price.setText(String.valueOf(partInfo.getPrice()));

    }

    /**
     * Its four fields are filled by ButterKnife.bind in the constructor, through the matching
     * _ViewBinding class.
     */
    class MaintainPartViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_code)
        TextView code;

        @BindView(R.id.tv_name)
        TextView name;

        @BindView(R.id.tv_amount)
        TextView amount;

        @BindView(R.id.tv_price)
        TextView price;

        public MaintainPartViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
