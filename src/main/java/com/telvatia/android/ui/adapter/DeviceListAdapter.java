/*
 * Shows devices in a RecyclerView. Each row has a display name, the machine number, the model code
 * with the channel, the service provider, and a radio button that appears only in edit mode. The
 * chosen row is kept as one index, selectIndex. A tap in edit mode stores the row's current
 * adapter position there and rebinds every row, so only the tapped row shows as checked. Replacing
 * the list through setDataList resets the index to -1 before the rows are redrawn.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;

import java.util.List;

/**
 * 设备列表（DeviceListActivity）：编辑（选择）模式下每行带一个单选标记，点一行即选中该行。
 */
public class DeviceListAdapter extends BaseRecyclerViewAdapter<MachineDTOListBean> {
    private boolean isEdit = false;
    /**
     * -1 means no row is chosen.
     */
    private int selectIndex = -1;

    public DeviceListAdapter(Context context) {
        super(context);
    }

    /**
     * Switching edit mode rebinds every row to show or hide the radio buttons. selectIndex is
     * kept, so an earlier choice shows again when edit mode is turned back on.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows, not only the old and new ones, so the previously checked radio button gets
     * unchecked.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * A new list clears the choice, since the old index may point at another device now.
     */
    @Override
    public void setDataList(List<MachineDTOListBean> list) {
        selectIndex = -1;
        super.setDataList(list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(layoutInflater.inflate(R.layout.list_item_device_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        MachineDTOListBean device = dataList.get(position);
        // The remark wins over the device name whenever it is non-empty.
        viewHolder.deviceName.setText(TextUtils.isEmpty(device.getRemark()) ? device.getName() : device.getRemark());
        viewHolder.deviceNum.setText(device.getMachineNumber());
        // The model code and the channel share one text view, joined by a single space.
        viewHolder.deviceModel.setText(device.getModleCode() + " " + device.getChannel());
        viewHolder.serviceProvider.setText(device.getServiceProvider());
        viewHolder.select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Outside edit mode no row is checked, even when selectIndex points at a row.
        viewHolder.select.setChecked(isEdit && position == selectIndex);
        viewHolder.itemView.setOnClickListener(v -> {
            if (isEdit) {
                // The position is read when the tap happens, because the position this row was
                // bound with may be stale after rows have moved.
                setSelectIndex(viewHolder.getAdapterPosition());
            }
        });
    }

    static class DeviceViewHolder extends BaseViewHolder {
        TextView deviceName;
        TextView deviceNum;
        TextView deviceModel;
        TextView serviceProvider;
        RadioButton select;

        DeviceViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            deviceNum = itemView.findViewById(R.id.device_num);
            deviceModel = itemView.findViewById(R.id.device_model);
            serviceProvider = itemView.findViewById(R.id.service_provider);
            select = itemView.findViewById(R.id.select_device);
        }
    }
}
