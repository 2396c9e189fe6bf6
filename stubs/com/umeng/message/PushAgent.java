package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's PushAgent (the push service isn't available here): one per process; it
 * keeps the alias, the enabled state and the click handler it is given, and hands a notification
 * click to that handler.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private String alias;
    private boolean enabled = true;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.i(TAG, "app start");
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        this.alias = alias;
        callback.onMessage(true, "alias set: " + alias + " (" + type + ")");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        callback.onMessage(true, "alias deleted: " + alias + " (" + type + ")");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** A click on a notification showing msg reaches the registered handler. */
    public void handleNotificationClick(Context context, UMessage msg) {
        if (clickHandler != null) {
            clickHandler.handleMessage(context, msg);
        }
    }

    public String getAlias() {
        return alias;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
