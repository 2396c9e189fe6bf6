/*
 * Reports a located address with its coordinates, and camera moves with zoom and center.
 */
package com.melrinia.apis.common;

public interface LocationMapListener {
    public void onLocationChanged(String addr, double lat, double lng);
    public void onCameraChange(float zoom, double longtitude, double latitude);
}
