/*
 * Collects a repair or maintenance request for one machine and posts it to the server as a JSON
 * string. onCreate does three things: it reads the machine passed in the intent, prefills the
 * reporter's name and phone from the logged-in user, and sets the reservation to the current date
 * and time. It also starts a location lookup, and the reverse-geocoded address comes back through
 * searchHandler. The user can swap the machine or address on result-returning screens, pick a time
 * with the picker, and choose a type with two radio buttons that uncheck each other. Submitting
 * validates the form, copies the values into fields and asks for confirmation, and only then does
 * doSubmit send them and award points on success.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.dornelio.apis.AMapHelper;
import com.google.gson.Gson;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AddIntegralUtils;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.JsonUtil;
import com.telvatia.android.common.util.LocationUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DeviceRepairOperation;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.dialog.TimePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 设备维护
 */
public class DeviceRepairActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private final static String TAG = DeviceRepairActivity.class.getSimpleName();

    /**
     * Intent extra key under which newIntent stores the machine bean and onCreate reads it back
     * with getSerializableExtra.
     */
    public static final String DEVICE_OBJECT = "DEVICE_OBJECT";
    /**
     * These values end up in repairType and are sent as "type". onCheckedChanged writes the
     * literals 1 and 2, which match these constants. A repairType of 0 means nothing is chosen
     * yet, and submission is blocked.
     */
    public static final int REPAIR_TYPE_MAINTAIN = 1;
    public static final int REPAIR_TYPE_MAINTENANCE = 2;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.telvatia_logo)
    ImageView telvatiaLogo;
    @BindView(R.id.tv_title_right)
    TextView tvMaintainRecord;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.device_num)
    TextView deviceNum;
    @BindView(R.id.device_num_ll)
    LinearLayout deviceNumLl;
    @BindView(R.id.device_model)
    TextView deviceModel;
    @BindView(R.id.device_type)
    TextView deviceType;
    @BindView(R.id.repair_type_maintain)
    RadioButton repairTypeMaintain;
    @BindView(R.id.repair_type_maintenance)
    RadioButton repairTypeMaintenance;
    @BindView(R.id.repair_people)
    EditText repairPeople;
    @BindView(R.id.user_phone_num)
    EditText userPhone;
    @BindView(R.id.repair_address)
    EditText repairAddress;
    @BindView(R.id.location)
    ImageView location;
    @BindView(R.id.work_hour)
    EditText workHour;
    @BindView(R.id.reservation_time)
    TextView reservationTime;
    @BindView(R.id.fault_description)
    EditText faultDescription;
    @BindView(R.id.btn_repair)
    Button btnRepair;

    /**
     * Form state that doSubmit serializes. mDeviceId stays 0 until a machine arrives from the
     * intent or from the device list.
     */
    long mDeviceId = 0;
    String mDeviceNum = "";
    String mDeviceModel = "";
    String mDeviceType = "";
    int repairType = 0;
    String mRepairPeople = "";
    String mPhoneNum = "";
    /**
     * Written from three places: the geocode handler, the map screen result and the validated text
     * at submit. The last write before doSubmit is what gets sent.
     */
    String address = "";
    String workTimes = "";
    /**
     * Holds a "date time" string that is sent as bespakeTime. onCreate and the time picker set it.
     */
    String reservation = "";
    String fault = "";

    private Dialog mDialog;
    private AddIntegralUtils integralUtils;
    AMapHelper mAMapHelper;
    Location mCurrentLocation;
    /**
     * Receives reverse-geocode results from the map helper. Message what 1 carries the address in
     * obj, and any other code is ignored.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Replaces both the field and the visible text, so an address the user typed
                    // earlier is overwritten when the lookup returns late.
                    address = msg.obj.toString();
                    repairAddress.setText(address);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Created on the first tap of the reservation field and reused after that, so the listener is
     * attached only once.
     */
    TimePickerDialog mTimePickerDialog;

    /**
     * Null when the activity starts without the extra. The device labels then stay empty, and the
     * device-number check blocks submission until one is picked.
     */
    MachineDTOListBean deviceObject;

    /**
     * The bean travels as a serializable extra keyed by DEVICE_OBJECT.
     */
    public static Intent newIntent(Context context, MachineDTOListBean deviceObject){
        Intent intent=new Intent(context,DeviceRepairActivity.class);
        intent.putExtra(DEVICE_OBJECT,deviceObject);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set. A missing extra gives null, which the check further down
        // handles.
        deviceObject = (MachineDTOListBean) getIntent().getSerializableExtra(DEVICE_OBJECT);
        setContentView(R.layout.activity_device_repair);
        // Binding must come before any bound view is touched, including repairAddress, which the
        // location lookup started next may write.
        ButterKnife.bind(this);
        // Either starts the address lookup now or asks for permission, in which case the lookup
        // runs in onRequestPermissionsResult.
        checkLocationPermission();
        toolbar.setTitle("");
        telvatiaLogo.setVisibility(View.GONE);
        tvMaintainRecord.setVisibility(View.VISIBLE);
        tvMaintainRecord.setText(getResources().getString(R.string.srv_query_label));
        toolbarTitle.setText(getResources().getString(R.string.srv_repair_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();

            }
        });
        tvMaintainRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen with id 0L, not with the currently selected machine.
                Intent intent = RepairHistoryActivity.newIntent(DeviceRepairActivity.this, 0L);
                startActivity(intent);
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        repairTypeMaintain.setOnCheckedChangeListener(this);
        repairTypeMaintenance.setOnCheckedChangeListener(this);
        // A default reservation lets the form pass validation without ever opening the picker.
        reservation = DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime();
        reservationTime.setText(reservation);

        if (deviceObject != null) {
            mDeviceId = deviceObject.getMachineId();
            // Null getters become empty strings. An empty device number is then caught by the
            // trimmed-empty check at submit.
            mDeviceNum = deviceObject.getMachineNumber() == null ? "" : deviceObject.getMachineNumber();
            mDeviceModel = deviceObject.getModleCode() == null ? "" : deviceObject.getModleCode();
            mDeviceType = deviceObject.getChannel() == null ? "" : deviceObject.getChannel();

            deviceNum.setText(mDeviceNum);
            deviceModel.setText(mDeviceModel);
            deviceType.setText(mDeviceType);
        }


        // Static session user. When it is null, name and phone start empty and must be typed.
        if (AndroidApplication.loginUserObject != null) {
            repairPeople.setText(AndroidApplication.loginUserObject.getName());
            userPhone.setText(AndroidApplication.loginUserObject.getSsn());
        }

    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.srv_repair_label);
    }

    private void doSubmit() {
        // Stops before the progress bar is shown when parseLoginStatus reports false.
        if (!parseLoginStatus()) {
            return;
        }
        showProgressBar(R.string.msg_processing);

        // Every value goes in as a string, so maintenance type 2 is sent as "2" and an unset
        // machine as "0".
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("machineId", String.valueOf(mDeviceId));
        parameters.put("type", String.valueOf(repairType));
        parameters.put("reportPerson", mRepairPeople);
        parameters.put("phoneNumber", mPhoneNum);
        parameters.put("address", address);
        parameters.put("hour", workTimes);
        parameters.put("bespeakTime", reservation);
        parameters.put("faultDescription", fault);

        // create the body
        Gson gson = JsonUtil.buildGson();
        // Serializes the map into a flat JSON object string. HashMap does not fix the key order.
        String jsonString = gson.toJson(parameters);

        // The call is asynchronous. Both the error path and the response path hide the progress
        // bar before showing a result.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .deviceRepair(jsonString, new BaseSubscriber<BaseRspObject<DeviceRepairOperation>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        showProgressBar(false);
                        Toast.makeText(DeviceRepairActivity.this, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<DeviceRepairOperation> baseRspObject) {
                        showProgressBar(false);

                        // A null response or one flagged as an error shows the server message when
                        // it has one, and otherwise the generic failure text.
                        if (baseRspObject == null || baseRspObject.isError()) {
                            if (baseRspObject != null && baseRspObject.getMsg() != null) {
                                Toast.makeText(DeviceRepairActivity.this, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DeviceRepairActivity.this, R.string.msg_repair_report_failure, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        DeviceRepairOperation deviceRepairOperation = baseRspObject.getData();
                        // Success needs code 1000 and a positive record id. Only then are points
                        // added and the screen closed.
                        if (baseRspObject.getCode() == 1000) {
                            if (deviceRepairOperation.getRepairRecordId() > 0) {
                                // Type 1 maps to TYPE_REPAIR, and any other type (here 2) maps to
                                // TYPE_REMAIN.
                                integralUtils = new AddIntegralUtils(DeviceRepairActivity.this,
                                        REPAIR_TYPE_MAINTAIN == repairType ? AddIntegralUtils.TYPE_REPAIR : AddIntegralUtils.TYPE_REMAIN);
                                integralUtils.addIntegral();
                                alertToast(getResources().getString(R.string.msg_repair_report_success));
                                finish();
                            } else {
                                Toast.makeText(DeviceRepairActivity.this, R.string.msg_repair_report_failure, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (baseRspObject.getMsg() != null) {
                                Toast.makeText(DeviceRepairActivity.this, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DeviceRepairActivity.this, R.string.msg_repair_report_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    /**
     * One handler for the four views listed in the annotation, wired through the view binder.
     */
    @OnClick({R.id.device_num_ll,R.id.location,R.id.reservation_time,R.id.btn_repair})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_num_ll:

                // Request code 1. onActivityResult switches on resultCode, so the device list must
                // answer with result code 1 for the pick to apply.
                Intent intent = DeviceListActivity.newIntent(this,true);
                startActivityForResult(intent, 1);
                break;
            case R.id.location:
                // Passes the current address to the map screen, whose answer is handled under
                // result code 11.
                Intent mapIntent = MapActivity.newIntent(DeviceRepairActivity.this,  address);
                startActivityForResult(mapIntent, 11);
                break;
            case R.id.reservation_time:
                // Falls back to today's date when the reservation was cleared.
                if (reservation.equals("")) {
                    reservation = DateUtil.getCurrentDate();
                }
                reservation.split("-");
                if (mTimePickerDialog == null) {
                    mTimePickerDialog = new TimePickerDialog(DeviceRepairActivity.this);
                    mTimePickerDialog.setListener(timeListener);
                }
                // The picker always opens at the current moment, not at the reservation chosen
                // before.
                String now = DateUtil.formatDate(Calendar.getInstance().getTime());
                mTimePickerDialog.showDateAndTimePickerDialog(now);
                break;

            case R.id.btn_repair:

                // Checks run top to bottom and stop at the first failure, so only one toast shows
                // per tap. The device number is read from the label, not from mDeviceNum.
                if (deviceNum.getText().toString().trim().equals("")) { //设备编号
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.device_num_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (repairType == 0) { //维护类型
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.please_choose_repair_type), Toast.LENGTH_SHORT).show();
                } else if (repairPeople.getText().toString().trim().equals("")) { //报修人
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.repair_people_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (userPhone.getText().toString().trim().equals("")) { //联系电话
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.phone_num_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (!Global.isTelPhoneNumber(userPhone.getText().toString().trim())) {
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.phone_num_error_tip), Toast.LENGTH_SHORT).show();
                }else if (repairAddress.getText().toString().trim().equals("")) { //维修地址
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.repair_address_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (workHour.getText().toString().trim().equals("")) { //大约工时
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.work_hour_address_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (faultDescription.getText().toString().trim().equals("")) { //故障描述
                    Toast.makeText(DeviceRepairActivity.this, getResources().getString(R.string.fault_description_empty_tip), Toast.LENGTH_SHORT).show();
                } else { //信息填写完整
                    // Only once every check passes are the trimmed texts copied into fields.
                    // doSubmit sends these copies, not the live view text.
                    mRepairPeople = repairPeople.getText().toString().trim();
                    mPhoneNum = userPhone.getText().toString().trim();
                    address = repairAddress.getText().toString().trim();
                    workTimes = workHour.getText().toString().trim();
                    fault = faultDescription.getText().toString().trim();

                    // Nothing is sent until the user confirms in this dialog.
                    showCustomDialog();

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode rather than requestCode: 1 is a device pick and 11 is a map
        // address.
        switch (resultCode) {
            case 1: {
                if (data != null && data.hasExtra("DEVICE_CHOOSED")) {
                    // Uses the same null-to-empty mapping as onCreate, and refreshes number, model
                    // and type together so they stay consistent.
                    MachineDTOListBean selectDevice = (MachineDTOListBean) data.getSerializableExtra("DEVICE_CHOOSED");
                    if (selectDevice != null) {
                        mDeviceId = selectDevice.getMachineId();
                        mDeviceNum = selectDevice.getMachineNumber() == null ? "" : selectDevice.getMachineNumber();
                        mDeviceModel = selectDevice.getModleCode() == null ? "" : selectDevice.getModleCode();
                        mDeviceType = selectDevice.getChannel() == null ? "" : selectDevice.getChannel();

                        deviceNum.setText(mDeviceNum);
                        deviceModel.setText(mDeviceModel);
                        deviceType.setText(mDeviceType);
                    }
                }
            }
            break;
            case 11:
                if (data != null && data.hasExtra("LOCATION")) {

                    // Replaces whatever address was typed or geocoded before.
                    address = data.getStringExtra("LOCATION");
                    repairAddress.setText(address);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 报修时间选择
     */
    TimePickerDialog.TimePickerDialogInterface timeListener = new TimePickerDialog.TimePickerDialogInterface() {
        @Override
        public void positiveListener() {
            if (mTimePickerDialog != null) {
                StringBuilder data = new StringBuilder("");
                data.append(mTimePickerDialog.getYear()).append("-").append(mTimePickerDialog.getMonth())
                        .append("-").append(mTimePickerDialog.getDay()).append(" ").append(mTimePickerDialog.getHour())
                        .append(":").append(mTimePickerDialog.getMinute());

                reservation = data.toString();
                reservationTime.setText(reservation);
            }
        }

        // Cancel leaves the reservation unchanged.
        @Override
        public void negativeListener() {

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.repair_type_maintain:
                if (isChecked) {
                    repairType = 1;
                    repairTypeMaintenance.setChecked(false);
                }
                break;
            case R.id.repair_type_maintenance:
                if (isChecked) {
                    repairType = 2;
                    repairTypeMaintain.setChecked(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        // On releases before API 23, runtime permissions do not apply, so the location is read
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mCurrentLocation = LocationUtils.getBestLocation(this);
                getAddressByLatlng();
            } else {
                // Request code 1 is matched in onRequestPermissionsResult, which then repeats the
                // lookup.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            mCurrentLocation = LocationUtils.getBestLocation(this);
            getAddressByLatlng();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Both permissions must be granted. On denial the address stays empty for manual entry
            // or the map screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationUtils.getBestLocation(this);
                getAddressByLatlng();
            }
        }
    }

    /**
     * 地址转换
     */
    private void getAddressByLatlng() {
        // The helper is created once and reused. It reports addresses back through searchHandler.
        if (mAMapHelper == null) {
            mAMapHelper = new AMapHelper(this, null, searchHandler, false);
        }
        // Without a last known location no lookup is started, and the address field is left as it
        // is.
        if (mCurrentLocation != null) {
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            mAMapHelper.getAddressByLatlng(latLng);
        }

    }

    /**
     * Builds a fresh confirmation dialog on each valid submit.
     */
    public void showCustomDialog() {
        View view = LayoutInflater.from(DeviceRepairActivity.this).inflate(R.layout.dialog_base, null, false);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText(getResources().getString(R.string.msg_repair_device));
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then submits, so the dialog is gone before the progress bar
                // appears.
                if (mDialog != null) {
                    mDialog.dismiss();
                    doSubmit();
                }
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // Each call makes a new dialog and replaces mDialog, so the buttons always act on the
        // newest one.
        mDialog = new Dialog(this, R.style.dialog);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mDialog.setContentView(view, params);
        mDialog.setCancelable(true);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值  
        p.gravity = Gravity.CENTER;
        // Sets the dialog width to 80 percent of the screen, so a 1080-pixel-wide display gives
        // 864 pixels.
        p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8，根据实际情况调整

        dialogWindow.setAttributes(p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and the key event is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
