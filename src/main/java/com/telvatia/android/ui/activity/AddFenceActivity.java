/*
 * Lets the user place a circular fence on an AMap map. onCreate binds the views, forwards
 * lifecycle calls to the MapView and sets up the search bar and the map. Turning on the
 * my-location layer makes the map call the LocationSource, which starts a location client; each
 * successful fix is stored in currentLocation and passed back to the map. A submitted search looks
 * for points of interest in the city of the last fix and moves the camera to the first hit.
 * Tapping the map or a marker clears the overlays and draws a marker plus a 300-metre circle at
 * that point.
 */
package com.telvatia.android.ui.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BaseHoleOptions;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telvatia.android.R;
import com.telvatia.android.common.util.LogUtils;

import rx.Subscription;

/**
 * 添加围栏
 */

public class AddFenceActivity extends BaseActivity{

    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    /**
     * Set by the map when it activates the location source and cleared on deactivate; fixes are
     * forwarded to the map only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily by toActivate and destroyed in deactivate or onDestroy; null means no client
     * is running.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap aMap = null;
    private Subscription mSubscription = null;
    private static Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };
    View searchAutoComplete;
    private static final String TAG = "AddFenceActivity";
    /**
     * Last fix with error code 0. loadData needs its city code, so searches do nothing until the
     * first successful fix has arrived.
     */
    private AMapLocation currentLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fence);
        ButterKnife.bind(this);
        // The MapView has to receive the activity's lifecycle calls, here and in onResume,
        // onPause, onSaveInstanceState and onDestroy, to run and release its resources.
        mMapView.onCreate(savedInstanceState);
        initActionBar();
        initView();
        // No fix has been stored yet at this point, so loadData returns without searching.
        loadData(null);
    }


    @Override
    protected String getActivityDescription() {
        return getString(R.string.devices_auth);
    }

    private void initActionBar() {
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.devices_auth));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getSupportActionBar returns the toolbar installed just above, which is why
        // setSupportActionBar must come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        initSearchView();
        initMapView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {
        // Keeps the query field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        // The search plate, submit area and text field are framework views looked up by their
        // platform id names, because those ids are internal to the platform SearchView; the first
        // two get a null background.
        int searchPlateId = getIdByStringId("search_plate");
        View searchPlate = searchView.findViewById(searchPlateId);
        searchPlate.setBackground(null);
        int searchSrcTextId = getIdByStringId("submit_area");
        View searchSrcText = searchView.findViewById(searchSrcTextId);
        searchSrcText.setBackground(null);
        searchAutoComplete = searchView.findViewById(getIdByStringId("search_src_text"));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                LogUtils.LOGD(TAG, "submit = " + s);
                // Each submission starts a new POI search; returning false leaves the SearchView's
                // default submit handling in place.
                loadData(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + s);
                return false;
            }
        });

    }

    private void initMapView() {
        // The map is fetched only once, so repeated calls reuse the same AMap instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setTrafficEnabled(false);
        aMap.setMapType(1);// 地图模式
        // The map calls activate once setMyLocationEnabled(true) runs below. deactivate stops and
        // destroys the client and nulls it, so a later activate builds a fresh one.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                mListener = onLocationChangedListener;
                toActivate();
            }

            @Override
            public void deactivate() {
                mListener = null;
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                }
                mLocationClient = null;
            }
        });
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The fence is redrawn around the tapped marker; returning false leaves the map's
                // default marker-click handling in place.
                drawCircle(marker.getOptions(), marker.getPosition().latitude, marker.getPosition().longitude);
                return false;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap builds a marker with an empty title at the touched point and draws the
                // fence there, replacing any earlier fence.
                drawCircle(getMarkerOptions("", latLng.latitude, latLng.longitude), latLng.latitude, latLng.longitude);
            }
        });
    }

    public void toActivate() {
        // The guard makes repeated activations reuse one client instead of starting a second one.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Fixes that arrive after deactivate has cleared mListener are dropped. Only
                    // error code 0 counts as success; any other fix is logged and not stored, so
                    // currentLocation keeps the last good one.
                    if (mListener != null) {
                        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                            currentLocation = aMapLocation;
                            Log.i(TAG, "定位成功," + aMapLocation.getDescription());
                            mListener.onLocationChanged(aMapLocation);
                        } else if (aMapLocation != null) {
                            String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                            Log.i(TAG, errText);
                        }
                    }
                }
            });
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is in milliseconds: 60 * 1000 = 60000, so one fix per minute.
            mLocationOption.setInterval(60 * 1000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    private void loadData(String keyWord) {
        if (currentLocation != null) {
            // Searches by keyword with an empty type filter, limited to the city of the last
            // successful fix.
            PoiSearch.Query poiSearch = new PoiSearch.Query(keyWord, "", currentLocation.getCityCode());
            // Only the first page of at most 30 results is requested, and only its first item is
            // used.
            poiSearch.setPageSize(30);
            poiSearch.setPageNum(1);
            PoiSearch poi = new PoiSearch(this, poiSearch);
            poi.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {
                    // Only result code 1000 is handled; other codes and empty result lists leave
                    // the map unchanged.
                    if (resultCode == 1000) {
                        if (poiResult.getPois().size() > 0) {
                            PoiItem mPoiItem = poiResult.getPois().get(0);
                            showMarker(mPoiItem.getTitle(), mPoiItem.getLatLonPoint().getLatitude(), mPoiItem.getLatLonPoint().getLongitude());
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });

            // The search runs asynchronously, and the listener above receives its result.
            poi.searchPOIAsyn();
        }

    }

    private void showMarker(String title, double latitude, double longitude) {
        MarkerOptions mk = getMarkerOptions(title, latitude, longitude);
        LatLng ll = new LatLng(latitude, longitude);
        mk.position(ll);
        // Removes earlier markers and circles so only the search hit is shown; the true argument
        // keeps the my-location overlay.
        aMap.clear(true);
        aMap.addMarker(mk);
        // Centres the camera on the hit at zoom level 16 with no tilt and no rotation.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(ll, 16, 0, 0)));
    }

    /**
     * Builds a flat default marker anchored at its centre, so the middle of the icon sits on the
     * given coordinate.
     */
    private MarkerOptions getMarkerOptions(String title, double lat, double lng) {
        MarkerOptions mk = new MarkerOptions();
        mk.icon(BitmapDescriptorFactory.defaultMarker());
        mk.title(title);
        mk.snippet("");
        mk.anchor(0.5f, 0.5f);
        mk.setFlat(true);
        LatLng ll = new LatLng(lat, lng);
        mk.position(ll);
        return mk;
    }
    /**
     * Each call replaces the current fence: it clears the overlays, then adds the given marker and
     * a circle of radius 300 metres in the fence colours at latitude/longitude. Callers pass the
     * same point as the marker's position.
     */
    public void drawCircle(MarkerOptions markerOptions, double latitude, double longitude) {
        aMap.clear(true);
        aMap.addMarker(markerOptions);
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.addCircle(new CircleOptions().center(latLng).addHoles(new BaseHoleOptions() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }
        }).radius(300).strokeColor(getResources().getColor(R.color.fence_stroke)).fillColor(getResources().getColor(R.color.fence_fill)).strokeWidth(6));
    }

    /**
     * Resolves a framework view id by name in the android package. An empty name returns 0, and
     * getIdentifier also returns 0 when no id of that name exists.
     */
    private int getIdByStringId(String StrId) {
        if (TextUtils.isEmpty(StrId)) return 0;
        return Resources.getSystem().getIdentifier(StrId, "id", "android");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Before the activity is torn down, this releases the subscription if one was set, the map
     * view, and any location client that is still running.
     */
    @Override
    public void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
