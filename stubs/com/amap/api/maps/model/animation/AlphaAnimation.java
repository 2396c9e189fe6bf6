package com.amap.api.maps.model.animation;

/**
 * Stand-in for AMap's AlphaAnimation (the map SDK isn't available here): fades a marker from one
 * alpha to another; here the marker takes the end alpha when the animation starts.
 */
public class AlphaAnimation extends Animation {
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.toAlpha = toAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }
}
