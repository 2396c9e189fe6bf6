/*
 * Collects a device number, name, ID card number, phone number and client type, checks them, and
 * posts them to a bind-device API. Entered values are kept in SharedPreferences under TAG.
 * onResume reloads them into the fields, and onPause either saves or clears them depending on
 * needSave and whether the screen is finishing. Text watchers and the radio group turn needSave
 * on; a server reply turns it off, which decides what closing the screen does with the stored
 * values. A QR scan can fill the device number: the scanned string goes through mHandler to a
 * dialog that either accepts it or reopens the scanner.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.IdCardUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.BaseOperation;
import com.telvatia.android.model.BaseRspObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DeviceBindActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, TextWatcher {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.device_num)
    EditText deviceNum;
    @BindView(R.id.scan_btn)
    ImageView scanBtn;
    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.user_id_card)
    EditText userIdCard;
    @BindView(R.id.user_phone_num)
    EditText userPhoneNum;
    @BindView(R.id.rg_client_type)
    RadioGroup rgClientType;
    @BindView(R.id.btn_ok)
    Button btnOk;

    /**
     * The four m* strings hold either the last reloaded values or the values captured on submit;
     * doBindDevice sends these copies, not the live field text.
     */
    private String mDeviceNum = "";
    private String mName = "";
    private String mIdCard = "";
    private String mPhoneNum = "";
    /**
     * 0 means no type chosen and blocks submission; otherwise it is CLIENT_TYPE_OWNER or
     * CLIENT_TYPE_USER, sent as "1" or "2".
     */
    private int client_type = 0;
    /**
     * Used as the storage namespace for saved input and as the log tag, so it must stay the same
     * between visits for reloadLocal to find the values.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Serves both as the scanner request code and as the result code set on a successful bind.
     */
    private static final int REQUEST_CODE = 101;
    private static final int SHOW_RESULT_DIALOG = 0X001;
    private Dialog mDialog;
    public static final int CLIENT_TYPE_OWNER = 1;
    public static final int CLIENT_TYPE_USER = 2;
    //是否需要保存输入
    private boolean needSave = true;

    /**
     * Writes the trimmed live field text, not the m* copies, so whatever is on screen at pause
     * time is what gets kept.
     */
    private void saveLocal() {
        LogUtils.LOGD(TAG, "okhttp saveLocal");
        SharedPreferenceUtil.putStringValue(TAG, "deviceNum", deviceNum.getText().toString().trim());
        SharedPreferenceUtil.putStringValue(TAG, "name", userName.getText().toString().trim());
        SharedPreferenceUtil.putStringValue(TAG, "cardId", userIdCard.getText().toString().trim());
        SharedPreferenceUtil.putStringValue(TAG, "phone", userPhoneNum.getText().toString().trim());
        SharedPreferenceUtil.putIntValue(TAG, "clientType", client_type);
    }

    private void cleanLocal() {
        LogUtils.LOGD(TAG, "cleanLocal");
        SharedPreferenceUtil.removeValue(TAG, "deviceNum");
        SharedPreferenceUtil.removeValue(TAG, "name");
        SharedPreferenceUtil.removeValue(TAG, "cardId");
        SharedPreferenceUtil.removeValue(TAG, "phone");
        SharedPreferenceUtil.removeValue(TAG, "clientType");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        needSave = true;
    }


    /**
     * Because the watchers are attached in onCreate, each setText here fires afterTextChanged, so
     * needSave is true again after every onResume.
     */
    private void reloadLocal() {
        LogUtils.LOGD(TAG, "reloadLocal");
        mDeviceNum = SharedPreferenceUtil.getStringValue(TAG, "deviceNum");
        mName = SharedPreferenceUtil.getStringValue(TAG, "name");
        mIdCard = SharedPreferenceUtil.getStringValue(TAG, "cardId");
        mPhoneNum = SharedPreferenceUtil.getStringValue(TAG, "phone");
        client_type = SharedPreferenceUtil.getIntValue(TAG, "clientType");

        deviceNum.setText(mDeviceNum);
        userName.setText(mName);
        userPhoneNum.setText(mPhoneNum);
        userIdCard.setText(mIdCard);
        // Any stored value other than 1 or 2 leaves the group unchecked; clearCheck then reports
        // checkedId -1, which onCheckedChanged ignores, so client_type keeps the loaded value.
        switch (client_type) {
            case CLIENT_TYPE_OWNER:
                rgClientType.check(R.id.user_type_owner);
                break;
            case CLIENT_TYPE_USER:
                rgClientType.check(R.id.user_type_used);
                break;
            default:
                rgClientType.clearCheck();
                break;
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, DeviceBindActivity.class);
    }

    /**
     * Lets onActivityResult hand the scanned text to showScanResultDialog on a later pass of the
     * main looper instead of building the dialog inside the result callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_RESULT_DIALOG:
                    String result = (String) msg.obj;
                    showScanResultDialog(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.bind_device));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(); //隐藏软键盘
                onBackPressed();
            }
        });
        // 给左上角图标的左边加上一个返回的图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Whitelist of allowed single-character strings for the ID card field; the filter below
        // checks each typed character against it.
        final List<String> idCardList = Arrays.asList(Global.IDCARD);

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text as typed; returning "" rejects the whole
                // insertion, so one bad character drops an entire paste.
                String s = null;
                for (int i = 0; i < source.toString().length(); i++) {
                    if (!idCardList.contains(String.valueOf(source.charAt(i)))) {
                        s = "";
                        break;
                    } else {
                        // 身份证号在17位以内时不允许输入 'X', 'x'
                        String str = userIdCard.getText().toString().trim();
                        String temp = String.valueOf(source.charAt(i));
                        // str is the field text before this edit. For example, typing "x" with 10
                        // characters present gives length 10 < 17, so it is rejected; with 17
                        // present, the length is not < 17 and dend is 17, so it is accepted.
                        // Typing "x" into an empty field is rejected through the dend == 0 branch.
                        if (((!str.isEmpty() && str.length() < 17) || (dend == 0 && end >= 1 && end < 18)) && ("x".equals(temp) || "X".equals(temp))) {
                            s = "";
                            break;
                        }
                    }
                }
                return s;
            }
        };
        // LengthFilter runs first and trims input beyond 18 characters, then the character filter
        // checks what is left.
        userIdCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), inputFilter});

        rgClientType.setOnCheckedChangeListener(this);
        //输入检测
        userIdCard.addTextChangedListener(this);
        userPhoneNum.addTextChangedListener(this);
        userName.addTextChangedListener(this);
        deviceNum.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and after returning from the scanner, so stored values overwrite the
        // fields each time the screen comes back.
        reloadLocal();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is the only place stored input is written or removed. While the screen only pauses
        // (scanner, background), the fields on screen are kept for onResume; on close, needSave
        // decides whether they are kept for the next visit.
        if(needSave || !isFinishing()){
            saveLocal();
        }else{
            cleanLocal();
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.bind_device);
    }

    /**
     * parseLoginStatus gates the request; when it returns false nothing is sent and no progress is
     * shown.
     */
    private void doBindDevice(){
        if(parseLoginStatus()){
            showProgressBar(R.string.msg_processing);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("machineNumber", mDeviceNum);
            parameters.put("name", mName);
            parameters.put("idCard", mIdCard);
            parameters.put("phoneNumber", mPhoneNum);
            // client_type goes out as its decimal string, e.g. CLIENT_TYPE_USER becomes "2".
            parameters.put("custype", String.valueOf(client_type));

            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                    .bindDevice(parameters, new BaseSubscriber<BaseRspObject<BaseOperation>>(this){
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            // Network or parse failures only hide the progress bar and show the
                            // message; needSave is left as it was, so stored input behaves as
                            // before the request.
                            showProgressBar(false);
                            Toast.makeText(DeviceBindActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onNext(BaseRspObject baseRspObject) {
                            showProgressBar(false);
                            if(baseRspObject != null) {
                                // Any non-null response clears needSave so that closing the
                                // screen wipes the stored input. Only the 401 branch below turns
                                // it back on.
                                needSave = false;
                                if (!baseRspObject.isError()) {
                                    BaseOperation baseOperation = (BaseOperation) baseRspObject.getData();
                                    if (baseOperation != null) {
                                        String code = baseOperation.getErrorCode();
                                        String errorMsg = baseOperation.getErrorMessage();
                                        // Code "0" is success: an Event with payload 1 is
                                        // broadcast, the caller receives REQUEST_CODE as the
                                        // result, and finish leads onPause to clear storage
                                        // because needSave is false.
                                        if ("0".equals(code)) {
                                            EventBusUtil.sendEvent(new Event<>(1));
                                            Toast.makeText(DeviceBindActivity.this, R.string.msg_device_bind_success, Toast.LENGTH_SHORT).show();
                                            DeviceBindActivity.this.setResult(REQUEST_CODE);
                                            finish();
                                        } else if ("2002".equals(code)) {
                                            // setText and clearCheck fire the watchers and
                                            // onCheckedChanged, so needSave ends up true again
                                            // after this reset.
                                            resetInput();
                                            Toast.makeText(DeviceBindActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(DeviceBindActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    //401 未授权时保留输入
                                    if(401 == baseRspObject.getCode().intValue()){
                                        needSave = true;
                                    }
                                    Toast.makeText(DeviceBindActivity.this, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Back after a server reply asks whether to keep the input. "保留" sets needSave so that onPause
     * saves it, and "清空" finishes with needSave still false so that onPause clears it.
     */
    @Override
    public void onBackPressedSupport() {
        if(needSave){
            super.onBackPressedSupport();
        }else {
            new AlertDialog.Builder(this)
                    .setMessage("是否清空本次绑定信息？")
                    .setCancelable(false)
                    .setPositiveButton("保留", (dialog, which) -> {
                        needSave = true;
                        finish();
                    })
                    .setNegativeButton("清空", (dialog, which) -> finish())
                    .create().show();
        }
    }

    /**
     * Clears every field and the type. client_type is zeroed here because the clearCheck
     * callback's id of -1 matches neither case in onCheckedChanged.
     */
    private void resetInput(){
        deviceNum.setText("");
        userName.setText("");
        userIdCard.setText("");
        userPhoneNum.setText("");
        rgClientType.clearCheck();
        client_type = 0;
    }

    @OnClick({R.id.btn_ok, R.id.scan_btn})
    public void onViewClicked(View view) {
        // Checks run in order: device number, name, ID card, phone presence, phone format, type.
        // The first failure shows a toast and nothing is sent.
        switch (view.getId()) {
            case R.id.btn_ok:
                if (deviceNum.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.device_num_empty_tip), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (userName.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.name_empty_tip), Toast.LENGTH_SHORT).show();
                    break;
                }
                // isRealIDCard returns 0 for a valid number; any other value is mapped by
                // IdCardUtil.getErrMsg to a string resource for the toast.
                int errorCode = Global.isRealIDCard(userIdCard.getText().toString().trim());
                if (errorCode != 0) {
                    String errMsg = getResources().getString(IdCardUtil.getErrMsg(errorCode));
                    Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show();
                } else if (userPhoneNum.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.phone_num_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (!Global.isTelPhoneNumber(userPhoneNum.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.phone_num_error_tip), Toast.LENGTH_SHORT).show();
                } else if (client_type == 0) {
                    Toast.makeText(this, getResources().getString(R.string.user_type_empty_tip), Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed values are copied only after every check passes, so the request
                    // never carries text that failed validation.
                    mDeviceNum = deviceNum.getText().toString().trim();
                    mName = userName.getText().toString().trim();
                    mIdCard = userIdCard.getText().toString().trim();
                    mPhoneNum = userPhoneNum.getText().toString().trim();
                    doBindDevice();
                }
                break;
            case R.id.scan_btn:
                Intent intent = new Intent(this, QRScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any change to the selection, including clearCheck, marks the input as needing to be
        // saved.
        needSave = true;
        switch (checkedId) {
            case R.id.user_type_owner:
                client_type = CLIENT_TYPE_OWNER;
                break;
            case R.id.user_type_used:
                client_type = CLIENT_TYPE_USER;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result_type 1 carries a non-empty result_string to confirm; 2 shows a failure toast. A
        // missing key reads as 0 and is ignored, as is a cancelled scan without data.
        if (requestCode == REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (!TextUtils.isEmpty(result)) {
                        Message msg = new Message();
                        msg.what = SHOW_RESULT_DIALOG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, R.string.scan_code_failure, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows nothing for an empty result. Confirming writes the scan into the device number field;
     * "rescan" dismisses and starts the scanner again with the same request code.
     */
    public void showScanResultDialog(final String result) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(result)){
            dialog_title.setText(getResources().getString(R.string.scan_code_result));
            dialog_content.setText(result);
            TextView ok = (TextView) view.findViewById(R.id.call);
            ok.setText(getResources().getString(R.string.ok));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    deviceNum.setText(result);
                }
            });
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setText(getResources().getString(R.string.rescan));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Intent intent = new Intent(DeviceBindActivity.this, QRScanActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // A new Dialog replaces mDialog each time, so the button listeners always dismiss the
            // most recently shown one.
            mDialog = new Dialog(this, R.style.dialog);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.setContentView(view, params);
            mDialog.setCancelable(true);
            mDialog.show();
            Window dialogWindow = mDialog.getWindow();
            WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = m.getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值

            p.gravity = Gravity.CENTER;
            // The window is resized after show(), to 80% of the display width; for example, a
            // 1080-pixel-wide display gives 864 pixels.
            p.width = (int) (display.getWidth() * 0.8);    // 宽度设置为屏幕的0.8
            dialogWindow.setAttributes(p);
        }
    }
}
