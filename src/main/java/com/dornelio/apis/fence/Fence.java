/*
 * Generic fence record: a center point, a radius in meters, an optional province, a linked model
 * of type T, and the two markers FenceOverlay draws for it. FenceOverlay keys its maps by getId(),
 * which stays 0 until setId is called. The LatLng-only constructors leave radius at 0 and the
 * model null. Equality is identity, since equals is not overridden.
 */
package com.dornelio.apis.fence;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * 圆形地理围栏
 * <p>
 * 如果想使用圆形地理围栏功能，可以采用如下方式：
 * <p>
 * <pre>
 *     1.创建一个Fence对象
 *     Fence fence = new Fence(latitude, longitude, radius, object);
 *
 *     2.之后可以调用{@link FenceOverlay#addSingleFence(Fence, boolean)}方法将在创建的时候加入的fence添加到地图上。
 *
 *     3.想要删除某个fence，可以调用{@link FenceOverlay#delete(Fence)}方法。

 *     4.当fence信息改变时（这里仅只是fence的经纬度修改的技术改变），可以调用{@link FenceOverlay#update(Fence)}方法来更新这个fence。
 * </pre>
 */
public class Fence<T> {

    /**
     * fence的id
     */
    private long id;

    /**
     * 地图上，fence的中心点经纬度
     */
    private LatLng mLatLng;

    /**
     * 范围圆，半径
     */
    private int radius;

    /**
     * fence的中心点经纬度对应的省
     */
    private String province;

    /**
     * 圆点marker，fence的中心点
     */
    private Marker centerPointMarker;

    /**
     * 画围栏圆的marker
     */
    private Marker fenceCircle;

    /**
     * 这个fence需要关联的model
     */
    private T object;

    /**
     * @param latitude  纬度
     * @param longitude 经度
     * @param radius    半径（单位：米）
     * @param object    这个fence需要关联的model
     */
    public Fence(double latitude, double longitude, int radius, T object) {
        // A new LatLng is built here and by setmLatLng(double, double), so changing the center
        // replaces the point object rather than editing it.
        mLatLng = new LatLng(latitude, longitude);
        this.radius = radius;
        this.object = object;
    }

    /**
     * Radius stays 0, province and object stay null, and id stays 0.
     */
    public Fence(LatLng latLng) {
        mLatLng = latLng;
    }

    public Fence(LatLng latLng, String province) {
        mLatLng = latLng;
        this.province = province;
    }

    public void setmLatLng(double latitude, double longitude) {
        mLatLng = new LatLng(latitude, longitude);
    }

    /**
     * FenceOverlay uses this as its map key, so two fences that share an id, including the default
     * 0, replace each other there.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Reads the same field as getmLatLng; FenceOverlay reads the center only through this getter.
     */
    public LatLng getCenterLatLng() {
        return mLatLng;
    }

    public Marker getFenceCircle() {
        return fenceCircle;
    }

    /**
     * FenceOverlay stores the icon marker it adds for this fence here and removes it through this
     * reference on update or delete.
     */
    public void setFenceCircle(Marker fenceCircle) {
        this.fenceCircle = fenceCircle;
    }

    public Marker getCenterPointMarker() {
        return centerPointMarker;
    }

    /**
     * Set by FenceOverlay when it adds a center-point marker; removeFence takes it off the map
     * through this reference.
     */
    public void setCenterPointMarker(Marker centerPointMarker) {
        this.centerPointMarker = centerPointMarker;
    }

    public LatLng getmLatLng() {
        return mLatLng;
    }

    public void setmLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
