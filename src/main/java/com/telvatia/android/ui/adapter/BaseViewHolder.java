/*
 * A minimal RecyclerView.ViewHolder that only wraps its item view.
 */
package com.telvatia.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
