package com.telvatia.android;

import android.app.Application;

import com.telvatia.android.common.MyLifecycleHandler;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.push.CustomUmengNotificationClickHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

/**
 * 应用入口: holds the signed-in user and the push agent, and sets up WeChat, Umeng and
 * TalkingData once per process.
 */
public class AndroidApplication extends Application {

    /**
     * WeChat open-platform app id and secret (placeholders; the real ones come with the release).
     */
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";

    private static AndroidApplication instance;

    /**
     * The signed-in user, or null for a guest or after logout.
     */
    public static UserObject loginUserObject;

    public static PushAgent pushAgent;

    private IWXAPI api;

    public static AndroidApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());

        // 微信登录与分享
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        PlatformConfig.setWeixin(WX_APP_ID, WX_APP_SECRET);

        TCAgent.init(this);

        // 友盟推送: a tapped notification is routed by the custom click handler
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setNotificationClickHandler(CustomUmengNotificationClickHandler.getInstance());
        pushAgent.onAppStart();
    }

    public IWXAPI getApi() {
        return api;
    }
}
