package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's own list adapters: holds the rows in the public dataList and an optional
 * header view. With a header, position 0 is the header (view type TYPE_HEADER) and data item i
 * sits at position i + 1. Subclasses inflate their rows with layoutInflater in onCreateViewHolder.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    protected Context mContext;
    protected LayoutInflater layoutInflater;
    public ArrayList<T> dataList = new ArrayList<>();
    private View headerView;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setDataList(List<T> list) {
        if (list == null) {
            dataList = new ArrayList<>();
        } else if (list instanceof ArrayList) {
            dataList = (ArrayList<T>) list;
        } else {
            dataList = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void clearDataList() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (headerView != null ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }
}
