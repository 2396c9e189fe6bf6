/*
 * Holds one cluster as reCalculateClusters builds it: the centre stays the position of the item
 * that opened the cluster, and the list keeps items in the order they were added.
 */
package com.dornelio.apis.cluster;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个聚合：中心点（第一个加入的点）和聚在一起的点，是聚合 marker 的 object。
 */
public class Cluster {
    private LatLng mLatLng;
    private List<ClusterItem> mClusterItems = new ArrayList<>();

    Cluster(LatLng latLng) {
        mLatLng = latLng;
    }

    void addClusterItem(ClusterItem item) {
        mClusterItems.add(item);
    }

    public LatLng getCenterLatLng() {
        return mLatLng;
    }

    public List<ClusterItem> getClusterItems() {
        return mClusterItems;
    }
}
