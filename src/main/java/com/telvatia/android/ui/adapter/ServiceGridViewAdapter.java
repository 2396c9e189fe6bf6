/*
 * Feeds a GridView with ServiceItem cells, each inflated from grid_item_service and filled with
 * the item's icon and label. Cells are recycled: a new cell stores a ViewHolder as its tag, and a
 * reused convertView hands that holder back, so findViewById runs only once per cell.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.android.R;
import com.telvatia.android.model.ServiceItem;

import java.util.ArrayList;

/**
 * 服务页九宫格：每格显示一个服务的图标和名称，点击由 GridView 的 OnItemClickListener 处理。
 */
public class ServiceGridViewAdapter extends BaseAdapter {
    private ArrayList<ServiceItem> mDataList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public ServiceGridViewAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setDataList(ArrayList<ServiceItem> dataList) {
        // A null list becomes empty, so getCount never fails. A non-null list is kept by
        // reference, so changes made to it elsewhere show only after notifyDataSetChanged.
        this.mDataList = dataList == null ? new ArrayList<ServiceItem>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_item_service, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_service_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tv_service_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceItem item = getItem(position);
        // Both values are resource ids: getImageId gives a drawable, and getLabelId gives a string
        // resource passed to setText(int).
        holder.icon.setImageResource(item.getImageId());
        holder.label.setText(item.getLabelId());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
