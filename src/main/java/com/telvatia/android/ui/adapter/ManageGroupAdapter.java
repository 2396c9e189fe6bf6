/*
 * Shows the devices of a group, with a remove button on each device marked removable.
 * initSourceList stores the list and shows it. The remove button takes its bean out of mSourceList
 * and calls notifyDataSetChanged, and clean empties mSourceList and shows it again. setDeviceLogo
 * picks an icon by comparing the channel with a string-array resource.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.company.DeviceApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupAdapter extends BaseQuickAdapter<MachineDTOListBean, BaseViewHolder> {

    /**
     * Holds the reference passed to initSourceList, so removals and clean act on the caller's list
     * itself.
     */
    private List<MachineDTOListBean> mSourceList = new ArrayList<>();

    private OnDeviceItemClickListener mOnDeviceItemClickListener = null;

    BaseQuickAdapter.OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            MachineDTOListBean bean = getItem(position);
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };

    public ManageGroupAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        setOnItemChildClickListener(childClickListener);
    }

    /**
     * The same list object is kept and shown, so later edits to mSourceList change this list.
     */
    public void initSourceList(List<MachineDTOListBean> list) {
        mSourceList = list;
        setNewData(list);
    }

    /**
     * Clears in place, which empties any list that was passed to initSourceList.
     */
    public void clean() {
        mSourceList.clear();
        setNewData(mSourceList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MachineDTOListBean machineDTOListBean) {
        if (machineDTOListBean != null) {
            ImageView deviceLogo = helper.getView(R.id.iv_machine_logo);
            setDeviceLogo(deviceLogo, machineDTOListBean);
            // A non-empty remark replaces the device name as the title.
            if (TextUtils.isEmpty(machineDTOListBean.getRemark())) {
                helper.setText(R.id.tv_device_name, machineDTOListBean.getName());
            } else {
                helper.setText(R.id.tv_device_name, machineDTOListBean.getRemark());
            }
            helper.setText(R.id.device_num, machineDTOListBean.getMachineNumber());
            // The divider and the selection view are hidden on every row here.
            helper.getView(R.id.divider).setVisibility(View.GONE);
            helper.getView(R.id.select).setVisibility(View.GONE);
            if (machineDTOListBean.isRemovable()) {
                helper.getView(R.id.remove_device).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.remove_device).setVisibility(View.GONE);
            }
            // A new listener is set on every bind, replacing the one from the recycled row so the
            // closure holds this row's bean. remove(Object) takes out the first bean that compares
            // equal.
            helper.getView(R.id.remove_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSourceList.remove(machineDTOListBean);
                    notifyDataSetChanged();
                }
            });
        }
    }

    // 设置设备类型Logo
    private void setDeviceLogo(ImageView deviceLogo, MachineDTOListBean bean) {
        // The array must hold at least six names, in the order the branches use. A null channel,
        // or a channel matching none of the names, gets the "other" icon.
        String[] channelNameList = mContext.getResources().getStringArray(R.array.channel_name_list);

        if (null != bean.getChannel()) {
            if (channelNameList[0].equals(bean.getChannel())) {         // 平地机
                deviceLogo.setImageResource(R.drawable.pingdi);
            } else if (channelNameList[1].equals(bean.getChannel())) {  // 挖掘机
                deviceLogo.setImageResource(R.drawable.wajue);
            } else if (channelNameList[2].equals(bean.getChannel())) {  // 挖掘装载机
                deviceLogo.setImageResource(R.drawable.wajuezhuangzai);
            } else if (channelNameList[3].equals(bean.getChannel())) {  // 压路机
                deviceLogo.setImageResource(R.drawable.yalu);
            } else if (channelNameList[4].equals(bean.getChannel())) {  // 装载机
                deviceLogo.setImageResource(R.drawable.zhuangzai);
            } else if (channelNameList[5].equals(bean.getChannel())) {  // 重机
                deviceLogo.setImageResource(R.drawable.zhongji);
            } else {
                deviceLogo.setImageResource(R.drawable.other_channel);
            }
        } else {
            deviceLogo.setImageResource(R.drawable.other_channel);
        }
    }

    public void setOnDeviceItemClickListener(OnDeviceItemClickListener listner) {
        this.mOnDeviceItemClickListener = listner;
    }

    /**
     * Callback carrying a row position and a DeviceApplyInfo, stored through
     * setOnDeviceItemClickListener.
     */
    public interface OnDeviceItemClickListener {
        void onClick(int position, DeviceApplyInfo info);
    }
}
