package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Umeng share's UMShareAPI (the share service isn't available here): one per process;
 * no platform app is installed here, so results coming back from one are only logged.
 */
public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result: " + requestCode + " " + resultCode);
    }

    public void release() {
        Log.i(TAG, "release");
    }
}
