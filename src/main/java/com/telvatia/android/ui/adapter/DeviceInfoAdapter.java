/*
 * Binds machine records into list rows, filling number, channel, model, work duration, upload
 * time, owner tag, work status, maintenance flag, channel logo and alarm count. convert runs for
 * each bound row and calls the private set* helpers in a fixed order; each helper resets the
 * visibility of the views it owns because rows are recycled. Clicks leave a row in two ways: the
 * modify_remark view fires OnDeviceClickListener through MultiClick, while btn_call and
 * tv_show_users go through childClickListener, which dials the first customer's number or opens
 * the operator list screen.
 */
package com.telvatia.android.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

public class DeviceInfoAdapter extends BaseQuickAdapter<MachineDTOListBean, BaseViewHolder> implements Filterable{
    /**
     * Holds the list last given to initSourceList; it is the same object passed to setNewData
     * there, so changes to one are changes to the other.
     */
    private List<MachineDTOListBean> mSourceList = new ArrayList<>();
    /**
     * Returned as is by getFilter and stays null until setFilter is called.
     */
    private Filter mFilter;
    /**
     * Read by MultiClick when modify_remark is tapped; while it is null those taps do nothing.
     */
    private OnDeviceClickListener onDeviceClickListener;

    public DeviceInfoAdapter(@LayoutRes int layoutResId){
        super(layoutResId);
        // childClickListener is a field initializer, which runs after super() and before this
        // line, so the listener registered here is non-null.
        setOnItemChildClickListener(childClickListener);
    }

    public void initSourceList(List<MachineDTOListBean> list){
        mSourceList = list;
        setNewData(list);
    }

    public void setFilter(Filter filter){
        this.mFilter = filter;
    }

    public void clean(){
        // Clears the list in place, so a list handed to initSourceList is emptied for its owner as
        // well, then rebinds the now empty list.
        mSourceList.clear();
        setNewData(mSourceList);
    }

    public interface OnDeviceClickListener {
        void deviceClick(int position , MachineDTOListBean deviceObject);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener onDeviceClickListener) {
        this.onDeviceClickListener = onDeviceClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MachineDTOListBean machineDTOListBean){
        if(machineDTOListBean != null){
            // Both time views are made visible first because setOwner may hide them for a type "2"
            // machine without GPS, and a recycled row would otherwise keep them hidden.
            helper.getView(R.id.tv_work_time).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_update_time).setVisibility(View.VISIBLE);
            // An absent upload time gives an empty label; otherwise the update_time string, a
            // space and the raw time string are joined.
            helper.setText(R.id.device_num , machineDTOListBean.getMachineNumber())
                    .setText(R.id.device_type ,machineDTOListBean.getChannel())
                    .setText(R.id.device_model ,machineDTOListBean.getModleCode())
                    .setText(R.id.tv_work_time , DateUtil.hoursToHHmmCN(machineDTOListBean.getTotalDuration()))
                    .setText(R.id.tv_update_time , machineDTOListBean.getLastDataUploadTime() == null ? "" : mContext.getString(R.string.update_time) + " "+machineDTOListBean.getLastDataUploadTime());
            // A non-empty remark takes precedence over the machine's name as the row title.
            if (!TextUtils.isEmpty(machineDTOListBean.getRemark())) {
                helper.setText(R.id.tv_device_name , machineDTOListBean.getRemark());
            } else {
                helper.setText(R.id.tv_device_name , machineDTOListBean.getName());
            }
            // Order matters: setOwner and setWorkStatus run after the two time views are reset,
            // and setUpdateTime later colours tv_update_time whether or not setOwner hid it.
            setOwner(helper , machineDTOListBean);
            setWorkStatus(helper , machineDTOListBean);
            setOfflineStatusTips(helper , machineDTOListBean);
            TextView tv = helper.getView(R.id.tv_maintain);
            // tv_maintain shows a fixed waiting-for-service label whenever any maintenance info is
            // present; the info text itself is not displayed.
            if(TextUtils.isEmpty(machineDTOListBean.getMaintenanceInfo())){
                tv.setVisibility(View.GONE);
            }else{
                tv.setVisibility(View.VISIBLE);
                tv.setText(R.string.waiting_for_service);
            }
            ImageView logo = helper.getView(R.id.iv_machine_logo);
            setDeviceLogo(logo , machineDTOListBean);
            //更新日期
            setUpdateTime(helper,machineDTOListBean);
            //报警信息
            setAlarmNum(helper,machineDTOListBean);
            //item controller
            setItemClick(helper , machineDTOListBean);
        }
    }

    /**
     * Picks the logo by comparing the channel string with the first six entries of the
     * channel_name_list array resource, in order; a null channel or any unmatched value falls back
     * to other_channel.
     */
    private void setDeviceLogo(ImageView deviceLogo, MachineDTOListBean machineDTOListBean) {
        String[] channelNameList = mContext.getResources().getStringArray(R.array.channel_name_list);
        if(machineDTOListBean.getChannel() != null) {
            if(channelNameList[0].equals(machineDTOListBean.getChannel())) {

                deviceLogo.setImageResource(R.drawable.pingdi);
            } else if(channelNameList[1].equals(machineDTOListBean.getChannel())) {

                deviceLogo.setImageResource(R.drawable.wajue);
            } else if(channelNameList[2].equals(machineDTOListBean.getChannel())) {

                deviceLogo.setImageResource(R.drawable.wajuezhuangzai);
            } else if(channelNameList[3].equals(machineDTOListBean.getChannel())) {

                deviceLogo.setImageResource(R.drawable.yalu);
            } else if(channelNameList[4].equals(machineDTOListBean.getChannel())) {

                deviceLogo.setImageResource(R.drawable.zhuangzai);
            } else if(channelNameList[5].equals(machineDTOListBean.getChannel())) {

                deviceLogo.setImageResource(R.drawable.zhongji);
            } else  {
                deviceLogo.setImageResource(R.drawable.other_channel);
            }
        } else {
            deviceLogo.setImageResource(R.drawable.other_channel);

        }
    }

    /**
     * Type "1" shows the owner tag and, when the customer list is non-empty, shows ll_user_extra
     * with the first customer's name. Type "2" sets the user tag, which stays visible only when
     * gpsStatus is "1"; otherwise the tag and both time views are hidden, and
     * tv_machine_user_applying appears only for gpsStatus "2". Example: type "2" with gpsStatus
     * "2" gives a row with no times and the applying label.
     */
    private void setOwner(BaseViewHolder helper ,MachineDTOListBean machineDTOListBean){
        String type = machineDTOListBean.getType();
        TextView tv = helper.getView(R.id.tv_device_type);
        if("1".equals(type)){
            helper.getView(R.id.tv_device_type).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_machine_user_applying).setVisibility(View.GONE);
            helper.setText(R.id.tv_device_type , R.string.user_type_owner);
            tv.setBackgroundResource(R.drawable.bg_color_machine_owner);
            if(Global.isEmpty(machineDTOListBean.getCusInMacDTOList())){
                helper.getView(R.id.ll_user_extra).setVisibility(View.GONE);
            }else{
                helper.getView(R.id.ll_user_extra).setVisibility(View.VISIBLE);
                LogUtils.LOGD("DeviceInfoAdapter","" + machineDTOListBean.getCusInMacDTOList().size());
                helper.setText(R.id.tv_default_user, machineDTOListBean.getCusInMacDTOList().get(0).getName());
            }
        }else if("2".equals(type)){
            helper.setText(R.id.tv_device_type , R.string.user_type_used);
            tv.setBackgroundResource(R.drawable.bg_color_machine_user);
            helper.getView(R.id.ll_user_extra).setVisibility(View.GONE);
            if ("1".equals(machineDTOListBean.getGpsStatus())) {
                helper.getView(R.id.tv_work_time).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_update_time).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_device_type).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_machine_user_applying).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_work_time).setVisibility(View.GONE);
                helper.getView(R.id.tv_update_time).setVisibility(View.GONE);
                helper.getView(R.id.tv_device_type).setVisibility(View.GONE);
                if ("2".equals(machineDTOListBean.getGpsStatus())) {
                    helper.getView(R.id.tv_machine_user_applying).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_machine_user_applying).setVisibility(View.GONE);
                }
            }
        }
    }

    private void setOfflineStatusTips(BaseViewHolder helper , MachineDTOListBean machineDTOListBean) {
        // Tapping status_tips pops up the offline explanation anchored below the tapped view.
        helper.getView(R.id.status_tips).setOnClickListener((v) -> {
            PopupWindow windows = SingleToast.createPopupTips(mContext, mContext.getString(R.string.device_offline_tips));
            windows.showAsDropDown(v);
        });
        // The position is always 0 here, so receivers of OnDeviceClickListener should identify the
        // machine by the bean rather than by the position.
        MultiClick mMultiClick = new MultiClick(0 , machineDTOListBean);
        helper.getView(R.id.modify_remark).setOnClickListener(mMultiClick);
    }

    /**
     * Carries a fixed position and bean and forwards them to the adapter's OnDeviceClickListener
     * read at click time, so a listener set after binding is still used.
     */
    public class MultiClick implements View.OnClickListener{
        private int position = 0;
        private  MachineDTOListBean deviceObject = null;

        public MultiClick(int position , MachineDTOListBean deviceObject){
            this.position = position;
            this.deviceObject = deviceObject;
        }

        @Override
        public void onClick(View v) {
            if (DeviceInfoAdapter.this.onDeviceClickListener != null) {
                onDeviceClickListener.deviceClick(position , deviceObject);
            }
        }
    }

    /**
     * Maps accStatus to the status badge: "01" shows the working badge, "10" shows the offline
     * badge plus the status_tips icon, and any other value, null included, hides the badge.
     * status_tips is hidden up front so that only the offline case leaves it visible.
     */
    private void setWorkStatus(BaseViewHolder helper , MachineDTOListBean machineDTOListBean){
        TextView tv = helper.getView(R.id.tv_status);
        helper.getView(R.id.status_tips).setVisibility(View.GONE);
        if("01".equals(machineDTOListBean.getAccStatus())){
            tv.setBackgroundResource(R.drawable.bg_color_working);
            tv.setVisibility(View.VISIBLE);
            helper.getView(R.id.status_tips).setVisibility(View.GONE);
            tv.setText(R.string.device_status_on_working);
        }else if("10".equals(machineDTOListBean.getAccStatus())){
            tv.setVisibility(View.VISIBLE);
            helper.getView(R.id.status_tips).setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.bg_color_offline);
            tv.setText(R.string.device_status_offline);
        }else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Colours tv_update_time by how recent the last upload is. The window is 1000*60*60*13 =
     * 46,800,000 ms, which is 13 hours. An upload 2 hours ago (7,200,000 ms) gets
     * text_color_check_item, while an upload 14 hours ago or a time in the future gets
     * color_servicing. An empty upload time is treated as now, so it takes the first colour.
     */
    private void setUpdateTime(BaseViewHolder helper , MachineDTOListBean machineDTOListBean){
        TextView tv = helper.getView(R.id.tv_update_time);
        Date updateDate ;
        if(TextUtils.isEmpty(machineDTOListBean.getLastDataUploadTime())){
            updateDate = new Date();
        }else{
            updateDate = DateUtil.formatDateStringToTime(machineDTOListBean.getLastDataUploadTime());
        }
        if(System.currentTimeMillis()-updateDate.getTime()<1000*60*60*13
                && System.currentTimeMillis() >=updateDate.getTime()){
            tv.setTextColor(mContext.getResources().getColor(R.color.text_color_check_item));
        }else{
            tv.setTextColor(mContext.getResources().getColor(R.color.color_servicing));
        }
    }

    /**
     * Both alarm views are made visible first, then hidden again unless gpsStatus is "1". With
     * gpsStatus "1", a warn count that is empty, "0" or the literal string "null" shows the grey
     * no-alarm text. Any other value, e.g. "3", shows the red icon and the device_alarm_num format
     * filled with "3".
     */
    private void setAlarmNum( BaseViewHolder helper,MachineDTOListBean machineDTOListBean){
        String num = machineDTOListBean.getWarnNum();
        ImageView iconAlarm = helper.getView(R.id.icon_alarm);
        TextView numAlarm = helper.getView(R.id.alarm_num);

        iconAlarm.setVisibility(View.VISIBLE);
        numAlarm.setVisibility(View.VISIBLE);

        // gps status
        if (!TextUtils.isEmpty(num)) {
            if ("1".equals(machineDTOListBean.getGpsStatus())) {
                if("null".equals(num) || "0".equals(num)){
                    iconAlarm.setImageResource(R.drawable.icon_alarm_gray);
                    numAlarm.setText(mContext.getString(R.string.device_no_alarm));
                    numAlarm.setTextColor(mContext.getResources().getColor(R.color.color_offline));
                }else{
                    iconAlarm.setImageResource(R.drawable.icon_alarm_red);
                    String numStr = String.format(mContext.getString(R.string.device_alarm_num), num);
                    numAlarm.setText(numStr);
                    numAlarm.setTextColor(mContext.getResources().getColor(R.color.color_text_alarm_red));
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

    /**
     * Marks the row body, the call button and the users label as nested child views of the holder;
     * btn_call and tv_show_users are the ids that childClickListener acts on. It is protected so
     * subclasses can change which views are registered.
     */
    protected void setItemClick(BaseViewHolder helper, MachineDTOListBean machineDTOListBean){
        helper.setNestView(R.id.ll_machine);//设置内容布局点击事件
        helper.setNestView(R.id.btn_call)//拨打电话按钮添加点击事件
                .setNestView(R.id.tv_show_users);//用户/使用人员 添加点击事件
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, and only when some
     * activity resolves the intent; an empty number does nothing, and any exception is ignored.
     */
    private void callPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                if (callIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(callIntent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resolves the bean from the adapter position. btn_call dials the first customer's phone when
     * the customer list is non-empty and its first entry is non-null. tv_show_users starts
     * DeviceOperatorListActivity with the bean and its isInc flag. Any other id does nothing.
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            MachineDTOListBean deviceObject = getItem(position);
            switch (view.getId()) {
                case R.id.btn_call:
                    if (!Global.isEmpty(deviceObject.getCusInMacDTOList())
                            && deviceObject.getCusInMacDTOList().get(0) != null)
                        callPhone(deviceObject.getCusInMacDTOList().get(0).getPhoneNumber());
                    break;
                case R.id.tv_show_users:
                    Intent intentOperator = DeviceOperatorListActivity.newIntent(mContext, deviceObject,
                            deviceObject.isInc());
                    mContext.startActivity(intentOperator);
                    break;
            }
        }
    };


}
