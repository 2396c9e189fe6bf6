/*
 * Uploads the device position every five minutes while the service runs. getConnet starts the
 * service and stop ends it. onCreate posts uploadTask once, and the task uploads and then reposts
 * itself on the main-thread handler; onDestroy removes the pending task, which ends the loop.
 * Starting a service that is already running does not begin a second loop, because only onCreate
 * posts the task.
 */
package com.telvatia.android.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LocationUtils;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.BaseRspObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 救援位置上报: while running (the user has joined the rescue network), uploads the current
 * position at once and then every five minutes.
 */
public class UploadLocationService extends Service {

    private static final String TAG = "UploadLocationService";
    /**
     * 5 × 60 × 1000 = 300000 ms from the start of one run to the next.
     */
    private static final long INTERVAL = 5 * 60 * 1000;

    private final Handler handler = new Handler();

    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            uploadLocation();
            // The task reschedules itself after the upload call, so a run that finds no position
            // still keeps the loop going.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void getConnet(Context context) {
        context.startService(new Intent(context, UploadLocationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, UploadLocationService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(uploadTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service it recreates it, and onCreate starts the loop again; the
        // intent is never read, so the null intent of a restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this, the posted task would keep uploading after the service stops.
        handler.removeCallbacks(uploadTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends {longitude, latitude}; nothing is sent while no position is known.
     */
    private void uploadLocation() {
        Location location = LocationUtils.getBestLocation(this);
        if (location == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", location.getLongitude());
            jsonObject.put("latitude", location.getLatitude());
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, e.toString());
        }
        RetrofitClient.getInstance(getApplicationContext(), Global.HOST_API).createBaseApi()
                .uploadLocation(jsonObject, new BaseSubscriber<BaseRspObject>(this) {
                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        LogUtils.LOGD(TAG, "位置上报完成");
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        LogUtils.LOGE(TAG, "位置上报失败: " + e.message);
                    }
                });
    }
}
