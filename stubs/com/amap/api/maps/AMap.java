package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AMap's AMap (the map renderer isn't available here): the map of one MapView. It keeps
 * the camera, markers, circles and my-location point, projects them with plain Web Mercator, draws
 * them on a plain background, and fires the listeners: every camera move reports onCameraChange at
 * once and one onCameraChangeFinish once the main looper is free (after the finger is lifted, when
 * dragging).
 */
public class AMap {
    private static final float MAX_ZOOM = 20;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    // Markers may be added from a worker thread (FenceOverlay).
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<CircleOptions> circles = new CopyOnWriteArrayList<>();
    private final BitmapDescriptor defaultIcon = BitmapDescriptorFactory.defaultMarker();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float minZoom = 3;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMapClickListener mapClickListener;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean located;
    private Location myLocation;

    private Marker infoWindowMarker;
    private Marker draggedMarker;
    private boolean touching;
    private boolean movedWhileTouching;

    private final Runnable cameraFinish = () -> {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ------------------------------------------------------------ camera

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(this));
    }

    /**
     * No frames are drawn in between: the camera goes straight to the end of the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
        if (camera.zoom < zoom) {
            setCamera(camera);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    /**
     * Metres on the ground per screen pixel at the camera's centre.
     */
    public float getScalePerPixel() {
        return (float) (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(camera.target.latitude))
                / Projection.worldSize(camera.zoom, density()));
    }

    private void setCamera(CameraPosition position) {
        double latitude = Math.max(-85, Math.min(85, position.target.latitude));
        float zoom = Math.max(minZoom, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(new LatLng(latitude, position.target.longitude), zoom, position.tilt, position.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        mapView.requestLayout();
        mapView.invalidate();
        if (touching) {
            movedWhileTouching = true;
        } else {
            finishCamera();
        }
    }

    private void finishCamera() {
        handler.removeCallbacks(cameraFinish);
        handler.post(cameraFinish);
    }

    // ------------------------------------------------------------ settings and listeners

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * There is no traffic layer here to show.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * There are no map tiles here, so every type looks the same plain background.
     */
    public void setMapType(int type) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    // ------------------------------------------------------------ my location

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        mapView.postInvalidate();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * Enabling activates the LocationSource, whose fixes become the my-location point (type 1 also
     * centres the map on the first one); disabling deactivates it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(location -> {
                myLocation = location;
                if (!located && myLocationStyle.getMyLocationType() == 1) {
                    moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
                located = true;
                mapView.postInvalidate();
            });
        } else {
            locationSource.deactivate();
            myLocation = null;
            mapView.postInvalidate();
        }
    }

    // ------------------------------------------------------------ overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        mapView.postInvalidate();
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        mapView.postInvalidate();
    }

    /**
     * The markers whose point lies in the visible region.
     */
    public List<Marker> getMapScreenMarkers() {
        LatLngBounds bounds = getProjection().getVisibleRegion().latLngBounds;
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.getPosition() != null && bounds.contains(marker.getPosition())) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /**
     * Removes every marker and circle, and the my-location point until the next fix.
     */
    public void clear() {
        clear(false);
    }

    public void clear(boolean keepMyLocation) {
        setInfoWindowMarker(null);
        markers.clear();
        circles.clear();
        if (!keepMyLocation) {
            myLocation = null;
        }
        mapView.postInvalidate();
    }

    /**
     * Marker.remove() lands here.
     */
    public void removeMarker(Marker marker) {
        if (marker == infoWindowMarker) {
            setInfoWindowMarker(null);
        }
        markers.remove(marker);
        mapView.postInvalidate();
    }

    /**
     * Marker.showInfoWindow() and hideInfoWindow() land here: the adapter's window (or its
     * contents, or else the marker's title) is shown above the marker; null hides it.
     */
    public void setInfoWindowMarker(Marker marker) {
        View window = null;
        if (marker != null) {
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            String title = marker.getOptions().getTitle();
            if (window == null && !TextUtils.isEmpty(title)) {
                String snippet = marker.getOptions().getSnippet();
                TextView text = new TextView(mapView.getContext());
                text.setText(TextUtils.isEmpty(snippet) ? title : title + "\n" + snippet);
                text.setBackgroundColor(Color.WHITE);
                int padding = Math.round(8 * density());
                text.setPadding(padding, padding, padding, padding);
                window = text;
            }
        }
        infoWindowMarker = window == null ? null : marker;
        mapView.showInfoWindow(window);
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * A marker moved or changed: draw again, and move its info window with it.
     */
    public void refresh() {
        mapView.postInvalidate();
        if (infoWindowMarker != null) {
            mapView.post(mapView::requestLayout);
        }
    }

    // ------------------------------------------------------------ touch (from MapView)

    /**
     * A tap at this point of the map view: the top marker under it gets the marker click (and its
     * info window unless the listener returns true), otherwise the map gets a map click.
     */
    public void click(Point point) {
        Marker marker = markerAt(point);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(point));
        }
    }

    /**
     * A long press starts dragging a draggable marker under it, otherwise it is a map long click.
     */
    void longPress(Point point) {
        Marker marker = markerAt(point);
        if (marker != null && marker.getOptions().isDraggable()) {
            draggedMarker = marker;
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(marker);
            }
        } else if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(point));
        }
    }

    /**
     * Moves the marker being dragged under the finger; false when no marker is being dragged.
     */
    boolean dragTo(Point point) {
        if (draggedMarker == null) {
            return false;
        }
        draggedMarker.setPosition(getProjection().fromScreenLocation(point));
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(draggedMarker);
        }
        return true;
    }

    void touchStart() {
        touching = true;
        movedWhileTouching = false;
    }

    void touchEnd() {
        touching = false;
        if (draggedMarker != null) {
            Marker marker = draggedMarker;
            draggedMarker = null;
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragEnd(marker);
            }
        }
        if (movedWhileTouching) {
            finishCamera();
        }
    }

    private Marker markerAt(Point point) {
        // A few pixels around the icon count too, so a tap at the marker's own point (the icon's
        // bottom edge) hits it.
        int slop = Math.round(4 * density());
        List<Marker> drawn = drawOrder();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            Rect bounds = markerBounds(drawn.get(i));
            if (bounds != null && new Rect(bounds.left - slop, bounds.top - slop, bounds.right + slop, bounds.bottom + slop).contains(point.x, point.y)) {
                return drawn.get(i);
            }
        }
        return null;
    }

    // ------------------------------------------------------------ drawing (from MapView)

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(242, 239, 233));
        Projection projection = getProjection();
        float metresPerPixel = getScalePerPixel();
        for (CircleOptions circle : circles) {
            Point center = projection.toScreenLocation(circle.getCenter());
            float radius = (float) (circle.getRadius() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        // The my-location point lies under the markers.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        if (myLocation != null && myLocationStyle.isMyLocationShowing()) {
            Point point = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            if (myLocationStyle.getMyLocationIcon() != null) {
                Bitmap icon = myLocationStyle.getMyLocationIcon().getBitmap();
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight() / 2f, paint);
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(point.x, point.y, 9 * density(), paint);
                paint.setColor(Color.rgb(30, 136, 229));
                canvas.drawCircle(point.x, point.y, 6 * density(), paint);
            }
        }
        for (Marker marker : drawOrder()) {
            Rect bounds = markerBounds(marker);
            if (bounds != null) {
                paint.setColor(Color.BLACK);
                paint.setAlpha(Math.round(255 * marker.getAlpha()));
                canvas.drawBitmap(icon(marker.getOptions().getIcon()), bounds.left, bounds.top, paint);
            }
        }
    }

    /**
     * Where the marker's icon lies on the screen, or null for a marker without a position.
     */
    Rect markerBounds(Marker marker) {
        MarkerOptions options = marker.getOptions();
        if (options.getPosition() == null) {
            return null;
        }
        Point point = getProjection().toScreenLocation(options.getPosition());
        Bitmap icon = icon(options.getIcon());
        int left = Math.round(point.x - options.getAnchorU() * icon.getWidth());
        int top = Math.round(point.y - options.getAnchorV() * icon.getHeight());
        return new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        return (descriptor != null ? descriptor : defaultIcon).getBitmap();
    }

    private List<Marker> drawOrder() {
        List<Marker> drawn = new ArrayList<>(markers);
        Collections.sort(drawn, (a, b) -> Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex()));
        return drawn;
    }

    // ------------------------------------------------------------ view state (from MapView)

    /**
     * The view got its size: the map is loaded (once) and the visible region changed.
     */
    void sizeChanged(boolean first) {
        if (first) {
            handler.post(() -> {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            });
        }
        finishCamera();
    }

    void saveCamera(Bundle outState) {
        outState.putDoubleArray("amap_camera", new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    void restoreCamera(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray("amap_camera");
        if (saved != null) {
            setCamera(new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2], 0, 0));
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
        handler.removeCallbacksAndMessages(null);
    }

    int width() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    float density() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    // ------------------------------------------------------------ listener interfaces

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
