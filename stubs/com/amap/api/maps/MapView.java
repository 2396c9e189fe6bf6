/*
 * Each touch goes first to the AMap, which marks its start and end so that onCameraChangeFinish
 * waits until the finger lifts; a move drags the held marker, and any other event reaches the
 * GestureDetector, which turns scrolls into camera moves. Layout puts the info window centred
 * above its marker's icon, and the saved state keeps only latitude, longitude and zoom.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

/**
 * Stand-in for AMap's MapView (the map renderer isn't available here): a plain view that owns an
 * AMap, draws its markers on a light background, shows the info window of one marker as a child
 * view above it, and turns touches into the map's taps, long presses and drags.
 */
public class MapView extends FrameLayout {
    private final AMap map;
    private final GestureDetector gestureDetector;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.click(point(e));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(point(e));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.moveCamera(CameraUpdateFactory.scrollBy(distanceX, distanceY));
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.restoreCamera(savedInstanceState);
    }

    /**
     * Nothing is rendered continuously here, so there is nothing to resume or pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        map.saveCamera(outState);
    }

    void showInfoWindow(View window) {
        if (infoWindow != null && infoWindow != window) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null && window.getParent() != this) {
            if (window.getParent() != null) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getInfoWindowMarker();
        Rect icon = marker == null ? null : map.markerBounds(marker);
        if (infoWindow != null && icon != null) {
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int x = icon.centerX() - width / 2;
            infoWindow.layout(x, icon.top - height, x + width, icon.top);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.sizeChanged(oldw == 0 && oldh == 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            map.touchStart();
        }
        if (action != MotionEvent.ACTION_MOVE || !map.dragTo(point(event))) {
            gestureDetector.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            map.touchEnd();
        }
        return true;
    }

    private static Point point(MotionEvent event) {
        return new Point(Math.round(event.getX()), Math.round(event.getY()));
    }
}
