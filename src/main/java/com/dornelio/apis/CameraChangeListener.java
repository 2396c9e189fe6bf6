package com.dornelio.apis;

import com.amap.api.maps.model.CameraPosition;
import com.dornelio.apis.cluster.Cluster;

import java.util.List;

/**
 * 地图中心点发生改变时的回调
 *
 */
public interface CameraChangeListener {

    /**
     * 地图中心点发生改变时的回调
     *
     * @param cameraPosition
     * @param clusters
     */
    void onCameraChanged(CameraPosition cameraPosition, List<Cluster> clusters);
}
