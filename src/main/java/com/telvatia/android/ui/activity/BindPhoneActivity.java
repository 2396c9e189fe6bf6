/*
 * Binds a phone number to the signed-in account, or replaces the bound number, depending on a
 * boolean intent extra. Edits in the phone field decide whether the send-code button is enabled.
 * In bind mode, each edit that yields a valid number also asks the server whether that number is
 * already registered; a negative answer shows the password row and makes a password required.
 * Sending a code starts a one-minute CountDownTimer whose ticks go through a Handler to relabel
 * the button. Submitting checks the fields, posts a JSON body to the bind or change endpoint, and
 * on success refreshes the stored user data and finishes.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机 & 修改绑定手机号
 *
 */
public class BindPhoneActivity extends BaseActivity {
    private static final String TAG = "BindPhoneActivity";

    /**
     * Message id for a countdown tick; it is the only id handleMessage acts on.
     */
    private static final int UPDATE_TIMER = 0x2000;
    /**
     * Intent extra keys written by newIntent and read in onCreate, where both default to true when
     * absent.
     */
    public static final String BIND_PHONE = "BIND_PHONE";
    public static final String FROM_SETTING = "FROM_SETTING";
    /**
     * Passed to setResult as the result code when the screen was opened from settings and the
     * request succeeded.
     */
    public static final int BIND_PHONE_REQUEST_CODE = 11;

    /**
     * Trimmed field values copied from the inputs just before the request body is built on submit.
     */
    private String mUserPhone = "";
    private String mPassword = "";
    private String validateCode = "";
    private String mCodeId = "";

    @BindView(R.id.user_phone)
    EditText userPhone;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.validate_code)
    EditText validate;
    @BindView(R.id.send_code)
    Button sendCode;
    @BindView(R.id.bind)
    Button bind;
    @BindView(R.id.binded_phone)
    TextView bindedPhone;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.binded_ll)
    LinearLayout bindedLl;
    @BindView(R.id.password_ll)
    LinearLayout passwordLl;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.password_line)
    View passwordLine;

    private CountDownTimer mTimer;

    /**
     * True from sendCode until the timer finishes, so editing the number mid-countdown cannot
     * re-enable the button.
     */
    private boolean mCounting = false;

    /**
     * Remaining whole seconds are placed into this pattern and appended to sendAgain, e.g. 42
     * gives sendAgain followed by "(42S)".
     */
    private String countDownFormat = "(%sS)";

    @BindString(R.string.label_send_again)
    String sendAgain;

    /**
     * Resend window of 60,000 ms (60 s) handed to the CountDownTimer.
     */
    private final long RESEND_TIME = 1000 * 60 * 1;

    /**
     * True for binding, false for changing the bound number; it picks the titles, which rows are
     * visible, the SMS type, whether a password is required and which endpoint is called.
     */
    private boolean isBindPhone = true;

    /**
     * Bind mode only: stays true until checkPhone gets an error or a false answer for the typed
     * number, and every edit resets it to true. When false, a password is required and sent.
     */
    private boolean isPhoneExist = true;

    /**
     * When true, a successful request sets BIND_PHONE_REQUEST_CODE as the result before finishing.
     */
    private boolean isFromSetting = true;

    /**
     * Built while the activity is constructed, so it uses the main thread's Looper and updateTimer
     * touches the button on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIMER:
                    // obj carries the boxed millisUntilFinished that onTick put into the message.
                    updateTimer((Long) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any earlier existence result belongs to the old text, so the password row is hidden
            // again until checkPhone answers for the new number.
            if (isBindPhone) {
                isPhoneExist = true;
                passwordLl.setVisibility(View.GONE);
                passwordLine.setVisibility(View.GONE);
            }

            String phoneStr = editable.toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                sendCode.setEnabled(false);
                sendCode.setTextColor(getResources().getColor(R.color.font_87));
            } else if (!Global.isTelPhoneNumber(phoneStr)) {
                sendCode.setEnabled(false);
                sendCode.setTextColor(getResources().getColor(R.color.font_87));
            } else {
                // During a countdown the button stays disabled even for a valid number, which
                // keeps the one-minute resend window.
                if (!mCounting) {
                    sendCode.setEnabled(true);
                    sendCode.setTextColor(getResources().getColor(R.color.base_yellow));
                }
                // Change mode skips this check, because there the password is always required.
                if (isBindPhone) {
                    checkPhone();
                }
            }
        }
    };

    /**
     * 跳转到绑定 / 修改绑定手机号
     *
     * @param context      上下文
     * @param isBindPhone  true:绑定手机号, false:修改绑定手机号
     * @param isFromSetting true:从设置界面跳转
     * @return Intent
     */
    public static Intent newIntent(Context context, boolean isBindPhone, boolean isFromSetting) {
        // Both flags go in as extras; a caller that leaves one out gets true for it in onCreate.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(BIND_PHONE, isBindPhone);
        intent.putExtra(FROM_SETTING, isFromSetting);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before the layout is set up, because initView and the toolbar
        // title depend on isBindPhone.
        isBindPhone = getIntent().getBooleanExtra(BIND_PHONE, true);
        isFromSetting = getIntent().getBooleanExtra(FROM_SETTING, true);
        isPhoneExist = true;
        // ButterKnife.bind must follow setContentView, because it looks up the annotated views in
        // the inflated layout.
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        // The default title is blanked so the separate toolbarTitle TextView is the only heading
        // shown.
        toolbar.setTitle("");

        if (isBindPhone) {
            toolbarTitle.setText(R.string.bind_phone);
        } else {
            toolbarTitle.setText(R.string.change_bind_phone);
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                finish();
            }
        });
        // setSupportActionBar just above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The field starts empty, so the button starts disabled; the watcher enables it once a
        // valid number is typed.
        sendCode.setEnabled(false);
        sendCode.setTextColor(getResources().getColor(R.color.font_87));
        // Ticks every 1000 ms across 60,000 ms. Each tick posts its remaining millis to mHandler,
        // e.g. 42,300 ms becomes the label "(42S)".
        mTimer = new CountDownTimer(RESEND_TIME, 1000) {
            @Override
            public void onTick(long l) {
                Message message = Message.obtain();
                message.what = UPDATE_TIMER;
                message.obj = l;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {
                // When the full minute has passed, the button is re-enabled and relabelled as send
                // again.
                resetTimer();
            }
        };

        // The listener is attached after the button is set to disabled, so the first edit decides
        // the button's state.
        userPhone.addTextChangedListener(phoneWatcher);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued ticks stops callbacks from touching views after
        // the activity is destroyed.
        mTimer.cancel();
        mHandler.removeMessages(UPDATE_TIMER);
        super.onDestroy();
    }

    @Override
    protected String getActivityDescription() {
        // Same string resource as the toolbar title for the current mode.
        return isBindPhone ? getString(R.string.bind_phone) : getString(R.string.change_bind_phone);
    }

    /**
     * Bind mode hides the current-number row and the password row (the watcher may show the
     * password row later). Change mode shows both, because a password is always required there.
     */
    private void initView() {
        if (isBindPhone) {
            bindedLl.setVisibility(View.GONE);
            passwordLl.setVisibility(View.GONE);
            passwordLine.setVisibility(View.GONE);
            userPhone.setHint(getResources().getString(R.string.user_phone));
            password.setHint(getResources().getString(R.string.user_password_hint));
            bind.setText(R.string.bind);
        } else {
            bindedLl.setVisibility(View.VISIBLE);
            passwordLl.setVisibility(View.VISIBLE);
            passwordLine.setVisibility(View.VISIBLE);
            userPhone.setHint(getResources().getString(R.string.new_phone));
            password.setHint(getResources().getString(R.string.input_login_password_hint));

            // The current-number label and the confirm text are set only when the logged-in user
            // is loaded; otherwise the button keeps its layout text.
            if (AndroidApplication.loginUserObject != null) {
                String phone = AndroidApplication.loginUserObject.getSsn();
                bindedPhone.setText(String.format(getResources().getString(R.string.binded_phone), phone));
                bind.setText(R.string.confirm);
            }
        }
    }

    /**
     * Runs from the timer's onFinish and ends the countdown. It also clears the button background
     * to transparent.
     */
    private void resetTimer() {
        mCounting = false;
        sendCode.setEnabled(true);
        sendCode.setBackgroundColor(getResources().getColor(R.color.transparent));
        sendCode.setTextColor(getResources().getColor(R.color.base_yellow));
        sendCode.setText(sendAgain);
    }

    /**
     * Integer division drops the fraction, e.g. 59,999 ms shows 59; negative values leave the
     * label unchanged.
     */
    private void updateTimer(long value) {
        if (value >= 0) {
            long timer = value / 1000;
            String text = String.format(countDownFormat, String.valueOf(timer));
            sendCode.setText(sendAgain + text);
        }
    }

    /**
     * Back finishes the screen, and the key event is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 调用检测手机号是否存在接口
     */
    private void checkPhone() {
        // The empty and format guard is repeated here so this method never sends an invalid number
        // to the server.
        String phone = userPhone.getText().toString().trim();
        if (phone.equals("") || !Global.isTelPhoneNumber(phone)) {
            return;
        }

        RetrofitClient.getInstance(BindPhoneActivity.this, Global.HOST_API)
                .createBaseApi()
                .checkPhone(phone, new BaseSubscriber<BaseRspObject<Object>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(BindPhoneActivity.this, R.string.msg_validate_code_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<Object> response) {
                        if (response != null) {
                            // The short-circuit skips the Boolean cast of getData when the
                            // response is an error.
                            boolean phoneExist = !response.isError() && (Boolean) response.getData();
                            // An error response counts the same as "not registered" and reveals
                            // the password row. Only the watcher sets the flag back to true.
                            if (response.isError() || !phoneExist) {
                                isPhoneExist = false;
                                passwordLl.setVisibility(View.VISIBLE);
                                passwordLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 发送短信验证码
     *
     * @param phoneNo 手机号码
     */
    private void sendCode(String phoneNo) {
        // The countdown starts before the request, so it runs whether or not the SMS request
        // succeeds.
        sendCode.setEnabled(false);
        sendCode.setTextColor(getResources().getColor(R.color.font_87));
        mCounting = true;
        mTimer.start();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNo);
            if (isBindPhone) {
                jsonObject.put("type", 2);
            } else {
                jsonObject.put("type", 4);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the request below is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }

        RetrofitClient.getInstance(BindPhoneActivity.this, Global.HOST_API)
                .createBaseApi()
                .getValidateCode(jsonObject, new BaseSubscriber<BaseRspObject<Object>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(BindPhoneActivity.this, R.string.msg_validate_code_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<Object> response) {
                        // A null response shows no toast at all; a server-side error shows the
                        // server's message instead of the success text.
                        if (response != null) {
                            if (!response.isError()) {
                                Toast.makeText(BindPhoneActivity.this, R.string.msg_validate_send_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BindPhoneActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.send_code, R.id.bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_code:
                // No format check here; the watcher's enabling of the button is what gates this
                // path.
                String phone = userPhone.getText().toString().trim();
                sendCode(phone);
                break;
            case R.id.bind:
                // The checks run in order: the first one that fails shows a toast and returns, and
                // nothing is sent.
                hideSoftInput();

                if (userPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.user_phone_empty_tip), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!Global.isTelPhoneNumber(userPhone.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.user_phone_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (validate.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.validate_empty_tip), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A password is required in change mode, or in bind mode when checkPhone marked
                // the number as not registered.
                if (!isBindPhone || !isPhoneExist) {
                    if (password.getText().toString().trim().equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.password_empty_tip), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The length and rule checks use the raw text, while the empty check above and
                    // the value sent use the trimmed text.
                    if (password.getText().toString().length() < getResources().getInteger(R.integer.password_min_length)
                            || password.getText().toString().length() > getResources().getInteger(R.integer.password_max_length)) {
                        Toast.makeText(this, getResources().getString(R.string.password_length_invalid), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!Global.checkPassword(password.getText().toString())) {
                        Toast.makeText(this, getResources().getString(R.string.password_invalid), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                mUserPhone = userPhone.getText().toString().trim();
                // The password is read in every mode, but it is added to the body only when the
                // condition below holds.
                mPassword = password.getText().toString().trim();
                validateCode = validate.getText().toString().trim();

                JSONObject json = new JSONObject();
                try {
                    json.put("ssn", mUserPhone);
                    if (!isBindPhone || !isPhoneExist) {
                        // The password is sent AES-encrypted through AESUtil, never as plain text.
                        json.put("passWord", AESUtil.encrypt(mPassword));
                    }
                    json.put("smsCode", validateCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Binding returns a UserObject that is used to log in; changing returns no user
                // data.
                if (isBindPhone) {
                    RetrofitClient.getInstance(BindPhoneActivity.this, Global.HOST_API)
                            .createBaseApi()
                            .bindPhone(json, new BaseSubscriber<BaseRspObject<UserObject>>(this) {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable e) {
                                    // The network error message is shown as is and the screen
                                    // stays open for another attempt.
                                    Toast.makeText(BindPhoneActivity.this, e.message, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onNext(BaseRspObject<UserObject> response) {
                                    if (!response.isError()) {
                                        // The user object from the bind response is passed to the
                                        // Navigator's login before the stored data is refreshed.
                                        Navigator.getInstance(BindPhoneActivity.this)
                                                .login(response.getData(), "wechat");

                                        Toast.makeText(BindPhoneActivity.this, getResources().getString(R.string.msg_bind_phone_success), Toast.LENGTH_LONG).show();

                                        // 更新用户数据
                                        updateUserInfo();

                                        if (isFromSetting) {
                                            // The result must be set before finish() so the
                                            // calling screen receives it.
                                            setResult(BIND_PHONE_REQUEST_CODE);
                                        }

                                        // Only the bind path posts this event; the change path
                                        // below does not.
                                        EventBusUtil.sendEvent(new Event<>(1));

                                        finish();
                                    } else {
                                        Toast.makeText(BindPhoneActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                } else {
                    // Change mode always includes the encrypted password, because the isBindPhone
                    // check above is false.
                    RetrofitClient.getInstance(BindPhoneActivity.this, Global.HOST_API)
                            .createBaseApi()
                            .changePhone(json, new BaseSubscriber<BaseRspObject<Object>>(this) {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable e) {
                                    Toast.makeText(BindPhoneActivity.this, e.message, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onNext(BaseRspObject<Object> response) {
                                    if (!response.isError()) {
                                        Toast.makeText(BindPhoneActivity.this, getResources().getString(R.string.msg_change_bind_success), Toast.LENGTH_LONG).show();

                                        // 更新用户数据
                                        updateUserInfo();

                                        if (isFromSetting) {
                                            setResult(BIND_PHONE_REQUEST_CODE);
                                        }

                                        finish();
                                    } else {
                                        Toast.makeText(BindPhoneActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the current user, replaces AndroidApplication.loginUserObject, and saves fields to
     * the "user_data" preferences. The ssn, user id and token are stored AES-encrypted and the
     * nickname as plain text. A null field leaves its earlier stored value in place, and request
     * errors are ignored.
     */
    private void updateUserInfo() {
        RetrofitClient.getInstance(BindPhoneActivity.this, Global.HOST_API)
                .createBaseApi()
                .getUserInfo(new BaseSubscriber<BaseRspObject<UserObject>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {

                    }

                    @Override
                    public void onNext(BaseRspObject<UserObject> userObjectBaseRspObject) {
                        if (userObjectBaseRspObject != null) {
                            if (!userObjectBaseRspObject.isError()) {
                                UserObject userObject = userObjectBaseRspObject.getData();
                                if (userObject != null) {
                                    // Set before the preference writes, so in-memory readers see
                                    // the new user even if some fields are null.
                                    AndroidApplication.loginUserObject = userObject;

                                    // 保存用户数据
                                    if (userObject.getSsn() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data",
                                                "user_ssn",
                                                AESUtil.encrypt(userObject.getSsn()));
                                    }

                                    if (userObject.getUserId() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data",
                                                "user_id",
                                                AESUtil.encrypt(userObject.getUserId()));
                                    }

                                    if (userObject.getToken() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data",
                                                "token",
                                                AESUtil.encrypt(userObject.getToken()));
                                    }

                                    if (userObject.getNickName() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data",
                                                "nick_name",
                                                userObject.getNickName());
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
