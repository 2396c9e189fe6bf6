/*
 * Recovers a forgotten password using a phone number and an SMS code. It reuses the registration
 * layout, hides the login row and image captcha, and swaps labels. The send-code button stays
 * disabled until phoneWatcher sees a valid phone number. Pressing it starts a one-minute
 * CountDownTimer whose ticks pass through mHandler to updateTimer, and mCounting keeps the watcher
 * from re-enabling the button until onFinish calls resetTimer. Submitting validates every field in
 * order, then posts the phone, the AES-encrypted password and the SMS code. On success a dialog
 * offers to open LoginActivity.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.model.BaseRspObject;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码，重置成功后可跳转到登录界面
 */

public class RestPassWordActivity extends BaseActivity {
    //用于Handler计时器使用的Message
    private static final int UPDATE_TIMER = 0x2000;
    private static final String TAG = RestPassWordActivity.class.getSimpleName();
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_phone)
    EditText userPhone;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.validate_code)
    EditText validate;
    @BindView(R.id.send_code)
    Button sendCode;
    @BindView(R.id.password_check)
    EditText passwordCheck;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.image_validate)
    ImageView imageValidate;
    @BindView(R.id.refresh_code)
    ImageButton refreshCode;
    @BindView(R.id.root_image_validate)
    LinearLayout imageValidateRoot;
    /**
     * Base label for the send button. updateTimer appends the countdown to it, and resetTimer
     * shows it alone.
     */
    @BindString(R.string.label_send_again)
    String sendAgain;

    /**
     * Holds the most recent success dialog. The back paths dismiss it, if it is still showing,
     * before finishing.
     */
    private Dialog mDialog;

    /**
     * mUserPhone, mPassword and validateCode are filled only just before the reset request.
     * mCodeId is filled only by getImageValidate.
     */
    private String mUserPhone = "";
    private String mPassword = "";
    private String validateCode = "";
    private String mCodeId = "";

    /**
     * Applied to the whole seconds remaining, so 45 produces "(45S)".
     */
    private String countDownFormat = "(%sS)";

    private CountDownTimer mTimer;

    /**
     * True from sendCode until the timer finishes. phoneWatcher reads it so that edits to the
     * phone number cannot re-enable the button mid-countdown.
     */
    private boolean mCounting = false;

    /**
     * Countdown length in milliseconds: 1 × 60 × 1000 = 60000, which is one minute.
     */
    private final long RESEND_TIME = 1 * 60 * 1000;

    /**
     * Passes UPDATE_TIMER messages, which carry the remaining milliseconds as a boxed Long, to
     * updateTimer. Other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIMER:
                    updateTimer((long) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, RestPassWordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.reset_password);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The button starts disabled and greyed because the phone field starts empty. phoneWatcher
        // enables it later.
        sendCode.setEnabled(false);
        sendCode.setTextColor(getResources().getColor(R.color.font_87));

        // Ticks every 1000 ms across RESEND_TIME. The timer is created once here and restarted by
        // each sendCode call.
        mTimer = new CountDownTimer(RESEND_TIME, 1000) {
            //计时过程显示
            @Override
            public void onTick(long millisUntilFinished) {
                // Message.obtain takes a message from the shared pool. Each tick's remaining time
                // rides in obj and is posted to mHandler.
                Message message = Message.obtain();
                message.what = UPDATE_TIMER;
                message.obj = millisUntilFinished;
                mHandler.sendMessage(message);
            }

            //计时完毕触发
            @Override
            public void onFinish() {
                resetTimer();
            }
        };
        userPhone.addTextChangedListener(phoneWatcher);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued messages stops any later tick or pending
        // updateTimer call from touching views after destruction.
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.reset_password);
    }

    /**
     * Adapts the shared registration layout for password reset. It shows the SMS button, hides the
     * image captcha row and login link, makes the code field numeric, and relabels the password
     * hints and the submit button.
     */
    private void initView() {
        sendCode.setVisibility(View.VISIBLE);
        imageValidateRoot.setVisibility(View.GONE);
        validate.setInputType(InputType.TYPE_CLASS_NUMBER);
        loginLl.setVisibility(View.GONE);
        password.setHint(getResources().getString(R.string.reset_password_hint));
        passwordCheck.setHint(getResources().getString(R.string.reset_password_again_hint));
        register.setText(getResources().getString(R.string.submit));
    }

    // 获取图形验证码，当前未使用
    private void getImageValidate() {
        // Decodes the response body's byte stream as a bitmap. On error, a grey placeholder image
        // is shown instead.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getValidateImage(new BaseSubscriber<ResponseBody>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                imageValidate.setImageResource(R.drawable.ic_button_gray);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (responseBody != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                    // The code id is read from the "validate_code" preferences file, not from the
                    // response. A missing key yields an empty string.
                    SharedPreferences preferences = RestPassWordActivity.this.getSharedPreferences("validate_code", Context.MODE_PRIVATE);

                    mCodeId = preferences.getString("code_id", "");
                    // A body that does not decode to an image leaves the previous picture in
                    // place.
                    if (bitmap != null) {
                        imageValidate.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Called from the timer's onFinish. It clears mCounting and re-enables the button with the
     * send-again label, whatever the phone field holds at that moment.
     */
    private void resetTimer() {
        mCounting = false;
        sendCode.setEnabled(true);
        sendCode.setBackgroundColor(getResources().getColor(R.color.transparent));
        sendCode.setTextColor(getResources().getColor(R.color.base_yellow));
        sendCode.setText(sendAgain);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit. Empty or invalid input disables the button. A valid number
            // enables it only when no countdown is running; during a countdown the button is left
            // as the countdown set it.
            String strPhone = s.toString().trim();
            if (TextUtils.isEmpty(strPhone)) {
                sendCode.setEnabled(false);
                sendCode.setTextColor(getResources().getColor(R.color.font_87));
            } else {
                if (!Global.isTelPhoneNumber(strPhone)) {
                    sendCode.setEnabled(false);
                    sendCode.setTextColor(getResources().getColor(R.color.font_87));
                } else if (!mCounting) {
                    sendCode.setEnabled(true);
                    sendCode.setTextColor(getResources().getColor(R.color.base_yellow));
                }
            }
        }
    };

    private void updateTimer(long time) {
        // remainTime is whole seconds by integer division, so 59400 ms shows as 59. A negative
        // value leaves the text unchanged.
        if (time >= 0) {
            long remainTime = time / 1000;
            String showTime = String.format(countDownFormat, String.valueOf(remainTime));
            sendCode.setText(sendAgain + showTime);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, a showing dialog is dismissed first, so it is not left attached to a finishing
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The button is locked and the countdown started before the request goes out, so it stays
     * locked for the full minute even if sending fails.
     */
    private void sendCode(String phone) {
        // 禁用发送按钮，显示倒计时，并请求发送验证码
        sendCode.setEnabled(false);
        sendCode.setTextColor(getResources().getColor(R.color.font_87));
        mCounting = true;
        mTimer.start();

        // 封装请求参数
        JSONObject requestBody = new JSONObject();
        try {
            // The phone arrives already trimmed from onViewClicked and is sent unchanged.
            requestBody.put("phone", phone);
            requestBody.put("type", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送验证码获取请求
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .getValidateCode(requestBody, new BaseSubscriber<BaseRspObject<Object>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // A failure only shows a toast; the countdown keeps running.
                        Toast.makeText(RestPassWordActivity.this,
                                R.string.msg_validate_code_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                        // A null body shows nothing. Otherwise, success shows a fixed confirmation
                        // and an error reply shows the server's own text.
                        if (objectBaseRspObject != null) {
                            if (!objectBaseRspObject.isError()) {
                                Toast.makeText(RestPassWordActivity.this,
                                        R.string.msg_validate_send_success,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RestPassWordActivity.this,
                                        objectBaseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.register, R.id.send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register:
                // The checks run in order and stop at the first failure, each with its own toast:
                // empty phone, phone format, empty code, empty password, password length, password
                // format, empty confirmation, and mismatch.
                if (userPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.user_phone_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (!Global.isTelPhoneNumber(userPhone.getText().toString().trim())) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.user_phone_format_error), Toast.LENGTH_SHORT).show();
                } else if (validate.getText().toString().trim().equals("")) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.validate_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().trim().equals("")) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.password_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().length() < getResources().getInteger(R.integer.password_min_length) || password.getText().toString().length() > getResources().getInteger(R.integer.password_max_length)) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.password_length_invalid), Toast.LENGTH_SHORT).show();
                } else if (!Global.checkPassword(password.getText().toString())) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.password_invalid), Toast.LENGTH_SHORT).show();
                } else if (passwordCheck.getText().toString().trim().equals("")) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.password_check_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (!passwordCheck.getText().toString().trim().equals(password.getText().toString().trim())) {
                    Toast.makeText(RestPassWordActivity.this,
                            getResources().getString(R.string.password_inconsistent), Toast.LENGTH_SHORT).show();
                } else {
                    mUserPhone = userPhone.getText().toString().trim();
                    mPassword = password.getText().toString().trim();
                    validateCode = validate.getText().toString().trim();
                    JSONObject request = new JSONObject();
                    try {
                        // The phone goes under "ssn", the password is AES-encrypted, and the SMS
                        // code is sent as typed. A JSONException only prints a stack trace, and
                        // the request is still sent.
                        request.put("ssn", mUserPhone);
                        request.put("passWord", AESUtil.encrypt(mPassword));
                        request.put("smsCode", validateCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().resetPassword(request, new BaseSubscriber<BaseRspObject<Object>>(this) {
                        @Override
                        public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                            // Success opens the relogin dialog. An error reply shows a fixed
                            // failure message rather than the server's text.
                            if (!objectBaseRspObject.isError()) {
                                showSuccessDialog();
                            } else {
                                Toast.makeText(RestPassWordActivity.this,
                                        getResources().getString(R.string.msg_reset_password_failure),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            // A network or parsing failure shows the exception's message field for
                            // a long toast.
                            Toast.makeText(RestPassWordActivity.this, e.message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
            case R.id.send_code:
                // The phone is not revalidated here, because phoneWatcher enables this button only
                // for a valid number outside a countdown.
                sendCode(userPhone.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog from the dialog_relogin layout showing the success text. OK dismisses it,
     * opens LoginActivity and finishes this screen, while Cancel only dismisses it and leaves the
     * user here.
     */
    public void showSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_relogin, null, false);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText(getResources().getString(R.string.msg_reset_password_success));
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Intent intent = LoginActivity.newIntent(RestPassWordActivity.this);
                startActivity(intent);
                finish();

            }
        });
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        //定义Dialog布局和参数
        mDialog = new Dialog(this, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        mDialog.setCancelable(true);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog is centred, and with the width rule below, a display 1080 pixels wide gives a
        // dialog 864 pixels wide. The attributes are set after show() on the live dialog window.
        p.gravity = Gravity.CENTER;
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

}
