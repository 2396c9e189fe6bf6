package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for AMap's LocationSource (the map SDK isn't available here): what feeds the map's
 * my-location point; AMap.setMyLocationEnabled activates and deactivates it.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
