/*
 * Runs the login screen, offering phone-and-password login, guest entry and WeChat authorization.
 * Phone login checks the inputs in a fixed order, sends the password encrypted with AESUtil, and
 * on success stores or clears the saved encrypted password according to the checkbox, records the
 * session through Navigator and opens MainActivity. WeChat login is split across steps: tapping
 * the icon sends an authorization request to the WeChat app, the result comes back as a local
 * broadcast, the receiver stores the profile in mUserObject and posts a handler message, and the
 * handler calls loginByWx to send that profile to the server. Both successful logins also fetch
 * the app configuration. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telvatia.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.AddIntegralUtils;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.AppConfigBean;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The broadcast action, extra keys and flag values below form the contract with whatever sends
     * the WeChat result; sender and receiver must use the same constants.
     */
    public static final String ACTION_WECHAT_LOGIN = "ACTION_WECHAT_LOGIN";
    public static final String INTENT_KEY_WECHAT_LOGIN = "INTENT_KEY_WECHAT_LOGIN";
    public static final String WECHAT_LOGIN_USER_INFO = "WECHAT_LOGIN_USER_INFO";
    /**
     * Used as Message.what so the handler knows to start the server-side WeChat login.
     */
    public static final int WECHAT_LOGIN_SUCCESS = 0;
    private static final String TAG = "LoginActivity";
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.user_phone)
    EditText userPhone;
    @BindView(R.id.accept)
    CheckBox accept;
    @BindView(R.id.accept_info)
    TextView acceptInfo;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_checkbox)
    CheckBox passwordCheckbox;
    @BindView(R.id.save_password_checkbox)
    CheckBox savePassword;

    /**
     * Phone and password are copied here when login is tapped, so the response callback uses the
     * values that were sent even if the fields change meanwhile.
     */
    private String mUserPhone = "";
    private String mPassword = "";
    /**
     * WeChat profile received in the broadcast; loginByWx reads it, so it must be set before that
     * call, and the openid from the server is written back into it.
     */
    UserObject mUserObject;
    private AddIntegralUtils integralUtils;
    /**
     * Defaults to true and is persisted under "user_data"/"save_psw".
     */
    private boolean isSavePsw = true;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        passwordCheckbox.setOnCheckedChangeListener(this);
        savePassword.setOnCheckedChangeListener(this);
        integralUtils = new AddIntegralUtils(LoginActivity.this, AddIntegralUtils.TYPE_LOGIN);
        // The listener is attached before setChecked, so if the box state changes here
        // onCheckedChanged writes back the value just read.
        isSavePsw = SharedPreferenceUtil.getBooleanValue("user_data", "save_psw", true);
        savePassword.setChecked(isSavePsw);

        initAccept();

        // The saved password is stored encrypted and decrypted only to fill the field.
        if (isSavePsw) {
            password.setText(AESUtil.decrypt(SharedPreferenceUtil.getStringValue("user_data", "password")));
        }
        if (passwordCheckbox.isChecked()) {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The phone number is decrypted only when one has been stored.
        String phone = SharedPreferenceUtil.getStringValue("user_data", "user_ssn");
        if (phone != null) {
            phone = AESUtil.decrypt(phone);
            userPhone.setText(phone);
        }

        IntentFilter filter = new IntentFilter(ACTION_WECHAT_LOGIN);
        // LocalBroadcastManager delivers only broadcasts sent inside this app process; the
        // matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Renders the HTML acceptance text and makes it open WebViewActivity with a title, the page
     * address and type 0.
     */
    private void initAccept() {
        acceptInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String loadUrl = "http://weixin.app.example/share/legal-notice.html";
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.legal_notice_privacy_clause));
                intent.putExtra("content", loadUrl);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        Spanned text = Html.fromHtml(getString(R.string.accept_info));
        acceptInfo.setText(text);
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.login);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The show-password box switches between plain and masked text; the cursor position is
        // saved and restored because replacing the transformation method moves the cursor.
        switch (buttonView.getId()) {
            case R.id.password_checkbox:
                int selection = password.getSelectionStart();
                if (isChecked) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                password.setSelection(selection);
                break;
            case R.id.save_password_checkbox:
                // Only the preference is stored here; the saved password itself is written or
                // removed after the next successful phone login.
                isSavePsw = isChecked;
                SharedPreferenceUtil.putBooleanValue("user_data", "save_psw", isSavePsw);
                break;
        }
    }

    @OnClick({R.id.forget_password, R.id.guest, R.id.login, R.id.register, R.id.iv_we_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_password:
                Intent resetPassWorIntent = RestPassWordActivity.newIntent(this);
                startActivity(resetPassWorIntent);
                break;
            case R.id.guest:
                // Records a guest-visit analytics event, sets up the guest session, opens
                // MainActivity and finishes so Back does not return here.
                TCAgent.onEvent(this, "游客访问");
                Navigator.getInstance(LoginActivity.this).guestLogin();
                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                break;
            case R.id.iv_we_chat:
                // If WeChat is not installed only a toast is shown; otherwise an authorization
                // request asking for the user-info scope is sent, and its result arrives later
                // through broadcastReceiver.
                if (!AndroidApplication.getInstance().getApi().isWXAppInstalled()) {
                    Toast.makeText(this, getResources().getString(R.string.wx_app_check), Toast.LENGTH_SHORT).show();
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "sdlg_wx_login";
                    AndroidApplication.getInstance().getApi().sendReq(req);
                }
                break;
            case R.id.login:
                // Checks run in order and stop at the first failure: terms accepted, phone not
                // empty, phone exactly 11 characters, password not empty; for example a
                // 10-character entry gets the format-error toast.
                String phone = userPhone.getText().toString().trim();
                if (!accept.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.accept_privacy_first), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, getResources().getString(R.string.user_phone_empty_tip), Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(this, getResources().getString(R.string.user_phone_format_error), Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.password_empty_tip), Toast.LENGTH_SHORT).show();
                } else {
                    mUserPhone = userPhone.getText().toString().trim();
                    mPassword = password.getText().toString().trim();
                    // The password is sent AES-encrypted; a JSONException is only printed and the
                    // request is still sent.
                    JSONObject request = new JSONObject();
                    try {
                        request.put("ssn", mUserPhone);
                        request.put("passWord", AESUtil.encrypt(mPassword));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RetrofitClient.getInstance(this, Global.HOST_API)
                            .createBaseApi()
                            .login(request, new BaseSubscriber<BaseRspObject<UserObject>>(LoginActivity.this) {

                                @Override
                                public void onNext(BaseRspObject<UserObject> userObjectBaseRspObject) {
                                    // A null response produces no feedback.
                                    if (userObjectBaseRspObject != null) {
                                        // The data is taken before the error check so that on a
                                        // server error its text can be shown, falling back to
                                        // getMsg() when it is null.
                                        Object data = userObjectBaseRspObject.getData();
                                        if (!userObjectBaseRspObject.isError()) {
                                            UserObject object = userObjectBaseRspObject.getData();
                                            // The configuration fetch starts as soon as the
                                            // response is not an error, before the user object is
                                            // checked for null.
                                            getAppConfig();
                                            if (object != null) {
                                                // The same encrypted form is used as in onCreate,
                                                // which decrypts it to refill the field.
                                                if (isSavePsw) {
                                                    SharedPreferenceUtil.putStringValue("user_data", "password", AESUtil.encrypt(mPassword));
                                                } else {
                                                    SharedPreferenceUtil.removeValue("user_data", "password");
                                                }
                                                // Order after success: broadcast the login event,
                                                // store the session, record analytics and points,
                                                // open MainActivity, return RESULT_OK to any caller
                                                // and close this screen.
                                                EventBus.getDefault().post(new PublicEventBean("eventbuskey_loginsuccess_update"));
                                                Navigator.getInstance(LoginActivity.this).login(object);
                                                TCAgent.onLogin(object.getUserId(), TDAccount.AccountType.REGISTERED, object.getUserId());
                                                TCAgent.onEvent(LoginActivity.this, "手机号登录", mUserPhone);
                                                integralUtils.addIntegral();
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                Toast.makeText(LoginActivity.this, R.string.msg_login_failure, Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        } else {
                                            if (data != null) {
                                                Toast.makeText(LoginActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(LoginActivity.this, userObjectBaseRspObject.getMsg(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable e) {
                                    Toast.makeText(LoginActivity.this, e.message, Toast.LENGTH_LONG).show();
                                }
                            });
                }
                break;
            case R.id.register:
                Intent intent = RegisterActivity.newIntent(this);
                startActivity(intent);
                break;
        }
    }

    /**
     * Errors are ignored; a successful result replaces the properties of the AppConfigBean
     * singleton and posts an event so other screens can reload the configuration.
     */
    private void getAppConfig() {
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi().getAppConfig(new BaseSubscriber<BaseRspObject<HashMap<String, Object>>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
            }

            @Override
            public void onNext(BaseRspObject<HashMap<String, Object>> dataBean) {
                if (dataBean != null && !dataBean.isError()) {
                    AppConfigBean.getInstance().setProperties(dataBean.getData());
                    EventBus.getDefault().post(new PublicEventBean("eventbuskey_update_configparam"));
                }
            }
        });
    }

    /**
     * Builds the request from the WeChat profile in mUserObject, which the broadcast receiver
     * fills before posting the handler message.
     */
    private void loginByWx() {
        JSONObject request = new JSONObject();
        try {
            request.put("unionId", mUserObject.getUnionid());
            request.put("nickname", mUserObject.getNickName());
            request.put("imgUrl", mUserObject.getImgUrl());
            request.put("country", mUserObject.getContry());
            request.put("province", mUserObject.getProvince());
            request.put("city", mUserObject.getCity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi().loginByWx(request, new BaseSubscriber<BaseRspObject<UserObject>>(this) {
            @Override
            public void onNext(BaseRspObject<UserObject> userObjectBaseRspObject) {
                // A server error, a missing user object or a network error all show the same
                // login-error toast.
                if (!userObjectBaseRspObject.isError()) {
                    UserObject userObject = userObjectBaseRspObject.getData();
                    if (userObject != null) {
                        getAppConfig();
                        TCAgent.onLogin(userObject.getOpenid(), TDAccount.AccountType.WEIXIN, userObject.getNickName());
                        TCAgent.onEvent(LoginActivity.this, "微信登录", mUserObject.getNickName());
                        // The openid from the server is copied into the stored WeChat profile.
                        mUserObject.setOpenid(userObject.getOpenid());
                        Navigator.getInstance(LoginActivity.this).login(userObject, "wechat");
                        integralUtils.addIntegral();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        setResult(android.app.Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), android.widget.Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), android.widget.Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Created on the activity's thread, so loginByWx runs there; messages other than
     * WECHAT_LOGIN_SUCCESS are passed to the default handling.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WECHAT_LOGIN_SUCCESS:
                    loginByWx();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Result of the WeChat authorization, sent by the WeChat callback
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_WECHAT_LOGIN)) {
                // A flag of 1 means authorization succeeded; a missing extra reads as 0 and shows
                // the login-error toast.
                int loginFlag = intent.getIntExtra(INTENT_KEY_WECHAT_LOGIN, 0);
                if (loginFlag == 1) {
                    mUserObject = (UserObject) intent.getSerializableExtra(WECHAT_LOGIN_USER_INFO);
                    // Without a profile in the broadcast nothing is posted and no message is
                    // shown.
                    if (mUserObject != null) {
                        Message msg = new Message();
                        msg.what = WECHAT_LOGIN_SUCCESS;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    android.widget.Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), 0).show();
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        // The receiver is removed before the activity is torn down so later WeChat results no
        // longer reach this instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
