/*
 * Shows groups as expandable parent rows with their machines as child rows, so the user can tick
 * machines to pick. ManageGroupItem supplies each header and MachineDTOListBean each child. The
 * library inflates rows through the create methods and then fills them through the bind methods.
 * The selected flag on each MachineDTOListBean is the only selection state: the checkbox writes it
 * and every bind reads it back. Code that reads those flags after the user taps sees the current
 * choice.
 */
package com.telvatia.android.ui.adapter.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;

import java.util.List;

public class AddToGroupAdapter extends ExpandableRecyclerAdapter<ManageGroupItem, MachineDTOListBean, DeviceHeaderViewHolder, GroupDeviceItemViewHolder> {

	/**
	 * Used both to inflate rows and to read the channel name array. It is set once in the
	 * constructor.
	 */
	private Context mContext = null;


	public AddToGroupAdapter(Context context, List<ManageGroupItem> groups) {
		super(groups);
		mContext = context;
	}

	/**
	 * Swaps in a new group list. Passing false means the expanded or collapsed state of the old
	 * groups is not carried over.
	 */
	public void initSourceList(List<ManageGroupItem> groups) {
		setParentList(groups, false);
	}


	@Override
	public DeviceHeaderViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
		// the parent still lets the layout's own size parameters apply.
		View recipeView = LayoutInflater.from(mContext).inflate(R.layout.group_item_header, parentViewGroup, false);
		return new DeviceHeaderViewHolder(recipeView);
	}

	@Override
	public GroupDeviceItemViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
		View ingredientView = LayoutInflater.from(mContext).inflate(R.layout.group_device_item, childViewGroup, false);
		return new GroupDeviceItemViewHolder(ingredientView);
	}


	@Override
	public void onBindParentViewHolder(@NonNull final DeviceHeaderViewHolder deviceHeaderViewHolder, int parentPosition, @NonNull ManageGroupItem manageGroupItem) {
		if (manageGroupItem != null) {
			deviceHeaderViewHolder.header_name.setText(manageGroupItem.getName());
			// The machine count is wrapped in brackets, so a count of 3 shows as "(3)".
			deviceHeaderViewHolder.group_number.setText("(" + manageGroupItem.getMachineNum() + ")");


			// The arrow is set from the current state on every bind, because a recycled holder may
			// still show the arrow of a group in the other state.
			if (deviceHeaderViewHolder.isExpanded()) {
				deviceHeaderViewHolder.expand.setImageResource(R.drawable.lg_ic_arrow_up_gray);
			} else {
				deviceHeaderViewHolder.expand.setImageResource(R.drawable.lg_ic_arrow_dowm_gray);
			}


			// Only this arrow toggles the group. DeviceHeaderViewHolder turns off toggling by a
			// click on the whole row.
			deviceHeaderViewHolder.expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deviceHeaderViewHolder.isExpanded()) {
						deviceHeaderViewHolder.collapse();
					} else {
						deviceHeaderViewHolder.expand();
					}
				}
			});

		}
	}

	@Override
	public void onBindChildViewHolder(@NonNull GroupDeviceItemViewHolder deviceItemViewHolder, int parentPosition, int childPosition, @NonNull final MachineDTOListBean machineDTOListBean) {
		if (machineDTOListBean != null) {

			setDeviceLogo(deviceItemViewHolder.iv_machine_logo, machineDTOListBean);

			// TextUtils.isEmpty treats both null and "" as empty. So a blank remark falls back to
			// the name.
			if (!TextUtils.isEmpty(machineDTOListBean.getRemark())) {
				deviceItemViewHolder.tv_device_name.setText(machineDTOListBean.getRemark());
			} else {
				deviceItemViewHolder.tv_device_name.setText(machineDTOListBean.getName());
			}
			deviceItemViewHolder.device_num.setText(machineDTOListBean.getMachineNumber());


			CheckBox select = deviceItemViewHolder.select;
			// drop the listener of a recycled view so it does not update the previous item
			select.setOnCheckedChangeListener(null);
			select.setChecked(machineDTOListBean.isSelected());
			// The listener captures this row's bean. Checking the box sets its flag, and the next
			// bind of any holder for this item restores it through isSelected.
			select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					machineDTOListBean.setSelected(isChecked);
				}
			});
		}
	}


	/**
	 * Compares the channel with entries 0 to 5 of the channel_name_list array in order, and the
	 * first match picks the logo. A null channel, or one matching none of the six, gets
	 * other_channel. The array must hold at least six entries, or a channel that misses the
	 * earlier ones would index past its end. The array is read again on every call.
	 */
	private void setDeviceLogo(ImageView deviceLogo, MachineDTOListBean machineDTOListBean) {
		String[] channelNameList = mContext.getResources().getStringArray(R.array.channel_name_list);
		if (machineDTOListBean.getChannel() != null) {
			if (channelNameList[0].equals(machineDTOListBean.getChannel())) {
				deviceLogo.setImageResource(R.drawable.pingdi);
			} else if (channelNameList[1].equals(machineDTOListBean.getChannel())) {
				deviceLogo.setImageResource(R.drawable.wajue);
			} else if (channelNameList[2].equals(machineDTOListBean.getChannel())) {
				deviceLogo.setImageResource(R.drawable.wajuezhuangzai);
			} else if (channelNameList[3].equals(machineDTOListBean.getChannel())) {
				deviceLogo.setImageResource(R.drawable.yalu);
			} else if (channelNameList[4].equals(machineDTOListBean.getChannel())) {
				deviceLogo.setImageResource(R.drawable.zhuangzai);
			} else if (channelNameList[5].equals(machineDTOListBean.getChannel())) {
				deviceLogo.setImageResource(R.drawable.zhongji);
			} else {
				deviceLogo.setImageResource(R.drawable.other_channel);
			}
		} else {
			deviceLogo.setImageResource(R.drawable.other_channel);
		}
	}
}
