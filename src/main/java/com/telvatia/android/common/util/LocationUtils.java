/*
 * Picks the freshest position the device already has cached, without requesting a new fix.
 */
package com.telvatia.android.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * The newest last-known location over all location providers, or null when none has one (or
     * location permission is missing).
     */
    public static Location getBestLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager == null) {
            return null;
        }
        // Each provider is asked on its own, and one that throws SecurityException is logged and
        // skipped, so a refused provider does not stop the search of the rest.
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Compares fix times in milliseconds: a GPS fix at 1000 and a network fix at 2000
                // leave the network fix; equal times keep the first one seen.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                LogUtils.LOGE("LocationUtils", e.toString());
            }
        }
        return best;
    }
}
