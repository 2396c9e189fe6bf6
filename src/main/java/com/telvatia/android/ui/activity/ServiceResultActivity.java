/*
 * Shows service outlets for a chosen service and product type on an AMap map, with a bottom-sheet
 * list of the same providers. The first location fix, and later camera changes that keep the zoom
 * level, set mCurrentLatLng and call loadData, which queries providers within mDistance of that
 * point. Replies are merged by channel network id into mServiceProviders, and only unseen ones go
 * into mNewServiceProviders. On completion the list adapter gets the whole set, the sheet is shown
 * collapsed, and the new batch is posted to mHandler, which adds it to the shared cluster overlay
 * as clusters or as plain markers.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.dornelio.apis.AMapHelper;
import com.dornelio.apis.cluster.ClusterItem;
import com.dornelio.apis.cluster.ClusterOverlay;
import com.dornelio.apis.cluster.RegionItem;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.NetworkUtil;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.ServiceOperation;
import com.telvatia.android.model.ServiceProviderObject;
import com.telvatia.android.ui.adapter.ServiceListAdapter;
import com.telvatia.android.ui.adapter.ServiceProviderInfoAdapter;
import com.melrinia.apis.common.ClusterRender;
import com.melrinia.apis.common.CustomMapListener;
import com.melrinia.apis.common.LocationMapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both map listener interfaces so AMapHelper can report camera moves and location fixes
 * back here; most of the other map callbacks are left empty.
 */
public class ServiceResultActivity extends BaseActivity implements CustomMapListener,LocationMapListener {
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.service_map)
    TextureMapView serviceMap;
    @BindView(R.id.service_bottom_sheet)
    NestedScrollView serviceBottomSheet;
    @BindView(R.id.service_list)
    RecyclerView serviceList;

    /**
     * Read from the intent extras and sent unchanged as the "system" query parameter; mProductType
     * below becomes "channel".
     */
    private String mServiceType;
    private String mProductType;
    private AMapHelper mAMapHelper;

    /**
     * Message codes for mHandler: ADD_CLUSTER sends a batch to initClusters, ADD_MARKER to
     * addMarkers.
     */
    private final static int ADD_CLUSTER = 100;
    private final static int ADD_MARKER = 101;
    /**
     * Cluster background cache keyed by size step (clusterNum / 10), not by pixel radius.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();
    /**
     * Keyed by channel network id and holding every provider loaded so far, so a provider returned
     * again by a later query is skipped.
     */
    private HashMap<Integer, ServiceProviderObject> mServiceProviderHashMap = new HashMap<>();
    /**
     * All providers loaded so far, in load order; handed whole to the list adapter after each
     * query.
     */
    private ArrayList<ServiceProviderObject> mServiceProviders = new ArrayList<>();
    /**
     * Only the providers first seen in the latest reply; cleared at the start of each onNext.
     */
    private ArrayList<ServiceProviderObject> mNewServiceProviders = new ArrayList<>();

    /**
     * Filled in initView; its pixel height sets the sheet's peek height.
     */
    DisplayMetrics outMetrics;

    private ServiceListAdapter mAdapter;
    private BottomSheetBehavior mBottomSheetBehavior;

    /**
     * Sent unchanged as the "distance" parameter of every query.
     */
    private int mDistance = 100;
    // Center of the map used for the last query
    private LatLng mCurrentLatLng;

    private ClusterOverlay mClusterOverlay;
    /**
     * Updated on every location fix; only the first fix is copied into mCurrentLatLng.
     */
    private LatLng curLocationLatLng = null;
    // Draws cluster backgrounds sized by the number of items
    ClusterRender mClusterRender = new ClusterRender() {
        @Override
        public Drawable getDrawAble(int clusterNum) {
            return getCircleDrawable(clusterNum);
        }
    };

    /**
     * Zoom of the previous camera change, 0 until the first one, so a batch loaded before any
     * camera change goes to initClusters because 0 < 6.
     */
    float lastZoom = 0;
    /**
     * Lets the next camera change at an unchanged zoom trigger a query; cleared after each query
     * and before moving the camera to a tapped list item.
     */
    boolean isReload = true;
    /**
     * Centers the map on a tapped provider and collapses the sheet so the map is visible.
     */
    ServiceListAdapter.OnItemClickListener itemClickListener = new ServiceListAdapter.OnItemClickListener() {
        @Override
        public void onServiceClick(ServiceProviderObject item) {
            if (item != null) {
                LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
                // 12.0F equals the minimum zoom set in onCreate.
                serviceMap.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0F));
                // The camera move calls onCameraChange; with isReload false it only records the
                // zoom and re-arms isReload, so jumping to an item does not start a query.
                isReload = false;
                if (mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_result);
        ButterKnife.bind(this);
        isReload = true;
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deactivates the map helper before leaving, as onKeyDown and onDestroy also do.
                if (mAMapHelper != null) {
                    mAMapHelper.deactivate();
                }
                onBackPressedSupport();
            }
        });
        Intent data = getIntent();
        if (data != null) {
            mServiceType = data.getStringExtra("serviceType");
            mProductType = data.getStringExtra("productType");
        }
        // Must run before the next lines, because it creates mAMapHelper, which they use.
        initView();
        ServiceProviderInfoAdapter serviceProviderInfoAdapter = new ServiceProviderInfoAdapter(this);
        // The same info-window adapter goes to the helper and directly to the map.
        mAMapHelper.initaMapView(savedInstanceState,serviceProviderInfoAdapter);
        mAMapHelper.setMinZoom(12.0F);
        serviceMap.getMap().setInfoWindowAdapter(serviceProviderInfoAdapter);
        // Only warns; the map and location-driven loading still start.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.exception_message_no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getActivityDescription() {
        return "\u670d\u52a1\u7f51\u70b9\u7ed3\u679c";
    }

    /**
     * Builds the launch intent; onCreate reads the same two extra keys back.
     */
    public static Intent newIntent(Context packageContext, String serviceType, String productType) {
        Intent intent = new Intent(packageContext, ServiceResultActivity.class);
        intent.putExtra("serviceType", serviceType);
        intent.putExtra("productType", productType);
        return intent;
    }



    /**
     * Starts the sheet hidden with zero peek height until data arrives, creates the map helper
     * with mHandler, and wires up the list.
     */
    private void initView() {
        outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mBottomSheetBehavior = BottomSheetBehavior.from(serviceBottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.setPeekHeight(0);
        // Guarded so a repeated call keeps the existing helper and its listeners.
        if (mAMapHelper == null) {
            mAMapHelper = new AMapHelper(this, serviceMap, mHandler, true);
            mAMapHelper.setCustomMapListener(this);
            mAMapHelper.setLocationMapListener(this);
            mAMapHelper.setFence(false);
        }
        mAdapter = new ServiceListAdapter(this);
        mAdapter.setOnItemClickListener(itemClickListener);

        serviceList.setLayoutManager(new LinearLayoutManager(this));
        serviceList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        serviceList.setAdapter(mAdapter);
    }

    /**
     * Puts the newly loaded service providers on the map.
     */
    private void initMapData() {
        // Nothing to draw when the latest reply added no new providers.
        if (mNewServiceProviders == null || mNewServiceProviders.isEmpty()) {
            return;
        }
        List<ClusterItem> markers = new ArrayList<ClusterItem>();
        for (ServiceProviderObject serviceprovider : mNewServiceProviders) {
            // Each item wraps the provider object together with its position and outlet name.
            RegionItem regionItem = new RegionItem(serviceprovider.getLatitude(), serviceprovider.getLongitude(), serviceprovider.getOutletsName(), "", serviceprovider);
            markers.add(regionItem);
        }

        // Cluster at low zoom levels, plain markers otherwise
        if (lastZoom < 6) {
            // Posting to mHandler defers the overlay work until after the current network callback
            // returns.
            Message msg = Message.obtain();
            msg.what = ADD_CLUSTER;
            msg.obj = markers;
            mHandler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = ADD_MARKER;
            msg.obj = markers;
            mHandler.sendMessage(msg);
        }
    }


    private void clearClusters() {
        if (mClusterOverlay != null) {
            mClusterOverlay.setCanReDraw(false);
            mClusterOverlay.clear();
        }
    }

    /**
     * mCurrentLatLng here is the center of the query that produced this batch.
     */
    private void initClusters(List<ClusterItem> items) {
        if (items == null || serviceMap == null) {
            return;
        }
        // The overlay is created lazily by the first batch, whichever of the two paths it takes.
        if (mClusterOverlay == null) {
            initClusterOverlay();
        }
        // Redraw is switched back on in case clearClusters turned it off.
        mClusterOverlay.setCanReDraw(true);
        mClusterOverlay.addNewClusterItems(items, 60, mCurrentLatLng);
    }

    private void addMarkers(List<ClusterItem> items) {
        if (items == null || serviceMap == null) {
            return;
        }
        if (mClusterOverlay == null) {
            initClusterOverlay();
        }
        mClusterOverlay.setCanReDraw(true);
        mClusterOverlay.addMarkers(items);
    }

    /**
     * Reuses the helper's overlay if it already has one, then installs mClusterRender so cluster
     * icons come from getCircleDrawable.
     */
    private void initClusterOverlay() {
        if (mAMapHelper != null) {
            if (mAMapHelper.getClusterOverlay() == null) {
                mAMapHelper.initClusterOverlay();
            }
            mClusterOverlay = mAMapHelper.getClusterOverlay();
            mClusterOverlay.setCanReDraw(true);
            mClusterOverlay.setClusterRenderer(mClusterRender);
        }
    }

    // Circle grows with every ten items, up to a maximum; cached per size step
    private Drawable getCircleDrawable(int clusterNum) {
        // Example: 57 items give step 5, a phone radius of 36 + 20 = 56 dp and a pad radius of 50
        // + 30 = 80 dp; phones reach the 80 cap at step 11 (110 items), pads pass the 100 cap at
        // step 9 (90 items).
        int radiu = clusterNum / 10;
        int radius = 0;
        if (Global.isPad(this)) {
            radius = 50 + radiu * 6;
            if (radius > 100) {
                radius = 100;
            }

        } else {
            radius = 36 + radiu * 4;
            if (radius > 80) {
                radius = 80;
            }

        }

        // Converted from dp to pixels before drawing.
        radius = Global.dp2px(this, radius);
        // Cached by step, so steps past the cap draw equal circles under separate keys; the colour
        // is read on every call but used only on a cache miss.
        Drawable drawable = mBackDrawAbles.get(radiu);
        int backColor = getResources().getColor(R.color.base_yellow);
        if (drawable == null) {
            Bitmap bitmap = Global.drawCircle(radius, backColor);
            drawable = new BitmapDrawable(null, bitmap);
            mBackDrawAbles.put(radiu, drawable);
        }
        return drawable;
    }

    // Queries service providers around the current map center
    private void loadData() {
        // Requires mCurrentLatLng to be set; both callers assign it just before calling.
        HashMap<String, Object> prams = new HashMap<>();
        prams.put("system", mServiceType);
        prams.put("channel", mProductType);
        prams.put("distance", mDistance);
        prams.put("latitude", mCurrentLatLng.latitude);
        prams.put("longitude", mCurrentLatLng.longitude);
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getServiceProviders(prams, new BaseSubscriber<BaseRspObject<ServiceOperation>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(ServiceResultActivity.this, e.message, Toast.LENGTH_LONG).show();
                        // Hides the sheet on failure, first making it hideable because onCompleted
                        // turns that off when showing it.
                        if (BottomSheetBehavior.STATE_HIDDEN != mBottomSheetBehavior.getState()) {
                            mBottomSheetBehavior.setHideable(true);
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<ServiceOperation> response) {
                        // The new batch starts empty, so a reply with nothing new adds nothing.
                        if (mNewServiceProviders == null) {
                            mNewServiceProviders = new ArrayList<>();
                        } else {
                            mNewServiceProviders.clear();
                        }
                        if (response != null && !response.isError()) {
                            ServiceOperation operationBaseEntity = response.getData();
                            if (operationBaseEntity != null) {
                                ArrayList<ServiceProviderObject> dataList = (ArrayList<ServiceProviderObject>) operationBaseEntity.getChanNetDTOList();
                                if (dataList != null && dataList.size() > 0) {
                                    // Keep only providers not loaded before
                                    for (int i = 0; i < dataList.size(); i++) {
                                        // A provider whose id is already known is skipped, even if
                                        // its data differ.
                                        if (!mServiceProviderHashMap.containsKey(dataList.get(i).getChanNetId())) {
                                            mServiceProviderHashMap.put(dataList.get(i).getChanNetId(), dataList.get(i));
                                            mNewServiceProviders.add(dataList.get(i));
                                            mServiceProviders.add(dataList.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.LOGI("", "\u5f53\u524d\u6570\u636e\u6761\u6570====" + mServiceProviders.size());
                        // The adapter always gets the full accumulated list, not just the new
                        // batch.
                        mAdapter.setDataList(mServiceProviders);
                        // mServiceProviders only grows, so the no-data toast can appear only while
                        // nothing has loaded yet.
                        if (mServiceProviders == null || mServiceProviders.size() == 0) {
                            Toast.makeText(ServiceResultActivity.this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        } else {
                            // Example: a 1920-pixel-tall screen gives a 480-pixel peek.
                            mBottomSheetBehavior.setPeekHeight(outMetrics.heightPixels / 4);
                            // Only a hidden sheet is moved to collapsed; an expanded or collapsed
                            // sheet stays as it is.
                            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                                mBottomSheetBehavior.setHideable(false);
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            // Draws only providers first seen in this reply, since earlier ones
                            // were drawn by earlier calls.
                            initMapData();
                        }
                    }
                });
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onMapClick() {

    }

    @Override
    public void onMapLongClick(double lat, double lng) {

    }

    @Override
    public void onCameraChange(float currentZoomLevel) {

    }

    @Override
    public boolean onMarkerClick(Object obj) {
        return true;
    }

    @Override
    public void onMarkerDrag(double lat, double lng, Object obj) {

    }

    @Override
    public void onMapLoaded() {

    }


    /**
     * Adds clusters or plain markers to the map.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the ClusterItem list built in initMapData.
            switch (msg.what) {
                case ADD_CLUSTER:
                    initClusters((List<ClusterItem>) msg.obj);
                    break;
                case ADD_MARKER:
                    addMarkers((List<ClusterItem>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // The map view has its own pause, resume and destroy calls, forwarded from the matching
        // activity callbacks.
        if (null != serviceMap) {
            serviceMap.onPause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (serviceMap != null) {
            serviceMap.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAMapHelper != null) {
            mAMapHelper.deactivate();
        }
        if (serviceMap != null) {
            serviceMap.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Deactivates the helper and finishes, then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAMapHelper != null) {
                mAMapHelper.deactivate();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Reloads once the zoom level stays unchanged between two camera changes
    @Override
    public void onCameraChange(float currentZoomLevel, double lat, double lng) {
        // Example: zoom 14 then 14 with isReload true queries at the new center; zoom 14 then 15
        // only records 15 and re-arms.
        if (lastZoom == currentZoomLevel && isReload) {
            mCurrentLatLng = new LatLng(lat, lng);
            loadData();
            // After a query, the next same-zoom change only re-arms, so two more changes at that
            // zoom are needed before the next query.
            isReload = false;
        } else {
            lastZoom = currentZoomLevel;
            isReload = true;
        }
    }

    @Override
    public void onLocationChanged(String aoiName,double lat, double lng) {
        curLocationLatLng = new LatLng(lat, lng);
        // First location fix triggers the initial query
        if (mCurrentLatLng == null) {
            mCurrentLatLng = curLocationLatLng;
            loadData();
            // Same guard as after a camera-driven query, so the next camera change does not query
            // again at once.
            isReload = false;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // An expanded sheet is collapsed first; only otherwise does back leave the screen.
        if (BottomSheetBehavior.STATE_EXPANDED == mBottomSheetBehavior.getState()) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressedSupport();
        }
    }

}
