/*
 * Binds a two-level expandable list in which each group header shows a name and a count, and each
 * child row shows either one machine's details or a load-more footer. A child whose machineId is
 * -1 is the footer. Header taps expand or collapse the group, and ask the listener for data when
 * the group has no children yet. Footer taps, management taps and taps on most machine-row fields
 * go to the OnDeviceClickListener set through setOnDeviceClickListener. Each machine row is filled
 * by a fixed sequence of helper calls, and each helper resets the views it owns because holders
 * are recycled. The groups field must point at the same list as the adapter's parent list, and
 * initSourceList keeps the two in step.
 */
package com.telvatia.android.ui.adapter.section;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.DeviceOperatorListActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpandableDevicesAdapter extends ExpandableRecyclerAdapter
        <GroupDeviceItem, MachineDTOListBean, DeviceHeaderViewHolder, DeviceItemViewHolder> {

    /**
     * Used to inflate rows, read strings, colors and arrays, and start activities from click
     * handlers.
     */
    private Context mContext = null;
    List<GroupDeviceItem> groups = new ArrayList<>();
    private OnDeviceClickListener onDeviceClickListener;

    /**
     * Stays false when the two-argument constructor is used. It is only forwarded to
     * DeviceOperatorListActivity.newIntent.
     */
    private boolean isInc;

    public ExpandableDevicesAdapter(Context context, List<GroupDeviceItem> parentList) {
        super(parentList);
        // groups keeps the current parent list; it is read only to find the last group when placing
        // the bottom spacer.
        this.groups = parentList;
        this.mContext = context;
    }

    public ExpandableDevicesAdapter(Context context, List<GroupDeviceItem> parentList, boolean isInc) {
        super(parentList);
        this.groups = parentList;
        this.isInc = isInc;
        this.mContext = context;
    }

    /**
     * Sets groups before handing the list to the library, so the last-group check in
     * onBindChildViewHolder already sees the new list. The false argument tells the library not to
     * carry over the previous expansion state.
     */
    public void initSourceList(List<GroupDeviceItem> list) {
        this.groups = list;
        setParentList(list, false);
    }

    @Override
    public DeviceHeaderViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View recipeView = LayoutInflater.from(mContext).inflate(R.layout.list_item_device_header, parentViewGroup, false);
        return new DeviceHeaderViewHolder(recipeView);
    }

    /**
     * viewType comes from getChildViewType. A value other than the two constants leaves the view
     * null when it is passed to the holder.
     */
    @Override
    public DeviceItemViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View ingredientView = null;
        switch (viewType) {
            case CHILD_TYPE_NORMAL:
                ingredientView = LayoutInflater.from(mContext).inflate(R.layout.list_item_device_info, childViewGroup, false);
                break;
            case CHILD_TYPE_LOAD_MORE:
                ingredientView = LayoutInflater.from(mContext).inflate(R.layout.list_item_load_more, childViewGroup, false);
                break;
        }

        return new DeviceItemViewHolder(ingredientView);
    }

    /**
     * Child view types: 1 for a machine row and 2 for the load-more footer.
     */
    public final static int CHILD_TYPE_NORMAL = 1;
    public final static int CHILD_TYPE_LOAD_MORE = 2;

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // Reads the child through getParentList, so both indices must be within the current data.
        MachineDTOListBean machineDTOListBean = getParentList().get(parentPosition).getChildList().get(childPosition);
        // machineId 为 -1 的子项是“加载更多”条目
        return machineDTOListBean.getMachineId() == -1 ? CHILD_TYPE_LOAD_MORE : CHILD_TYPE_NORMAL;
    }

    @Override
    public void onBindParentViewHolder(@NonNull final DeviceHeaderViewHolder deviceHeaderViewHolder,
                                       final int parentPosition,
                                       @NonNull GroupDeviceItem groupDeviceItem) {

        if (groupDeviceItem != null) {
            deviceHeaderViewHolder.header_name.setText(groupDeviceItem.getName());
            // A group with machineNum 12 shows "(12)".
            deviceHeaderViewHolder.group_number.setText("(" + groupDeviceItem.getMachineNum() + ")");

            // The arrow follows the holder's expansion state at bind time. The click handler below
            // changes expansion without updating the arrow itself.
            if (deviceHeaderViewHolder.isExpanded()) {
                deviceHeaderViewHolder.expand.setImageResource(R.drawable.lg_ic_arrow_up_gray);
            } else {
                deviceHeaderViewHolder.expand.setImageResource(R.drawable.lg_ic_arrow_dowm_gray);
            }

            deviceHeaderViewHolder.group_management.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // parentPosition is the value captured at bind time, not looked up at click
                    // time.
                    if ((getParentList() != null) && (getParentList().get(parentPosition) != null)) {
                        if (onDeviceClickListener != null) {
                            onDeviceClickListener.managementClick(parentPosition);
                        }
                    }
                }
            });

            deviceHeaderViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceHeaderViewHolder.isExpanded()) {
                        deviceHeaderViewHolder.collapse();
                    } else {
                        // Because && binds tighter than ||, this reads as (list not null and mList
                        // null) or mList empty, and the result is then combined with a non-null
                        // listener. So the listener is asked for data when the group's list is
                        // either null or has 0 items.
                        if ((getParentList() != null
                                && getParentList().get(parentPosition).mList == null
                                || getParentList().get(parentPosition).mList.size() == 0)
                                && onDeviceClickListener != null) {
                            onDeviceClickListener.headerClick(parentPosition);
                        }
                        // Expansion runs even when data was just requested, so the header opens at
                        // once and any children added later appear under it.
                        deviceHeaderViewHolder.expand();

                    }
                }
            });
        }

    }

    @Override
    public void onBindChildViewHolder(@NonNull DeviceItemViewHolder deviceItemViewHolder,
                                      final int parentPosition,
                                      final int childPosition,
                                      @NonNull final MachineDTOListBean machineDTOListBean) {

        if (machineDTOListBean != null) {

            // Footer branch: its text, bottom spacer and click handler replace the machine
            // binding.
            if (machineDTOListBean.getMachineId() == -1) {
                TextView loadMoreTv = (TextView) deviceItemViewHolder.rootView.findViewById(R.id.load_more_tv);

                // Shows "load more" while the group reports another page, and "all loaded"
                // otherwise.
                if ((getParentList() != null) && (getParentList().get(parentPosition).isHasNextPage())) {
                    loadMoreTv.setText(mContext.getString(R.string.load_more));
                } else {
                    loadMoreTv.setText(mContext.getString(R.string.all_loaded));
                }

                LinearLayout bottomEmpty = (LinearLayout) deviceItemViewHolder.rootView.findViewById(R.id.lin_bottom_empty);
                // The spacer appears only under the footer of the last group, for example group
                // index 2 when there are 3 groups. It uses groups, not getParentList.
                if (!groups.isEmpty() && (parentPosition == groups.size() - 1)) {
                    bottomEmpty.setVisibility(View.VISIBLE);
                } else {
                    bottomEmpty.setVisibility(View.GONE);
                }

                deviceItemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onDeviceClickListener != null) {
                            // childPosition is the footer's own index, so after 10 machines in a
                            // group it is 10.
                            onDeviceClickListener.loadMoreClick(parentPosition, childPosition);
                        }
                    }
                });
            } else {

                setDeviceLogo(deviceItemViewHolder.iv_machine_logo, machineDTOListBean);

                // These are made visible here because setOwner, which runs later, may hide them
                // again. Without this reset, a recycled holder would keep them hidden.
                deviceItemViewHolder.tv_work_time.setVisibility(View.VISIBLE);
                deviceItemViewHolder.tv_update_time.setVisibility(View.VISIBLE);

                deviceItemViewHolder.device_num.setText(machineDTOListBean.getMachineNumber());
                deviceItemViewHolder.device_type.setText(machineDTOListBean.getChannel());
                deviceItemViewHolder.device_model.setText(machineDTOListBean.getModleCode());

                deviceItemViewHolder.tv_work_time.setText(DateUtil.hoursToHHmmCN(machineDTOListBean.getTotalDuration()));

                // A null upload time gives an empty label. Otherwise the label is the localized
                // prefix, a space and the raw time string.
                deviceItemViewHolder.tv_update_time.setText(machineDTOListBean.getLastDataUploadTime() == null ? ""
                        : mContext.getString(R.string.update_time) + " " + machineDTOListBean.getLastDataUploadTime());

                //设备备注 名称
                if (!TextUtils.isEmpty(machineDTOListBean.getRemark())) {
                    deviceItemViewHolder.tv_device_name.setText(machineDTOListBean.getRemark());
                } else { //没有备注，再显示设备名称
                    deviceItemViewHolder.tv_device_name.setText(machineDTOListBean.getName());
                }

                // setOwner must run after the visibility reset above, and setWorkStatus resets
                // status_tips before setOfflineStatusTips wires it.
                setOwner(deviceItemViewHolder, machineDTOListBean);

                setWorkStatus(deviceItemViewHolder, machineDTOListBean);

                setOfflineStatusTips(deviceItemViewHolder, machineDTOListBean);

                TextView tv = deviceItemViewHolder.tv_maintain;
                // Only the presence of maintenance info matters; the text shown is always the
                // fixed waiting-for-service string.
                if (TextUtils.isEmpty(machineDTOListBean.getMaintenanceInfo())) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.waiting_for_service);
                }

                setUpdateTime(deviceItemViewHolder, machineDTOListBean);

                setAlarmNum(deviceItemViewHolder, machineDTOListBean);

                // Dials the first customer's number. An empty customer list or a null first entry
                // makes the tap do nothing.
                deviceItemViewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Global.isEmpty(machineDTOListBean.getCusInMacDTOList())) {
                            if (machineDTOListBean.getCusInMacDTOList().get(0) != null) {
                                callPhone(machineDTOListBean.getCusInMacDTOList().get(0).getPhoneNumber());
                            }
                        }
                    }
                });

                deviceItemViewHolder.tv_show_users.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the bound device and isInc to the operator list screen.
                        Intent intentOperator = DeviceOperatorListActivity.newIntent(mContext, machineDTOListBean, isInc);
                        mContext.startActivity(intentOperator);
                    }
                });
            }
        }
    }

    /**
     * Compares the channel to entries 0 to 5 of channel_name_list in order, and the first match
     * picks the icon. A null channel or no match gives other_channel. A channel that matches none
     * of them reads all six entries, so the array needs at least six.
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

    /**
     * Type "1" is an owner, who gets the owner badge and the first customer's name in the extra
     * user area. Type "2" is a user, whose time labels, badge and applying tag depend on
     * gpsStatus. Any other type leaves all these views as they were.
     */
    private void setOwner(DeviceItemViewHolder helper, MachineDTOListBean machineDTOListBean) {
        final String type = machineDTOListBean.getType();
        TextView tv = helper.tv_device_type;
        if ("1".equals(type)) {  // 1：machine owner
            helper.tv_device_type.setVisibility(View.VISIBLE);
            helper.tv_machine_user_applying.setVisibility(View.GONE);
            helper.tv_device_type.setText(R.string.user_type_owner);
            tv.setBackgroundResource(R.drawable.bg_color_machine_owner);

            if (Global.isEmpty(machineDTOListBean.getCusInMacDTOList())) {
                helper.ll_user_extra.setVisibility(View.GONE);
            } else {
                helper.ll_user_extra.setVisibility(View.VISIBLE);
                // Logs only the size of the customer list.
                LogUtils.LOGD("ExpandableDeviceSection", "" + machineDTOListBean.getCusInMacDTOList().size());
                helper.tv_default_user.setText(machineDTOListBean.getCusInMacDTOList().get(0).getName());
            }
        } else if ("2".equals(type)) { //2：machine user
            helper.tv_device_type.setText(R.string.user_type_used);
            tv.setBackgroundResource(R.drawable.bg_color_machine_user);
            helper.ll_user_extra.setVisibility(View.GONE);
            //GPS状态为1时显示使用人类型；为2时显示申请中；其他状态都不显示
            if ("1".equals(machineDTOListBean.getGpsStatus())) {
                helper.tv_work_time.setVisibility(View.VISIBLE);
                helper.tv_update_time.setVisibility(View.VISIBLE);
                helper.tv_device_type.setVisibility(View.VISIBLE);
                helper.tv_machine_user_applying.setVisibility(View.GONE);
            } else {
                helper.tv_work_time.setVisibility(View.GONE);
                helper.tv_update_time.setVisibility(View.GONE);
                helper.tv_device_type.setVisibility(View.GONE);
                if ("2".equals(machineDTOListBean.getGpsStatus())) {
                    helper.tv_machine_user_applying.setVisibility(View.VISIBLE);
                } else {
                    helper.tv_machine_user_applying.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One MultiClick is shared by seven row views, so any of them reports the same device. It is
     * built with position 0, so deviceClick receives 0, not the row's group index.
     */
    private void setOfflineStatusTips(DeviceItemViewHolder helper, MachineDTOListBean machineDTOListBean) {
        helper.status_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip pops up as a dropdown anchored under the tapped view.
                SingleToast.createPopupTips(mContext,
                        mContext.getString(R.string.device_offline_tips)).showAsDropDown(view);
            }
        });

        // A new listener is created on every bind, so a recycled holder reports the device it
        // currently shows.
        MultiClick mMultiClick = new MultiClick(0, machineDTOListBean);
        helper.iv_machine_logo.setOnClickListener(mMultiClick);
        helper.ll_machine_status.setOnClickListener(mMultiClick);
        helper.device_num.setOnClickListener(mMultiClick);
        helper.device_type.setOnClickListener(mMultiClick);
        helper.device_model.setOnClickListener(mMultiClick);
        helper.work_time_column.setOnClickListener(mMultiClick);
        helper.ll_user_extra.setOnClickListener(mMultiClick);
    }

    /**
     * accStatus "01" shows the working label, "10" shows the offline label plus the tip icon, and
     * any other value hides the label. status_tips is hidden first, so only offline rows show it.
     */
    private void setWorkStatus(DeviceItemViewHolder helper, MachineDTOListBean machineDTOListBean) {
        TextView tv = helper.tv_status;
        helper.status_tips.setVisibility(View.GONE);
        //acc开关状态就是工作状态，只判断acc
        if ("01".equals(machineDTOListBean.getAccStatus())) {
            tv.setBackgroundResource(R.drawable.bg_color_working);
            tv.setVisibility(View.VISIBLE);
            helper.status_tips.setVisibility(View.GONE);
            tv.setText(R.string.device_status_on_working);
        } else if ("10".equals(machineDTOListBean.getAccStatus())) {
            tv.setVisibility(View.VISIBLE);
            helper.status_tips.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.bg_color_offline);
            tv.setText(R.string.device_status_offline);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the update-time label by how recent the last upload is. An empty time is treated as
     * now, so it counts as recent.
     */
    private void setUpdateTime(DeviceItemViewHolder helper, MachineDTOListBean machineDTOListBean) {
        TextView tv = helper.tv_update_time;
        Date updateDate;
        if (TextUtils.isEmpty(machineDTOListBean.getLastDataUploadTime())) {
            updateDate = new Date();
        } else {
            updateDate = DateUtil.formatDateStringToTime(machineDTOListBean.getLastDataUploadTime());
        }
        // The window is 13 × 60 × 60 × 1000 = 46,800,000 ms. An upload 2 hours ago, or 7,200,000
        // ms, keeps the normal color. An upload 14 hours ago, or one stamped in the future, gets
        // the servicing color.
        if ((System.currentTimeMillis() - updateDate.getTime()) < (13 * 60 * 60 * 1000) && System.currentTimeMillis() >= updateDate.getTime()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.text_color_check_item));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_servicing));
        }
    }

    /**
     * Both views are made visible first, and are hidden again only when gpsStatus is not "1". The
     * literal string "null", "0" and an empty value all count as no alarms. For example, warnNum
     * "3" with gpsStatus "1" shows the red icon and the formatted count 3.
     */
    private void setAlarmNum(DeviceItemViewHolder helper, MachineDTOListBean machineDTOListBean) {
        final String warnNum = machineDTOListBean.getWarnNum();
        ImageView iconAlarm = helper.icon_alarm;
        TextView numAlarm = helper.alarm_num;

        iconAlarm.setVisibility(View.VISIBLE);
        numAlarm.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(warnNum)) {
            if ("1".equals(machineDTOListBean.getGpsStatus())) {
                if (!"null".equals(warnNum) && !"0".equals(warnNum)) {
                    iconAlarm.setImageResource(R.drawable.icon_alarm_red);

                    // device_alarm_num is used as a format pattern, and warnNum is inserted as a
                    // string.
                    String numStr = String.format(mContext.getString(R.string.device_alarm_num), warnNum);

                    numAlarm.setText(numStr);
                    numAlarm.setTextColor(mContext.getResources().getColor(R.color.color_text_alarm_red));
                } else {
                    iconAlarm.setImageResource(R.drawable.icon_alarm_gray);
                    numAlarm.setText(mContext.getString(R.string.device_no_alarm));
                    numAlarm.setTextColor(mContext.getResources().getColor(R.color.color_offline));
                }
            } else {
                iconAlarm.setVisibility(View.GONE);
                numAlarm.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(machineDTOListBean.getGpsStatus())) {
                iconAlarm.setImageResource(R.drawable.icon_alarm_gray);
                numAlarm.setText(mContext.getString(R.string.device_no_alarm));
                numAlarm.setTextColor(mContext.getResources().getColor(R.color.color_offline));
            } else {
                iconAlarm.setVisibility(View.GONE);
                numAlarm.setVisibility(View.GONE);
            }

        }
    }


    public void setOnDeviceClickListener(OnDeviceClickListener onDeviceClickListener) {
        this.onDeviceClickListener = onDeviceClickListener;
    }

    /**
     * Receives taps from the adapter. deviceClick comes from machine-row fields, headerClick from
     * expanding a group with no children, loadMoreClick from a footer, and managementClick from a
     * header's management button.
     */
    public interface OnDeviceClickListener {

        void deviceClick(int parentPosition, MachineDTOListBean machineDTOListBean);

        void headerClick(int parentPosition);

        void loadMoreClick(int parentPosition, int childPosition);

        void managementClick(int parentPosition);
    }

    /**
     * Holds a fixed position and device so that several views can share one listener.
     */
    public class MultiClick implements View.OnClickListener {
        private int position = 0;
        private MachineDTOListBean deviceObject = null;

        public MultiClick(int position, MachineDTOListBean object) {
            this.position = position;
            this.deviceObject = object;
        }

        @Override
        public void onClick(View view) {

            // A tap before any listener is set is ignored.
            if (onDeviceClickListener != null) {
                onDeviceClickListener.deviceClick(position, deviceObject);
            }
        }
    }

    /*
     *打开拨号界面
     *@param telPhone 电话号码
     */
    private void callPhone(String telPhone) {
        // A null or empty number returns without opening anything.
        if (TextUtils.isEmpty(telPhone)) {
            return;
        }

        try {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone));
            // The activity starts only if something can handle the intent. Any exception thrown
            // here is swallowed silently.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
