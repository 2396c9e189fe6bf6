/*
 * Shows one machine's summary and maintenance history, with a button to book maintenance. The
 * machine comes serialized in the intent under DEVICE_OBJECT, put there by newIntent; without it,
 * onCreate sets no layout and sends no requests. initView fills the header and sets up a vertical
 * record list and a horizontal timeline list. After that, getMaintainRule and getMaintainRecord
 * send their requests, and the record response fills the record list.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MainTainRecordBean;
import com.telvatia.android.model.MainTainRuleBean;
import com.telvatia.android.ui.adapter.MaintainRecordAdapter;
import com.telvatia.android.ui.adapter.MaintainTimeLineAdapter;
import com.telvatia.android.ui.widget.MySeekBar.IndicatorSeekBar;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintainRecordActivity extends BaseActivity {

    /**
     * Extra key for the serialized machine; newIntent writes it and onCreate reads it.
     */
    public static final String DEVICE_OBJECT = "DEVICE_OBJECT";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.tv_titlebar_right)
    TextView tvMaintainAppoint;
    @BindView(R.id.iv_machine_logo)
    ImageView ivMachineLogo;
    @BindView(R.id.device_num)
    TextView deviceNum;
    @BindView(R.id.device_type)
    TextView deviceType;
    @BindView(R.id.device_model)
    TextView deviceModel;
    @BindView(R.id.divider_h)
    TextView dividerH;
    @BindView(R.id.tv_work_hour)
    TextView tvWorkHour;
    @BindView(R.id.num_column)
    LinearLayout numColumn;
    @BindView(R.id.tv_machine_user_name)
    TextView tvMachineUserName;
    @BindView(R.id.tv_buy_device_time)
    TextView tvBuyDeviceTime;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;

    @BindView(R.id.rv_maintain_record)
    RecyclerView rvMaintainRecord;
    @BindView(R.id.rv_maintain_timeline)
    RecyclerView rvMaintainTimeline;
    @BindView(R.id.lin_seekbar)
    LinearLayout linSeekBar;

    IndicatorSeekBar seekBar;
    MaintainRecordAdapter mAdapter;
    MaintainTimeLineAdapter timeLineAdapter;

    private MachineDTOListBean deviceObject;


    /**
     * The machine is stored with putExtra as a Serializable and read back with
     * getSerializableExtra in onCreate.
     */
    public static Intent newIntent(Context context, MachineDTOListBean deviceObject) {
        Intent _intent = new Intent(context, MaintainRecordActivity.class);
        _intent.putExtra(DEVICE_OBJECT, deviceObject);
        return _intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceObject = (MachineDTOListBean) getIntent().getSerializableExtra(DEVICE_OBJECT);
        // With no machine extra, the activity stays blank and views are never bound, so every
        // later step depends on this check.
        if (deviceObject != null) {
            setContentView(R.layout.activity_maintain_record);
            ButterKnife.bind(this);
            initView();
            initListener();
            getMaintainRule();
            getMaintainRecord();
        }
    }

    private void initView() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_maintain_record);
        tvMaintainAppoint.setVisibility(View.VISIBLE);
        tvMaintainAppoint.setText(getResources().getString(R.string.txt_maintain_appointment));

        mAdapter = new MaintainRecordAdapter(R.layout.list_item_maintain_record);
        timeLineAdapter = new MaintainTimeLineAdapter(R.layout.list_item_maintain_timeline);

        // The record list is vertical with line-color dividers; the timeline is horizontal.
        RecyclerViewHelper.initRecyclerViewV(this, rvMaintainRecord, null, false, 0, R.color.line_color, mAdapter);
        RecyclerViewHelper.initRecyclerViewH(this, rvMaintainTimeline, false, timeLineAdapter);

        // The machine's channel is compared in order with entries 0 to 5 of the resource array to
        // pick a logo. A null or unmatched channel gets the generic logo, and the array must hold
        // at least six entries.
        String[] channelNameList = getResources().getStringArray(R.array.channel_name_list);
        String machineType = deviceObject.getChannel();

        if (machineType != null) {
            if (channelNameList[0].equals(machineType)) {
                ivMachineLogo.setImageResource(R.drawable.pingdi);
            } else if (channelNameList[1].equals(machineType)) {
                ivMachineLogo.setImageResource(R.drawable.wajue);
            } else if (channelNameList[2].equals(machineType)) {
                ivMachineLogo.setImageResource(R.drawable.wajuezhuangzai);

            } else if (channelNameList[3].equals(machineType)) {
                ivMachineLogo.setImageResource(R.drawable.yalu);

            } else if (channelNameList[4].equals(machineType)) {
                ivMachineLogo.setImageResource(R.drawable.zhuangzai);

            } else if (channelNameList[5].equals(machineType)) {
                ivMachineLogo.setImageResource(R.drawable.zhongji);

            } else {
                ivMachineLogo.setImageResource(R.drawable.other_channel);

            }
        } else {
            ivMachineLogo.setImageResource(R.drawable.other_channel);
        }
        deviceNum.setText(deviceObject.getMachineNumber());
        deviceType.setText(deviceObject.getChannel());
        deviceModel.setText(deviceObject.getModleCode());
        tvWorkHour.setText(DateUtil.hoursToHHmmCN(deviceObject.getTotalDuration()));
        tvBuyDeviceTime.setText(deviceObject.getMacBuyDate());
        tvUpdateTime.setText(deviceObject.getLastDataUploadTime());
        Date updateDate;
        // An empty upload time is taken as now, so it counts as fresh.
        if (TextUtils.isEmpty(deviceObject.getLastDataUploadTime())) {
            updateDate = new Date();
        } else {
            updateDate = DateUtil.formatDateStringToTime(deviceObject.getLastDataUploadTime());
        }
        // Fresh means uploaded within the last 13 hours (46,800,000 ms, within int range) and not
        // in the future. For example, 5 hours ago gives the normal color, while 14 hours ago or a
        // future timestamp gives the servicing color.
        if (System.currentTimeMillis() - updateDate.getTime() < (13 * 60 * 60 * 1000) && System.currentTimeMillis() >= updateDate.getTime()) {
            tvUpdateTime.setTextColor(getResources().getColor(R.color.text_color_check_item));
        } else {
            tvUpdateTime.setTextColor(getResources().getColor(R.color.color_servicing));
        }
        // The remark, when present, is shown instead of the owner's name.
        if (!TextUtils.isEmpty(deviceObject.getRemark())) {
            tvMachineUserName.setText(deviceObject.getRemark());
        } else {
            tvMachineUserName.setText(deviceObject.getName());
        }
        // 测试
        List<MainTainRuleBean> textLineList = new ArrayList<>();
        // The timeline gets ten local entries, each with an end hour of 60.
        for (int i = 0; i < 10; i++) {
            MainTainRuleBean mainTainRuleBean = new MainTainRuleBean();
            mainTainRuleBean.setEndHour(60.0F);
            textLineList.add(mainTainRuleBean);
        }
        timeLineAdapter.setNewData(textLineList);
    }

    /**
     * Sends inMaintenance "0", the machine channel, a fixed rule year and the model code; errors
     * are shown as a toast.
     */
    private void getMaintainRule() {
        Map<String, String> map = new HashMap<>();
        map.put("inMaintenance", "0");
        map.put("machineType", deviceObject.getChannel());
        map.put("ruleYear", "2020");
        map.put("typeNo", deviceObject.getModleCode());
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getMainTainRule(map, new BaseSubscriber<BaseRspObject<MainTainRuleBean>>(this) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.getMessage());
            }

            @Override
            public void onNext(BaseRspObject<MainTainRuleBean> ruleBean) {
                if (ruleBean != null && !ruleBean.isError()) {

                }
            }
        });
    }

    private void getMaintainRecord() {
        // Keyed by machine number; a successful response replaces the record list data, and errors
        // show a toast.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getMainTainRecord(deviceObject.getMachineNumber(), new BaseSubscriber<BaseRspObject<List<MainTainRecordBean>>>(this) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.getMessage());
            }

            @Override
            public void onNext(BaseRspObject<List<MainTainRecordBean>> recordBean) {
                if (recordBean != null && !recordBean.isError()) {
                    mAdapter.setNewData(recordBean.getData());
                }
            }
        });
    }

    /**
     * Builds a seek bar with a top text view, five ticks and progress 66, then appends it to
     * linSeekBar, so each call adds another bar.
     */
    private void showMaintainSeekBar() {
        View topView = View.inflate(this, R.layout.seekbar_top, null);
        ((TextView) topView.findViewById(R.id.tv_top_text)).setText("当前需要保养");

        seekBar = IndicatorSeekBar
                .with(this)
                .seekSmoothly(true)
                .indicatorTopContentView(topView)
                .showIndicatorType(2)
                .tickMarksColor(getResources().getColor(R.color.gray))
                .indicatorColor(getResources().getColor(R.color.white))
                .thumbColor(getResources().getColor(R.color.base_yellow))
                .showTickMarksType(1)
                .tickTextsColor(getResources().getColor(R.color.black))
                .showTickTexts(true)
                .tickCount(5)
                .progress(66)
                .trackProgressColor(getResources().getColor(R.color.base_yellow))
                .build();
        linSeekBar.addView(seekBar);

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches continue to the seek bar's own handling.
                return false;
            }
        });
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The booking button opens DeviceRepairActivity with the same machine object.
        tvMaintainAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DeviceRepairActivity.newIntent(MaintainRecordActivity.this, deviceObject));
            }
        });
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_maintain_record);
    }

}
