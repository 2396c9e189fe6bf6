package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeResult (the search SDK isn't available here): the answer to a
 * RegeocodeQuery.
 */
public class RegeocodeResult {
    private final RegeocodeAddress regeocodeAddress;

    RegeocodeResult(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
