/*
 * Keeps its own copy of the choices and one checked position. Every change goes through
 * notifyDataSetChanged so the list rebinds, and getView colours each row by whether its position
 * is the checked one.
 */
package com.telvatia.android.ui.widget.DropDownMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvatia.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one-column choice list shown in a DropDownMenu popup; the checked row is drawn in the
 * accent colour.
 */
public class GirdDropDownAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is a copy, so later changes to the caller's list do not reach the adapter.
     */
    private final List<String> list = new ArrayList<>();
    /**
     * Row 0 starts checked.
     */
    private int checkItemPosition = 0;

    public GirdDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list.addAll(list);
    }

    /**
     * The position is not range-checked; one with no row, such as -1, leaves every row in the
     * plain colour.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Checks the row with this text; no row is checked when none has it.
     */
    public void setCheckItem(String text) {
        setCheckItem(list.indexOf(text));
    }

    /**
     * Swaps in the sort choices for a lease type: "1" renting out (R.array.lease_screen_type),
     * "2" seeking to rent (R.array.rent_screen_type).
     */
    public void updateSortList(String type) {
        // Any type but "2", null included, gives the lease list; the constant-first equals cannot
        // throw on null.
        int arrayId = "2".equals(type) ? R.array.rent_screen_type : R.array.lease_screen_type;
        list.clear();
        // The checked position is kept as an index, so after the swap it marks whatever row now
        // sits there.
        list.addAll(Arrays.asList(context.getResources().getStringArray(arrayId)));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Only a new row is built and sized here; a recycled row keeps that setup.
        if (view == null) {
            view = new TextView(context);
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            view.setTextSize(14);
        }
        view.setText(list.get(position));
        // The colour is set on every bind because a recycled row still carries the colour of its
        // last position.
        view.setTextColor(context.getResources().getColor(
                position == checkItemPosition ? R.color.base_yellow : R.color.font_666));
        return view;
    }
}
