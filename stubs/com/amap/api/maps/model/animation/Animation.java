package com.amap.api.maps.model.animation;

/**
 * Stand-in for AMap's marker Animation (the map SDK isn't available here): the base of the
 * animations a marker can take, with the listener interface for their start and end.
 */
public abstract class Animation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
