/*
 * Implements ClusterItem as a fixed point whose fields are all set once in the constructor.
 * ClusterOverlay reads the position for clustering, the title as a lone point's marker title, and
 * the object as that marker's object.
 */
package com.dornelio.apis.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 聚合的一个点：经纬度、标题、所在省，以及点上挂的数据对象（marker 的 object）。
 */
public class RegionItem implements ClusterItem<Object> {
    private LatLng mLatLng;
    private String mTitle;
    private String mProvince;
    private Object mObject;

    public RegionItem(double latitude, double longitude, String title, String province, Object object) {
        mLatLng = new LatLng(latitude, longitude);
        mTitle = title;
        mProvince = province;
        mObject = object;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    @Override
    public Object getObject() {
        return mObject;
    }

    @Override
    public String getProvince() {
        return mProvince;
    }

    public String getTitle() {
        return mTitle;
    }
}
