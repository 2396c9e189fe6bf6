/*
 * Shows the user's devices on a map as clustered markers, with a search box that filters them by
 * machine number. Creating the view checks location permission, builds the map helper and search
 * box, then calls loadData, which requests the device list from the server. A successful list goes
 * to initAmapHomeMapCluster, which drops devices with non-positive coordinates, wraps the rest as
 * cluster items and posts them to mHandler, whose message runs initCluster to feed the helper's
 * cluster overlay. Cluster icons come from getCircleDrawable and are cached by size level until
 * clearCluster empties the cache. The info window's buttons open the device detail screen or a
 * navigation screen for the tapped device.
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
public class IncDevicesMapFragment extends BaseMainFragment implements CustomMapListener {
    /**
     * Log tag used by the search listener's debug output.
     */
    private static final String TAG = "DevicesMapFragment";

    /**
     * Arguments are an empty bundle, so the fragment reads no settings from them.
     */
    public static IncDevicesMapFragment newInstance() {
        Bundle args = new Bundle();
        IncDevicesMapFragment fragment = new IncDevicesMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.amap)
    TextureMapView mapView;
    @BindView(R.id.distribution)
    View distribution;//分布查看

    @BindView(R.id.top_list_btn)
    View topListBtn;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.SwipeRefreshLayout)
    LinEHomeRefreshLayout SwipeRefreshLayout;
    /**
     * Created in initView and again in onActivityCreated if still null; it owns the cluster
     * overlay and receives map callbacks through this fragment.
     */
    AMapHelper mAMapHelper = null;
    /**
     * Set only when location permission is held; initCluster passes it to the overlay, and it
     * stays null if permission is refused.
     */
    Location mCurrentLocation;
    /**
     * Taken lazily from the helper by initAMapClusterOverlay the first time clusters are drawn.
     */
    private ClusterOverlay mAMapClusterOverlay;
    /**
     * Cluster radius in dp; initCluster converts it to pixels before handing it to the overlay.
     */
    private int clusterRadius = 60;

    /**
     * Current search text; it decides whether a "not found" toast is shown and what the
     * distribution button reloads.
     */
    private String searchKey = "";
    View searchAutoComplete;

    /**
     * Cluster icon cache keyed by size level (cluster count / 10), not by exact count.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();

    /**
     * Last successfully loaded device list, patched in place by onRefresh(MachineDTOListBean).
     */
    private List<MachineDTOListBean> mSourceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.my_device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View v = inflater.inflate(R.layout.fragment_devices_map, container, false);
        ButterKnife.bind(this, v);
        // If permission is already held, the location is read here, before any device data
        // arrives, so initCluster can use it; otherwise it is filled in by
        // onRequestPermissionsResult.
        checkLocationPermission();
        initView();
        // A null machine number asks the server for every device.
        loadData(null);
        return v;
    }

    private void initView() {
        mAMapHelper = new AMapHelper(getContext(), mapView, searchHandler, false);
        mAMapHelper.setFence(false);
        mAMapHelper.setCustomMapListener(this);
        mAMapHelper.setMinZoom(14);
        // Pull-to-refresh is turned off, so the layout is used only for its loading animation
        // around requests.
        SwipeRefreshLayout.initUI();
        SwipeRefreshLayout.setEnableRefresh(false);

        initSearchView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {
        searchView.setIconifiedByDefault(false);
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("search_plate", "id", "android");
        View view = searchView.findViewById(id);
        view.setBackground(null);

        id = res.getIdentifier("submit_area", "id", "android");
        view = searchView.findViewById(id);
        view.setBackground(null);

        id = res.getIdentifier("search_button", "id", "android");
        view = searchView.findViewById(id);

        id = res.getIdentifier("search_src_text", "id", "android");
        // Kept in a field; the other looked-up views are only logged.
        searchAutoComplete = searchView.findViewById(id);

        LogUtils.LOGD(getFragmentDescription(), "search_button id = " + id);
        LogUtils.LOGD(getFragmentDescription(), "search_button view ==null" + (view == null));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchKey = query;
                loadData(query);
                LogUtils.LOGD(TAG, "submit = " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + newText);
                searchKey = newText;

                // Clearing the box reloads every device and hides the keyboard half a second later
                // through searchHandler.
                if (TextUtils.isEmpty(newText)) {
                    loadData(null);
                    searchHandler.postDelayed(() -> hideSoftInput(), 500);
                }

                return false;
            }
        });

    }

    /**
     * The in-flight device request, cancelled by the next loadData and by onDestroy.
     */
    private Subscription mSubscription = null;

    /**
     * 加载设备数据
     *
     * @param machineNumber null的话是查找所有
     */
    private void loadData(String machineNumber) {
        // Nothing is requested unless parseLoginStatus reports true.
        if (parseLoginStatus()) {
            // Cancels the previous request so only the newest response can redraw the map.
            if (mSubscription != null) {
                SwipeRefreshLayout.finishRefreshing();
                mSubscription.unsubscribe();
            }
            SwipeRefreshLayout.showStartAnimation();
            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API).createBaseApi()
                    .getIncMapDevicesList(machineNumber,
                            new BaseSubscriber<BaseRspObject<List<MachineDTOListBean>>>(getContext()) {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable e) {
                                    SwipeRefreshLayout.finishRefreshing();
                                    clearMarkers();
                                    Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(BaseRspObject<List<MachineDTOListBean>> baseRspObject) {
                                    SwipeRefreshLayout.finishRefreshing();
                                    if (baseRspObject != null && !baseRspObject.isError()) {
                                        ArrayList<MachineDTOListBean> list = (ArrayList<MachineDTOListBean>) baseRspObject
                                                .getData();

                                        // A non-null list, even an empty one, goes to the cluster
                                        // builder, which shows the no-data toast when it is empty;
                                        // an error response or null data falls through to the
                                        // lines below.
                                        if (list != null) {
                                            mSourceList = list;
                                            initAmapHomeMapCluster(mSourceList);
                                            return;
                                        }

                                    }
                                    // The "not found" toast appears only while the fragment is
                                    // visible and a search key is set.
                                    if (isSupportVisible() && !TextUtils.isEmpty(searchKey)) {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string
                                                .not_found_device), Toast.LENGTH_SHORT).show();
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
     * Empties the overlay's markers and icon cache, then deletes its cluster items.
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
        // Repeats the helper setup in case onCreateView did not create it, then installs the info
        // window adapter through the helper and directly on the map.
        if (mapView != null) {
            if (mAMapHelper == null) {
                mAMapHelper = new AMapHelper(getContext(), mapView, searchHandler, false);
                mAMapHelper.setFence(false);
                mAMapHelper.setCustomMapListener(this);
                mAMapHelper.setMinZoom(14);
            }
            GuideInfoWindowAdapter infoWindowAdapter = new GuideInfoWindowAdapter(getContext(), R.layout
                    .window_guide_info);

            infoWindowAdapter.setOnClickListener(v -> {

                // The click handler expects the clicked view's tag to hold the device bean.
                if (v.getTag() != null) {
                    MachineDTOListBean deviceObject = (MachineDTOListBean) v.getTag();
                    if (v.getId() == R.id.btn_detail) {
                        //设备详情
                        deviceObject.setInc(true);
                        Intent intent = DeviceDetailNewActivity.newIntent(getContext(), deviceObject);
                        // Started from the host activity, so the result with REQUEST_DEVICE_UPDATE
                        // is delivered to the activity rather than to this fragment.
                        getActivity().startActivityForResult(intent, REQUEST_DEVICE_UPDATE);
                    } else if (v.getId() == R.id.btn_go) {
                        Intent intent = new Intent(getActivity(), MapNavigationActivity.class);
                        // The navigation screen reads the target under the keys "lat", "long" and
                        // "toAddress".
                        intent = intent.putExtra("lat", deviceObject.getLatitude())
                                .putExtra("long", deviceObject.getLongitude())
                                .putExtra("toAddress", deviceObject.getAddress());
                        startActivity(intent);
                    }
                }
            });
            mAMapHelper.initaMapView(savedInstanceState, infoWindowAdapter);
            mapView.getMap().setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    public static final int REQUEST_DEVICE_UPDATE = 100;

    private void initAmapHomeMapCluster(List<MachineDTOListBean> deviceList) {

        if (deviceList != null && deviceList.size() > 0) {
            List<ClusterItem> items = new ArrayList<ClusterItem>();
            MachineDTOListBean deviceInfo;
            ClusterItem regionItem;
            for (int i = 0; i < deviceList.size(); i++) {
                deviceInfo = deviceList.get(i);
                // A zero or negative latitude or longitude drops the device; e.g. a device at
                // longitude -3.7 is never shown.
                if (deviceInfo.getLatitude() <= 0 || deviceInfo.getLongitude() <= 0) {
                    continue;
                }
                // The title uses the index in the full list, so skipped devices leave gaps: with
                // device 1 skipped, the titles are distribution0 and distribution2.
                regionItem = new RegionItem(deviceInfo.getLatitude(), deviceInfo.getLongitude(), "distribution"
                        + i, "", deviceInfo);
                items.add(regionItem);
            }

            // Handing the items to mHandler makes initCluster run later, as a message on the
            // looper of the thread that created the fragment.
            Message message = new Message();
            message.what = INIT_CLUSTER;
            message.obj = items;
            mHandler.sendMessage(message);
        } else {
            // An empty list shows a no-data toast and clears the map.
            Toast.makeText(getContext(), R.string.no_data, Toast.LENGTH_SHORT).show();
            clearView();
        }
    }

    ClusterRender mClusterRender = new ClusterRender() {
        @Override
        public Drawable getDrawAble(int clusterNum) {
            return getCircleDrawable(clusterNum);
        }
    };

    /**
     * 地图上的点聚合图标如果设计成固定半径，当数字位数过大时，容易出现半个数字贴近边缘的情况
     * 动态设置半径，依据数字位数做调整可以避免这种情况
     *
     * @param clusterNum
     * @return
     */
    public Drawable getCircleDrawable(int clusterNum) {
        // Radius grows by perStep for every ten items and is capped: on a phone 25 items gives
        // level 2 and 36+8=44 dp, while 150 gives 36+60=96, capped to 80; on a pad it is 50+6 per
        // level, capped at 100.
        int level = clusterNum / 10;
        int step = 36;
        int perStep = 4;
        int maxRadius = 80;
        if (Global.isPad(getContext())) {
            step = 50;
            perStep = 6;
            maxRadius = 100;
        }

        int pixelAdd = level * perStep;
        int radius = step + pixelAdd;
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        // The dp radius is turned into pixels before the circle bitmap is drawn.
        radius = Global.dp2px(getContext(), radius);
        Drawable d = mBackDrawAbles.get(level);
        int color = getContext().getResources().getColor(R.color.base_yellow);

        // Only the first drawable for each level is built; later clusters of that level reuse it
        // until clearCluster empties the cache.
        if (d == null) {
            Bitmap bitmap = Global.drawCircle(radius, color);
            d = new BitmapDrawable(null, bitmap);
            mBackDrawAbles.put(level, d);
        }

        return d;
    }

    private static final int INIT_CLUSTER = 2;
    /**
     * Runs initCluster for INIT_CLUSTER messages and ignores every other code.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_CLUSTER:
                    initCluster((List<ClusterItem>) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }

    };

    /**
     * Clears existing markers before drawing, so each call replaces the previous clusters instead
     * of adding to them.
     */
    private void initCluster(List<ClusterItem> clusterItems) {
        clearMarkers();
        if (mapView != null && clusterItems != null) {
            if (mAMapClusterOverlay == null) {
                initAMapClusterOverlay();
            }

            LatLng _latLng = null;
            if (mCurrentLocation != null) {
                _latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }

            // The radius is passed in pixels, e.g. 60 dp becomes 120 px at a density of 2,
            // together with the user's position or null.
            mAMapClusterOverlay.initClusterItems(clusterItems, Global.dp2px(getContext(), clusterRadius), _latLng);
        }

    }


    /**
     * Asks the helper to create its overlay if absent, then attaches the circle renderer each time
     * the field is filled.
     */
    private void initAMapClusterOverlay() {
        if (mAMapHelper != null) {
            if (mAMapHelper.getClusterOverlay() == null) {
                mAMapHelper.initClusterOverlay();
            }
            mAMapClusterOverlay = mAMapHelper.getClusterOverlay();
            mAMapClusterOverlay.setClusterRenderer(mClusterRender);
        }

    }

    private void clearMarkers() {
        if (mapView != null) {
            clearCluster();
        }
    }

    private void clearCluster() {
        // Emptying the cache forces icon sizes to be rebuilt on the next render.
        if (mBackDrawAbles != null && mBackDrawAbles.size() > 0) {
            mBackDrawAbles.clear();
        }

        if (mAMapClusterOverlay != null) {
            mAMapClusterOverlay.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // The map view needs its state saved, resumed, paused and destroyed in step with the
            // fragment.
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
        // The request is cancelled first so a late response cannot reach a destroyed map.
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

    /**
     * Only logs the tapped object's class and returns false.
     */
    @Override
    public boolean onMarkerClick(Object object) {

        if (object != null)
            LogUtils.LOGD(getFragmentDescription(), "onMarkerClick " + object.getClass().getName());

        return false;
    }

    @Override
    public void onMarkerDrag(double latitude, double longitude, Object object) {
    }

    @Override
    public void onMapReady() {
    }

    // Android 6.0 及以上需要运行时申请定位权限
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat
                    .checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            } else {
                mCurrentLocation = LocationUtils.getBestLocation(getContext());
            }
        } else {
            mCurrentLocation = LocationUtils.getBestLocation(getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in checkLocationPermission, and the location is read only
        // when both permissions were granted.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationUtils.getBestLocation(getContext());
            }
        }
    }

    /**
     * The distribution button reloads with the current search key, or all devices if none; the
     * list button switches the host activity's pager to its first page.
     */
    @OnClick({R.id.distribution, R.id.top_list_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.distribution:
                if (parseLoginStatus()) {
                    clearMarkers();
                    if (TextUtils.isEmpty(searchKey)) {
                        loadData(null);
                    } else {
                        loadData(searchKey);
                    }
                }
                break;
            case R.id.top_list_btn:
                ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager);
                viewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * A reload is skipped while the loading animation is still running.
     */
    public void onRefresh() {
        if (!SwipeRefreshLayout.isRefreshing()) {
            loadData(null);
        }
    }

    /**
     * Replaces the entry whose machine id matches the given device, then rebuilds every cluster
     * from the whole list; with no match the list is unchanged but still redrawn.
     */
    public void onRefresh(MachineDTOListBean dtoListBean) {
        if (Global.isEmpty(mSourceList) || dtoListBean == null)
            return;

        int position = 0;
        for (MachineDTOListBean item : mSourceList) {
            if (item.getMachineId() == dtoListBean.getMachineId()) {
                mSourceList.set(position, dtoListBean);
                break;
            }
            position++;
        }
        initAmapHomeMapCluster(mSourceList);
    }

    @Override
    public void receiveEvent(Event event) {
        super.receiveEvent(event);
        if (event != null && event.getData().equals(1)) {
        }
    }

}
