/*
 * Starting screen that tries an automatic login from stored credentials and otherwise sends the
 * user to LoginActivity. It also requests the app config, stores it in AppConfigBean and announces
 * the update on the event bus. If a stored ssn and password exist and password saving is on,
 * doLogin clears the old session, decrypts the ssn and posts the login. Success records the user,
 * adds login points and opens MainActivity; every failure path opens LoginActivity. Every login
 * outcome, and the no-credentials path, finishes this activity.
 */
package com.telvatia.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.AddIntegralUtils;
import com.telvatia.android.common.util.JsonUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.AppConfigBean;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {

    /**
     * Created in initMain before any login request, because the login success path calls
     * addIntegral on it.
     */
    private AddIntegralUtils integralUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMain();
    }

    @Override
    protected String getActivityDescription() {
        return "启动页面";
    }

    public void initMain() {
        // The login decision below uses only stored values, not the config result.
        getAppConfig();
        /*** 增加登录积分 */
        this.integralUtils = new AddIntegralUtils(this, AddIntegralUtils.TYPE_LOGIN);
        SharedPreferenceUtil.getStringValue("user_data", "login_type_desc");
        String ssn = SharedPreferenceUtil.getStringValue("user_data", "user_ssn");
        String pwd = SharedPreferenceUtil.getStringValue("user_data", "password");
        // Auto-login needs all three: a non-empty stored ssn, password saving enabled, and a
        // non-empty stored password. If any one is missing, the login screen opens.
        if (ssn != null && !ssn.isEmpty() && Navigator.getInstance(this).isSavePassword() && (pwd != null && !pwd.isEmpty())) {
            doLogin( );
        } else {
            Intent intent = LoginActivity.newIntent(this);
            startActivity(intent);
            finish();
        }

    }

    private void getAppConfig() {
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getAppConfig(new BaseSubscriber<BaseRspObject<HashMap<String, Object>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                    }

                    @Override
                    public void onNext(BaseRspObject<HashMap<String, Object>> dataBean) {
                        // A null or error answer leaves the current config untouched, and onError
                        // does nothing, so a failed config fetch is silent.
                        if (dataBean == null || dataBean.isError()) {

                        } else {
                            AppConfigBean.getInstance().setProperties(dataBean.getData());
                            // the mine tab may already be up: tell it, as the login screen does
                            EventBus.getDefault().post(new PublicEventBean("eventbuskey_update_configparam"));
                        }
                    }
                });
    }

    private void doLogin() {
        // Clears the in-memory user and the stored session keys first, so nothing from the
        // previous session survives if this attempt fails.
        AndroidApplication.loginUserObject = null;
        SharedPreferenceUtil.removeValue("user_data", "open_id");
        SharedPreferenceUtil.removeValue("user_data", "user_id");
        SharedPreferenceUtil.removeValue("user_data", "token");


        String ssn = SharedPreferenceUtil.getStringValue("user_data", "user_ssn");
        String pwd = SharedPreferenceUtil.getStringValue("user_data", "password");
        // The ssn is stored encrypted and decrypted before sending; the password is sent as read
        // from storage, without AESUtil.
        if (ssn != null) {
            ssn = AESUtil.decrypt(ssn);
        }

        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("ssn", ssn);
            requestInfo.put("passWord", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .login(requestInfo, new BaseSubscriber<BaseRspObject<UserObject>>(this) {
                    @Override
                    public void onNext(BaseRspObject<UserObject> userObjectBaseRspObject) {
                        if (userObjectBaseRspObject == null) {
                            // no answer to read: the user logs in by hand
                            startActivity(LoginActivity.newIntent(LauncherActivity.this));
                            finish();
                        } else {
                            if (userObjectBaseRspObject.isError()) {
                                Intent intent = LoginActivity.newIntent(LauncherActivity.this);
                                startActivity(intent);
                                finish();
                            } else {
                                // Serializes the data and parses it back with the app's Gson,
                                // rebuilding it as a UserObject from whatever form the response
                                // parsing produced.
                                Gson gson = JsonUtil.buildGson();
                                String resDate = gson.toJson(userObjectBaseRspObject.getData());
                                UserObject userObject = gson.fromJson(resDate, new TypeToken<UserObject>() {
                                }.getType());
                                if (null != userObject) {
                                    // Reports the login to the analytics agent, passing the user
                                    // id for both the account id and the name.
                                    TCAgent.onLogin(userObject.getUserId(), TDAccount.AccountType.REGISTERED, userObject.getUserId());
                                    TCAgent.onEvent(LauncherActivity.this, "手机号登录", userObject.getSsn());
                                    // The user session is recorded before points are added and
                                    // MainActivity opens.
                                    Navigator.getInstance(LauncherActivity.this).login(userObject);
                                    integralUtils.addIntegral();
                                    Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = LoginActivity.newIntent(LauncherActivity.this);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }

                    // A network or parsing failure falls back to manual login, the same as an
                    // error response.
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Intent intent = LoginActivity.newIntent(LauncherActivity.this);
                        startActivity(intent);
                        finish();
                    }
                });
    }

}
