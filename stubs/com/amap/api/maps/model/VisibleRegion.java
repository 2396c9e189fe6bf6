package com.amap.api.maps.model;

/**
 * Stand-in for AMap's VisibleRegion (the map SDK isn't available here): the bounds of what the map
 * view shows.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
