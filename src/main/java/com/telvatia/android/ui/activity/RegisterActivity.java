/*
 * Drives phone-number registration: a screen where the user enters a phone number, requests an SMS
 * code, picks and confirms a password, and submits all three to the server. A TextWatcher enables
 * the send-code button only for a valid number, and only while no resend countdown is running.
 * Sending a code sets mCounting and starts a 60-second CountDownTimer whose ticks go through
 * mHandler to relabel the button, until resetTimer re-enables it. The register click runs a chain
 * of local checks, encrypts the password with AESUtil and posts the form through RetrofitClient,
 * finishing on a success response.
 */
package com.telvatia.android.ui.activity;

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
import android.view.KeyEvent;
import android.view.View;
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
import com.telvatia.android.model.UserObject;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    @BindView(R.id.user_phone)
    EditText userPhone;
    @BindView(R.id.send_code)
    Button sendCode;
    @BindView(R.id.validate_code)
    EditText validate;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_check)
    EditText passwordCheck;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.image_validate)
    ImageView imageValidate;
    @BindView(R.id.refresh_code)
    ImageButton refreshImage;
    @BindView(R.id.root_image_validate)
    LinearLayout imageValidateRoot;
    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * Form values copied from the inputs only once every register check has passed; mUserPhone is
     * read again in the success callback for analytics.
     */
    private String mUserPhone = "";
    private String mPassword = "";
    private String validateCode = "";
    /**
     * Filled from the "validate_code" preferences when a captcha image loads; no code shown here
     * reads it.
     */
    private String mCodeId = "";

    private CountDownTimer mTimer;

    /**
     * True from a send-code tap until the countdown finishes; while it is true the phone watcher
     * never re-enables the send button.
     */
    private boolean mCounting = false;

    private String countDownFormat = "(%sS)";
    /**
     * Resend lock length in milliseconds; with the 1000 ms tick in onCreate this gives about sixty
     * countdown updates.
     */
    private final long RESEND_TIME = 60000L;

    @BindString(R.string.label_send_again)
    String sendAgain;
    /**
     * Message code shared by the timer's onTick, the handler switch and the removeMessages call in
     * onDestroy.
     */
    private static final int UPDATE_TIMER = 0x2000;
    /**
     * Receives tick messages whose obj is a boxed long of remaining milliseconds and hands it to
     * updateTimer; other message codes are ignored.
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
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.register);
        toolbar.setNavigationIcon(R.drawable.back);
        // Starts disabled and grey, because the phone field is empty until the watcher sees a
        // valid number.
        sendCode.setEnabled(false);
        sendCode.setTextColor(getResources().getColor(R.color.font_87));

        // Created once and reused; each send-code tap calls start() on it. Ticks are posted as
        // messages rather than touching views directly, and onFinish unlocks the button.
        mTimer = new CountDownTimer(RESEND_TIME, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                Message message = Message.obtain();
                message.what = UPDATE_TIMER;
                message.obj = millisUntilFinished;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {
                resetTimer();
            }
        };
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userPhone.addTextChangedListener(phoneWatcher);
        initView();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.register);
    }

    /**
     * Cancels the countdown and drops any queued tick messages, so nothing relabels the button
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeMessages(UPDATE_TIMER);
        super.onDestroy();
    }

    /**
     * Keeps the image-captcha row hidden, shows the send-code button and limits the SMS code field
     * to digits.
     */
    private void initView() {
        sendCode.setVisibility(View.VISIBLE);
        imageValidateRoot.setVisibility(View.GONE);
        validate.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Fetches a captcha image as raw bytes and decodes it into a Bitmap. On success it also loads
     * "code_id" from the private "validate_code" preferences into mCodeId, defaulting to "". If
     * decoding returns null, the previous image stays; a request error shows the grey placeholder.
     */
    private void getImageValidate() {
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .getValidateImage(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        imageValidate.setImageResource(R.drawable.ic_button_gray);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        if (body != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                            SharedPreferences prefs = RegisterActivity.this.getSharedPreferences("validate_code", Context.MODE_PRIVATE);
                            mCodeId = prefs.getString("code_id", "");
                            if (bitmap != null) {
                                imageValidate.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
    }

    /**
     * Runs when the countdown ends. It re-enables the button in the accent colour with the "send
     * again" label, whatever the phone field holds at that moment.
     */
    private void resetTimer() {
        mCounting = false;
        sendCode.setEnabled(true);
        sendCode.setBackgroundColor(getResources().getColor(R.color.transparent));
        sendCode.setTextColor(getResources().getColor(R.color.base_yellow));
        sendCode.setText(sendAgain);
    }

    /**
     * Converts remaining time to whole seconds for the label; for example 45300 ms becomes 45, so
     * the text is sendAgain + "(45S)". Integer division truncates, and negative values are
     * skipped.
     */
    private void updateTimer(long millisUntilFinished) {
        if (millisUntilFinished >= 0) {
            millisUntilFinished = millisUntilFinished / 1000;
            String format = String.format(countDownFormat, String.valueOf(millisUntilFinished));
            sendCode.setText(sendAgain + format);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still goes on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Empty or malformed numbers grey out and disable the button. A valid number enables it
        // only when no countdown is running; during a countdown the button state is left
        // untouched.
        @Override
        public void afterTextChanged(Editable s) {
            String userPhone = s.toString().trim();
            if (TextUtils.isEmpty(userPhone)) {
                sendCode.setEnabled(false);
                sendCode.setTextColor(getResources().getColor(R.color.font_87));
            } else {
                if (!Global.isTelPhoneNumber(userPhone)) {
                    sendCode.setEnabled(false);
                    sendCode.setTextColor(getResources().getColor(R.color.font_87));
                } else if (!mCounting) {
                    sendCode.setEnabled(true);
                    sendCode.setTextColor(getResources().getColor(R.color.base_yellow));
                }
            }
        }
    };

    /**
     * Locks the button and starts the countdown before the request is made, so the lock applies
     * even if the request fails. The request body carries the phone and type 1. A failed response
     * shows the server message, and a network error shows a generic toast.
     */
    private void sendCode(String phone) {
        sendCode.setEnabled(false);
        sendCode.setTextColor(getResources().getColor(R.color.font_87));
        mCounting = true;
        mTimer.start();
        JSONObject cloud = new JSONObject();
        try {
            cloud.put("phone", phone);
            cloud.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getValidateCode(cloud,
                new BaseSubscriber<BaseRspObject<Object>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(RegisterActivity.this, R.string.msg_validate_code_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                        if (objectBaseRspObject != null) {
                            if (!objectBaseRspObject.isError()) {
                                Toast.makeText(RegisterActivity.this, R.string.msg_validate_send_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, objectBaseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * One handler for the four clickable views, dispatched by view id.
     */
    @OnClick({R.id.register, R.id.send_code, R.id.login, R.id.refresh_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Checks run in a fixed order and the first failure shows its toast and breaks out:
            // phone empty, phone not 11 characters, code empty, password empty, password length
            // outside the min–max resource range inclusive, Global.checkPassword rejecting it,
            // confirmation empty, then confirmation differing after trimming.
            case R.id.register: {
                String phoneNew = userPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNew)) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.user_phone_empty_tip), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (phoneNew.length() != 11) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.user_phone_format_error), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (validate.getText().toString().trim().equals("")) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.validate_empty_tip), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (password.getText().toString().trim().equals("")) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_empty_tip), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!(password.getText().toString().length() >= getResources().getInteger(R.integer.password_min_length) && password.getText().toString().length() <= getResources().getInteger(R.integer.password_max_length))) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_length_invalid), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!Global.checkPassword(password.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_invalid), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (passwordCheck.getText().toString().trim().equals("")) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_check_empty_tip), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!passwordCheck.getText().toString().trim().equals(password.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_inconsistent), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only reached when every check passed; the trimmed password is encrypted before
                // it goes into the request JSON.
                mUserPhone = userPhone.getText().toString().trim();
                mPassword = password.getText().toString().trim();
                validateCode = validate.getText().toString().trim();
                JSONObject object = new JSONObject();
                try {
                    object.put("ssn", mUserPhone);
                    object.put("passWord", AESUtil.encrypt(mPassword));
                    object.put("smsCode", validateCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RetrofitClient.getInstance(RegisterActivity.this, Global.HOST_API).createBaseApi().register(object,
                        new BaseSubscriber<BaseRspObject<UserObject>>(RegisterActivity.this) {
                            // A success response reports the registration to TalkingData with the
                            // phone as both the account id and the name, logs an event, and closes
                            // the screen. An error response shows the server's message in a long
                            // toast.
                            @Override
                            public void onNext(BaseRspObject<UserObject> baseRspObject) {
                                if (!baseRspObject.isError()) {
                                    alertToast(R.string.txt_request_success);
                                    TCAgent.onRegister(mUserPhone, TDAccount.AccountType.REGISTERED, mUserPhone);
                                    TCAgent.onEvent(RegisterActivity.this, "手机号注册", mUserPhone);
                                    finish();
                                } else {
                                    Toast.makeText(RegisterActivity.this, baseRspObject.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable e) {
                                Toast.makeText(RegisterActivity.this, e.message, Toast.LENGTH_LONG).show();
                            }
                        });
            }
            break;
            case R.id.send_code: {
                String phone = userPhone.getText().toString().trim();
                sendCode(phone);
            }
            break;
            // Opens the login screen and finishes this one, so back does not return here.
            case R.id.login: {
                Intent intent = LoginActivity.newIntent(this);
                startActivity(intent);
                finish();
            }
            break;
            // Only reachable through the refresh button inside the captcha row, which initView
            // hides.
            case R.id.refresh_code: {
                getImageValidate();
            }
            break;
            default:
                break;
        }
    }
}
