/*
 * Links an AMap map view to a location client and to AMap geocoding. initaMapView sets up the
 * view, the geocoder and the map; registering this class as the map's LocationSource makes the map
 * call activate, which starts the client. Each successful fix passes through onLocationChanged to
 * the my-location dot and to LocationMapListener. When the camera stops, the target becomes
 * centerLatLng and is reverse geocoded into a handler message with what 1. Geocoding an address
 * string moves the camera and sends a message with what 2. centerLatLng is shared by the camera,
 * geocoding and location paths.
 */
package com.dornelio.apis;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import com.dornelio.apis.cluster.ClusterItem;
import com.melrinia.apis.common.Global;
import com.melrinia.apis.common.LocationMapListener;

import java.util.List;

/**
 * 包含了定位展示的逻辑和经纬度/详细地址转换的逻辑
 */

public class AMapLocationHelper implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        LocationSource, AMapLocationListener {
    private Context mContext;
    private TextureMapView aMapView;
    private AMap aMap;
    /**
     * Null until activate builds it, and set back to null by destroyLocationClient, so a later
     * activate builds a fresh client.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private LocationMapListener mLocationMapListener;
    /**
     * Set in activate and cleared in deactivate; forwarding fixes to it moves the map's location
     * dot.
     */
    LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    /**
     * Receives what 1 with an address String and what 2 with a LatLonPoint.
     */
    private Handler mHandler = null;
    private GeocodeSearch geocodeSearch;
    MyLocationStyle myLocationStyle;
    Marker centerMarker;
    /**
     * The constructor calls equals on it, so it must be a non-null String.
     */
    String currentAddress = "";
    /**
     * Last camera target or geocoded point; while it is null, the first successful fix recenters
     * the camera.
     */
    LatLng centerLatLng = null;
    /**
     * Latest successful fix, read by moverLocationToCenter.
     */
    LatLng curLocationLatLng = null;

    /**
     * A non-empty address starts forward geocoding at once; if the result arrives before initMap,
     * it only sets centerLatLng and the camera does not move.
     */
    public AMapLocationHelper(Context context, TextureMapView aMapView, String currentAddress, Handler mHandler) {
        this.mContext = context;
        this.aMapView = aMapView;
        this.currentAddress = currentAddress;
        this.mHandler = mHandler;
        if (!this.currentAddress.equals("")) {
            GeocodeSearch(currentAddress);
        }
    }

    /**
     * Must run before the map methods are used; with a null view, aMap stays null and the map
     * setup is skipped.
     */
    public void initaMapView(Bundle savedInstanceState) {
        if (aMapView != null) {
            aMapView.onCreate(savedInstanceState);
            geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
            initMap();
        }
    }

    private void initMap() {
        // The guard keeps repeat calls from resetting the camera and listeners.
        if (aMap == null) {
            aMap = aMapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(36.03, 103.73)));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            myLocationStyle = new MyLocationStyle();
            // The map redraws its own location dot every 2000 ms.
            myLocationStyle.myLocationType(5);
            myLocationStyle.interval(2000);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(Global.drawCircle(60, mContext.getResources().getColor(R.color.yellow))));
            myLocationStyle.strokeColor(mContext.getResources().getColor(R.color.transparent));
            myLocationStyle.radiusFillColor(mContext.getResources().getColor(R.color.transparent));
            myLocationStyle.strokeWidth(0f);
            aMap.setMyLocationStyle(myLocationStyle);
            // Together with setMyLocationEnabled, this hands locating to this class through
            // activate and deactivate.
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(this);

        }

    }

    /**
     * Asks for a high-accuracy fix every 2000 ms, delivered to onLocationChanged; activate only
     * calls it when no client exists.
     */
    public void initLocationClient() {
        mlocationClient = new AMapLocationClient(mContext.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    //将定位坐标放置在屏幕中心
    public void moverLocationToCenter() {
        // Does nothing until the map exists and at least one fix has succeeded.
        if (aMap != null) {
            if (curLocationLatLng != null) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(curLocationLatLng));
            }
        }
    }

    //显示屏幕中心点
    public void showCenterMarker() {
        // The marker is given no position here; onCameraChangeFinish places it the first time the
        // camera stops. Needs aMap to be set.
        MarkerOptions markerOption = new MarkerOptions()
                .draggable(false);
        centerMarker = aMap.addMarker(markerOption);
    }

    public void setLocationMapListener(LocationMapListener listener) {
        this.mLocationMapListener = listener;
    }

    /**
     * Builds the smallest bounds that hold every item, e.g. (1,1) and (3,2) give southwest (1,1)
     * and northeast (3,2).
     */
    private LatLngBounds getLatLngBounds(List<ClusterItem> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < pointList.size(); i++) {
            LatLng p = pointList.get(i).getPosition();
            b.include(p);
        }
        return b.build();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Nothing happens without a listener, so centerLatLng and the address then stay unchanged.
        if (cameraPosition != null && mLocationMapListener != null) {
            mLocationMapListener.onCameraChange(cameraPosition.zoom, cameraPosition.target.latitude, cameraPosition.target.longitude);
            centerLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            if (centerMarker != null) {
                centerMarker.setPosition(centerLatLng);
                // Pins the marker to the pixel centre of the view, e.g. (540, 960) for a 1080x1920
                // view, so it stays fixed on screen.
                centerMarker.setPositionByPixels(aMapView.getWidth() / 2, aMapView.getHeight() / 2);
            }
            getAddressByLatlng(centerLatLng);
        }
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Searches within 200 metres of the point; the geocoder is created here if initaMapView has
     * not run, and the result goes to onRegeocodeSearched.
     */
    public void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * An empty city string leaves the search unrestricted by city; the result goes to
     * onGeocodeSearched.
     */
    public void GeocodeSearch(String address) {
        GeocodeQuery query = new GeocodeQuery(address, "");
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 1000 is handled; any other code is dropped without a message.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                String formatAddress = regeocodeAddress.getFormatAddress();
                if (mHandler != null && formatAddress != null) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = formatAddress;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        if (i == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first match is used, even when the search returns more than one.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                if (mHandler != null && address != null) {
                    // Setting the centre here also stops the first location fix from recentering
                    // the camera.
                    centerLatLng = new LatLng(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude());
                    if(aMap!=null){//移动屏幕中心到当前地址
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerLatLng));
                    }
                    if(mHandler!=null){
                        Message message = new Message();
                        message.what = 2;
                        message.obj = address.getLatLonPoint();
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Log.i("", "定位激活====");
        // Keeps one client across repeated activations; a new one is made only after deactivate
        // has cleared it.
        mOnLocationChangedListener = onLocationChangedListener;
        if (mlocationClient == null) {
            initLocationClient();
        }
    }

    @Override
    public void deactivate() {
        Log.i("", "定位停止====");
        mOnLocationChangedListener = null;
        // Clears the field, so the next activate starts locating again.
        destroyLocationClient();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Without a LocationMapListener, fixes are ignored, including the dot update.
        if (mLocationMapListener != null) {
            if (aMapLocation != null) {
                // Fixes with a non-zero error code are skipped.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    Log.i("", "定位成功===地址=" + aMapLocation.getAddress());
                    Log.i("", "定位成功===经度=" + aMapLocation.getLongitude());
                    Log.i("", "定位成功===纬度=" + aMapLocation.getLatitude());
                    curLocationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Recenters only if neither a camera stop nor a geocode has set the centre
                    // yet.
                    if(centerLatLng==null){
                        centerLatLng = curLocationLatLng;
                        if(aMap!=null){
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerLatLng));
                        }
                    }

                    //坐标发生变化的时候，让定位的小蓝点随着坐标移动
                    if (mOnLocationChangedListener != null) {
                        mOnLocationChangedListener.onLocationChanged(aMapLocation);
                    }
                    mLocationMapListener.onLocationChanged(aMapLocation.getAddress(), aMapLocation.getLatitude(), aMapLocation.getLongitude());
                }
            }
        }
    }

    /**
     * Stops and destroys the client if there is one; either way the field ends up null.
     */
    public void destroyLocationClient() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
