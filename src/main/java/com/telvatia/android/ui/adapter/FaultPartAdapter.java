/*
 * Shows fault parts in a RecyclerView, one row per FaultPartObject from the inherited dataList.
 * Each row shows the old part and the new part, each as a name with its code and a count, plus a
 * price. Each holder's views are looked up once, through ButterKnife, when the holder is created.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.FaultPartObject;

public class FaultPartAdapter extends BaseRecyclerViewAdapter<FaultPartObject> {

    public FaultPartAdapter(Context context) {
        super(context);
    }

    @Override
    public FaultPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent's layout params still apply and the RecyclerView
        // adds the view itself.
        View view = layoutInflater.inflate(R.layout.list_item_fault_part, parent, false);
        return new FaultPartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only FaultPartViewHolder.
        FaultPartViewHolder partHolder = (FaultPartViewHolder) holder;
        // Rows are filled only when dataList has items; otherwise the holder is left unchanged.
        if (dataList != null && !dataList.isEmpty()) {
            FaultPartObject partObject = dataList.get(position);
            // Name and code combine as, for example, Pump and P01 giving "Pump(P01)"; a null value
            // prints as "null".
            String partNameFormat = "%s(%s)";
            partHolder.partName.setText(String.format(partNameFormat, partObject.getFaultPartName(), partObject.getFaultPartCode()));
            partHolder.partNumber.setText(String.valueOf(partObject.getFaultCount()));
            partHolder.newPartName.setText(String.format(partNameFormat, partObject.getNewPartName(), partObject.getNewPartCode()));
            partHolder.newPartNumber.setText(String.valueOf(partObject.getNewCount()));
            partHolder.price.setText(String.valueOf(partObject.getPrice()));
        }
    }

    class FaultPartViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_part_name)
        TextView partName;
        @BindView(R.id.tv_part_number)
        TextView partNumber;
        @BindView(R.id.tv_new_part_name)
        TextView newPartName;
        @BindView(R.id.tv_new_part_number)
        TextView newPartNumber;
        @BindView(R.id.tv_price)
        TextView price;

        public FaultPartViewHolder(View itemView) {
            super(itemView);
            // Fills this holder's @BindView fields from itemView; they stay null until this line
            // runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
