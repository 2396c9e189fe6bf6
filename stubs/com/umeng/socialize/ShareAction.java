package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share's ShareAction (the share service isn't available here): open() lists
 * the platforms in a chooser; picking one reports onStart, then onResult when that platform's app
 * is installed, else onError, to the listener.
 */
public class ShareAction {

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = label(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(platforms[which]);
                    }
                })
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        try {
            // the platform's app takes the share when it is installed
            activity.getPackageManager().getPackageInfo(platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm", 0);
            listener.onResult(platform);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            listener.onError(platform, new Throwable("没有安装" + label(platform) + "客户端"));
        }
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            default:
                return "QQ";
        }
    }
}
