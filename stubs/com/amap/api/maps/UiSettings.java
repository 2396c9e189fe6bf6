package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings (the map renderer isn't available here): the map here draws no
 * controls (zoom buttons, compass, scale, my-location button) and takes only taps, long presses and
 * drags, never pinch, rotate or tilt, so these switches have nothing to turn on or off.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
