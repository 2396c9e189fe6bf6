/*
 * Shows one month of a machine's daily records as two bar charts, fuel consumption and working
 * duration, with one bar per day. queryDate drives the whole screen: initView seeds it with today,
 * and the previous and next month labels or the date picker replace it. Each change then calls
 * initTimeView, which refreshes the month labels and refetches through getDeviceWorkRecord.
 * setBarData spreads the response into per-day lists, and the fuel chart and its label stay hidden
 * unless some record carries a fuel value.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DeviceWorkRecordBean;
import com.telvatia.android.model.DeviceWorkRecordObject;
import com.telvatia.android.ui.dialog.TimePickerDialog;
import com.telvatia.android.ui.widget.Chart.BarChartManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DeviceWorkRecordActivity extends BaseActivity implements TimePickerDialog.TimePickerDialogInterface {

    public static final String DEVICE_VIN = "DEVICE_VIN";
    private static final String TAG = "DeviceWorkRecordActivity";
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.barchart_oil_wear)
    BarChart barchartOilWear;
    @BindView(R.id.barchart_work_record)
    BarChart barchartWorkRecord;
    @BindView(R.id.tv_last_month)
    TextView tvLastMonth;
    @BindView(R.id.tv_change_month)
    TextView tvChangeMonth;
    @BindView(R.id.tv_next_month)
    TextView tvNextMonth;
    @BindView(R.id.oil_tv)
    TextView oilTv;
    /**
     * Day-formatted date string; every label, day count and request below is derived from it.
     */
    private String queryDate = "";
    private int lastMonth = 0;
    /**
     * Besides labelling the next-month control, nexMonth - 1 is the month setBarData uses to count
     * days.
     */
    private int nexMonth = 0;
    private int currentYear;

    private TimePickerDialog mTimePickerDialog;
    private String deviceNumber;

    public static Intent newIntent(Context context, String machineNumber) {
        Intent intent = new Intent(context, DeviceWorkRecordActivity.class);
        intent.putExtra(DEVICE_VIN, machineNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceNumber = getIntent().getStringExtra(DEVICE_VIN);
        // The layout and bindings are set only for a non-empty machine number; otherwise the
        // activity stays blank and no request is sent.
        if (!TextUtils.isEmpty(deviceNumber)) {
            this.setContentView(R.layout.activity_work_record);
            ButterKnife.bind(this);
            initView();
        }
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_machine_word_record);
    }


    private void initView() {
        this.toolbar.setTitle("");
        // The title shows the machine number rather than a fixed string.
        toolbarTitle.setText(deviceNumber);
        setSupportActionBar(this.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        barchartOilWear.setNoDataText(getResources().getString(R.string.no_data));
        barchartWorkRecord.setNoDataText(getResources().getString(R.string.no_data));
        // Seeded with the current day, so the first load shows the current month.
        queryDate = DateUtil.formatDateToDay(new Date());
        initTimeView();
    }

    private void initTimeView() {
        // Recomputes the year and the neighbouring month numbers from queryDate, so it must run
        // after every change to queryDate; it ends by reloading data for that month.
        currentYear = DateUtil.getYear(queryDate);
        lastMonth = DateUtil.getMonth(queryDate, -1);
        nexMonth = DateUtil.getMonth(queryDate, 1);
        tvChangeMonth.setText(DateUtil.formatDateToYM(queryDate));
        tvLastMonth.setText(String.valueOf(lastMonth) + getResources().getString(R.string.month_label));
        tvNextMonth.setText(String.valueOf(nexMonth) + getResources().getString(R.string.month_label));
        getDeviceWorkRecord();
    }

    private void getDeviceWorkRecord() {
        // Hidden before each request so a month without fuel data doesn't keep showing the
        // previous month's fuel chart; setBarData reveals them only when fuel values arrive.
        oilTv.setVisibility(View.GONE);
        barchartOilWear.setVisibility(View.GONE);
        barchartOilWear.setNoDataText(getResources().getString(R.string.no_data));
        barchartWorkRecord.setNoDataText(getResources().getString(R.string.no_data));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("queryDate", queryDate);
        // The machine number is sent under the licenseId key.
        parameters.put("licenseId", deviceNumber);
        RetrofitClient.getInstance(this,"http://weixin.machinery.example").createBaseApi()
                .getDeviceWorkRecord(parameters, new BaseSubscriber<BaseRspObject<DeviceWorkRecordObject>>(this) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.message.toString());
            }

            @Override
            public void onNext(BaseRspObject<DeviceWorkRecordObject> model) {
                // A null response shows the no-data toast, an error flag shows the server message,
                // and a null data payload draws nothing.
                if (model != null) {
                    if (!model.isError()) {
                        DeviceWorkRecordObject deviceWorkRecordObject = model.getData();
                        if (deviceWorkRecordObject != null) setBarData(deviceWorkRecordObject);
                    } else {
                        alertToast(model.getMsg());
                    }
                } else {
                    alertToast(R.string.no_data);
                }
            }
        });
    }

    private void setBarData(DeviceWorkRecordObject barData) {
        // The day count sets the number of bars: for example, 30 gives x values 1 to 30 and 30
        // zero-filled slots in each y list.
        int currentMonthDayNum = DateUtil.getMonthLastDay(currentYear, nexMonth - 1);

        BarChartManager managerOilWear = new BarChartManager(barchartOilWear);
        BarChartManager managerWorkRecord = new BarChartManager(barchartWorkRecord);

//设置x轴的数据
        ArrayList<Float> xValues = new ArrayList<>();
        for (int i = 1; i <= currentMonthDayNum; i++) {
            xValues.add((float) i);
        }

        ArrayList<Float> oilYValueList = new ArrayList<>();
        ArrayList<Float> timeYValueList = new ArrayList<>();
        boolean isHaveOilData = false;
        // Pre-filling with zeros gives days without a record a bar of height 0, and gives set(day,
        // ...) below a slot to write to.
        for (int i = 0; i < currentMonthDayNum; i++) {
            oilYValueList.add((float) 0);
            timeYValueList.add((float) 0);
        }

        if (barData.getRecordList() != null && !barData.getRecordList().isEmpty()) {
            for (int j = 0; j < barData.getRecordList().size(); j++) {
                DeviceWorkRecordBean object = barData.getRecordList().get(j);
                // Turns the record date into a zero-based slot, so a record dated the 15th lands
                // at index 14; days beyond the month's length fail the size check and are dropped.
                int day = new Date(object.gettDate()).getDate() - 1;
                if (day < timeYValueList.size()) {
                    // A null fuel value leaves that day at 0, and a single non-null value is
                    // enough to reveal the fuel chart.
                    if (object.getFuelConsumption() != null) {
                        isHaveOilData = true;
                        oilYValueList.set(day, object.getFuelConsumption());
                    }
                    timeYValueList.set(day, object.getDayWorkingDuration());
                }
            }
        }

        if (isHaveOilData) {
            oilTv.setVisibility(View.VISIBLE);
            barchartOilWear.setVisibility(View.VISIBLE);
            managerOilWear.showBarChart(null, xValues, oilYValueList, "", getResources().getColor(R.color.color_green_4FCEA5), 0.7f);
        }
        // The working-duration chart is drawn on every response that reaches here, even when all
        // days are zero.
        managerWorkRecord.showBarChart(null, xValues, timeYValueList, "", getResources().getColor(R.color.base_yellow), 0.7f);
    }


    @OnClick({R.id.tv_last_month, R.id.tv_change_month, R.id.tv_next_month})
    public void onViewClicked(View view) {
        // antiShakeUtil comes from the base class; when its check returns true the click is
        // ignored.
        if (!antiShakeUtil.check(view.getId()))
            switch (view.getId()) {
                case R.id.tv_change_month:
                    // The picker is built once and reused, so later taps only reopen it preset to
                    // the current queryDate.
                    if (mTimePickerDialog == null) {
                        mTimePickerDialog = new TimePickerDialog(this);
                        mTimePickerDialog.setListener(this);
                        mTimePickerDialog.setHideDay(true);
                    }
                    mTimePickerDialog.showDatePickerDialog(queryDate);
                    break;
                case R.id.tv_last_month:
                    // Steps queryDate back one month and reloads; the next-month case steps it
                    // forward by 1 the same way.
                    queryDate = DateUtil.subMonth(queryDate, -1);
                    initTimeView();
                    break;
                case R.id.tv_next_month:
                    queryDate = DateUtil.subMonth(queryDate, 1);
                    initTimeView();
                    break;
            }
    }

    @Override
    public void positiveListener() {//日期选择器确定按钮回调
        if (mTimePickerDialog != null) {
            // Joins the picked year, month and day with hyphens; the result becomes queryDate, and
            // initTimeView reloads that month.
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(mTimePickerDialog.getYear()).append("-").append(mTimePickerDialog.getMonth()).append("-").append(mTimePickerDialog.getDay());
            queryDate = stringBuilder.toString();
            initTimeView();
        }
    }

    /**
     * Cancelling the picker leaves queryDate and the charts unchanged.
     */
    @Override
    public void negativeListener() {
    }
}
