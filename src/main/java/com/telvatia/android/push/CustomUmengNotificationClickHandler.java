/*
 * Routes taps on push notifications that carry a custom action, using the message's custom field
 * as a tag that picks a screen. When the app is in the foreground, a known tag opens its activity
 * directly and an event is posted on the event bus. Otherwise MainActivity is started with the tag
 * as an extra, so routing is left to it once it is running. A single shared instance is exposed
 * through getInstance.
 */
package com.telvatia.android.push;

import android.content.Context;
import android.content.Intent;

import com.telvatia.android.common.MyLifecycleHandler;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.ui.activity.ApplyRemindActivity;
import com.telvatia.android.ui.activity.EmergencyCallActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.activity.MaintainRemindActivity;
import com.telvatia.android.ui.activity.RepaymentRecordActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 自定义点击通知
 */

public class CustomUmengNotificationClickHandler extends UmengNotificationClickHandler {
    /**
     * Created eagerly when the class loads, so getInstance returns the same object on every call.
     */
    private static CustomUmengNotificationClickHandler instance = new CustomUmengNotificationClickHandler();

    public static CustomUmengNotificationClickHandler getInstance() {
        return instance;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        LogUtils.LOGI("", "当前设备通知点击===" + msg.text);
        if (msg != null) {
            String tag = msg.custom;
            // Starts as an empty intent with no component, which is what lets the check below skip
            // launching when no tag matches.
            Intent serviceIntent = new Intent();
            if (MyLifecycleHandler.isApplicationInForeground()) {
                if ("emergency".equals(tag)) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the handler may be given a
                    // non-activity context, and Android requires that flag to start an activity
                    // from one.
                    serviceIntent = new Intent(context, EmergencyCallActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("key_update_my_emergencycall", true);
                } else if ("maintain".equals(tag)) {
                    serviceIntent = new Intent(context, MaintainRemindActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if ("repayment".equals(tag)) {
                    serviceIntent = new Intent(context, RepaymentRecordActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if ("companyApply".equals(tag)) {
                    serviceIntent = new Intent(context, ApplyRemindActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // An unknown or null tag leaves the component null, so nothing is launched, but
                // the event below is still sent.
                if (serviceIntent.getComponent() != null) {
                    context.startActivity(serviceIntent);
                }
                // Posted on every foreground tap, whether or not the tag matched a screen.
                EventBusUtil.sendEvent(new Event<>(new PublicEventBean("eventbuskey_push")));
            } else {
                // In the background the tag is passed as it is, even when it is null or unknown.
                serviceIntent = new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("key_push_to_main", tag);
                context.startActivity(serviceIntent);
            }
        }
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        // Only logs the text and opens nothing.
        LogUtils.LOGI("", "测试跳转===" + msg.text);
    }
}
