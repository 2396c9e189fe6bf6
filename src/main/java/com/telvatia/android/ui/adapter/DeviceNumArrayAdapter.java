/*
 * Lists machine numbers, each with a radio button, and keeps one chosen row in selectIndex.
 * Tapping a row stores its current adapter position and rebinds all rows, so only that row is
 * checked.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;

/**
 * 设备号单选列表（DeviceChooseDialog）：点一行即选中该行。
 */
public class DeviceNumArrayAdapter extends BaseRecyclerViewAdapter<MachineDTOListBean> {
    /**
     * Starts at 0, so the first row is already chosen before any tap. There is no "none" value
     * here, unlike DeviceListAdapter's -1.
     */
    private int selectIndex = 0;

    public DeviceNumArrayAdapter(Context context) {
        super(context);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceNumViewHolder(layoutInflater.inflate(R.layout.list_item_device_num, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DeviceNumViewHolder viewHolder = (DeviceNumViewHolder) holder;
        viewHolder.deviceNum.setText(dataList.get(position).getMachineNumber());
        viewHolder.select.setChecked(position == selectIndex);
        // getAdapterPosition is read when the tap happens, so the stored index stays right if rows
        // moved after this bind.
        viewHolder.itemView.setOnClickListener(v -> setSelectIndex(viewHolder.getAdapterPosition()));
    }

    static class DeviceNumViewHolder extends BaseViewHolder {
        TextView deviceNum;
        RadioButton select;

        DeviceNumViewHolder(View itemView) {
            super(itemView);
            deviceNum = itemView.findViewById(R.id.device_num);
            select = itemView.findViewById(R.id.select_device);
        }
    }
}
