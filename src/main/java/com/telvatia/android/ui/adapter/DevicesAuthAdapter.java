/*
 * Binds device authorization application records to list rows and reports row button clicks to a
 * listener the caller supplies. convert picks a display state from the record's approval status
 * and bind status, toggling the join, cancel, unbind, status, company and time views and filling
 * their text. reInitStatus is the shared reset to the not-applied layout, and setDeviceLogo picks
 * an icon from the record's channel. Every path through convert sets all seven toggled views,
 * because recycled rows keep the previous row's visibility.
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

public class DevicesAuthAdapter extends BaseQuickAdapter<DeviceApplyInfo, BaseViewHolder> {
    /**
     * Holds the list last given to initSourceList, which is the same object the adapter displays,
     * so clean() also empties the caller's list.
     */
    private List<DeviceApplyInfo> mSourceList = new ArrayList<>();
    private OnDevicesAuthItemClickListener mOnDevicesAuthItemClickListener = null;

    /**
     * Instance field initializers run right after super(), so childClickListener is already
     * non-null when it is registered here.
     */
    public DevicesAuthAdapter(@LayoutRes int layoutResID) {
        super(layoutResID);
        setOnItemChildClickListener(childClickListener);
    }

    /**
     * Replaces the displayed data with sourceList and keeps a reference to it for clean();
     * setNewData refreshes the whole list.
     */
    public void initSourceList(List<DeviceApplyInfo> sourceList) {
        mSourceList = sourceList;
        setNewData(sourceList);
    }

    /**
     * Empties the kept list in place and hands it back to setNewData, so the list shows no rows.
     */
    public void clean() {
        mSourceList.clear();
        setNewData(mSourceList);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final DeviceApplyInfo deviceApplyInfo) {
        // A null item returns early and leaves the recycled row's views as the previous item set
        // them.
        if (deviceApplyInfo == null) {
            return;
        }
        final ImageView logoIv = (ImageView) helper.getView(R.id.iv_machine_logo);
        setDeviceLogo(logoIv, deviceApplyInfo);
        // A remark that is neither null nor empty replaces the device name in the title; for
        // example, name X with remark "" shows X.
        if (TextUtils.isEmpty(deviceApplyInfo.getRemark())) {
            helper.setText(R.id.tv_device_name, deviceApplyInfo.getName());
        } else {
            helper.setText(R.id.tv_device_name, deviceApplyInfo.getRemark());
        }
        helper.setText(R.id.device_num, deviceApplyInfo.getLicenseId());
        // The note is cleared on every bind so a recycled row never shows an earlier note.
        helper.setText(R.id.device_note, "");

        // A null approval status means no application exists, and only the join button stays
        // visible.
        if (deviceApplyInfo.getApprovalStatus() == null) {
            // 未申请
            reInitStatus(helper);
        } else {
            // 已申请
            helper.getView(R.id.company_name).setVisibility(View.VISIBLE);
            // The company label joins a string resource, a full-width colon and the company name.
            helper.setText(R.id.company_name, mContext.getString(R.string.devices_auth_company_name) +
                    "：" + deviceApplyInfo.getCompanyName());

            helper.getView(R.id.apply_join).setVisibility(View.GONE);
            helper.getView(R.id.apply_status).setVisibility(View.VISIBLE);

            helper.getView(R.id.apply_time).setVisibility(View.VISIBLE);
            helper.setText(R.id.apply_time, mContext.getString(R.string.apply_time) +
                    deviceApplyInfo.getApplicationTime());

            // Status "0" shows the cancel button and the approval status name, with the approval
            // time and unbind hidden.
            if (deviceApplyInfo.getApprovalStatus().equals("0")) {
                // 待审核-可以取消申请
                helper.getView(R.id.cancel).setVisibility(View.VISIBLE);
                helper.getView(R.id.approved_time).setVisibility(View.GONE);
                helper.getView(R.id.unbind).setVisibility(View.GONE);
                helper.setText(R.id.apply_status, deviceApplyInfo.getApprovalStatusName());
            } else {
                helper.getView(R.id.cancel).setVisibility(View.GONE);

                // Any status other than "0" shows an approval time built from the update time.
                helper.getView(R.id.approved_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.approved_time, mContext.getString(R.string.approval_time) +
                        deviceApplyInfo.getUpdateTime());

                // Status "3" returns to the join-only layout; reInitStatus also hides the approval
                // time made visible just above, so the following line only restates that join is
                // visible.
                if (deviceApplyInfo.getApprovalStatus().equals("3")) {
                    // 审核拒绝-可以申请加入
                    reInitStatus(helper);
                    helper.getView(R.id.apply_join).setVisibility(View.VISIBLE);
                } else {
                    // 审核通过-已经绑定-可以解绑
                    if (TextUtils.isEmpty(deviceApplyInfo.getBindStatusName())) {
                        // With an empty bind status name, the approval status name is shown and
                        // join is offered again, while company, apply time and approval time stay
                        // visible.
                        helper.setText(R.id.apply_status, deviceApplyInfo.getApprovalStatusName());
                        helper.getView(R.id.apply_join).setVisibility(View.VISIBLE);
                        helper.getView(R.id.unbind).setVisibility(View.GONE);
                    } else {
                        // A bind status name replaces the status text. Bind status "1" adds unbind
                        // and leaves apply_join hidden from the earlier GONE; any other bind
                        // status resets to the join-only layout.
                        helper.setText(R.id.apply_status, deviceApplyInfo.getBindStatusName());
                        // 已经绑定-关联  已绑定关联状态(0:未绑定关联；1：已绑定关联)
                        if (deviceApplyInfo.getBindStatus().equals("1")) {
                            helper.getView(R.id.unbind).setVisibility(View.VISIBLE);
                            helper.getView(R.id.apply_status).setVisibility(View.VISIBLE);
                        } else {
                            reInitStatus(helper);
                            // 重新申请加入
                        }
                    }


                }
            }
        }

        // Listeners are reattached on every bind so each one captures the item now in this row.
        // All three pass the clicked view's id, which lets the receiver tell join, cancel and
        // unbind apart, and they do nothing when no listener is set.
        helper.getView(R.id.apply_join)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDevicesAuthItemClickListener != null) {
                            mOnDevicesAuthItemClickListener.onClick(v.getId(), deviceApplyInfo);
                        }
                    }
                });
        helper.getView(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDevicesAuthItemClickListener != null) {
                            mOnDevicesAuthItemClickListener.onClick(v.getId(), deviceApplyInfo);
                        }
                    }
                });
        helper.getView(R.id.unbind)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDevicesAuthItemClickListener != null) {
                            mOnDevicesAuthItemClickListener.onClick(v.getId(), deviceApplyInfo);
                        }
                    }
                });

        // These two views are hidden for every item, whatever its status.
        helper.getView(R.id.devices_auth_approved).setVisibility(View.GONE);
        helper.getView(R.id.devices_auth_rejected).setVisibility(View.GONE);
    }

    /**
     * Compares the channel with entries 0 to 5 of channel_name_list in order and sets the first
     * matching drawable; a null channel or one that matches none gets other_channel. When the
     * channel is non-null, the array must have at least six entries.
     */
    private void setDeviceLogo(ImageView logoIv, DeviceApplyInfo deviceApplyInfo) {
        String[] channelNames = mContext.getResources().getStringArray(R.array.channel_name_list);
        if (deviceApplyInfo.getChannel() != null) {
            if (channelNames[0].equals(deviceApplyInfo.getChannel())) {
                logoIv.setImageResource(R.drawable.pingdi);
            } else if (channelNames[1].equals(deviceApplyInfo.getChannel())) {
                logoIv.setImageResource(R.drawable.wajue);
            } else if (channelNames[2].equals(deviceApplyInfo.getChannel())) {
                logoIv.setImageResource(R.drawable.wajuezhuangzai);
            } else if (channelNames[3].equals(deviceApplyInfo.getChannel())) {
                logoIv.setImageResource(R.drawable.yalu);
            } else if (channelNames[4].equals(deviceApplyInfo.getChannel())) {
                logoIv.setImageResource(R.drawable.zhuangzai);
            } else if (channelNames[5].equals(deviceApplyInfo.getChannel())) {
                logoIv.setImageResource(R.drawable.zhongji);
            } else {
                logoIv.setImageResource(R.drawable.other_channel);
            }
        } else {
            logoIv.setImageResource(R.drawable.other_channel);
        }

    }

    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter
            .OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            DeviceApplyInfo deviceApplyInfo = getItem(position);
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Resets a row to the not-applied layout: join is visible and the other six views are hidden.
     * Callers that need another view shown must set it after this call.
     */
    private void reInitStatus(BaseViewHolder helper) {
        //重新申请加入
        helper.getView(R.id.apply_join).setVisibility(View.VISIBLE);
        helper.getView(R.id.apply_status).setVisibility(View.GONE);
        helper.getView(R.id.cancel).setVisibility(View.GONE);
        helper.getView(R.id.unbind).setVisibility(View.GONE);
        helper.getView(R.id.company_name).setVisibility(View.GONE);
        helper.getView(R.id.apply_time).setVisibility(View.GONE);
        helper.getView(R.id.approved_time).setVisibility(View.GONE);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null makes the button clicks
     * no-ops.
     */
    public void setOnDevicesAuthItemClickListener(OnDevicesAuthItemClickListener
                                                          onDevicesAuthItemClickListener) {
        mOnDevicesAuthItemClickListener = onDevicesAuthItemClickListener;
    }

    /**
     * Receives the id of the clicked button (apply_join, cancel or unbind) together with that
     * row's record.
     */
    public interface OnDevicesAuthItemClickListener {
        public void onClick(int viewId, DeviceApplyInfo deviceApplyInfo);
    }
}
