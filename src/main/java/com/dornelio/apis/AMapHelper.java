/*
 * Wraps an AMap TextureMapView so that one object sets up the map and answers its callbacks. After
 * construction, initaMapView must run first: it creates the view, the geocoder and the map
 * settings, registers this instance for every map, marker, camera and geocode event, and builds
 * the cluster and fence overlays. When a camera move ends, the clusters are redrawn and the
 * location markers are added again. Marker clicks are routed by the type of object attached to the
 * marker. Geocode results go to the supplied Handler as Messages (what=1 for an address string,
 * what=2 for a LatLonPoint). Location fixes come from an AMapLocationClient that is created on
 * activate and destroyed on deactivate.
 */
package com.dornelio.apis;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dornelio.apis.cluster.Cluster;
import com.dornelio.apis.cluster.ClusterItem;
import com.dornelio.apis.cluster.ClusterOverlay;
import com.dornelio.apis.fence.BaseInfoWindowAdapter;
import com.dornelio.apis.fence.Fence;
import com.dornelio.apis.fence.FenceOverlay;
import com.melrinia.apis.common.CustomMapListener;
import com.melrinia.apis.common.Global;
import com.melrinia.apis.common.LocationMapListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as every listener it implements, because initMap registers `this` for each
 * map event and for the location source.
 */
public class AMapHelper implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, GeocodeSearch.OnGeocodeSearchListener, LocationSource,
        AMapLocationListener, AMap.OnMapClickListener {

    /**
     * Used for the geocoder, for resource colours, for dp-to-pixel conversion, and (as the
     * application context) for the location client.
     */
    private Context mContext;
    /**
     * If this is null, initaMapView does nothing, so aMap and both overlays stay null.
     */
    private TextureMapView aMapView = null;
    /**
     * Stays null until initMap runs; most public methods dereference it without a check, so
     * initaMapView must be called before them.
     */
    private AMap aMap;
    /* 手势监听回调 */
    private CustomMapListener mCustomMapListener;
    /**
     * Receives the camera target and location fixes; while it is null, onLocationChanged ignores
     * every fix.
     */
    private LocationMapListener mLocationMapListener;
    /*Maker 聚合相关*/
    private ClusterOverlay mClusterOverlay;
    /*Maker 围栏相关*/
    private FenceOverlay mFenceOverlay;
    //地理位置查询
    private GeocodeSearch geocodeSearch;
    /**
     * Receives geocode results as Messages; if it is null, the results are dropped.
     */
    private Handler mHandler = null;
    /**
     * Gates onMapLongClick; while it is false, long presses do nothing.
     */
    private boolean isFence = false;

    /**
     * Radius in dp, converted to pixels by Global.dp2px when the cluster overlay is built.
     */
    private int clusterRadius = 60;
    //设置聚合范围

    //定位相关
    public AMapLocationClient mlocationClient;
    /**
     * Created together with the client in initLocationClient, with high-accuracy mode and a 2000
     * ms interval.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Set by activate and cleared by deactivate.
     */
    LocationSource.OnLocationChangedListener mOnLocationChangedListener;

    /**
     * Attached by addLocationMaker to each marker it creates, so clicks on those markers follow
     * the onMarkerClick branch for this object's type.
     */
    private Object appObject;// 指定mark的监听对象

    /**
     * Fixed at construction; it must be true before initaMapView for the location layer to be
     * enabled, and it also decides whether the fix marker is restored after a cluster clear.
     */
    boolean isOpenLocation = false;
    /**
     * Null until the first successful fix; it makes onLocationChanged centre the camera only once.
     */
    LatLng centerLatLng = null;
    /**
     * Latest fix, used to add the location marker again after the overlay is cleared.
     */
    LatLng curLocationLatLng = null;
    MyLocationStyle myLocationStyle;
    /**
     * Zoom used on the first fix, for single-item cluster clicks and in movePositionToCenter.
     */
    private float defaultZoomSize = 12f;
    /**
     * Read only when addLocationMaker builds a marker, so a change affects later markers only.
     */
    private int locationMarkIcon = R.drawable.yellow_marker;

    /* 用户操作控制*/
    private Marker curLocationMaker; //当前定位mark
    /**
     * Removed and replaced on each fix, so only one fix marker is shown.
     */
    private Marker fixLocationMarker; //最近一次定位点mark
    /**
     * Added again on every cluster redraw; it is set through setAppointMark.
     */
    private LatLng appointLatLng;
    /**
     * Last clicked marker; onMapClick hides its info window.
     */
    private Marker curShowWindowMarker; //当前窗口显示的marker

    /**
     * Only stores its arguments; no map work happens until initaMapView.
     */
    public AMapHelper(Context context, TextureMapView amapView, Handler handler, boolean isopen) {
        mContext = context;
        aMapView = amapView;
        mHandler = handler;
        isOpenLocation = isopen;
    }

    //---------------------------------------地图初始化准备-----------------------------------------

    public void initaMapView(Bundle savedInstanceState, BaseInfoWindowAdapter baseInfoWindowAdapter) {
        // Without a view there is nothing to initialise, so the geocoder and overlays are also
        // skipped.
        if (aMapView != null) {
            //此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
            aMapView.onCreate(savedInstanceState);
            // Created here for the listener registration below; the geocode methods also create it
            // lazily if this step never ran.
            geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
            this.initMap(baseInfoWindowAdapter);
        }
    }

    /**
     * 初始化Map
     */
    private void initMap(BaseInfoWindowAdapter baseInfoWindowAdapter) {
        // The null check makes initMap run once, so a later call with a different adapter has no
        // effect.
        if (aMap == null) {
            aMap = aMapView.getMap();

            // Initial view shown before any location fix arrives.
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(36.03, 103.73)));//地图移动到地理中心点
            aMap.moveCamera(CameraUpdateFactory.zoomTo(2));//地图放大到最小级别（高德地图特点是缩放级别越大，视野中看到的地图范围小，得到的地图信息越详细）

            aMap.getUiSettings().setZoomControlsEnabled(false);//默认视图默认显示缩放按钮(ZoomControlsEnabled=true)，这里要隐藏掉
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setRotateGesturesEnabled(false);//禁用手势旋转(手势旋转与倾斜手势同时设置才能访问3D视图)
            aMap.getUiSettings().setTiltGesturesEnabled(false);//禁用手势倾斜
            aMap.getUiSettings().setScaleControlsEnabled(true);

            //InfoWindow显示Marker的窗口

            if (baseInfoWindowAdapter != null) {
                aMap.setInfoWindowAdapter(baseInfoWindowAdapter);
            }

            // Registering `this` routes these events into the callbacks further down this class.
            aMap.setOnMapLoadedListener(this);
            // Marker 事件监听
            aMap.setOnMarkerClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnMarkerDragListener(this);
            aMap.setOnMapClickListener(this);

            //开启实时定位
            if (isOpenLocation) {
                //初始化定位蓝点样式类
                myLocationStyle = new MyLocationStyle();
                //设置定位蓝点的展现模式（连续定位）
                myLocationStyle.myLocationType(6);
                // Matches the 2000 ms interval that initLocationClient gives the location client.
                myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
                // 自定义定位点图标
                myLocationStyle.myLocationIcon(null);
                //myLocationType 的方法来设置定位蓝点的状态，其中 大头针设置为透明即可。
                myLocationStyle.strokeColor(mContext.getResources().getColor(R.color.transparent));//设置定位蓝点精度圆圈的边框颜色的方法。
                // The accuracy circle's border and fill are both transparent, so no circle is
                // drawn.
                myLocationStyle.radiusFillColor(mContext.getResources().getColor(R.color.transparent));//设置定位蓝点精度圆圈的填充颜色的方法。
                myLocationStyle.strokeWidth(0);//设置定位蓝点精度圈的边框宽度的方法。
                //将自定义的 myLocationStyle 对象添加到地图上
                aMap.setMyLocationStyle(myLocationStyle);
                // With this as the source, enabling the layer below makes the map call activate,
                // which starts the location client.
                aMap.setLocationSource(this);//设置定位监听
                aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            }

            // Both overlays must exist before any camera or marker callback fires, because those
            // callbacks dereference them.
            if (mClusterOverlay == null) {
                initClusterOverlay();
            }
            if (mFenceOverlay == null) {
                initFenceOverlay();
            }
        }
    }

    /**
     * 初始化定位客户端
     */
    public void initLocationClient() {
        // activate calls this only while mlocationClient is null, so normally a single client is
        // running.
        mlocationClient = new AMapLocationClient(mContext.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式
        //如果您需要仅在客户端定位情况下，尽可能的获得高精度的定位结果，您可以将定位模式设置为 AMapLocationMode.Device_Sensors（如果返回的误差信息为定位失败，表示所处的环境GPS模块检测不到卫星，建议到室外重试）：
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        //启动定位
        //如果您需要尽可能的获取高精度结果，在第一次定位失败进行重试时，可以尝试适当的等待一段时间（比如3s）再进行重试。这种等待过程中，模块会继续定位并更新缓存，所以在连续定位请求的情况下，通常在高精度模式下第二次定位时，就能提高成功率
        mlocationClient.startLocation();
    }


    /**
     * Does nothing before initMap has run.
     */
    public void setMinZoom(float minZoom) {
        if (aMap != null) {
            aMap.setMinZoomLevel(minZoom);
        }
    }


    public void setLocationMarkIcon(int iconresource) {
        locationMarkIcon = iconresource;
    }

    public void setLocationMapListener(LocationMapListener locationMapListener) {
        mLocationMapListener = locationMapListener;
    }

    public void setCustomMapListener(CustomMapListener customMapListener) {
        mCustomMapListener = customMapListener;
    }


    //----------------------------------------Maker聚合-------------------------------------------------

    /*聚合*/

    /**
     * 初始化聚合图层
     */
    public void initClusterOverlay() {
        // With the default of 60 dp, the radius passed in is Global.dp2px(context, 60) pixels.
        mClusterOverlay = new ClusterOverlay(aMap, null, Global.dp2px(mContext, clusterRadius), mContext);
        // setCanReDraw(true) enables the clear-and-redraw branch in onCameraChangeFinish.
        mClusterOverlay.setCanReDraw(true);
    }

    public void initFenceOverlay() {
        mFenceOverlay = new FenceOverlay(aMap, null, mContext);
        // Enables redrawing for the fence overlay in the same way.
        mFenceOverlay.setCanReDraw(true);
    }

    public ClusterOverlay getClusterOverlay() {
        return mClusterOverlay;
    }

    public FenceOverlay getFenceOverlay() {
        return mFenceOverlay;
    }

    public boolean isFence() {
        return isFence;
    }

    public void setFence(boolean fence) {
        isFence = fence;
    }

    /**
     * Gives the bounds of a multi-item cluster so that a click can animate the camera to fit all
     * of its items.
     */
    private LatLngBounds getLatLngBounds(List<ClusterItem> list) {
        return ClusterOverlay.getLatLngBounds(list);
    }

    //--------------------------------------------------AMap.*回调-------------------------------------

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图视角变化结束回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Reports the new camera position, then, if redraw is enabled, clears the overlay,
        // restores the location markers and rebuilds the clusters for the visible region. Below
        // zoom 6 (for example 5.5) the items are reassigned into clusters; at zoom 6 or above,
        // each recalculated cluster whose centre is visible is expanded into individual markers.
        if (cameraPosition != null) {
            if (mLocationMapListener != null) {
                //当前地图属性
                mLocationMapListener.onCameraChange(cameraPosition.zoom, cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
            if (mCustomMapListener != null) {
                mCustomMapListener.onCameraChange(cameraPosition.zoom);
            }
            /*聚合时清空地图 若不需要聚合不需要此段代码*/
            if (mClusterOverlay.getCanReDraw()) {
                //清空地图
                mClusterOverlay.clear();
                //重新添加定位mark
                if (isOpenLocation && curLocationLatLng != null) {
                    // The clear also removed the old fix marker, so it is re-added and stored, and
                    // the next fix removes this new one.
                    fixLocationMarker = addLocationMaker(curLocationLatLng);
                }

                if (appointLatLng != null) {
                    // The return value is not stored, but addLocationMaker makes this marker
                    // curLocationMaker, and the else branch below uses that field.
                    addLocationMaker(appointLatLng);
                }

                LatLngBounds visibleBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
                if (cameraPosition.zoom < 6) {
                    mClusterOverlay.setVisibleBounds(visibleBounds);
                    mClusterOverlay.assignClusters();
                } else {
                    /*根据当前可视区域范围判断显示窗口*/
                    ArrayList<Cluster> clusters = mClusterOverlay.reCalculateClusters(visibleBounds);
                    if (clusters != null && !clusters.isEmpty()) {
                        for (int i = 0; i < clusters.size(); i++) {
                            Cluster cluster = clusters.get(i);
                            // Clusters whose centre lies outside the view are skipped even if some
                            // of their items are inside it.
                            if (visibleBounds.contains(cluster.getCenterLatLng())) {
                                if (cluster.getClusterItems() != null && cluster.getClusterItems().size() > 0) {
                                    mClusterOverlay.clusterToMarkers(cluster.getClusterItems());
                                }
                            }
                        }
                    } else {
                        // Shows the info window of the marker added last, which is the appointed
                        // marker when one is set.
                        if (curLocationMaker != null) {
                            curLocationMaker.showInfoWindow();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // Only forwards the event; nothing in this class waits for the map to finish loading.
        if (mCustomMapListener != null) {
            mCustomMapListener.onMapLoaded();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Only when fence mode is on: jump to the point, zoom to 14, shift the view by 200 pixels,
        // then start the reverse geocode, whose address comes back as a what=1 message.
        if (isFence) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));//移动到长按位置
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//地图放大到14级
            aMap.moveCamera(CameraUpdateFactory.scrollBy(0, 200));//视角按像素平移
            getAddressByLatlng(latLng);
            if (mCustomMapListener != null) mCustomMapListener.onMapLongClick(latLng.latitude, latLng.longitude);
        }
    }

    @Override
    public boolean onMarkerClick(Marker mark) {
        // Returns true (event consumed) in every case except a marker with no attached object,
        // which returns false so the map handles it. A null aMap or a null marker also returns
        // true.
        if (aMap != null && mark != null) {
            curShowWindowMarker = mark;
            if (mark.getObject() != null) {
                if (mark.getObject() instanceof Cluster) {
                    Cluster cluster = (Cluster) mark.getObject();
                    if (cluster.getClusterItems() != null && cluster.getClusterItems().size() > 0) {
                        //清空地图
                        mClusterOverlay.clear();
                        if (isOpenLocation && curLocationLatLng != null) {
                            fixLocationMarker = addLocationMaker(curLocationLatLng);
                        }
                        // A single item is centred at defaultZoomSize; two or more items are
                        // fitted by animating to their bounds with 100 pixels of padding.
                        if (cluster.getClusterItems().size() == 1) {
                            //地图移动
                            aMap.moveCamera(CameraUpdateFactory.newLatLng(cluster.getClusterItems().get(0).getPosition()));//移动到该聚合点位置
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoomSize));//地图放大到默认级别
                        } else {  //地图移动
                            LatLngBounds latLngBounds = getLatLngBounds(cluster.getClusterItems());
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
                        }
                        //创建新的聚合
                        mClusterOverlay.clusterToMarkers(cluster.getClusterItems());
                    }
                } else if (mark.getObject() instanceof Fence) {
                    if (mFenceOverlay != null) {
                        //添加围栏中心点
                        Fence curFence = (Fence) mark.getObject();
                        // Fence clicks add the centre marker before notifying the listener, then
                        // centre the camera and toggle the info window.
                        mFenceOverlay.addCenterPointMarker(curFence);
                        if (mCustomMapListener != null) mCustomMapListener.onMarkerClick(curFence);
                        //地图移动
                        aMap.moveCamera(CameraUpdateFactory.newLatLng(mark.getPosition()));
                        if (mark.isInfoWindowShown()) {
                            mark.hideInfoWindow();
                        } else {
                            mark.showInfoWindow();
                        }
                    }
                } else if (mark.getObject() instanceof BaseMarker) {
                    // Same centre-and-toggle handling as for fences, without the overlay step.
                    if (mCustomMapListener != null) mCustomMapListener.onMarkerClick(mark.getObject());
                    //地图移动
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(mark.getPosition()));
                    if (mark.isInfoWindowShown()) {
                        mark.hideInfoWindow();
                    } else {
                        mark.showInfoWindow();
                    }
                } else {
                    // Any other attached object is only forwarded; the camera does not move and no
                    // info window changes.
                    if (mCustomMapListener != null) mCustomMapListener.onMarkerClick(mark.getObject());
                }
            } else {
                // 无附加对象的marker交给地图默认处理
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides only the window of the last clicked marker; windows opened elsewhere are left as
        // they are.
        if (curShowWindowMarker != null) {
            if (curShowWindowMarker.isInfoWindowShown()) {
                curShowWindowMarker.hideInfoWindow();
            }
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

        // Only fence markers react to a drag; the new position is written into the fence before
        // the overlay updates it. The listener receives the fence returned by the overlay, and the
        // new position is reverse-geocoded into a what=1 message.
        if (marker.getObject() != null && marker.getObject() instanceof Fence) {
            Fence fence = (Fence) marker.getObject();
            fence.setmLatLng(marker.getPosition());
            Fence curFence = mFenceOverlay.updateFence(fence);
            if (mCustomMapListener != null)
                mCustomMapListener.onMarkerDrag(marker.getPosition().latitude, marker.getPosition().longitude, curFence);
            getAddressByLatlng(marker.getPosition());
        }
    }

    //---------------------------------------------------------地图操作控制接口------------------------------

    public void setAppointMark(LatLng latLng, Object appObject) {
        // Takes effect on the next camera redraw, and on any later addLocationMaker call through
        // appObject.
        appointLatLng = latLng;
        this.appObject = appObject;
    }

    /**
     * 根据经纬度获取地址
     */
    public void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);//纬度，经度
        // The search radius is 200 metres; the answer arrives asynchronously in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Lazy creation lets geocoding work even if initaMapView was never called.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 根据名称地址获取定位
     */
    public void GeocodeSearch(String name) {
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(name, "");
        // The result arrives asynchronously in onGeocodeSearched.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 表示查询成功
        if (rCode == 1000) {
            // Any other rCode, or an empty result, is silently ignored and nothing is sent to the
            // Handler.
            if (result != null && result.getRegeocodeAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                String regeocodeAddress_name = regeocodeAddress.getFormatAddress();
                if (mHandler != null && regeocodeAddress_name != null) {
                    // 设置地址文本
                    Message message = new Message();
                    // what=1 carries an address String, and what=2 in onGeocodeSearched carries a
                    // LatLonPoint, both on the same Handler.
                    message.what = 1;
                    message.obj = regeocodeAddress_name;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // 1000 表示查询成功
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // When several addresses match, only the first one is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                if (mHandler != null && address != null) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = address.getLatLonPoint();
                    mHandler.sendMessage(message);
                }
            }
        }
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Called by the map after setMyLocationEnabled(true); the null check keeps a second
        // activate from starting another client.
        mOnLocationChangedListener = listener;
        if (mlocationClient == null) {
            initLocationClient();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // After this, the client is null, so the next activate builds a new one.
        mOnLocationChangedListener = null;
        destroyLocationClient();
    }

    /**
     * 定位成功监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is processed only when a listener is set and the error code is 0; failed fixes
        // change nothing.
        if (mLocationMapListener != null) {
            if (amapLocation != null && amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // 定位回调监听
                    curLocationLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // Removing the previous marker first keeps a single fix marker on the map.
                    if (fixLocationMarker != null) {
                        fixLocationMarker.remove();
                    }
                    fixLocationMarker = addLocationMaker(curLocationLatLng);
                    // Only the first fix moves the camera, so later fixes do not pull the view
                    // away from where the user has panned.
                    if (centerLatLng == null) {
                        centerLatLng = curLocationLatLng;
                        if (aMap != null) {
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoomSize));
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerLatLng));
                        }
                    }
                    // The listener receives the SDK's address text and the coordinates.
                    mLocationMapListener.onLocationChanged(amapLocation.getAddress(), amapLocation.getLatitude(), amapLocation.getLongitude());
                }
            }
        }
    }

    public void setDefaultZoomSize(float zoomsize) {
        // Affects later camera moves only, not the current zoom.
        defaultZoomSize = zoomsize;
    }


    /**
     * 销毁定位
     */
    public void destroyLocationClient() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Set to null even if it was already null, so activate can always create a fresh client.
        mlocationClient = null;
    }

    /**
     * 地图移动
     */
    public void movePositionToCenter(LatLng position) {
        // A null position is ignored, but aMap must already be initialised.
        if (position != null) {
            // 移动到中心位置
            aMap.moveCamera(CameraUpdateFactory.newLatLng(position));//移动到指定位置
            aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoomSize));//地图放大到默认级别
            // After centring and zooming, shifts the view by 100 pixels, the opposite direction to
            // the long-press shift.
            aMap.moveCamera(CameraUpdateFactory.scrollBy(0, -100));//视角按像素平移
        }
    }

    public Marker addLocationMaker(LatLng position) {
        // zIndex -1 places this marker below markers with a higher z-index, and it cannot be
        // dragged, so onMarkerDragEnd never sees it.
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(locationMarkIcon))
                .position(position).zIndex(-1).draggable(false);
        curLocationMaker = aMap.addMarker(markerOption);
        curLocationMaker.setPosition(position);
        // Without appObject the marker has no object, so a click on it returns false from
        // onMarkerClick and the map handles it.
        if (appObject != null) {
            curLocationMaker.setObject(appObject);
        }
        curLocationMaker.hideInfoWindow();
        return curLocationMaker;
    }

}
