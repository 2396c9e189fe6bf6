/*
 * Holds the widgets of one machine row. Each one is found once in the constructor and kept in a
 * public field, so binding code can fill the row without searching the view tree again. The class
 * has no logic of its own beyond these lookups. The fields cover a machine's logo, name, type,
 * number, model, maintenance, status, work and update times, alarm count, and user entries with a
 * call button. The binding code decides which of them to show or hide.
 */
package com.telvatia.android.ui.adapter.section;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.telvatia.android.R;

class DeviceItemViewHolder extends ChildViewHolder {

	/**
	 * The whole inflated row, kept for callers that need the row itself, for example to set its
	 * click handling.
	 */
	View rootView = null;

	public ImageView iv_machine_logo;

	public TextView tv_device_name;
	public TextView tv_device_type;
	public TextView tv_machine_user_applying;

	/**
	 * Grouping layouts such as ll_machine_status, ll_user_extra and work_time_column hold their
	 * own child widgets. Showing or hiding one affects its whole section.
	 */
	public LinearLayout ll_machine_status;

	public TextView device_num;
	public TextView device_type;
	public TextView device_model;
	public TextView tv_maintain;

	public TextView tv_status;
	public ImageView status_tips;

	public TextView tv_work_time;
	public ImageView icon_alarm;
	public TextView alarm_num;

	public LinearLayout ll_user_extra;

	public TextView tv_default_user;
	public ImageView btn_call;
	public TextView tv_show_users;

	public LinearLayout work_time_column;

	public TextView tv_update_time;


	/**
	 * Every lookup reads from itemView, so the layout must hold each id with the widget type it is
	 * cast to. A missing id leaves its field null, and a mismatched widget type throws
	 * ClassCastException here.
	 */
	public DeviceItemViewHolder(@NonNull View itemView) {
		super(itemView);
		rootView = itemView;

		iv_machine_logo = (ImageView) itemView.findViewById(R.id.iv_machine_logo);

		tv_device_name = (TextView) itemView.findViewById(R.id.tv_device_name);
		tv_device_type = (TextView) itemView.findViewById(R.id.tv_device_type);
		tv_machine_user_applying = (TextView) itemView.findViewById(R.id.tv_machine_user_applying);

		ll_machine_status = (LinearLayout) itemView.findViewById(R.id.ll_machine_status);

		device_num = (TextView) itemView.findViewById(R.id.device_num);
		device_type = (TextView) itemView.findViewById(R.id.device_type);
		device_model = (TextView) itemView.findViewById(R.id.device_model);
		tv_maintain = (TextView) itemView.findViewById(R.id.tv_maintain);

		tv_status = (TextView) itemView.findViewById(R.id.tv_status);
		status_tips = (ImageView) itemView.findViewById(R.id.status_tips);


		tv_work_time = (TextView) itemView.findViewById(R.id.tv_work_time);
		icon_alarm = (ImageView) itemView.findViewById(R.id.icon_alarm);
		alarm_num = (TextView) itemView.findViewById(R.id.alarm_num);

		ll_user_extra = (LinearLayout) itemView.findViewById(R.id.ll_user_extra);
		tv_default_user = (TextView) itemView.findViewById(R.id.tv_default_user);
		btn_call = (ImageView) itemView.findViewById(R.id.btn_call);
		tv_show_users = (TextView) itemView.findViewById(R.id.tv_show_users);

		work_time_column = (LinearLayout) itemView.findViewById(R.id.work_time_column);
		tv_update_time = (TextView) itemView.findViewById(R.id.tv_update_time);

	}


}
