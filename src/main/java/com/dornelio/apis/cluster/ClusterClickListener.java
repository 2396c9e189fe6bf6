package com.dornelio.apis.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 聚合点被点击的回调
 */
public interface ClusterClickListener {
    /**
     * 点击某个聚合marker的回调
     * @param marker
     * @param clusterItems 此聚合marker内的item列表
     */
    void onClick(Marker marker, List<ClusterItem> clusterItems);

    /**
     * 点击非聚合marker的回调
     * @param marker
     */
    void onClick(Marker marker);
}
