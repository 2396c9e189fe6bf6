/*
 * Wraps a location client for location without a map. The constructor sets high-accuracy mode and
 * registers this object as the client's listener, and startLocation begins requests. Each
 * successful fix is passed to the LocationMapListener given to setLocationMapListener; fixes that
 * arrive before one is set are dropped. stopLocation ends requests and destroys the client, so it
 * is the last call on an instance.
 */
package com.dornelio.apis;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melrinia.apis.common.LocationMapListener;

/**
 * 不带地图的定位：定位成功后通过 LocationMapListener.onLocationChanged 回调地址和经纬度。
 */
public class LocationHelper implements AMapLocationListener {
    private AMapLocationClient mLocationClient;
    private LocationMapListener mLocationMapListener;

    /**
     * @param isOnceLocation true 只定位一次；false 每 2 秒定位一次，直到 stopLocation
     */
    public LocationHelper(Context context, boolean isOnceLocation) {
        // The application context is used so the client keeps no reference to a passed-in
        // activity.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(isOnceLocation);
        // The 2000 ms interval matters only when isOnceLocation is false.
        option.setInterval(2000);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
    }

    public void setLocationMapListener(LocationMapListener listener) {
        mLocationMapListener = listener;
    }

    public void startLocation() {
        mLocationClient.startLocation();
    }

    /**
     * 停止定位并释放定位客户端；之后不能再 startLocation
     */
    public void stopLocation() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位失败（errorCode 不为 0）时不回调
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && mLocationMapListener != null) {
            mLocationMapListener.onLocationChanged(aMapLocation.getAddress(), aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
    }
}
