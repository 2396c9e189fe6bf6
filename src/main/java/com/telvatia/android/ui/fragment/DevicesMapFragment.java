/*
 * Fetches the device list from the backend and shows it as clustered markers on an AMap map, with
 * a search box that filters by machine number. onCreateView binds the views, reads the location if
 * permitted, builds the map helper and starts the first load. loadData's response goes to
 * initAmapHomeMapCluster, which turns positioned devices into RegionItems and posts them through
 * mHandler to initCluster. initCluster creates the cluster overlay on first use and draws clusters
 * with circle drawables cached in mBackDrawAbles. State shared across these steps is the pending
 * request, the last list, the search text and the current location, and map lifecycle calls are
 * forwarded to the TextureMapView.
 */
package com.telvatia.android.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.dornelio.apis.AMapHelper;
import com.dornelio.apis.cluster.ClusterItem;
import com.dornelio.apis.cluster.ClusterOverlay;
import com.dornelio.apis.cluster.RegionItem;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LocationUtils;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.DeviceDetailNewActivity;
import com.telvatia.android.ui.activity.MapNavigationActivity;
import com.telvatia.android.ui.widget.GuideInfoWindowAdapter;
import com.telvatia.android.ui.widget.LinEHomeRefreshLayout;
import com.melrinia.apis.common.ClusterRender;
import com.melrinia.apis.common.CustomMapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

@BindEventBus
public class DevicesMapFragment extends BaseMainFragment implements CustomMapListener {
    private static final String TAG = "DevicesMapFragment";
    @BindView(R.id.amap)
    TextureMapView mapView;
    @BindView(R.id.distribution)
    View distribution;
    @BindView(R.id.SwipeRefreshLayout)
    LinEHomeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.top_list_btn)
    View topListBtn;
    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * Points at the SearchView's own text field, looked up by platform resource id in
     * initSearchView.
     */
    View searchAutoComplete;

    AMapHelper mAMapHelper = null;
    /**
     * Owned by mAMapHelper and fetched on the first initCluster, so it stays null until data
     * arrives; every clearing path checks it first.
     */
    private ClusterOverlay mAMapClusterOverlay;//海量点

    /**
     * Set only when location permissions are granted (or the SDK is below 23); initCluster passes
     * it to the overlay as a point, or passes null when it is absent.
     */
    Location mCurrentLocation;
    /**
     * In dp; initCluster converts it to pixels with Global.dp2px before giving it to the overlay.
     */
    private int clusterRadius = 60;
    /**
     * Updated on every text change and submit; the distribution button reloads with it, and it
     * decides whether an empty result shows the "not found" toast.
     */
    private String searchKey = "";

    //REQUEST CODE

    public static final int REQUEST_DEVICE_UPDATE = 100;


    //MeassagWhat
    private static final int INIT_CLUSTER = 2;

    /**
     * Circle drawables keyed by clusterNum / 10, so clusters of 0-9 items share key 0 and 10-19
     * share key 1; clearCluster empties it on each reload, so the drawables are rebuilt.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();
    /**
     * Last list the server returned; a successful load replaces it by reference, and
     * onRefresh(MachineDTOListBean) patches it in place.
     */
    private List<MachineDTOListBean> mSourceList = new ArrayList<MachineDTOListBean>();
    /**
     * The request in flight; loadData unsubscribes it before starting another, so a slower old
     * response cannot overwrite newer results, and onDestroy unsubscribes it too.
     */
    private Subscription mSubscription = null;

    /**
     * Bound to the looper of the thread that creates the fragment; INIT_CLUSTER messages carry the
     * ClusterItem list from initAmapHomeMapCluster, so clusters are built on a later pass of that
     * loop.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_CLUSTER:
                    initCluster((List<ClusterItem>) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static DevicesMapFragment newInstance() {
        Bundle args = new Bundle();
        DevicesMapFragment fragment = new DevicesMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.my_device);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View v = inflater.inflate(R.layout.fragment_devices_map, container, false);
        ButterKnife.bind(this, v);
        // The location is read before the first load so it can serve as the cluster point;
        // loadData(null) asks for every device with no machine-number filter.
        checkLocationPermission();
        initView();
        loadData(null);
        return v;
    }

    private void initView() {
        mAMapHelper = new AMapHelper(getContext(), mapView, searchHandler, false);
        mAMapHelper.setFence(false);
        mAMapHelper.setCustomMapListener(this);
        mAMapHelper.setMinZoom(14);
        // Pull-to-refresh is switched off; the layout is used only for its loading animation,
        // which loadData starts and stops.
        SwipeRefreshLayout.initUI();
        SwipeRefreshLayout.setEnableRefresh(false);
        initSearchView();
    }

    /**
     * The API level is required by View.setBackground.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {
        searchView.setIconifiedByDefault(false);
        // The SearchView's inner views are found through ids from the platform "android" package;
        // clearing the backgrounds of the search and submit plates removes their default
        // underlines.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("search_plate", "id", "android");
        View v = searchView.findViewById(id);
        v.setBackground(null);

        id = res.getIdentifier("submit_area", "id", "android");
        v = searchView.findViewById(id);
        v.setBackground(null);

        id = res.getIdentifier("search_button", "id", "android");
        // The search button is only looked up for the debug logs below.
        View b = searchView.findViewById(id);

        id = res.getIdentifier("search_src_text", "id", "android");
        searchAutoComplete = searchView.findViewById(id);
        LogUtils.LOGD(getFragmentDescription(), "search_button id = " + id);
        LogUtils.LOGD(getFragmentDescription(), "search_button view ==null" + (b == null));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchKey = s;
                loadData(s);
                LogUtils.LOGD(TAG, "submit = " + s);
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + newText);
                searchKey = newText;
                // Clearing the text reloads the full list; hiding the keyboard is delayed 500 ms
                // on searchHandler.
                if (TextUtils.isEmpty(newText)) {
                    loadData(null);
                    searchHandler.postDelayed(() -> hideSoftInput(), 500);
                }
                return false;
            }
        });
    }

    private void loadData(String machineNumber) {
        // Nothing is requested unless parseLoginStatus() returns true, so the map keeps its
        // current markers when that check fails.
        if (parseLoginStatus()) {
            if (mSubscription != null) {
                SwipeRefreshLayout.finishRefreshing();
                mSubscription.unsubscribe();
            }
            SwipeRefreshLayout.showStartAnimation();
            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API).createBaseApi()
                    .machinesList(machineNumber, new BaseSubscriber<BaseRspObject<List<MachineDTOListBean>>>(getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            SwipeRefreshLayout.finishRefreshing();
                            clearMarkers();
                            Toast.makeText(DevicesMapFragment.this.getContext(), e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<List<MachineDTOListBean>> baseRspObject) {
                            SwipeRefreshLayout.finishRefreshing();
                            // Only a non-error response with a non-null data list replaces
                            // mSourceList and rebuilds the clusters; a null response, an error
                            // flag or null data falls through to clearView, with the toast shown
                            // only while visible and searching. The cast assumes the parsed list
                            // is an ArrayList.
                            if (baseRspObject != null && !baseRspObject.isError()) {
                                ArrayList<MachineDTOListBean> list = (ArrayList<MachineDTOListBean>) baseRspObject.getData();
                                if (list != null) {
                                    mSourceList = list;
                                    initAmapHomeMapCluster(mSourceList);
                                    return;
                                }
                            }
                            if (isSupportVisible() && !TextUtils.isEmpty(searchKey)) {
                                Toast.makeText(DevicesMapFragment.this.getContext(), DevicesMapFragment.this.getContext().getResources().getString(R.string.not_found_device), Toast.LENGTH_SHORT).show();
                            }
                            clearView();
                        }
                    });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Removes the drawn clusters and cached drawables, then the overlay's items.
     */
    private void clearView() {
        clearMarkers();
        if (mAMapClusterOverlay != null) {
            mAMapClusterOverlay.deleteClusterItem();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mapView != null) {
            // initView normally creates the helper already, since onCreateView runs before
            // onActivityCreated; this builds one only if it is still null.
            if (mAMapHelper == null) {
                mAMapHelper = new AMapHelper(getContext(), mapView, searchHandler, false);
                mAMapHelper.setFence(false);
                mAMapHelper.setCustomMapListener(this);
                mAMapHelper.setMinZoom(14);
            }
            GuideInfoWindowAdapter infoWindowAdapter = new GuideInfoWindowAdapter(getContext(), R.layout.window_guide_info);
            // Info-window buttons carry their device as the view tag. btn_detail starts the detail
            // screen through the activity with REQUEST_DEVICE_UPDATE, so the result goes to the
            // activity. btn_go passes lat, long and toAddress extras to the navigation screen.
            infoWindowAdapter.setOnClickListener(v -> {
                if (v.getTag() != null) {
                    MachineDTOListBean deviceObject = (MachineDTOListBean) v.getTag();
                    if (v.getId() == R.id.btn_detail) {
                        Intent intent = DeviceDetailNewActivity.newIntent(getContext(), deviceObject);
                        getActivity().startActivityForResult(intent, REQUEST_DEVICE_UPDATE);
                    } else if (v.getId() == R.id.btn_go) {
                        Intent intent = new Intent(getActivity(), MapNavigationActivity.class).
                                putExtra("lat", deviceObject.getLatitude()).
                                putExtra("long", deviceObject.getLongitude()).
                                putExtra("toAddress", deviceObject.getAddress());
                        startActivity(intent);
                    }
                }
            });
            // The same adapter goes to the helper's map setup and straight onto the map.
            mAMapHelper.initaMapView(savedInstanceState, infoWindowAdapter);
            mapView.getMap().setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    private void initAmapHomeMapCluster(final List<MachineDTOListBean> deviceList) {
        // A null or empty list shows the no_data toast and clears the map instead of posting
        // anything.
        if (deviceList == null || deviceList.size() <= 0) {
            Toast.makeText(getContext(), R.string.no_data, Toast.LENGTH_SHORT).show();
            clearView();
            return;
        }
        final List<ClusterItem> items = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            MachineDTOListBean deviceInfo = deviceList.get(i);
            // A device is skipped when its latitude or longitude is zero or negative, so (0,
            // 116.4) is dropped; if every device is skipped, an empty list is still posted and
            // initCluster shows no markers.
            if (!(deviceInfo.getLatitude() <= 0 || deviceInfo.getLongitude() <= 0)) {
                // The title suffix is the index in the full list, so skipped devices leave gaps,
                // for example distribution0 and distribution2.
                RegionItem regionItem = new RegionItem(deviceInfo.getLatitude(), deviceInfo.getLongitude(), "distribution" + i, "", deviceInfo);
                items.add(regionItem);
            }

        }
        // Posting rather than calling initCluster directly runs the cluster build after the
        // current network callback returns.
        Message message = new Message();
        message.what = INIT_CLUSTER;
        message.obj = items;
        mHandler.sendMessage(message);
    }

    private void initCluster(List<ClusterItem> items) {
        // Old markers are cleared before the null checks, so the map is emptied even when this
        // returns early.
        clearMarkers();
        if (mapView == null || items == null) {
            return;
        }
        // The overlay is created on first use only, so the renderer is set once.
        if (mAMapClusterOverlay == null) {
            initAMapClusterOverlay();
        }
        LatLng latLng = null;
        if (mCurrentLocation != null) {
            latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        }
        // With clusterRadius 60, the radius in pixels is 60 dp converted for the screen density;
        // latLng stays null without a known location.
        mAMapClusterOverlay.initClusterItems(items, Global.dp2px(getContext(), clusterRadius), latLng);
    }

    private void initAMapClusterOverlay() {
        if (mAMapHelper == null) {
            return;
        }
        // The helper owns the overlay; it is created there only if missing, then reused.
        if (mAMapHelper.getClusterOverlay() == null) {
            mAMapHelper.initClusterOverlay();
        }
        mAMapClusterOverlay = mAMapHelper.getClusterOverlay();
        mAMapClusterOverlay.setClusterRenderer(mClusterRender);
    }

    ClusterRender mClusterRender = new ClusterRender() {
        @Override
        public Drawable getDrawAble(int clusterNum) {
            return getCircleDrawable(clusterNum);
        }
    };


    /**
     * Radius in dp is (clusterNum / 10) * step + base, capped at the maximum. A phone cluster of
     * 25 gives i = 2 and 2 * 4 + 36 = 44 dp, and the cap of 80 is reached at i = 11, that is 110
     * items. On a pad, 25 gives 2 * 6 + 50 = 62 dp, and the cap of 100 applies from i = 9 (9 * 6 +
     * 50 = 104).
     */
    public Drawable getCircleDrawable(int clusterNum) {
        int i = clusterNum / 10;
        int defaultStep = 36;
        int defaultPerStep = 4;
        int defaultMaxRadius = 80;
        if (Global.isPad(getContext())) {
            defaultStep = 50;
            defaultPerStep = 6;
            defaultMaxRadius = 100;
        }
        int circleRadius = i * defaultPerStep + defaultStep;
        if (circleRadius > defaultMaxRadius) {
            circleRadius = defaultMaxRadius;
        }
        circleRadius = Global.dp2px(getContext(), circleRadius);
        // The cache is keyed by i, not by radius, so every i above the cap gets its own entry of
        // the same size.
        Drawable bitmapDrawable = mBackDrawAbles.get(i);
        int color = getContext().getResources().getColor(R.color.base_yellow);
        if (bitmapDrawable == null) {
            Bitmap bitmap = Global.drawCircle(circleRadius, color);
            bitmapDrawable = new BitmapDrawable(null, bitmap);
            mBackDrawAbles.put(i, bitmapDrawable);
        }

        return bitmapDrawable;
    }


    /**
     * Does nothing before the views are bound.
     */
    private void clearMarkers() {
        if (mapView != null) {
            clearCluster();
        }
    }

    private void clearCluster() {
        if (mBackDrawAbles != null && mBackDrawAbles.size() > 0) {
            mBackDrawAbles.clear();
        }
        if (mAMapClusterOverlay != null) {
            mAMapClusterOverlay.clear();
        }
    }

    @Override
    public void onCameraChange(float zoom) {

    }

    @Override
    public void onMapClick() {

    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapLongClick(double latitude, double longitude) {

    }

    @Override
    public boolean onMarkerClick(Object marker) {
        // Only logs the marker's class name.
        if (marker != null) {
            LogUtils.LOGD(getFragmentDescription(), "onMarkerClick " + marker.getClass().getName());
        }
        return false;
    }

    @Override
    public void onMarkerDrag(double latitude, double longitude, Object marker) {

    }

    /**
     * TextureMapView needs the fragment's lifecycle calls forwarded to it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The request is cancelled before the map is destroyed, so a late response does not redraw
        // on a destroyed map.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMapReady() {
    }


    private void checkLocationPermission() {
        // Below API 23 the permissions are granted at install, so the location is read directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationUtils.getBestLocation(getContext());
            } else {
                // Request code 1 is matched in onRequestPermissionsResult, and the result arrives
                // after the first load has started. initCluster reads mCurrentLocation only when a
                // response comes back, so a later grant can still be used.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            mCurrentLocation = LocationUtils.getBestLocation(getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                // Indexes 0 and 1 follow the request order, coarse then fine; the location is read
                // only when both are granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mCurrentLocation = LocationUtils.getBestLocation(getContext());
                }
            }
        }

    }

    @OnClick({R.id.top_list_btn, R.id.distribution})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_list_btn:
                // Switches the host activity's ViewPager to its first page.
                ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager);
                viewPager.setCurrentItem(0);
                break;
            case R.id.distribution:
                if (parseLoginStatus()) {
                    clearMarkers();
                    // An empty search key is sent as null, so the reload lists every device rather
                    // than filtering by an empty string.
                    if (TextUtils.isEmpty(searchKey)) {
                        loadData(null);
                    } else {
                        loadData(searchKey);
                    }
                }
                break;
        }
    }

    /**
     * Passed to AMapHelper and used for the delayed keyboard hiding; it handles no messages
     * itself.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
            super.handleMessage(msg);
        }
    };

    public void onRefresh() {
        // Skips the reload while the loading animation is running; reloads the full list
        // regardless of the search key.
        if (!SwipeRefreshLayout.isRefreshing()) {
            loadData(null);
        }
    }

    public void onRefresh(MachineDTOListBean dtoListBean) {
        // The first entry with the same machine id is replaced in place; if none matches, the list
        // is unchanged, but the clusters are still rebuilt from it.
        if (!Global.isEmpty(mSourceList) && dtoListBean != null) {
            int i = 0;
            for (MachineDTOListBean item : mSourceList) {
                if (item.getMachineId() == dtoListBean.getMachineId()) {
                    mSourceList.set(i, dtoListBean);
                    break;
                }
                i++;
            }
            initAmapHomeMapCluster(mSourceList);
        }
    }

    @Override
    public void receiveEvent(Event event) {
        super.receiveEvent(event);
        if (event != null && event.getData().equals(1)) {

        }

    }
}
