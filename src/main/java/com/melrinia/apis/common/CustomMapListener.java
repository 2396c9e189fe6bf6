/*
 * Callbacks a map view reports to its host: clicks, long presses and marker drags with
 * coordinates, map ready and loaded, zoom changes, and marker clicks.
 */
package com.melrinia.apis.common;

/**
 * 自定义地图事件接口
 */
public interface CustomMapListener {
    public void onMapClick();
    public void onMapLongClick(double latitude, double longitude);
    public void onMapReady();
    public void onMapLoaded();
    public void onCameraChange(float zoom);
    public boolean onMarkerClick(Object marker);
    public void onMarkerDrag(double latitude, double longitude, Object marker);
}
