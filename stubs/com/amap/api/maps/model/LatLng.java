package com.amap.api.maps.model;

/**
 * Stand-in for AMap's LatLng (the map SDK isn't available here): a latitude and longitude in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
