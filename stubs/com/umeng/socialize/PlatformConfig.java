package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig (the share service isn't available here): keeps the
 * WeChat app id and secret the app registers.
 */
public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }

    public static String getWeixinAppSecret() {
        return weixinAppSecret;
    }
}
