package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MarkerOptions (the map SDK isn't available here): where a marker stands, its
 * icon and anchor (a fraction of the icon; the default is the bottom centre), title and stacking.
 */
public class MarkerOptions implements Cloneable {
    private BitmapDescriptor icon;
    private LatLng position;
    private float zIndex;
    private boolean draggable;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private String title;
    private String snippet;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * A flat marker lies on the map; the map here never tilts or turns, so it looks the same.
     */
    public MarkerOptions setFlat(boolean flat) {
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    MarkerOptions copy() {
        try {
            return (MarkerOptions) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
