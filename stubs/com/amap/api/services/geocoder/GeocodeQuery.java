package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's GeocodeQuery (the search SDK isn't available here): a place name and city to
 * look up. No place names are known here, so the name isn't kept.
 */
public class GeocodeQuery {

    public GeocodeQuery(String locationName, String city) {
    }
}
