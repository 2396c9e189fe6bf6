/*
 * Thin static wrappers over android.util.Log at debug, info, verbose and error levels, each taking
 * a tag and a message and writing them at that level.
 */
package com.telvatia.android.common.util;

import android.util.Log;

/**
 * Logging over android.util.Log; a null message is logged as "null".
 */
public class LogUtils {

    public static void LOGD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LOGI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void LOGV(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
