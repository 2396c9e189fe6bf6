package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Stand-in for AMap's CameraUpdateFactory (the map renderer isn't available here): the camera
 * changes the app asks for, computed with the map's Web-Mercator projection.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> moved(map, latLng, map.getCameraPosition().zoom));
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return newLatLng(latLng);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> moved(map, map.getCameraPosition().target, zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> moved(map, latLng, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    /**
     * Moves the view by pixels: positive x shows what lies to the right, positive y what lies below.
     */
    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            double size = Projection.worldSize(camera.zoom, map.density());
            LatLng target = Projection.latLng(Projection.x(camera.target.longitude) + x / size,
                    Projection.y(camera.target.latitude) + y / size);
            return moved(map, target, camera.zoom);
        });
    }

    /**
     * Centres the bounds and zooms as far in as lets them fit the view less padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double zoom0 = Projection.worldSize(0, map.density());
            double zoomX = Math.log(Math.max(1, map.width() - 2 * padding) / (zoom0 * (east - west))) / Math.log(2);
            double zoomY = Math.log(Math.max(1, map.height() - 2 * padding) / (zoom0 * (south - north))) / Math.log(2);
            return moved(map, Projection.latLng((west + east) / 2, (north + south) / 2), (float) Math.min(zoomX, zoomY));
        });
    }

    private static CameraPosition moved(AMap map, LatLng target, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }
}
