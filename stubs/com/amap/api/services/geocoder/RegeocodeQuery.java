package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's RegeocodeQuery (the search SDK isn't available here): the point whose address
 * is asked for. The search radius and coordinate type change nothing here, where the answer is made
 * from the point alone.
 */
public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
