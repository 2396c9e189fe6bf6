package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.Function;

/**
 * Stand-in for AMap's CameraUpdate (the map renderer isn't available here): a change of camera,
 * worked out from the map's current camera and size when AMap applies it.
 */
public final class CameraUpdate {
    final Function<AMap, CameraPosition> change;

    CameraUpdate(Function<AMap, CameraPosition> change) {
        this.change = change;
    }
}
