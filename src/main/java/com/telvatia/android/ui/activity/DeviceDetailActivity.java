/*
 * Shows the details of one machine. The caller passes a MachineDTOListBean through newIntent, and
 * onCreate binds the views and calls loadData, whose response replaces deviceObject and the
 * customer list before initView fills the fields. initView shows or hides the customer section by
 * machine type and, when GPS status is "1", calls loadDeviceInfo to fill the live-readings
 * section. Unbinding, GPS actions and customer unbinding all go through showCustomDialog, whose
 * flag picks the confirmation title and the request run on OK. deviceObject, selectedCustomer and
 * mDialog are the state these steps share.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telvatia.android.model.BaseOperation;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.CustomerObject;
import com.telvatia.android.model.DeviceInfoObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MachineMessageOperation;
import com.telvatia.android.ui.adapter.CustomerUserAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on BaseActivity for getActivityDescription and for parseLoginStatus, which gpsApply
 * checks before sending its request.
 */
public class DeviceDetailActivity extends BaseActivity {
    private static final String TAG = "DeviceDetailActivity";
    /**
     * Extra key shared by newIntent, which writes the bean, and onCreate, which reads it back with
     * getSerializableExtra.
     */
    private static final String DEVICE_DATA = "DEVICE_DATA";

    /**
     * Starts as the bean from the intent, which loadData uses only for its machine id. loadData's
     * response then replaces it with the server's MachineDTO, and every later request and click
     * reads from that object.
     */
    @NonNull
    MachineDTOListBean deviceObject;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.device_num)
    TextView deviceNum;
    @BindView(R.id.device_model)
    TextView deviceModel;
    @BindView(R.id.device_type)
    TextView deviceType;
    @BindView(R.id.device_total_oil)
    TextView deviceTotalOil;
    @BindView(R.id.device_phase_oil)
    TextView devicePhaseOil;
    @BindView(R.id.maintenance_history)
    LinearLayout maintenanceHistory;
    @BindView(R.id.device_idling_time)
    TextView deviceIdlingTime;
    @BindView(R.id.service_provider)
    TextView serviceProvider;
    @BindView(R.id.btn_unbind)
    ImageView btnUnbind;
    @BindView(R.id.customer_list)
    RecyclerView customerList;
    @BindView(R.id.label_empty)
    TextView customerEmptyView;
    /**
     * Root of the whole customer section. It is hidden entirely for machine type "2"; inside it,
     * customerEmptyView and customerList take turns being visible.
     */
    @BindView(R.id.customer_list_root)
    LinearLayout customerUserList;
    /**
     * Section holding the live readings, visible only while GPS status is "1".
     */
    @BindView(R.id.root_device_info)
    LinearLayout deviceInfoRoot;
    @BindView(R.id.gps_info)
    LinearLayout gpsInfo;
    @BindView(R.id.device_address)
    TextView deviceAddress;
    @BindView(R.id.device_start_count)
    TextView deviceStartUpCount;
    @BindView(R.id.device_work_hour)
    TextView deviceWorkHour;
    @BindView(R.id.device_return_time)
    TextView deviceReturnTime;
    @BindView(R.id.device_start_time)
    TextView deviceStartTime;
    @BindView(R.id.device_rev_speed)
    TextView deviceRevSpeed;
    @BindView(R.id.device_start_up_flags)
    TextView deviceStartFlag;
    @BindView(R.id.device_coolant)
    TextView deviceCoolant;
    @BindView(R.id.device_fuel_level)
    TextView deviceFuelLevel;
    @BindView(R.id.device_fault_code)
    TextView deviceFaultCode;

    /**
     * Set only in loadData's onNext and null until the first response arrives;
     * showCustomerListInMachine treats null the same as an empty list.
     */
    ArrayList<CustomerObject> customerListInMachine;
    CustomerUserAdapter mUserAdapter;

    /**
     * Holds the most recently shown dialog. Each showCustomDialog call replaces it, and the OK and
     * cancel handlers dismiss whatever it holds at the moment of the click.
     */
    private Dialog mDialog;

    /**
     * Set by onUnbindClick just before showCustomDialog(5), so the dialog title and the OK action
     * both use the customer whose button was clicked. It is not cleared afterwards.
     */
    CustomerObject selectedCustomer;

    /**
     * Builds the only intent this activity reads. The device goes in under DEVICE_DATA and must
     * carry a machine id, because onCreate immediately passes it to loadData.
     */
    public static Intent newIntent(Context context, @NonNull MachineDTOListBean device) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra(DEVICE_DATA, device);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the views are bound because loadData below needs the machine id, while
        // initView only runs once the response arrives.
        deviceObject = (MachineDTOListBean)getIntent().getSerializableExtra(DEVICE_DATA);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);

        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.device_detail));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter is created here, but it is attached to the RecyclerView only in
        // showCustomerListInMachine, once a non-empty list exists.
        mUserAdapter = new CustomerUserAdapter(this);
        customerList.setLayoutManager(new LinearLayoutManager(this));

        // Called after ButterKnife.bind, since the response callback writes into the bound views
        // and attaches the adapter created above.
        loadData();

        String msgEmpty = getResources().getString(R.string.msg_no_service_info);
        // The empty-list text is built by inserting the customer_user_info string into the
        // msg_no_service_info format.
        String msg = String.format(msgEmpty, getResources().getString(R.string.customer_user_info));
        customerEmptyView.setText(msg);

    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.device_detail);
    }

    /**
     * Requests the machine's full record by machineId. The screen is redrawn only when the
     * response is not an error, has data, its error code equals "1000" and it carries a
     * MachineDTO. Any other response is dropped without a message; only onError shows a toast.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("machineId", String.valueOf(deviceObject.getMachineId()));

        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getMachineMessage(params, new BaseSubscriber<BaseRspObject<MachineMessageOperation>>(this) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(DeviceDetailActivity.this, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<MachineMessageOperation> httpResult) {
                        if (httpResult != null && !httpResult.isError()) {
                            MachineMessageOperation operation = httpResult.getData();
                            if (operation != null) {
                                String code = operation.getErrorCode();
                                if ("1000".equals(code)) {
                                    MachineDTOListBean machineDTO = operation.getMachineDTO();
                                    if (machineDTO != null) {
                                        deviceObject = machineDTO;
                                        // Stored for showCustomerListInMachine, which initView
                                        // calls next. A null list leads to the empty view.
                                        customerListInMachine = (ArrayList<CustomerObject>) operation.getCusInMacDTOList();
                                        initView();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fills the view from the refreshed deviceObject and customerListInMachine, so it must only
     * run after loadData's onNext has set both.
     */
    private void initView() {
        // Null fields from the server show as empty text; the same pattern is used for the next
        // three fields.
        deviceNum.setText(deviceObject.getMachineNumber() == null ? "" : deviceObject.getMachineNumber());
        deviceModel.setText(deviceObject.getModleCode() == null ? "" : deviceObject.getModleCode());
        deviceType.setText(deviceObject.getChannel() == null ? "" : deviceObject.getChannel());
        serviceProvider.setText(deviceObject.getServiceProvider() == null ? "" : deviceObject.getServiceProvider());

        if ("2".equals(deviceObject.getType())) {
            //隐藏使用人列表
            showCustomerListInMachine(false);
        } else {
            showCustomerListInMachine(true);
        }

        // GPS status "1" shows the live-readings section and starts a second request for its data.
        // Any other value collapses the section with GONE, so it takes no space.
        if ("1".equals(deviceObject.getGpsStatus())) {
            deviceInfoRoot.setVisibility(View.VISIBLE);
            loadDeviceInfo();
        } else {
            deviceInfoRoot.setVisibility(View.GONE);
        }
    }

    /**
     * With shouldShow false, the whole section is hidden and the list is not examined. With
     * shouldShow true, either the filled list or the empty-text view is shown, never both.
     */
    private void showCustomerListInMachine(boolean shouldShow) {
        if (shouldShow) {
            customerUserList.setVisibility(View.VISIBLE);
            if (customerListInMachine != null && !customerListInMachine.isEmpty()) {
                customerEmptyView.setVisibility(View.GONE);
                customerList.setVisibility(View.VISIBLE);
                // The listener and data are set before setAdapter. When a customer unbind reloads
                // the screen, the same adapter receives the new list and is attached again.
                mUserAdapter.setOnCustomerClickerListener(customerClickListener);
                mUserAdapter.setDataList(customerListInMachine);
                customerList.setAdapter(mUserAdapter);
            } else {
                customerEmptyView.setVisibility(View.VISIBLE);
                customerList.setVisibility(View.GONE);
            }
        } else {
            customerUserList.setVisibility(View.GONE);
        }
    }

    /**
     * Only the unbind callback acts. Call clicks and relieveGPS have empty bodies, so those
     * adapter events do nothing on this screen.
     */
    private CustomerUserAdapter.OnCustomerClickListener customerClickListener = new CustomerUserAdapter.OnCustomerClickListener() {
        @Override
        public void onCallClick(CustomerObject customerObject) {
        }

        @Override
        public void relieveGPS(CustomerObject customerObject, String newTag) {
        }

        @Override
        public void onUnbindClick(CustomerObject customerObject) {
            selectedCustomer = customerObject;
            showCustomDialog(5);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the relieve request for the whole device, using deviceObject's machine id and userId
     * with status "0" and tag "1". When the error code equals "1000", it shows the success
     * message, sets result code 101 for the caller and closes the screen; any other code shows the
     * server's error message.
     */
    private void unbindDevice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("machineId", String.valueOf(deviceObject.getMachineId()));
        params.put("userId", deviceObject.getUserId());
        params.put("status", "0");
        params.put("tag", "1");

        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .relieve(params, new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(DeviceDetailActivity.this, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<BaseOperation> httpResult) {
                        if (httpResult != null && !httpResult.isError()) {
                            BaseOperation operation = httpResult.getData();
                            if (operation != null) {
                                String code = operation.getErrorCode();
                                String errMsg = operation.getErrorMessage();
                                if ("1000".equals(code)) {
                                    Toast.makeText(DeviceDetailActivity.this, R.string.msg_device_unbind_success, Toast.LENGTH_SHORT).show();
                                    setResult(101);
                                    finish();
                                } else {
                                    Toast.makeText(DeviceDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same relieve request as unbindDevice, but with the machine and user ids taken from
     * the chosen customer. A null customer sends nothing. When the error code equals "1000", it
     * calls loadData to refresh the list instead of closing the screen.
     */
    private void unbindCustomerUser(CustomerObject customerObject) {
        if (customerObject != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("machineId", String.valueOf(customerObject.getMachineId()));
            params.put("userId", customerObject.getUserId());
            params.put("status", "0");
            params.put("tag", "1");

            RetrofitClient.getInstance(this, Global.HOST_API)
                    .createBaseApi()
                    .relieve(params, new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            Toast.makeText(DeviceDetailActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<BaseOperation> httpResult) {
                            if (httpResult != null && !httpResult.isError()) {
                                BaseOperation operation = httpResult.getData();
                                if (operation != null) {
                                    String code = operation.getErrorCode();
                                    String errMsg = operation.getErrorMessage();
                                    if ("1000".equals(code)) {
                                        Toast.makeText(DeviceDetailActivity.this, R.string.msg_device_unbind_success, Toast.LENGTH_SHORT).show();
                                        loadData();
                                    } else {
                                        Toast.makeText(DeviceDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Fetches live readings by machine number rather than machine id. It is reached only from
     * initView when GPS status is "1". Errors show a long toast, unlike the short ones used
     * elsewhere.
     */
    private void loadDeviceInfo() {
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getDeviceInfo(deviceObject.getMachineNumber(), new BaseSubscriber<BaseRspObject<DeviceInfoObject>>(this) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(DeviceDetailActivity.this, e.message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<DeviceInfoObject> httpResult) {
                        if (httpResult != null && !httpResult.isError()) {
                            DeviceInfoObject infoObject = httpResult.getData();
                            if (infoObject != null) {
                                showDeviceInfo(infoObject);
                            }
                        }
                    }
                });
    }

    /**
     * Writes every reading into its view. Null strings become empty text, except the fault-code
     * parts, which become "-".
     */
    private void showDeviceInfo(DeviceInfoObject infoObject) {
        if (infoObject != null) {
            deviceAddress.setText(infoObject.getAddress() == null ? "" : infoObject.getAddress());
            // Numeric readings are written with String.valueOf, so a start count of 12 shows as
            // "12".
            deviceStartUpCount.setText(String.valueOf(infoObject.getStartTimes()));
            deviceWorkHour.setText(String.valueOf(infoObject.getTotalDuration()));

            // The upload time is shown exactly as the server sent it, with no date formatting.
            String updateTime = infoObject.getLastDataUploadTime();
            if (updateTime != null) {
                deviceReturnTime.setText(updateTime);
            } else {
                deviceReturnTime.setText("");
            }

            deviceStartTime.setText(String.valueOf(infoObject.getRealtimeDuration()));
            deviceRevSpeed.setText(String.valueOf(infoObject.getEnginRotate()));

            // An ACC status equal to "01" shows label_yes, any other non-null value shows
            // label_no, and null leaves the field blank.
            String startUp = infoObject.getAccStatus();
            if (startUp != null) {
                if ("01".equals(startUp)) {
                    deviceStartFlag.setText(R.string.label_yes);
                } else {
                    deviceStartFlag.setText(R.string.label_no);
                }
            } else {
                deviceStartFlag.setText("");
            }

            deviceCoolant.setText(infoObject.getEngineTemperature() == null ? "" : infoObject.getEngineTemperature());
            deviceFuelLevel.setText(String.valueOf(infoObject.getOilLevel()));

            // Joins the four fault-code parts into one line. For example, spn "100" with the other
            // three null gives "SPN:100 FMI:- CM:- OC:-".
            String faultCodeFormat = "SPN:%s FMI:%s CM:%s OC:%s";
            String spn = infoObject.getSpn() == null ? "-" : infoObject.getSpn();
            String fmi = infoObject.getFmi() == null ? "-" : infoObject.getFmi();
            String cm = infoObject.getCm() == null ? "-" : infoObject.getCm();
            String oc = infoObject.getOc() == null ? "-" : infoObject.getOc();
            deviceFaultCode.setText(String.format(faultCodeFormat, spn, fmi, cm, oc));
        }
    }

    /**
     * Sends the GPS application only when parseLoginStatus returns true; otherwise nothing happens
     * here.
     */
    private void gpsApply() {
        if (parseLoginStatus()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("machineId", String.valueOf(deviceObject.getMachineId()));

            RetrofitClient.getInstance(this, Global.HOST_API)
                    .createBaseApi()
                    .gpsApply(params, new BaseSubscriber<BaseRspObject<BaseOperation>>(this) {

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            Toast.makeText(DeviceDetailActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<BaseOperation> httpResult) {
                            if (httpResult != null && !httpResult.isError()) {
                                BaseOperation operation = httpResult.getData();
                                if (operation != null) {
                                    String code = operation.getErrorCode();
                                    String errMsg = operation.getErrorMessage();
                                    if ("1000".equals(code)) {
                                        // Only the local copy changes, with no reload, so a later
                                        // GPS click takes the status-"2" branch and shows the
                                        // under-review dialog instead of the apply dialog.
                                        deviceObject.setGpsStatus("2");        //待审核状态
                                        Toast.makeText(DeviceDetailActivity.this, R.string.msg_gps_auditing, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(DeviceDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * One ButterKnife handler serves all three clickable views, and the view id picks the branch.
     */
    @OnClick({R.id.btn_unbind, R.id.gps_info, R.id.maintenance_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_unbind:
                showCustomDialog(1);
                break;
            // Status "1" opens the GPS detail screen. Status "2" shows an OK-only notice. Status
            // "0" offers the application dialog, or an OK-only notice when the type is "2". Any
            // other status does nothing.
            case R.id.gps_info: {       // GPS信息(弹出提示)
                if ("1".equals(deviceObject.getGpsStatus())) {
                    Intent intent = GpsDetailActivity.newIntent(this, String.valueOf(deviceObject.getMachineNumber()));
                    startActivity(intent);
                } else if ("2".equals(deviceObject.getGpsStatus())) {
                    showCustomDialog(2, true);
                } else if ("0".equals(deviceObject.getGpsStatus())) {
                    if ("2".equals(deviceObject.getType())) {
                        showCustomDialog(4, true);
                    } else {
                        showCustomDialog(3);
                    }
                }

                break;
            }
            case R.id.maintenance_history: {
                // The repair history screen receives the machine id from the refreshed
                // deviceObject.
                Intent intent = RepairHistoryActivity.newIntent(this, deviceObject.getMachineId());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Shows the dialog with its cancel button visible. It is used for flags 1, 3 and 5, whose OK
     * runs a request.
     */
    public void showCustomDialog(final int flag) {
        showCustomDialog(flag, false);
    }

    /**
     * Flag picks the title and the OK action: 1 unbinds the device, 2 is GPS under review, 3
     * applies for GPS, 4 is GPS unavailable, and 5 unbinds selectedCustomer. An unknown flag keeps the
     * layout's default title.
     */
    public void showCustomDialog(final int flag, boolean onlyOKButton) {
        // Inflated with a null parent; the layout params are supplied further down, when
        // setContentView places the view in the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_base, null, false);
        TextView dialog_title = (TextView)view.findViewById(R.id.dialog_title);
        switch (flag) {
            case 1:     // 解除设备
                dialog_title.setText(getResources().getString(R.string.msg_unbind_device));
                break;
            case 2:     // GPS待审核
                dialog_title.setText(getResources().getString(R.string.msg_gps_auditing));
                break;
            case 3:     // GPS申请
                dialog_title.setText(getResources().getString(R.string.msg_gps_apply));
                break;
            case 4:     // GPS不可用
                dialog_title.setText(getResources().getString(R.string.msg_gps_unavailable));
                break;
            case 5:     // 解除客户-设备绑定
                if (selectedCustomer != null) {
                    String msgDeviceBind = getResources().getString(R.string.msg_unbind_user_device);
                    // The customer's name fills the msg_unbind_user_device format. Without a
                    // selected customer, the title falls back to the device-unbind message.
                    dialog_title.setText(String.format(msgDeviceBind, selectedCustomer.getName()));
                } else {
                    dialog_title.setText(getResources().getString(R.string.msg_unbind_device));
                }
                break;
        }

        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action starts. Flags 2 and 4, and any unknown
                // flag, have no case, so their OK only dismisses.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                switch (flag) {
                    case 1:
                        unbindDevice();
                        break;
                    case 3:
                        gpsApply();
                        break;
                    case 5:
                        unbindCustomerUser(selectedCustomer);
                        break;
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
        // OK-only dialogs hide cancel with GONE, so the OK button is the only one left in the
        // layout.
        if (onlyOKButton) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        // A new Dialog is built on every call and replaces mDialog, so the handlers above always
        // dismiss the most recently shown one.
        mDialog = new Dialog(this, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        // Cancelable, so back or an outside tap closes the dialog without running the OK action.
        mDialog.setCancelable(true);
        mDialog.show();

        // The window attributes are changed after show(). The width is 80% of the display,
        // truncated by the int cast: for example, 1081 px gives 864.8, which is cut to 864.
        Window dialogWindow = mDialog.getWindow();
        WindowManager m = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = (int)(display.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
    }
}
