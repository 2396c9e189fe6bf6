/*
 * Shows one machine's detail screen: the device passed in the launch intent appears as a
 * single-row list, with a map fragment, dials for oil level and engine temperature, today's work
 * timeline and the two latest work-condition periods. onCreate reads the device, binds views and
 * calls loadData, whose device-info response goes through showDeviceInfo. showDeviceInfo merges
 * the response into the shared deviceObject and refreshes the dials, alarm badge, warnings and
 * map. When the GPS status is "1", each completed info request posts AutoRefreshTimeOutHandle on a
 * static handler three minutes later to reload device info; pull-to-refresh and onDestroy remove
 * that pending callback. Menu and dialog actions unbind the device, edit its remark or request GPS
 * upload, and back navigation returns the possibly updated device to the caller.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.JsonUtil;
import com.telvatia.android.common.util.LinEHomeDialog;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.model.BaseOperation;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DeviceInfoObject;
import com.telvatia.android.model.DeviceWorkConditionObject;
import com.telvatia.android.model.DeviceWorkPeriodObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.ModifyRemarkReq;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.DeviceInfoAdapter;
import com.telvatia.android.ui.adapter.DeviceInfoDetailAdapter;
import com.telvatia.android.ui.adapter.WorkConditionListAdapter;
import com.telvatia.android.ui.fragment.DevicePostionFragment;
import com.telvatia.android.ui.widget.LinEHomeRefreshLayout;
import com.telvatia.android.ui.widget.PanelView;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;
import com.telvatia.android.ui.widget.TimeRuleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 设备详情页
 */
public class DeviceDetailNewActivity extends BaseActivity {
    /**
     * Intent extra key for the device passed in. The same key carries the device back in the
     * back-press result and on to MonthlyReportActivity.
     */
    public static final String DEVICE_DATA = "DEVICE_DATA";
    private static final String TAG = "DeviceDetailActivity";
    /**
     * Carries only the delayed auto-refresh runnable; handleMessage adds nothing to the default.
     * Because the handler is static, a posted runnable stays queued after the activity is gone
     * unless removeCallbacks is called, which onDestroy does.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.refresh_layout)
    LinEHomeRefreshLayout refreshLayout;
    @BindView(R.id.time_rule)
    TimeRuleView timeRule;
    @BindView(R.id.scroll_root)
    NestedScrollView scrollView;
    @BindView(R.id.maintain_tv)
    TextView maintainTv;
    @BindView(R.id.equipment_maintain_record)
    LinearLayout equipmentMaintainRecord;
    @BindView(R.id.long_time_no_data_close)
    ImageView longTimeNoDataClose;
    @BindView(R.id.long_time_no_data_warning)
    LinearLayout longTimeNoDataWarning;
    @BindView(R.id.lin_equipment_maintain_appoint)
    LinearLayout linEquipmentMaintainAppoint;
    @BindView(R.id.rv_details)
    RecyclerView rvDetails;
    @BindView(R.id.tv_title_oil_level)
    TextView tvTitleOilLevel;
    @BindView(R.id.tv_title_oil_temp)
    TextView tvTitleOilTemp;
    @BindView(R.id.panel_oil_level)
    PanelView panelOilLevel;
    @BindView(R.id.panel_oil_temp)
    PanelView panelOilTemp;
    @BindView(R.id.tv_alarm_level)
    TextView tvAlarmLevel;
    @BindView(R.id.tv_alarm_temp)
    TextView tvAlarmTemp;
    @BindView(R.id.cur_time)
    TextView curTime;
    @BindView(R.id.ll_meter)
    LinearLayout llMeter;
    @BindView(R.id.device_operater_tv)
    TextView deviceOperaterTv;
    @BindView(R.id.tv_meters)
    TextView tvMeters;
    @BindView(R.id.fuel_consumption_current)
    TextView fuelConsumptionCurrent;
    @BindView(R.id.ll_functions)
    LinearLayout llFunctions;
    @BindView(R.id.work_conditions_list)
    RecyclerView workConditionsList;
    @BindView(R.id.equipment_alarm_num)
    TextView equipmentAlarmNum = null;
    @BindView(R.id.ll_work_stations)
    LinearLayout llWorkStations;
    @BindView(R.id.btn_maintain)
    TextView btnMaintain;
    @BindView(R.id.equipment_alarm)
    LinearLayout equipmentAlarm;
    @BindView(R.id.oil_tips)
    ImageView oilTips;
    @BindView(R.id.iv_fuel_warn)
    ImageView ivFuelWarn;
    @BindView(R.id.fuel_current_ll)
    LinearLayout fuelCurrentLl;
    @BindView(R.id.rg_work_tag)
    RadioGroup rgWorkTag;
    @BindView(R.id.day)
    RadioButton day;
    @BindView(R.id.week)
    RadioButton week;
    @BindView(R.id.month)
    RadioButton month;
    @BindView(R.id.meters_warning_tips)
    TextView metersWarningTips;
    @BindView(R.id.pull_to_refresh_tips)
    TextView pullToRefreshTips;
    @BindView(R.id.detail_ll)
    View detailLl;
    @BindView(R.id.detail_rl)
    RelativeLayout detailRl;
    @BindView(R.id.rl_maintain)
    RelativeLayout rlMaintain;
    @BindView(R.id.device_model_tv)
    TextView deviceModelTv;
    @BindView(R.id.vin_tv)
    TextView vinTv;
    @BindView(R.id.gps_info)
    TextView gpsInfo;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_content_map)
    FrameLayout flContentMap;
    @BindView(R.id.ll_today_stations)
    LinearLayout llTodayStations;
    @BindView(R.id.iv_atlas)
    ImageView ivAtlas;
    @BindView(R.id.ll_work_stations_title)
    LinearLayout llWorkStationsTitle;
    @BindView(R.id.tv_work_station_title)
    View tvWorkStationTitle;
    @BindView(R.id.tv_today_stations)
    TextView tvTodayStations;
    @BindView(R.id.monthly_report)
    LinearLayout monthlyReport;
    /**
     * The device on screen. It starts as the intent's object and is replaced in showDeviceInfo by
     * the adapter's first item. Responses, remark edits and the GPS apply call all change it, and
     * it is what back navigation returns.
     */
    @NonNull
    MachineDTOListBean deviceObject;
    @BindView(R.id.lin_equipment_atlas)
    LinearLayout linEquipmentAtlas;
    @BindView(R.id.work_conditions_more)
    TextView workConditionsMore;
    WorkConditionListAdapter workConditionListAdapter;
    @BindView(R.id.tv_maintain)
    TextView tvMaintain;
    MenuItem mUnBindMenu;
    private DeviceInfoDetailAdapter adapter;
    private Dialog mDialog;
    /**
     * Holds only the two placeholder rows built by workConditionNoData; real server rows go to the
     * adapter directly.
     */
    private ArrayList<DeviceWorkConditionObject> workConditionDataList = new ArrayList<>();
    /**
     * Selected filter. It is sent as the "type" parameter, chooses the placeholder dates, and is
     * changed by the day, week and month buttons.
     */
    private int timePeriod = DeviceWorkConditionObject.FILTER_BY_DAY;//默认天
    /**
     * Percent value from the last info response. The oil panel's format lambda reads this field
     * when it formats, so the label follows later updates without being set again.
     */
    private double oilLevel = 0.0;
    private double engineTemperature = 0.0;
    private LinEHomeDialog linEHomeDialog = null;
    /**
     * Once the user closes the long-time-no-data warning, this stays true for the life of the
     * activity, and longTimeNoDataVisible keeps the warning hidden whatever later data says.
     */
    private boolean longTimeNoDataClosed = false;
    /**
     * 3 * 60 * 1000 = 180,000 ms, so the next automatic reload runs three minutes after an info
     * request completes.
     */
    private final int AUTO_REFRESH_INTERVAL = 3 * 60 * 1000;
    private AutoRefreshTimeOutHandle mAutoRefreshTimeOutHandle = null;
    /**
     * Coordinates taken from the launching intent in onCreate, kept so showDeviceInfo can put them
     * back when a response reports no position.
     */
    private Double lat;
    private Double lng;
    private DevicePostionFragment postionFragment;
    /**
     * Copied from the device in initView. It selects the request variant for device info and
     * remark edits, and hides the unbind menu item.
     */
    private boolean isInc;

    /**
     * 开启当前页面
     *
     * @param context
     * @param device  设备信息
     */
    public static Intent newIntent(Context context, @NonNull MachineDTOListBean device) {
        // The device is stored as a Serializable extra, and onCreate reads it back with
        // getSerializableExtra.
        Intent intent = new Intent(context, DeviceDetailNewActivity.class);
        intent.putExtra(DEVICE_DATA, device);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, the rest of onCreate is skipped: no layout is set and no request
        // is made.
        deviceObject = (MachineDTOListBean) getIntent().getSerializableExtra(DEVICE_DATA);
        if (deviceObject != null) {
            lat = deviceObject.getLatitude();
            lng = deviceObject.getLongitude();
            // setContentView must come before ButterKnife.bind so the bound views exist. initView
            // must run before loadData because it creates the adapters and the auto-refresh
            // runnable that the request callbacks use.
            setContentView(R.layout.activity_device_detail_new);
            ButterKnife.bind(this);
            initActionBar();
            initView();
            loadData();
            // loadData only starts asynchronous requests. showDeviceInfo later calls
            // postionFragment.updatePosition, which relies on this field being assigned here.
            loadPositionMap();
        }
    }

    private void initActionBar() {
        // The built-in title is blanked so only the custom toolbarTitle text shows.
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.device_detail));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.lg_ic_more));
        // getSupportActionBar is non-null here only because setSupportActionBar was called above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadPositionMap() {
        // The fragment is built from the intent's device. Later position changes reach it through
        // updatePosition, not by replacing it.
        postionFragment = DevicePostionFragment.newInstance(deviceObject);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_map, postionFragment).commit();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.device_detail);
    }

    private void initView() {
        isInc = deviceObject.isInc();
        adapter = new DeviceInfoDetailAdapter(R.layout.list_item_device_info);
        // The list always holds exactly one row, the current device. showDeviceInfo swaps that row
        // in place at index 0.
        RecyclerViewHelper.initRecyclerViewVNoScroll(DeviceDetailNewActivity.this, rvDetails, null, false, 20, R.color.base_yellow, adapter);
        final List<MachineDTOListBean> list = new ArrayList<>();
        list.add(deviceObject);
        adapter.setNewData(list);
        // Tapping the device row opens the remark editor rather than another screen.
        adapter.setOnDeviceClickListener(new DeviceInfoAdapter.OnDeviceClickListener() {
            @Override
            public void deviceClick(int position, MachineDTOListBean device) {
                showModifyRemarkDialog();
            }
        });
        // First pass uses the upload time from the intent. showDeviceInfo runs it again with the
        // server's value.
        setLongTimeNoDataVisible();
        refreshLayout.initUI();
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.base_yellow));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pullToRefreshTips.setVisibility(View.GONE);
                // Drops any scheduled auto-refresh before a manual load. The load's onCompleted
                // posts a fresh one, so at most one stays queued.
                mHandler.removeCallbacks(mAutoRefreshTimeOutHandle);
                loadData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
            }
        });
        // A null machine number is shown as empty text instead of "null".
        vinTv.setText(deviceObject.getMachineNumber() == null ? "" : deviceObject.getMachineNumber());
        String model = deviceObject.getModleCode() == null ? "" : deviceObject.getModleCode();
        String type = deviceObject.getChannel() == null ? "" : deviceObject.getChannel();
        // Model and channel are joined with no separator: model "A1" and channel "B" give "(A1B)",
        // and both null give "()".
        String deviceModelStr = "(" + model + type + ")";
        deviceModelTv.setText(deviceModelStr);
        workConditionListAdapter = new WorkConditionListAdapter(R.layout.list_item_equipment_condition);
        workConditionsList.setAdapter(workConditionListAdapter);
        RecyclerViewHelper.initRecyclerViewVNoScroll(DeviceDetailNewActivity.this, workConditionsList, null, false, Global.dp2px(this, 8), R.color.white, workConditionListAdapter);
        timeRule.initViewParam(1, 1440);
        // Builds the oil label from the oilLevel field, not the dial's own value, and appends a
        // percent sign; oilLevel 35.0 shows formatCurrent(35.0f) followed by "%".
        panelOilLevel.setPanelFormat((panelView, current) -> panelOilLevel.formatCurrent((float) oilLevel) + "%");
        // The temperature dial spans 40 to 120. showDeviceInfo falls back to this minimum when the
        // response has no temperature.
        panelOilTemp.setmMax(120.0f);
        panelOilTemp.setmMin(40.0f);
        // Type "2" hides the operator-list entry; every other type, including null, shows it.
        if ("2".equals(deviceObject.getType())) {
            deviceOperaterTv.setVisibility(View.GONE);
        } else {
            deviceOperaterTv.setVisibility(View.VISIBLE);
        }
        // Created once and reused, because removeCallbacks only cancels a post made with this same
        // runnable instance.
        if (mAutoRefreshTimeOutHandle == null) {
            mAutoRefreshTimeOutHandle = new AutoRefreshTimeOutHandle();
        }
    }

    private void setLongTimeNoDataVisible() {
        // Applies only when the GPS status is "1"; for any other status the warning's visibility
        // is left as it was.
        if ("1".equals(deviceObject.getGpsStatus())) {
            Date updateDate;
            if (TextUtils.isEmpty(deviceObject.getLastDataUploadTime())) {
                // A missing upload time counts as "now", so the warning stays hidden.
                updateDate = new Date();
            } else {
                updateDate = DateUtil.formatDateStringToTime(deviceObject.getLastDataUploadTime());
            }
            // 13 * 60 * 60 * 1000 = 46,800,000 ms. The warning is hidden only when the last upload
            // lies between 13 hours ago and now; an upload 14 hours ago, or one stamped 5 minutes
            // in the future, shows it.
            if (System.currentTimeMillis() - updateDate.getTime() < 13 * 60 * 60 * 1000 && System.currentTimeMillis() >= updateDate.getTime()) {
                longTimeNoDataVisible(false);
            } else {
                longTimeNoDataVisible(true);
            }
        }
    }

    private void longTimeNoDataVisible(boolean isVisible) {
        // Hiding also sets rlMaintain's top margin to 0. The show branch changes only visibility
        // and leaves the layout params as they are.
        if (longTimeNoDataClosed || !isVisible) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rlMaintain.getLayoutParams();
            rlp.topMargin = 0;
            rlMaintain.setLayoutParams(rlp);
            longTimeNoDataWarning.setVisibility(View.GONE);
        } else {
            longTimeNoDataWarning.setVisibility(View.VISIBLE);
        }
    }

    private void setDialPointer() {
        LogUtils.LOGD(getActivityDescription(), "level = " + oilLevel + ",engineTemperature = " + engineTemperature);
        // oilLevel is a percentage and the dial takes a fraction, so 35.0 becomes 0.35.
        panelOilLevel.updateCurrentWithPercent((float) oilLevel / 100);
        // Low and high are judged by each panel from the value just set, so the label must be
        // chosen after the update call.
        if (panelOilLevel.isLow()) {
            tvAlarmLevel.setText(R.string.low);
            tvAlarmLevel.setTextColor(getResources().getColor(R.color.color_text_alarm_red));
        } else {
            tvAlarmLevel.setText(R.string.normal);
            tvAlarmLevel.setTextColor(getResources().getColor(R.color.color_text_green));
        }
        panelOilTemp.updateCurrent((float) engineTemperature);
        if (panelOilTemp.isHigh()) {
            tvAlarmTemp.setText(R.string.high);
            tvAlarmTemp.setTextColor(getResources().getColor(R.color.color_text_alarm_red));
        } else {
            tvAlarmTemp.setText(R.string.normal);
            tvAlarmTemp.setTextColor(getResources().getColor(R.color.color_text_green));
        }
        // This runs after the temperature reading is set. When accStatus is "10" it overrides the
        // dial to 0, disables it, shows "--" and hides the high/normal label; any other status
        // shows the reading and the label again.
        panelOilTemp.setPanelFormat(null);
        tvAlarmTemp.setVisibility(View.VISIBLE);
        if (deviceObject.getAccStatus() != null) {
            if ("10".equals(deviceObject.getAccStatus())) {
                panelOilTemp.updateCurrent(0.0f);
                panelOilTemp.disablePanel();
                panelOilTemp.setPanelFormat((panelView, angle) -> "--");
                tvAlarmTemp.setVisibility(View.GONE);
            }
        }
    }

    private void setTodayWorkStation(DeviceInfoObject data) {
        // The today-timeline request starts on every call, including the failure paths that pass
        // null data.
        getDeviceTodayWorkingTime();
        if (data != null) {
            if (!TextUtils.isEmpty(data.getTodayDuration())) {
                curTime.setText(data.getTodayDuration());
            } else {
                // An empty duration shows as "0.0h".
                curTime.setText("0.0h");
            }
            // A null supportConsumption counts as unsupported. That branch shows the warning icon
            // and keeps the fuel row visible with whatever text it already had.
            if (data.getSupportConsumption() != null && data.getSupportConsumption()) {
                if (TextUtils.isEmpty(data.getCurrentFuel())) {
                    fuelCurrentLl.setVisibility(View.GONE);
                } else {
                    fuelCurrentLl.setVisibility(View.VISIBLE);
                }
                // The text is set even when the row was just hidden for being empty.
                fuelConsumptionCurrent.setText(data.getCurrentFuel());
                ivFuelWarn.setVisibility(View.GONE);
            } else {
                ivFuelWarn.setVisibility(View.VISIBLE);
                fuelCurrentLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used when no work-condition data can be shown. It fills the list with two zeroed rows dated
     * for the selected period so the list keeps its two-row shape.
     */
    private void workConditionNoData() {
        // Clearing first keeps the list at exactly two rows however many failures happen in a row.
        if (workConditionDataList != null && !workConditionDataList.isEmpty()) {
            workConditionDataList.clear();
        }
        DeviceWorkConditionObject latestPeriod = new DeviceWorkConditionObject();
        DeviceWorkConditionObject earlierPeriod = new DeviceWorkConditionObject();
        latestPeriod.setWorkingDuration("0.0");
        latestPeriod.setActualWorkingDuration("0.0");
        latestPeriod.setIdleDuration("0.0");
        latestPeriod.setFuelConsumption("0.0");
        earlierPeriod.setWorkingDuration("0.0");
        earlierPeriod.setActualWorkingDuration("0.0");
        earlierPeriod.setIdleDuration("0.0");
        earlierPeriod.setFuelConsumption("0.0");
        // Day uses yesterday and the day before (offsets -1 and -2); week and month use the
        // current and previous period (0 and -1). Any other timePeriod leaves both dates unset.
        switch (timePeriod) {
            case DeviceWorkConditionObject.FILTER_BY_DAY:
                latestPeriod.setTDate(DateUtil.formatDateToDay(new Date((DateUtil.getDay(-1)))));
                earlierPeriod.setTDate(DateUtil.formatDateToDay(new Date((DateUtil.getDay(-2)))));
                break;
            case DeviceWorkConditionObject.FILTER_BY_WEEK:
                latestPeriod.setTDate(DateUtil.formatDateToDay(new Date(DateUtil.getWeek(0))));
                earlierPeriod.setTDate(DateUtil.formatDateToDay(new Date(DateUtil.getWeek(-1))));
                break;
            case DeviceWorkConditionObject.FILTER_BY_MONTH:
                latestPeriod.setTDate(DateUtil.formatDateToDay(new Date(DateUtil.getMonth(0))));
                earlierPeriod.setTDate(DateUtil.formatDateToDay(new Date(DateUtil.getMonth(-1))));
                break;
        }
        workConditionDataList.add(latestPeriod);
        workConditionDataList.add(earlierPeriod);
        workConditionListAdapter.setNewData(workConditionDataList);
    }

    private void loadData() {
        // Starts the refresh animation. The info callbacks stop it with finishRefreshing.
        refreshLayout.showStartAnimation();
        loadDeviceInfo();
        // Work-condition rows are requested only when the GPS status is "1".
        if (deviceObject != null && "1".equals(deviceObject.getGpsStatus())) {
            getDeviceWorkingDuration();
        }
    }

    /**
     * The timed reload fetches device info only, with no refresh animation and no work-condition
     * request; its onCompleted schedules the next run.
     */
    private void autoLoadData() {
        loadDeviceInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_detail_menu, menu);
        mUnBindMenu = menu.findItem(R.id.unbind);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up again on each prepare. The menu item must supply an action view, because the
        // click listener goes on that view, not on the item.
        mUnBindMenu = menu.findItem(R.id.unbind);
        if(isInc) {
            mUnBindMenu.setVisible(false);
        }
        mUnBindMenu.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 opens the unbind confirmation; unbinding starts only when OK is pressed.
                showCustomDialog(1);
            }
        });
        return true;
    }

    @Override
    public void onBackPressedSupport() {
        // Hands the possibly updated device, such as a new remark, back to the caller with
        // RESULT_OK.
        Intent intent = new Intent().putExtra(DEVICE_DATA, deviceObject);
        setResult(RESULT_OK, intent);
        super.onBackPressedSupport();
    }

    private void unbindDevice() {
        // status "0" and tag "1" are fixed values sent with every unbind; only machineId and
        // userId come from the device.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("machineId", String.valueOf(deviceObject.getMachineId()));
        parameters.put("userId", deviceObject.getUserId());
        parameters.put("status", "0");
        parameters.put("tag", "1");
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().relieve(parameters,
                new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(DeviceDetailNewActivity.this, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<BaseOperation> result) {
                        if (result != null && !result.isError()) {
                            BaseOperation baseOperation = result.getData();
                            if (baseOperation != null) {
                                String code = baseOperation.getErrorCode();
                                String errorMsg = baseOperation.getErrorMessage();
                                // Only error code "1000" counts as success. The screen then
                                // finishes with result code 101 and no data instead of going
                                // through the back-press result; any other code shows the server
                                // message.
                                if ("1000".equals(code)) {
                                    Toast.makeText(DeviceDetailNewActivity.this, R.string.msg_device_unbind_success, Toast.LENGTH_SHORT).show();
                                    setResult(101);
                                    finish();
                                } else {
                                    Toast.makeText(DeviceDetailNewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A failed response with no data, or a null response, shows nothing.
                            if (result != null && result.getData() != null) {
                                Toast.makeText(DeviceDetailNewActivity.this, result.getData().getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 加载设备信息
     */
    private void loadDeviceInfo() {
        // isInc selects which variant of the device-info request is sent.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getNewDeviceInfo(deviceObject.getMachineNumber(), isInc,
                new BaseSubscriber<BaseRspObject<DeviceInfoObject>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        refreshLayout.finishRefreshing();
                        Toast.makeText(DeviceDetailNewActivity.this, e.message, Toast.LENGTH_LONG).show();
                        setTodayWorkStation(null);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        refreshLayout.finishRefreshing();
                        // The next auto-refresh is scheduled only while the activity is alive and
                        // the GPS status is "1". Removing first keeps a single pending run.
                        if (!isDestroyed() && "1".equals(deviceObject.getGpsStatus())) {
                            mHandler.removeCallbacks(mAutoRefreshTimeOutHandle);
                            mHandler.postDelayed(mAutoRefreshTimeOutHandle, AUTO_REFRESH_INTERVAL);
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<DeviceInfoObject> result) {
                        refreshLayout.finishRefreshing();
                        if (result != null) {
                            if (!result.isError()) {
                                DeviceInfoObject data = result.getData();
                                if (data != null) {
                                    // Name and customer list are copied from the local device into
                                    // the response because showDeviceInfo copies those fields back
                                    // from the response. The purchase date goes the other way.
                                    data.setCusInMacDTOList(deviceObject.getCusInMacDTOList());
                                    data.setName(deviceObject.getName());
                                    deviceObject.setMacBuyDate(data.getMacBuyDate());
                                    showDeviceInfo(data);
                                    return;
                                }
                            } else {
                                // An error response only switches the detail sections, then falls
                                // through to setTodayWorkStation(null).
                                setDetailLlRlVisible();
                            }
                        }
                        // Reached for a null response, an error response, or a success with no
                        // data.
                        setTodayWorkStation(null);
                    }
                });
    }

    public void showModifyRemarkDialog() {
        // Dismisses any earlier dialog so only one remark editor is open at a time.
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        String deviceName;
        // The header shows the remark if set, else the name, then two spaces and the machine
        // number, e.g. "Crane 1  ABC123".
        if (!TextUtils.isEmpty(deviceObject.getRemark())) {
            deviceName = deviceObject.getRemark();
        } else {
            deviceName = deviceObject.getName();
        }
        linEHomeDialog = new LinEHomeDialog(this, getString(R.string.remark_name), "");
        linEHomeDialog.setCustomNoteVisible(true, deviceName + "  " + deviceObject.getMachineNumber());
        linEHomeDialog.setCustomEditVisible(true, getString(R.string.remark_name_tips), null);
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                modifyRemark(((LinEHomeDialog) dialog).getCustomEditText());
                // The keyboard is hidden with the edit field's window token before the dialog is
                // dismissed.
                hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                hideKeyboard(((LinEHomeDialog) dialog).getCustomEdit().getWindowToken());
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }

    private void modifyRemark(final String note) {
        ModifyRemarkReq mModifyRemarkReq = new ModifyRemarkReq();
        // The two request shapes use different fields for the same data: licenseId, remarkName and
        // ehomeUserId for isInc, and machineNumber and remark otherwise.
        if(isInc) {
            mModifyRemarkReq.setLicenseId(deviceObject.getMachineNumber());
            mModifyRemarkReq.setRemarkName(note);
            mModifyRemarkReq.setEhomeUserId(deviceObject.getUserId());
        } else {
            mModifyRemarkReq.setMachineNumber(deviceObject.getMachineNumber());
            mModifyRemarkReq.setRemark(note);
        }
        Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
        String requestBody = mGson.toJson(mModifyRemarkReq);
        JSONObject mJSONObject = null;
        try {
            // The API takes a JSONObject, so the Gson string is parsed again. If parsing fails, no
            // request is sent.
            mJSONObject = new JSONObject(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        RetrofitClient.getInstance(DeviceDetailNewActivity.this, Global.HOST_API).createBaseApi().modifyRemark(mJSONObject, isInc,
                new BaseSubscriber<BaseRspObject<Object>>(DeviceDetailNewActivity.this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        refreshLayout.finishRefreshing();
                        Toast.makeText(DeviceDetailNewActivity.this, e.message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<Object> result) {
                        refreshLayout.finishRefreshing();
                        if (result != null && !result.isError()) {
                            // The local remark changes only after success. Because deviceObject is
                            // the adapter's row, notifyDataSetChanged is enough to show it.
                            deviceObject.setRemark(note);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (result != null) {
                                Toast.makeText(DeviceDetailNewActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
        // Starts the animation after the request is issued; both callbacks stop it.
        refreshLayout.showStartAnimation();
    }

    private void getDeviceWorkingDuration() {
        // The adapter gets the current device before each request, so its rows use the latest
        // deviceObject.
        workConditionListAdapter.setDevice(deviceObject);
        HashMap<String, String> parameters = new HashMap<>();
        // With today as endDate, page 1 and a page size of 2, the request asks for the two most
        // recent periods of the selected type.
        String currentDateStr = DateUtil.formatDateToDay(new Date());
        parameters.put("endDate", currentDateStr);
        parameters.put("licenseId", deviceObject.getMachineNumber());
        parameters.put("type", String.valueOf(timePeriod));
        parameters.put("pageNum", "1");
        parameters.put("pageSize", "2");
        RetrofitClient.getInstance(this, "http://api.example").createBaseApi().getDeviceWorkingDuration(parameters,
                new BaseSubscriber<BaseRspObject<PageRspObject<DeviceWorkConditionObject>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        workConditionNoData();
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<DeviceWorkConditionObject>> result) {
                        if (result != null) {
                            PageRspObject<DeviceWorkConditionObject> data = result.getData();
                            if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                                // The cast requires the returned list to be an ArrayList.
                                workConditionListAdapter.setNewData((ArrayList<DeviceWorkConditionObject>) data.getList());
                                return;
                            }
                        }
                        // A null response, null data or an empty list shows the zeroed placeholder
                        // rows, as onError does.
                        workConditionNoData();
                    }
                });
    }

    private void getDeviceTodayWorkingTime() {
        HashMap<String, String> parameters = new HashMap<>();
        // Queries today's work periods for the timeline.
        String currentDateStr = DateUtil.formatDateToDay(new Date());
        parameters.put("queryDate", currentDateStr);
        parameters.put("licenseId", deviceObject.getMachineNumber());
        RetrofitClient.getInstance(this, "http://api.example").createBaseApi().getDeviceTodayWorkingTime(parameters,
                new BaseSubscriber<BaseRspObject<DeviceWorkPeriodObject>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(DeviceDetailNewActivity.this, e.message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<DeviceWorkPeriodObject> result) {
                        if (result != null) {
                            if (!result.isError()) {
                                DeviceWorkPeriodObject data = result.getData();
                                if (data != null && data.getWorkPeriodList() != null && !data.getWorkPeriodList().isEmpty()) {
                                    // The title is shown only here. The empty and error branches
                                    // hide just the timeline, not the title.
                                    timeRule.setTimeInterval((ArrayList) data.getWorkPeriodList());
                                    llWorkStationsTitle.setVisibility(View.VISIBLE);
                                    timeRule.setVisibility(View.VISIBLE);
                                } else {
                                    timeRule.setVisibility(View.GONE);
                                }
                            } else {
                                timeRule.setVisibility(View.GONE);
                                Toast.makeText(DeviceDetailNewActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    private String getWarnInfoByCode(String code) {
        Map<String, String> map = null;
        try {
            map = JsonUtil.jsonToObject(JsonUtil.getJson(this, "warningDtc.json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(code) && map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String key = entry.getKey();
                if (code.equals(key)) {
                    return map.get(key);
                }
            }
        }
        return "";
    }

    private void showDeviceInfo(DeviceInfoObject data) {
        if (data != null) {
            // The response is attached first. deviceObject then points at the adapter's row 0, and
            // the following setters update that object.
            deviceObject.setDetail(data);
            deviceObject = adapter.getItem(0);
            deviceObject.setAccStatus(data.getAccStatus());
            deviceObject.setAddress(data.getAddress());
            deviceObject.setTotalDuration(data.getTotalDuration());
            deviceObject.setLastDataUploadTime(data.getLastDataUploadTime());
            deviceObject.setMaintenanceInfo(data.getMaintenanceInfo());
            deviceObject.setLatitude(data.getAmaplatitudeNum());
            deviceObject.setLongitude(data.getAmaplongitudeNum());
            deviceObject.setName(data.getName());
            deviceObject.setRemark(data.getRemark());
            deviceObject.setWarnNum(data.getWarnNum());
            deviceObject.setCusInMacDTOList(data.getCusInMacDTOList());
            // The updated object is written back to index 0 and the list resubmitted so the row
            // redraws.
            List<MachineDTOListBean> list = adapter.getData();
            list.set(0, deviceObject);
            adapter.setNewData(list);
            // Both calls read fields set just above, such as upload time, ACC status and warning
            // count, so they must follow those setters.
            setLongTimeNoDataVisible();
            setAlarmAndOilTips();
            tvMaintain.setText(data.getMaintenanceInfo() == null ? "" : data.getMaintenanceInfo());
            // The maintenance button is enabled only after a successful info load.
            btnMaintain.setEnabled(true);
            oilLevel = data.getOilLevel();
            // A missing temperature uses the dial minimum as text, such as "40.0", so the needle
            // rests at the low end. Double.parseDouble throws on text that is not numeric.
            String temp = data.getEngineTemperature() == null ? "" + panelOilTemp.getmMin() : data.getEngineTemperature();
            engineTemperature = Double.parseDouble(temp);
            // Must come after oilLevel and engineTemperature are assigned, because it reads both
            // fields.
            setDialPointer();
            setTodayWorkStation(data);
            // Only when the response carries no position (0, 0) are the coordinates saved from the
            // launching intent put back in place of it.
            if (deviceObject.getLongitude() == 0 && deviceObject.getLatitude() == 0) {
                deviceObject.setLatitude(lat);
                deviceObject.setLongitude(lng);
            }
            setDetailLlRlVisible();
            // The map is updated after the coordinate fallback, so it never receives the 0, 0
            // position while intent coordinates exist.
            postionFragment.updatePosition(deviceObject);
        }
    }

    private void setDetailLlRlVisible() {
        // GPS status "1" shows the detailed section and the pull-to-refresh tip; any other status
        // shows the alternative section.
        if ("1".equals(deviceObject.getGpsStatus())) {
            detailLl.setVisibility(View.VISIBLE);
            detailRl.setVisibility(View.GONE);
            pullToRefreshTips.setVisibility(View.VISIBLE);
        } else {
            detailLl.setVisibility(View.GONE);
            detailRl.setVisibility(View.VISIBLE);
            pullToRefreshTips.setVisibility(View.GONE);
        }
    }

    private void setAlarmAndOilTips() {
        // A null ACC status leaves the meters tip as it was.
        if (deviceObject.getAccStatus() != null) {
            if ("10".equals(deviceObject.getAccStatus())) {
                metersWarningTips.setVisibility(View.VISIBLE);
            } else {
                metersWarningTips.setVisibility(View.GONE);
            }
        }
        String warnNum = deviceObject.getWarnNum();
        // The badge is hidden for an empty count, "0", or the literal text "null"; any other
        // value, such as "3", is shown as given.
        if (!TextUtils.isEmpty(warnNum)) {
            if (!"null".equals(warnNum) && !"0".equals(warnNum)) {
                equipmentAlarmNum.setVisibility(View.VISIBLE);
                equipmentAlarmNum.setText(warnNum);
            } else {
                equipmentAlarmNum.setVisibility(View.GONE);
            }
        } else {
            equipmentAlarmNum.setVisibility(View.GONE);
        }
    }

    /**
     * 申请上传GPS定位信息
     */
    private void gpsApply() {
        // The request is sent only when BaseActivity's parseLoginStatus returns true.
        if (parseLoginStatus()) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("machineId", String.valueOf(deviceObject.getMachineId()));
            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().gpsApply(parameters,
                    new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            Toast.makeText(DeviceDetailNewActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<BaseOperation> result) {
                            if (result != null && !result.isError()) {
                                BaseOperation baseOperation = result.getData();
                                if (baseOperation != null) {
                                    String code = baseOperation.getErrorCode();
                                    String errorMsg = baseOperation.getErrorMessage();
                                    if ("1000".equals(code)) {
                                        // After a successful apply the local status becomes "2",
                                        // so the next GPS tap opens the OK-only auditing notice
                                        // instead of the apply dialog.
                                        deviceObject.setGpsStatus("2");
                                        Toast.makeText(DeviceDetailNewActivity.this, R.string.msg_gps_auditing, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (result != null) {
                                Toast.makeText(DeviceDetailNewActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    public void showCustomDialog(int flag) {
        showCustomDialog(flag, false);
    }

    /**
     * The flag picks the title: 1 unbind, 2 GPS auditing, 3 GPS apply, 4 GPS unavailable. Only 1
     * and 3 start an action on OK.
     */
    public void showCustomDialog(final int flag, boolean onlyOk) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_base, null, false);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        switch (flag) {
            case 1:
                dialog_title.setText(getResources().getString(R.string.msg_unbind_device));
                break;
            case 2:
                dialog_title.setText(getResources().getString(R.string.msg_gps_auditing));
                break;
            case 3:
                dialog_title.setText(getResources().getString(R.string.msg_gps_apply));
                break;
            case 4:
                dialog_title.setText(getResources().getString(R.string.msg_gps_unavailable));
                break;
        }
        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // For flags 2 and 4, and any unknown flag, OK just closes the dialog.
                switch (flag) {
                    case 1:
                        unbindDevice();
                        break;
                    case 3:
                        gpsApply();
                        break;
                }
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // onlyOk hides Cancel, leaving OK as the only button.
        cancel.setVisibility(onlyOk ? View.GONE : View.VISIBLE);
        mDialog = new Dialog(this, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        mDialog.setCancelable(true);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        // The dialog is centered at 80% of the display width; on a 1080-pixel display that is 864
        // pixels.
        p.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
    }

    /**
     * Several ids share a target: both maintenance ids open DeviceRepairActivity, and both atlas
     * ids open AtlasHomeActivity with the machine number.
     */
    @OnClick({R.id.btn_maintain, R.id.device_operater_tv, R.id.equipment_alarm, R.id.day, R.id.week, R.id.month, R.id.oil_tips, R.id.iv_atlas, R.id.equipment_maintain_record,
            R.id.gps_info, R.id.iv_fuel_warn,
            R.id.monthly_report, R.id.lin_equipment_atlas, R.id.lin_equipment_maintain_appoint, R.id.work_conditions_more})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_maintain:
                intent = DeviceRepairActivity.newIntent(this, deviceObject);
                startActivity(intent);
                break;
            case R.id.lin_equipment_maintain_appoint:
                intent = DeviceRepairActivity.newIntent(this, deviceObject);
                startActivity(intent);
                break;
            case R.id.device_operater_tv:
                intent = DeviceOperatorListActivity.newIntent(this, deviceObject, isInc);
                startActivity(intent);
                break;
            case R.id.equipment_alarm:
                intent = DeviceFaultListActivity.newIntent(this, deviceObject);
                startActivity(intent);
                break;
            case R.id.day:
                // Each period button checks itself, sets timePeriod, gives the adapter cycle 0, 1
                // or 2 and reloads. Unlike loadData, this does not check the GPS status.
                day.setChecked(true);
                timePeriod = DeviceWorkConditionObject.FILTER_BY_DAY;
                workConditionListAdapter.setCurrentCycle(0);
                getDeviceWorkingDuration();
                break;
            case R.id.week:
                week.setChecked(true);
                timePeriod = DeviceWorkConditionObject.FILTER_BY_WEEK;
                workConditionListAdapter.setCurrentCycle(1);
                getDeviceWorkingDuration();
                break;
            case R.id.month:
                month.setChecked(true);
                timePeriod = DeviceWorkConditionObject.FILTER_BY_MONTH;
                workConditionListAdapter.setCurrentCycle(2);
                getDeviceWorkingDuration();
                break;
            case R.id.oil_tips:
                SingleToast.createPopupTips(this, getString(R.string.oil_level_tips)).showAsDropDown(view);
                break;
            case R.id.equipment_maintain_record:
                Intent recordIntent = MaintainRecordActivity.newIntent(this, deviceObject);
                startActivity(recordIntent);
                break;
            case R.id.gps_info:
                // Status "2" opens the OK-only auditing notice, "0" or "3" opens the apply
                // confirmation, and any other status does nothing.
                if ("2".equals(deviceObject.getGpsStatus())) {
                    showCustomDialog(2, true);
                } else if ("0".equals(deviceObject.getGpsStatus()) || "3".equals(deviceObject.getGpsStatus())) {
                    showCustomDialog(3);
                }
                break;
            case R.id.iv_fuel_warn:
                SingleToast.createPopupTips(this, getString(R.string.no_support_fuel)).showAsDropDown(view);
                break;
            case R.id.monthly_report:
                Intent intentM = new Intent(this, MonthlyReportActivity.class);
                intentM.putExtra(DEVICE_DATA, deviceObject);
                startActivity(intentM);
                break;
            case R.id.lin_equipment_atlas:
                startActivity(new Intent(this, AtlasHomeActivity.class).putExtra("deviceId", deviceObject.getMachineNumber()));
                break;
            case R.id.iv_atlas:
                startActivity(new Intent(this, AtlasHomeActivity.class).putExtra("deviceId", deviceObject.getMachineNumber()));
                break;
            case R.id.work_conditions_more:
                // The current timePeriod is passed along with the device.
                Intent intentWorkCondition = DeviceWorkConditionActivity.newIntent(this, deviceObject, timePeriod);
                startActivity(intentWorkCondition);
                break;
        }
    }

    @OnClick(R.id.long_time_no_data_close)
    public void closeLongTimeNoDataWarning() {
        // The flag is set before hiding, so later setLongTimeNoDataVisible calls keep the warning
        // hidden.
        longTimeNoDataClosed = true;
        longTimeNoDataVisible(false);
    }

    /**
     * Posted on the static handler. Its run calls autoLoadData on this activity instance.
     */
    class AutoRefreshTimeOutHandle implements Runnable {

        @Override
        public void run() {
            autoLoadData();
        }
    }

    public void hideKeyboard(IBinder token) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks the system to hide the keyboard unless it was shown explicitly.
        mInputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Removes the pending auto-refresh so the static handler does not reload after this
        // activity is destroyed.
        mHandler.removeCallbacks(mAutoRefreshTimeOutHandle);
        super.onDestroy();
    }
}
