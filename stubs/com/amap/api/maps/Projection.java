package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Stand-in for AMap's Projection (the map renderer isn't available here): converts between map
 * points and the map view's pixels for the camera it was taken at, with a plain Web-Mercator
 * projection (the world is 256 dp wide at zoom 0 and twice as wide at each further level).
 */
public class Projection {
    private final LatLng target;
    private final double worldSize;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.target = camera.target;
        this.worldSize = worldSize(camera.zoom, density);
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /**
     * Mercator x of a longitude, 0 to 1 from west to east.
     */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Mercator y of a latitude, 0 to 1 from north to south.
     */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round((x(point.longitude) - x(target.longitude)) * worldSize + width / 2.0),
                (int) Math.round((y(point.latitude) - y(target.latitude)) * worldSize + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(x(target.longitude) + (point.x - width / 2.0) / worldSize,
                y(target.latitude) + (point.y - height / 2.0) / worldSize);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }
}
