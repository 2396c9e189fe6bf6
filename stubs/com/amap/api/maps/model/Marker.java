package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;

/**
 * Stand-in for AMap's Marker (the map SDK isn't available here): a point on an AMap with its own
 * copy of the options it was added with, the object the app hangs on it, and its info window.
 */
public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Object object;
    private Animation animation;
    private float alpha = 1f;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options.copy();
    }

    /**
     * The marker's current options (position and draggable follow its setters).
     */
    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
        map.refresh();
    }

    /**
     * Puts the marker at the map point now under this screen pixel.
     */
    public void setPositionByPixels(int x, int y) {
        setPosition(map.getProjection().fromScreenLocation(new Point(x, y)));
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setDraggable(boolean draggable) {
        options.draggable(draggable);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * No frames are played here: the marker takes the animation's end state at once.
     */
    public void startAnimation() {
        if (animation instanceof AlphaAnimation) {
            alpha = ((AlphaAnimation) animation).getToAlpha();
            map.refresh();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void showInfoWindow() {
        map.setInfoWindowMarker(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.setInfoWindowMarker(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
