package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationListener (the location SDK isn't available here): receives the
 * fixes of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
