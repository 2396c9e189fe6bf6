package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for TalkingData's TCAgent (the analytics service isn't available here): init, page,
 * event, login and register calls are accepted and written to the log.
 */
public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void init(Context context) {
        Log.i(TAG, "init: " + context.getPackageName());
    }

    public static void onPageStart(Context context, String page) {
        Log.i(TAG, "page start: " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.i(TAG, "page end: " + page);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    /** Callers pass both Map&lt;String, String&gt; and Map&lt;String, Object&gt;, hence the raw Map. */
    public static void onEvent(Context context, String eventId, String label, Map params) {
        Log.i(TAG, "event: " + eventId + " label: " + label + " params: " + params);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "login: " + accountId + " " + type + " " + name);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "register: " + accountId + " " + type + " " + name);
    }
}
