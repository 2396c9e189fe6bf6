package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for AMap's GeocodeResult (the search SDK isn't available here): the points found for a
 * GeocodeQuery.
 */
public class GeocodeResult {
    private final List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
