/*
 * Holds the views of a selectable device row: its logo, name, number and a checkbox, each looked
 * up once when the holder is created, plus the row's root view.
 */
package com.telvatia.android.ui.adapter.section;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.telvatia.android.R;

class GroupDeviceItemViewHolder extends ChildViewHolder {

    View rootView = null;

    public ImageView iv_machine_logo;
    public TextView tv_device_name;
    public TextView device_num;
    public CheckBox select;

    public GroupDeviceItemViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;

        iv_machine_logo = (ImageView) itemView.findViewById(R.id.iv_machine_logo);
        tv_device_name = (TextView) itemView.findViewById(R.id.tv_device_name);
        device_num = (TextView) itemView.findViewById(R.id.device_num);

        select = (CheckBox) itemView.findViewById(R.id.select);
    }
}
