package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's UmengNotificationClickHandler (the push service isn't available
 * here): routes a clicked message by its after_open action to the method a subclass overrides.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
