/*
 * Shows GPS work statistics for one device terminal over a date range and reloads them whenever
 * the range changes. newIntent puts the terminal id in the intent, and onCreate reads it back.
 * onCreate then sets a default range from seven days ago to today and starts the first load. The
 * start and end fields share one date picker, and pickingEndDate routes the confirmed date to one
 * of them before a reload. A refresh button also reloads. loadGPSInfo sends the machine number and
 * both dates. Response code 1000 fills the nine result fields; any other code or an error clears
 * them and shows a toast.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.GpsMessageOperation;
import com.telvatia.android.ui.dialog.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GpsDetailActivity extends BaseActivity {

    private final static String TAG = "GpsDetailActivity";
    /**
     * Extra key shared by newIntent, which writes it, and onCreate, which reads it.
     */
    private static final String DEVICE_TERMINAL_ID = "DEVICE_TERMINAL_ID";
    @BindView(R.id.gps_num)
    TextView gpsNum;
    @BindView(R.id.open_days)
    TextView openDays;
    @BindView(R.id.open_times)
    TextView openTimes;
    @BindView(R.id.total_work_times)
    TextView totalWorkTimes;
    @BindView(R.id.continuous_operation)
    TextView continuousOperation;
    @BindView(R.id.working_conditions)
    TextView workingConditions;
    @BindView(R.id.longitude_latitude)
    TextView longitudeLatitude;
    @BindView(R.id.province)
    TextView province;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.device_num)
    TextView deviceNum;

    @BindView(R.id.start_time)
    TextView startTime;

    @BindView(R.id.end_time)
    TextView endTime;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * One picker dialog serves both date fields. pickingEndDate decides which field the picked
     * date goes to.
     */
    TimePickerDialog mTimePickerDialog;

    /**
     * Read from the launching intent in onCreate, shown in deviceNum, and sent as "machineNumber"
     * on every load.
     */
    @NonNull
    String deviceTerminalId;

    /**
     * Set by onViewClicked just before the picker opens and read by positiveListener when a date
     * is confirmed; false means the start date.
     */
    private boolean pickingEndDate = false;
    /**
     * Both dates are strings in DateUtil's day format and go into the request unchanged as
     * "startDate" and "endDate".
     */
    private String startDate;
    private String endDate;

    public static Intent newIntent(Context context, @NonNull String deviceTerminalId) {
        Intent intent = new Intent(context, GpsDetailActivity.class);
        intent.putExtra(DEVICE_TERMINAL_ID, deviceTerminalId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any load, because loadGPSInfo puts it in the request.
        deviceTerminalId = getIntent().getStringExtra(DEVICE_TERMINAL_ID);

        setContentView(R.layout.activity_gps_detail);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.gps_info));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Valid only after setSupportActionBar above; before that call there is no support action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTimePickerDialog = new TimePickerDialog(this);
        mTimePickerDialog.setListener(timeListener);

        endDate = DateUtil.getCurrentDate();
        endTime.setText(endDate);

        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day below 1 rolls into the previous month: on the
        // 3rd, 3 − 7 = −4 resolves to the 26th of a preceding 30-day month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        startDate = DateUtil.formatDateToDay(calendar.getTime());
        startTime.setText(startDate);

        deviceNum.setText(deviceTerminalId);

        // The first load uses the default seven-day range set just above.
        loadGPSInfo();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.gps_info);
    }

    /**
     * Both date fields open the picker preset to their current value. When that value is null, the
     * picker opens at today, taken from Calendar.getInstance.
     */
    @OnClick({R.id.end_time, R.id.start_time, R.id.btn_refresh})
    public void onViewClicked(View view) {
        Calendar calendar = Calendar.getInstance();
        Date date;
        switch (view.getId()) {
            case R.id.end_time:
                pickingEndDate = true;
                if (endDate != null) {
                    date = DateUtil.formatDateString(endDate);
                    calendar.setTime(date);
                }
                mTimePickerDialog.showDatePickerDialog(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.start_time:
                pickingEndDate = false;
                if (startDate != null) {
                    date = DateUtil.formatDateString(startDate);
                    calendar.setTime(date);
                }
                mTimePickerDialog.showDatePickerDialog(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.btn_refresh:
                // Reloads with the current range and does not change either date.
                loadGPSInfo();
                break;
        }
    }


    /**
     * Builds a "year-month-day" string from the picker. It then parses that string and formats it
     * again with formatDateToDay, so the stored value has the same format as the default start
     * date.
     */
    private TimePickerDialog.TimePickerDialogInterface timeListener = new TimePickerDialog.TimePickerDialogInterface() {
        @Override
        public void positiveListener() {
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(mTimePickerDialog.getYear()).append("-")
                    .append(mTimePickerDialog.getMonth()).append("-")
                    .append(mTimePickerDialog.getDay());
            String date = DateUtil.formatDateToDay(DateUtil.formatDateString(stringBuilder.toString()));
            if (pickingEndDate) {
                endDate = date;
                endTime.setText(endDate);
            } else {
                startDate = date;
                startTime.setText(startDate);
            }
            // Each confirmed date triggers a load, so changing both ends of the range makes two
            // requests.
            loadGPSInfo();
        }

        // Cancelling leaves both dates and pickingEndDate as they were.
        @Override
        public void negativeListener() {

        }
    };


    /**
     * Shows a progress bar, then sends the terminal id and the current range. Both callbacks hide
     * the progress bar as their first step, whatever the outcome.
     */
    private void loadGPSInfo() {
        showProgressBar(R.string.msg_loading);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("machineNumber", deviceTerminalId);
        parameters.put("startDate", startDate);
        parameters.put("endDate", endDate);
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .gpsMessage(parameters, new BaseSubscriber<BaseRspObject<GpsMessageOperation>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        showProgressBar(false);
                        resetData();
                        Toast.makeText(GpsDetailActivity.this, e.message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<GpsMessageOperation> baseRspObject) {
                        showProgressBar(false);
                        if (baseRspObject != null) {
                            int code = baseRspObject.getCode();
                            GpsMessageOperation gpsMessageOperation = baseRspObject.getData();
                            // Only code 1000 counts as success. Any other code clears the fields
                            // so values from the previous range are not left on screen.
                            if (code == 1000) {
                                showGPSData(gpsMessageOperation);
                            } else {
                                resetData();
                                Toast.makeText(GpsDetailActivity.this, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void showGPSData(GpsMessageOperation gpsMessageOperation) {
        if (gpsMessageOperation != null) {
            gpsNum.setText(gpsMessageOperation.getGpsNo());
            openDays.setText(gpsMessageOperation.getWorkOrAllDay());
            // Appending "" makes a String, so setText treats the value as text and never as a
            // resource id.
            openTimes.setText(gpsMessageOperation.getRunoffCount() + "");
            totalWorkTimes.setText(gpsMessageOperation.getSliceWorkDurationHour() + "");
            continuousOperation.setText(gpsMessageOperation.getSliceWorkDurationMaxHour() + "");
            workingConditions.setText(gpsMessageOperation.getJobWorkState());
            // Longitude and latitude share one field as "longitude/latitude", and province and
            // city share the next as "province/city".
            longitudeLatitude.setText(gpsMessageOperation.getLongitude() + "/" + gpsMessageOperation.getLatitude());
            province.setText(gpsMessageOperation.getProvince() + "/" + gpsMessageOperation.getCity());
            address.setText(gpsMessageOperation.getAddress());
        }
    }

    /**
     * Clears only the nine result fields; the device number and both dates stay as they are.
     */
    private void resetData() {
        gpsNum.setText("");
        openDays.setText("");
        openTimes.setText("");
        totalWorkTimes.setText("");
        continuousOperation.setText("");
        workingConditions.setText("");
        longitudeLatitude.setText("");
        province.setText("");
        address.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here, and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
