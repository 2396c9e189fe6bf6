/*
 * Groups map points into clusters and draws them as markers. Points are kept in mClusterItems, and
 * reCalculateClusters groups those inside mVisibleBounds by screen distance at the current zoom.
 * assignClusters removes this overlay's previous markers, then draws a numbered marker for each
 * group of two or more and a plain marker for each lone point. Every marker drawn is tracked in
 * mAddMarkers so the next redraw can remove it. The init and add methods change the points and
 * redraw over all of them.
 */
package com.dornelio.apis.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dornelio.apis.R;
import com.melrinia.apis.common.ClusterRender;
import com.melrinia.apis.common.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点聚合图层：在当前缩放级别下，屏幕上相距小于聚合范围（clusterSize 像素）的点合成一个聚合 marker，
 * 显示点的数量，object 为 Cluster；单独的点显示为普通 marker，object 为点上挂的数据对象。
 * 数据变化时立即重画；地图视角变化后由调用方（AMapHelper）清空并重新聚合。
 */
public class ClusterOverlay {
    private AMap mAMap;
    private Context mContext;
    private List<ClusterItem> mClusterItems = new ArrayList<>();
    /* 本图层加到地图上的 marker */
    private List<Marker> mAddMarkers = new ArrayList<>();
    private int mClusterSize;
    /**
     * Null means every point is clustered; setVisibleBounds sets it and addNewClusterItems resets
     * it.
     */
    private LatLngBounds mVisibleBounds;
    private ClusterRender mClusterRender;
    /**
     * Only stored for the caller through setCanReDraw and getCanReDraw; no drawing method here
     * checks it.
     */
    private boolean mIsCanReDraw = false;
    @DrawableRes
    private int mMarkIcon = 0;

    /**
     * @param clusterItems 初始的点（可以为 null）
     * @param clusterSize  聚合范围，单位 px
     */
    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mContext = context;
        mClusterSize = clusterSize;
        if (clusterItems != null) {
            mClusterItems.addAll(clusterItems);
        }
    }

    public void setCanReDraw(boolean canReDraw) {
        mIsCanReDraw = canReDraw;
    }

    public boolean getCanReDraw() {
        return mIsCanReDraw;
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    /**
     * 单个点 marker 的图标；不设置时用默认 marker。
     */
    public void setMarkIcon(@DrawableRes int markIcon) {
        mMarkIcon = markIcon;
    }

    /**
     * 只聚合此范围内的点（assignClusters 使用）。
     */
    public void setVisibleBounds(LatLngBounds visibleBounds) {
        mVisibleBounds = visibleBounds;
    }

    /**
     * 清空地图上的所有 marker（点的数据保留）。
     */
    public void clear() {
        mAddMarkers.clear();
        // The map's clear removes every marker and overlay on the map, not only those in
        // mAddMarkers; emptying the list first keeps the next assignClusters from removing markers
        // that are already gone.
        mAMap.clear();
    }

    /**
     * 换成新的一批点并重画聚合。
     *
     * @param curLatLng 当前位置（可以为 null），离它近的点先成为聚合中心
     */
    public void initClusterItems(List<ClusterItem> clusterItems, int clusterSize, LatLng curLatLng) {
        mClusterItems.clear();
        addNewClusterItems(clusterItems, clusterSize, curLatLng);
    }

    /**
     * 在已有的点上加入一批点并重画聚合。
     */
    public void addNewClusterItems(List<ClusterItem> clusterItems, int clusterSize, LatLng curLatLng) {
        if (clusterItems != null) {
            mClusterItems.addAll(clusterItems);
        }
        mClusterSize = clusterSize;
        if (curLatLng != null) {
            // Each cluster centres on its first item, so sorting by distance from curLatLng makes
            // the points nearest the current position become centres first. Collections.sort is
            // stable, so equally distant points keep their order.
            Collections.sort(mClusterItems, (a, b) -> Float.compare(AMapUtils.calculateLineDistance(curLatLng, a.getPosition()),
                    AMapUtils.calculateLineDistance(curLatLng, b.getPosition())));
        }
        // After a data change the whole set is clustered, not only the last visible region.
        mVisibleBounds = null;
        assignClusters();
    }

    /**
     * 加入一批点，每个点画成单独的 marker（不聚合）。
     */
    public void addMarkers(List<ClusterItem> clusterItems) {
        mClusterItems.addAll(clusterItems);
        // These markers go into mAddMarkers, so the next assignClusters removes them and may merge
        // the points into clusters.
        clusterToMarkers(clusterItems);
    }

    /**
     * 删除所有的点。
     */
    public void deleteClusterItem() {
        // Markers already drawn stay until the next assignClusters or clear.
        mClusterItems.clear();
    }

    /**
     * 按现有的点重画聚合。
     */
    public void updateClusterCount() {
        assignClusters();
    }

    /**
     * 去掉本图层的 marker，按可见范围内的点重新聚合并画出。
     */
    public void assignClusters() {
        for (Marker marker : mAddMarkers) {
            marker.remove();
        }
        mAddMarkers.clear();
        for (Cluster cluster : reCalculateClusters(mVisibleBounds)) {
            if (cluster.getClusterItems().size() == 1) {
                addItemMarker(cluster.getClusterItems().get(0));
            } else {
                addClusterMarker(cluster);
            }
        }
    }

    /**
     * 计算范围内（bounds 为 null 时为全部）的点的聚合，不画。
     */
    public ArrayList<Cluster> reCalculateClusters(LatLngBounds bounds) {
        ArrayList<Cluster> clusters = new ArrayList<>();
        // Converts the pixel size to metres at the current zoom: clusterSize 100 px at 5 m per
        // pixel gives 500 m, so two points 300 m apart merge and points 600 m apart do not.
        double clusterDistance = mClusterSize * mAMap.getScalePerPixel();
        for (ClusterItem item : mClusterItems) {
            LatLng position = item.getPosition();
            if (bounds != null && !bounds.contains(position)) {
                continue;
            }
            Cluster nearest = null;
            for (Cluster cluster : clusters) {
                // The first cluster in creation order whose centre is closer than clusterDistance
                // takes the item, even if a later centre is nearer; distance is measured to the
                // centre, not to other items.
                if (AMapUtils.calculateLineDistance(position, cluster.getCenterLatLng()) < clusterDistance) {
                    nearest = cluster;
                    break;
                }
            }
            if (nearest == null) {
                // An item near no existing centre opens a cluster centred on itself.
                nearest = new Cluster(position);
                clusters.add(nearest);
            }
            nearest.addClusterItem(item);
        }
        return clusters;
    }

    /**
     * 把这些点各画成单独的 marker。
     */
    public void clusterToMarkers(List<ClusterItem> clusterItems) {
        for (ClusterItem item : clusterItems) {
            addItemMarker(item);
        }
    }

    public static LatLngBounds getLatLngBounds(List<ClusterItem> clusterItems) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : clusterItems) {
            builder.include(item.getPosition());
        }
        return builder.build();
    }

    private void addItemMarker(ClusterItem item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition())
                .icon(mMarkIcon != 0 ? BitmapDescriptorFactory.fromResource(mMarkIcon) : BitmapDescriptorFactory.defaultMarker());
        // Only RegionItem carries a title; other ClusterItem types get a marker without one.
        if (item instanceof RegionItem) {
            options.title(((RegionItem) item).getTitle());
        }
        Marker marker = mAMap.addMarker(options);
        // A lone point's marker object is the item's data object, while a cluster marker's object
        // is the Cluster, so the two kinds can be told apart by object type.
        marker.setObject(item.getObject());
        mAddMarkers.add(marker);
    }

    private void addClusterMarker(Cluster cluster) {
        // Anchoring at the centre puts the middle of the count bubble on the cluster's centre
        // point.
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(cluster.getCenterLatLng())
                .icon(getClusterIcon(cluster.getClusterItems().size()));
        Marker marker = mAMap.addMarker(options);
        marker.setObject(cluster);
        mAddMarkers.add(marker);
    }

    /**
     * 圆形背景（ClusterRender 提供，否则为黄色圆）上写点的数量。
     */
    private BitmapDescriptor getClusterIcon(int num) {
        Drawable background = mClusterRender != null ? mClusterRender.getDrawAble(num) : null;
        if (background == null) {
            // The fallback circle has radius clusterSize / 2, so its diameter is clusterSize px,
            // for example 100 px for clusterSize 100; clusterSize must be at least 2, since a
            // zero-size bitmap cannot be created.
            background = new BitmapDrawable(mContext.getResources(),
                    Global.drawCircle(mClusterSize / 2, mContext.getResources().getColor(R.color.yellow)));
        }
        TextView textView = new TextView(mContext);
        textView.setText(String.valueOf(num));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setBackground(background);
        return BitmapDescriptorFactory.fromView(textView);
    }
}
