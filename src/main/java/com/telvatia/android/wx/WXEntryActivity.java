/*
 * Handles WeChat SDK responses for this activity and turns an accepted login authorization into a
 * signed-in user. A login response that is denied or cancelled shows a toast and closes the
 * activity. An accepted one starts two chained HTTP calls: the authorization code is traded for
 * tokens, then those tokens fetch the user's profile. Tokens and profile are saved to
 * SharedPreferences, and the profile is published by a local broadcast before the activity
 * finishes. Responses of any other type go to the superclass.
 */
package com.telvatia.android.wx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.AccessTokenObject;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.model.WeChatUserInfoObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信Activity回调界面, 处理授权登录的响应消息, 其他响应交给父类处理.
 *
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Compared with BaseResp.getType() to pick out login responses, and also sent as the
     * broadcast's INTENT_KEY_WECHAT_LOGIN extra.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        // Passing this activity as the handler makes the SDK deliver the launching intent's
        // request or response to onReq or onResp.
        AndroidApplication.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent matching the latest delivery when the running activity is
        // reused for a later callback.
        setIntent(intent);
        AndroidApplication.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.LOGI("WXEntryActivity", "错误码 : " + resp.errCode);

        // Inside a login response only the deny, cancel and OK codes have branches, and any other
        // error code takes none of them.
        if (resp.getType() == RETURN_MSG_TYPE_LOGIN) { //授权登录回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //用户拒绝授权
                    Toast.makeText(this, getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                    // Finishing closes this callback screen and returns the user to the screen
                    // beneath it.
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消
                    Toast.makeText(this, getResources().getString(R.string.login_canceled), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    switch (resp.getType()) {
                        // Casts the accepted login response to SendAuth.Resp to read its one-time
                        // authorization code.
                        case RETURN_MSG_TYPE_LOGIN:
                            //用户同意
                            requestAccessToken((SendAuth.Resp) resp);
                            break;
                    }
                    break;
            }
        } else {
            super.onResp(resp);
        }
    }

    /**
     * 请求微信AccessToken
     *
     * @param response 微信SendAuth返回参数
     */
    private void requestAccessToken(SendAuth.Resp response) {
        // Code-exchange parameters: the app id and secret identify this app, code comes from the
        // SendAuth response, and grant_type is fixed to authorization_code.
        Map<String, String> params = new HashMap<>();
        params.put("appid", AndroidApplication.getInstance().WX_APP_ID);
        params.put("secret", AndroidApplication.getInstance().WX_APP_SECRET);
        params.put("code", response.code);
        params.put("grant_type", "authorization_code");

        // The request goes to the Global.WX_API host, and its outcome arrives in onNext or onError
        // below.
        RetrofitClient.getInstance(this, Global.WX_API)
                .createBaseApi()
                .getAccessToken(params, new BaseSubscriber<AccessTokenObject>(this) {

                    // The three values are stored under the we_chat group before the profile
                    // request starts, so they are kept even if that request fails.
                    @Override
                    public void onNext(AccessTokenObject accessToken) {
                        // 保存AccessToken到本地
                        SharedPreferenceUtil.putStringValue("we_chat", "access_token", accessToken.getAccess_token());
                        SharedPreferenceUtil.putStringValue("we_chat", "refresh_token", accessToken.getRefresh_token());
                        SharedPreferenceUtil.putStringValue("we_chat", "openid", accessToken.getOpenid());

                        // The second request uses the token and openid just received, not the
                        // stored copies.
                        getUserInfo(accessToken.getAccess_token(), accessToken.getOpenid());
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(WXEntryActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取微信用户个人信息
     *
     * @param accessToken 授权令牌
     * @param openId      用户openid
     */
    private void getUserInfo(String accessToken, String openId) {
        // The profile request needs only the access token and the openid returned by the code
        // exchange.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);

        RetrofitClient.getInstance(this, Global.WX_API)
                .createBaseApi()
                .getWeChatUserInfo(params, new BaseSubscriber<WeChatUserInfoObject>(this) {

                    @Override
                    public void onNext(WeChatUserInfoObject weChatUserInfo) {
                        // 保存微信用户信息到本地
                        SharedPreferenceUtil.saveWechatUserInfo(weChatUserInfo);

                        // 登录成功, 发送通知更新页面
                        UserObject mUserObject = new UserObject();
                        // Copies the fields that login listeners use into a UserObject, which
                        // travels as the WECHAT_LOGIN_USER_INFO extra.
                        mUserObject.setUnionid(weChatUserInfo.getUnionid());
                        mUserObject.setOpenid(weChatUserInfo.getOpenid());
                        mUserObject.setNickName(weChatUserInfo.getNickname());
                        mUserObject.setImgUrl(weChatUserInfo.getHeadimgurl());

                        // Receivers must register for ACTION_WECHAT_LOGIN with
                        // LocalBroadcastManager, which delivers only inside this app's process.
                        Intent intent = new Intent("ACTION_WECHAT_LOGIN");
                        intent.setPackage(getPackageName());
                        intent.putExtra("INTENT_KEY_WECHAT_LOGIN", RETURN_MSG_TYPE_LOGIN);
                        intent.putExtra("WECHAT_LOGIN_USER_INFO", mUserObject);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

                        // Finishing only after the broadcast ends the login flow once its result
                        // has been published.
                        WXEntryActivity.this.finish();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(WXEntryActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        WXEntryActivity.this.finish();
                    }
                });
    }
}
