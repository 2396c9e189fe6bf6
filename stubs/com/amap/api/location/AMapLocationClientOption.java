package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationClientOption (the location SDK isn't available here): whether the
 * client reports once or every interval milliseconds. The mode makes no difference here: every fix
 * comes from Android's LocationManager.
 */
public class AMapLocationClientOption {
    long interval = 2000;
    boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
