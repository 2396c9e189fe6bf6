/*
 * Holds the views of one group header row. collapse and expand set the arrow icon first, then ask
 * the library to change the group, but only while the holder has a valid position.
 */
package com.telvatia.android.ui.adapter.section;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.telvatia.android.R;

class DeviceHeaderViewHolder extends ParentViewHolder {


	public TextView header_name;

	public TextView group_number;

	public ImageView expand;

	public ImageView group_management;

	public View rootView;

	public DeviceHeaderViewHolder(@NonNull View itemView) {
		super(itemView);
		rootView = itemView;
		group_management = (ImageView) itemView.findViewById(R.id.group_management);
		header_name = (TextView) itemView.findViewById(R.id.header_name);
		group_number = (TextView) itemView.findViewById(R.id.group_number);
		expand = (ImageView) itemView.findViewById(R.id.expand);

	}

	/**
	 * Returning false stops a tap on the row from opening or closing the group. The adapter's
	 * arrow listener is the only trigger.
	 */
	@Override
	public boolean shouldItemViewClickToggleExpansion() {
		return false;
	}

	public void collapse() {
		expand.setImageResource(R.drawable.lg_ic_arrow_dowm_gray);
		// getAdapterPosition is negative when the holder is not tied to a current position. In
		// that case only the icon changes, and the library is not asked to collapse.
		if (getAdapterPosition() >= 0) {
			collapseView();
		}
	}

	public void expand() {
		expand.setImageResource(R.drawable.lg_ic_arrow_up_gray);
		if (getAdapterPosition() >= 0) {
			expandView();
		}
	}

}
