/*
 * Fills a grid with an array of strings, one text cell per element, and reuses inflated cells
 * through a holder stored in each cell's tag. setDataList replaces the array and tells the grid to
 * redraw, and a null array gives an empty grid.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvatia.android.R;

public class WorkTimeGridViewAdapter extends BaseAdapter {
    private String[] mDataArray;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public WorkTimeGridViewAdapter(Context context) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(this.mContext);
    }

    public void setDataList(String[] dataArray) {
        this.mDataArray = dataArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataArray == null ? 0 : mDataArray.length;
    }

    @Override
    public String getItem(int position) {
        // The "0" fallback applies only when the array is null, and then getCount already reports
        // zero, while a position past the end of the array throws.
        return mDataArray == null ? "0" : mDataArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its TextView is cached in the tag, so a recycled cell skips
        // the findViewById lookup.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(
                    R.layout.grid_item_work_time_integer, parent, false);
            holder = new ViewHolder();
            holder.work_time = (TextView) convertView.findViewById(R.id.work_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.work_time.setText(getItem(position).toString());
        return convertView;
    }

    class ViewHolder {
        TextView work_time;
    }
}
