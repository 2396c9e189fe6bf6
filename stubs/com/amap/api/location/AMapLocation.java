package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation (the location SDK isn't available here): a fix with AMap's error
 * code (0 when it holds a position, 12 without location permission, 13 when the device has no fix).
 * There is no address lookup here, so the address and city code are empty.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location location) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Where the fix came from (the LocationManager provider).
     */
    public String getDescription() {
        return getProvider();
    }

    public String getAddress() {
        return "";
    }

    public String getCityCode() {
        return "";
    }
}
