/*
 * Lists repair history records in a RecyclerView, using the inflater and dataList inherited from
 * BaseRecyclerViewAdapter. onCreateViewHolder inflates one list_item_repair_history row per
 * holder, and ButterKnife binds its views into HistoryViewHolder fields. onBindViewHolder copies
 * the record's form number, applicant time, machine number and channel into those fields and maps
 * the type and status codes to strings and badges. Row taps are passed to an optional
 * OnItemClickListener.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.RepairHistoryObject;

public class RepairHistoryAdapter extends BaseRecyclerViewAdapter<RepairHistoryObject> {
    public interface OnItemClickListener{
        void onHistoryClick(RepairHistoryObject item);
    }
    /**
     * Set through setOnItemClickListener; while it is null, taps are ignored.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public RepairHistoryAdapter(Context context) {
        super(context);
    }


    class HistoryViewHolder extends BaseViewHolder{

        /**
         * These fields are not private because ButterKnife's binding class assigns them directly.
         */
        @BindView(R.id.tv_repair_no)
        TextView repairNo;
        @BindView(R.id.tv_product_name)
        TextView productName;
        @BindView(R.id.tv_machine_no)
        TextView machineNo;
        @BindView(R.id.tv_repair_type)
        TextView repairType;
        @BindView(R.id.tv_repair_status)
        TextView repairStatus;
        @BindView(R.id.tv_repair_apply_time)
        TextView repairApplyTime;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        View view = layoutInflater.inflate(R.layout.list_item_repair_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder above.
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        // With a null or empty dataList nothing is bound.
        if(dataList != null && dataList.size()> 0){
            final RepairHistoryObject item = dataList.get(position);
            historyViewHolder.repairNo.setText(item.getRepairFormSn());
            historyViewHolder.repairApplyTime.setText(item.getApplicantTime());
            historyViewHolder.machineNo.setText(item.getMachineNumber());
            historyViewHolder.productName.setText(item.getChannel());

            // Type "1" shows the repair label and "2" the maintenance label; any other value
            // leaves repairType's text unchanged.
            if("1".equals(item.getType())){
                historyViewHolder.repairType.setText(R.string.item_repair_type);
            }else if("2".equals(item.getType())){
                historyViewHolder.repairType.setText(R.string.item_maintain_type);
            }

            // Status "0" gets a red badge and "1" and "2" get green ones; any other value leaves
            // the text and background as they were.
            switch (item.getStatus()){
                case "0":
                    historyViewHolder.repairStatus.setText(R.string.status_no_dispatching);
                    historyViewHolder.repairStatus.setBackgroundResource(R.drawable.rectangle_red_oval_bg);
                    break;
                case "1":
                    historyViewHolder.repairStatus.setText(R.string.status_dispatching);
                    historyViewHolder.repairStatus.setBackgroundResource(R.drawable.rectangle_green_oval_bg);
                    break;
                case "2":
                    historyViewHolder.repairStatus.setText(R.string.status_completed);
                    historyViewHolder.repairStatus.setBackgroundResource(R.drawable.rectangle_green_oval_bg);
                    break;
            }
            // The listener captures this position's record, and itemClickListener is read at tap
            // time.
            historyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener!=null){
                        itemClickListener.onHistoryClick(item);
                    }
                }
            });
        }
    }
}
