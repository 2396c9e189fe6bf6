/*
 * Map item with a position, an object of type T, and a province.
 */
package com.dornelio.apis.cluster;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem<T> {
    LatLng getPosition();

    T getObject();

    String getProvince();
}
