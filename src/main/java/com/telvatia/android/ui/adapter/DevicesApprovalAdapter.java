/*
 * Binds machine access applications into list rows with company, license, title, application time
 * and approval state, and sends the approve, reject and unbind buttons to one
 * OnDevicesApprovalItemClickListener. convert sets button and time visibility from approvalStatus
 * and takes the status label from bindStatusName when it is present. Fresh click listeners are
 * attached on each bind so they capture the current row's record. The channel logo uses the same
 * channel_name_list lookup as the device list.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.company.DeviceApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class DevicesApprovalAdapter extends BaseQuickAdapter<DeviceApplyInfo, BaseViewHolder> {
    /**
     * Same object passed to setNewData by initSourceList, so clean empties the caller's list too.
     */
    private List<DeviceApplyInfo> mSourceList = new ArrayList<>();
    /**
     * Shared by all three row buttons; while it is null, taps do nothing.
     */
    private OnDevicesApprovalItemClickListener mOnDevicesApprovalItemClickListener = null;

    public DevicesApprovalAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        // childClickListener is initialised as a field before this constructor body runs, so the
        // listener registered here is non-null.
        setOnItemChildClickListener(childClickListener);
    }

    public void initSourceList(List<DeviceApplyInfo> list) {
        mSourceList = list;
        setNewData(list);
    }

    public void clean() {
        mSourceList.clear();
        setNewData(mSourceList);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceApplyInfo deviceApplyInfo) {
        if(deviceApplyInfo != null) {
            ImageView logo = helper.getView(R.id.iv_machine_logo);
            setDeviceLogo(logo , deviceApplyInfo);

            // The company line joins its label and value with a full-width colon; apply_time and
            // approved_time join label and value with no separator.
            helper.setText(R.id.company_name,
                    mContext.getString(R.string.devices_auth_company_name) + "：" +deviceApplyInfo.getCompanyName());

            helper.setText(R.id.device_num , deviceApplyInfo.getLicenseId());
            // An empty remark falls back to the name; otherwise the remark is the title.
            if (TextUtils.isEmpty(deviceApplyInfo.getRemark())) {
                helper.setText(R.id.tv_device_name ,deviceApplyInfo.getName());
            } else {
                helper.setText(R.id.tv_device_name , deviceApplyInfo.getRemark());
            }

            helper.setText(R.id.apply_time,
                    mContext.getString(R.string.apply_time) + deviceApplyInfo.getApplicationTime());
            // device_note is cleared on every bind, so recycled rows never show an earlier note.
            helper.setText(R.id.device_note,"");

            // Per-bind defaults for a recycled row: status label visible and unbind hidden, which
            // the branches below then adjust.
            helper.getView(R.id.apply_status).setVisibility(View.VISIBLE);
            helper.getView(R.id.unbind).setVisibility(View.GONE);
            // Status "0" shows the approve and reject buttons and hides the approval time. equals
            // is called on the status, so it must be non-null here.
            if (deviceApplyInfo.getApprovalStatus().equals("0")){
                helper.setText(R.id.apply_status,deviceApplyInfo.getApprovalStatusName());
                helper.getView(R.id.devices_auth_approved).setVisibility(View.VISIBLE);
                helper.getView(R.id.devices_auth_rejected).setVisibility(View.VISIBLE);

                helper.getView(R.id.approved_time).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.devices_auth_approved).setVisibility(View.GONE);
                helper.getView(R.id.devices_auth_rejected).setVisibility(View.GONE);

                // Status "3" hides and clears the approval time; any other non-zero status shows
                // the approval_time label followed by the record's update time.
                if (deviceApplyInfo.getApprovalStatus().equals("3")) {
                    helper.getView(R.id.approved_time).setVisibility(View.GONE);
                    helper.setText(R.id.approved_time,"");
                } else {
                    helper.getView(R.id.approved_time).setVisibility(View.VISIBLE);
                    helper.setText(R.id.approved_time,
                            mContext.getString(R.string.approval_time) + deviceApplyInfo.getUpdateTime());
                }

                // A non-empty bind status name replaces the approval status name in the label.
                if (TextUtils.isEmpty(deviceApplyInfo.getBindStatusName())) {
                    helper.setText(R.id.apply_status,deviceApplyInfo.getApprovalStatusName());
                } else {
                    helper.setText(R.id.apply_status,deviceApplyInfo.getBindStatusName());
                    if (deviceApplyInfo.getBindStatus().equals("1")) {
                        helper.getView(R.id.apply_status).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.unbind).setVisibility(View.GONE);
                    }
                }
            }

            // apply_join and cancel are hidden on every bind.
            helper.getView(R.id.apply_join).setVisibility(View.GONE);
            helper.getView(R.id.cancel).setVisibility(View.GONE);

            // The view id passed on tells the receiver which of the three buttons was tapped, and
            // deviceApplyInfo is this row's record.
            helper.getView(R.id.devices_auth_approved).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDevicesApprovalItemClickListener != null) {
                        mOnDevicesApprovalItemClickListener.onClick(v.getId(),deviceApplyInfo);
                    }
                }
            });

            helper.getView(R.id.devices_auth_rejected).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDevicesApprovalItemClickListener != null) {
                        mOnDevicesApprovalItemClickListener.onClick(v.getId(),deviceApplyInfo);
                    }
                }
            });

            helper.getView(R.id.unbind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDevicesApprovalItemClickListener != null) {
                        mOnDevicesApprovalItemClickListener.onClick(v.getId(),deviceApplyInfo);
                    }
                }
            });
        }
    }

    /**
     * Same lookup as DeviceInfoAdapter: the channel is compared with the first six
     * channel_name_list entries in order, and a null or unmatched channel gets other_channel.
     */
    private void setDeviceLogo(ImageView deviceLogo, DeviceApplyInfo deviceApplyInfo) {
        String[]channelNameList = mContext.getResources().getStringArray(R.array.channel_name_list);
        if(deviceApplyInfo.getChannel() != null) {
            if(channelNameList[0].equals(deviceApplyInfo.getChannel())) {

                deviceLogo.setImageResource(R.drawable.pingdi);
            } else if(channelNameList[1].equals(deviceApplyInfo.getChannel())) {

                deviceLogo.setImageResource(R.drawable.wajue);

            } else if(channelNameList[2].equals(deviceApplyInfo.getChannel())) {

                deviceLogo.setImageResource(R.drawable.wajuezhuangzai);
            } else if(channelNameList[3].equals(deviceApplyInfo.getChannel())) {

                deviceLogo.setImageResource(R.drawable.yalu);
            } else if(channelNameList[4].equals(deviceApplyInfo.getChannel())) {

                deviceLogo.setImageResource(R.drawable.zhuangzai);
            } else if(channelNameList[5].equals(deviceApplyInfo.getChannel())) {

                deviceLogo.setImageResource(R.drawable.zhongji);
            } else  {
                deviceLogo.setImageResource(R.drawable.other_channel);
            }
        } else {
            deviceLogo.setImageResource(R.drawable.other_channel);

        }
    }

    /**
     * Receives the tapped view's id and the row's record.
     */
    public interface OnDevicesApprovalItemClickListener {
        void onClick(int id , DeviceApplyInfo deviceApplyInfo);
    }

    public void setOnDevicesApprovalItemClickListener(OnDevicesApprovalItemClickListener onDevicesApprovalItemClickListener){
        this.mOnDevicesApprovalItemClickListener = onDevicesApprovalItemClickListener;
    }

    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener(){

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            DeviceApplyInfo item = getItem(position);
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };
}
