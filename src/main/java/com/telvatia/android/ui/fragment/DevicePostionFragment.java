/*
 * Shows one device's position on an AMap TextureMapView and lets the user recentre, enlarge or
 * navigate to it. newInstance stores the device in the arguments, onCreate reads it back and
 * derives latLng, onCreateView binds the views, checks location permission and builds the
 * AMapHelper, and onActivityCreated installs the info-window adapter, initialises the map and
 * places the marker through updatePosition. Resume, pause, destroy and save-state calls are passed
 * on to the map view. The enlarge button moves the map container between the host activity's
 * detail layout and its root content frame.
 */
package com.telvatia.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.dornelio.apis.AMapHelper;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.util.LocationUtils;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.DeviceDetailNewActivity;
import com.telvatia.android.ui.activity.MapNavigationActivity;
import com.telvatia.android.ui.widget.GuideInfoWindowAdapter;
import com.telvatia.android.ui.widget.MapContainer;
import com.melrinia.apis.common.CustomMapListener;

@BindEventBus()
public class DevicePostionFragment extends BaseMainFragment implements CustomMapListener {
    private static final String TAG = "DevicePostionFragment";
    private static final int INIT_CLUSTER = 2;
    public static final int REQUEST_DEVICE_UPDATE = 100;
    public static final int RESULT_REFRESH = 101;

    /**
     * Set by the generated binding class during ButterKnife.bind in onCreateView, so these are
     * null before the view exists.
     */
    @BindView(R.id.amap)
    TextureMapView mapView;
    @BindView(R.id.to_my_location)
    ImageView toMyLocation;
    @BindView(R.id.enlarge)
    ImageView enlarge;
    @BindView(R.id.map_container)
    MapContainer mapContainer;
    @BindView(R.id.tv_map_position)
    TextView tvMapPosition;
    @BindView(R.id.current_location_text)
    TextView currentLocationText;

    /**
     * Built in initView, or in onActivityCreated when absent; updatePosition and moveToPosition
     * check it for null, so calls made before the view exists only update latLng or do nothing.
     */
    AMapHelper mAMapHelper = null;
    /**
     * Filled from LocationUtils.getBestLocation only once both location permissions are granted,
     * either at check time or in the permission result.
     */
    private Location mCurrentLocation;
    private MachineDTOListBean deviceObject;
    /**
     * Device coordinates: first taken from the arguments in onCreate, then replaced by each
     * non-null updatePosition; the location button recentres on this value.
     */
    private LatLng latLng;

    @Override
    protected boolean isFirstIndexFragment() {
        return true;
    }

    /**
     * Passed to AMapHelper and also used to post the delayed keyboard hide in onResume; every
     * message falls to default and goes on to Handler.handleMessage.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * deviceObject must be non-null, since its coordinates are read in onCreate. The device is
     * kept in the arguments Bundle, so a fragment the system recreates has it too.
     */
    public static DevicePostionFragment newInstance(MachineDTOListBean deviceObject) {
        Bundle args = new Bundle();
        DevicePostionFragment fragment = new DevicePostionFragment();
        args.putSerializable(DeviceDetailNewActivity.DEVICE_DATA, deviceObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built through newInstance, in which case
        // this line throws.
        deviceObject = (MachineDTOListBean) getArguments().getSerializable(DeviceDetailNewActivity.DEVICE_DATA);
        latLng = new LatLng(deviceObject.getLatitude(), deviceObject.getLongitude());
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.my_device);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Changes the pixel format of the host activity's whole window, not just this fragment's
        // view, and the change remains after the fragment is gone.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View v = inflater.inflate(R.layout.fragment_device_position, container, false);
        // Must come before initView, which reads mapView and currentLocationText.
        ButterKnife.bind(this, v);
        // When permission is missing the request is asynchronous; the location is then read in
        // onRequestPermissionsResult.
        checkLocationPermission();
        initView();
        return v;
    }

    @OnClick(R.id.to_my_location)
    public void onMyLocationClick(View view) {
        moveToPosition();
    }

    @OnClick(R.id.enlarge)
    public void onEnlargeClick(View view) {
        // Looks the views up in the host activity's content frame, so that activity's layout must
        // contain fl_content_map, detail_ll and scroll_root, or the calls below fail on null.
        FrameLayout content = ((AppCompatActivity) getActivity()).findViewById(android.R.id.content);
        FrameLayout contentMap = content.findViewById(R.id.fl_content_map);
        LinearLayout detailLL = content.findViewById(R.id.detail_ll);
        NestedScrollView scrollRoot = content.findViewById(R.id.scroll_root);
        // The parent decides the state: inside detail_ll the map is small and gets enlarged;
        // anywhere else it is shrunk back.
        if (contentMap.getParent() instanceof LinearLayout) {//放大
            // A view can have only one parent, so it is removed before addView, which otherwise
            // throws IllegalStateException.
            detailLL.removeView(contentMap);
            content.addView(contentMap, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // The cast requires mapView's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams rtp = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            rtp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mapView.setLayoutParams(rtp);
        } else {//缩小
            RelativeLayout.LayoutParams rtp = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            rtp.height = Global.dp2px(getContext(), 250);
            mapView.setLayoutParams(rtp);
            content.removeView(contentMap);
            // addView without an index appends, so the map returns as the last child of detail_ll.
            detailLL.addView(contentMap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Delayed by 200 ms so the scroll reads contentMap.getTop after the re-added view has
            // been laid out.
            scrollRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollRoot.scrollTo(0, contentMap.getTop());
                }
            }, 200);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * A null device is ignored. latLng is updated even when the helper is not ready yet; the
     * marker, zoom 14 and centring are applied only once the helper exists.
     */
    public void updatePosition(MachineDTOListBean deviceObject) {
        if (deviceObject != null) {
            latLng = new LatLng(deviceObject.getLatitude(), deviceObject.getLongitude());
            if (mAMapHelper != null) {
                mAMapHelper.setAppointMark(latLng, deviceObject);
                mAMapHelper.setDefaultZoomSize(14);
                mAMapHelper.movePositionToCenter(latLng);
            }
        }
    }

    private void initView() {
        mAMapHelper = new AMapHelper(getContext(), mapView, searchHandler, false);
        mAMapHelper.setFence(false);
        mAMapHelper.setCustomMapListener(this);
        // deviceObject is set in onCreate from the arguments newInstance gives.
        currentLocationText.setText(deviceObject.getAddress());
    }

    /**
     * Centres on the device coordinates in latLng, not on mCurrentLocation.
     */
    public void moveToPosition() {
        if (latLng != null && mAMapHelper != null) {
            mAMapHelper.movePositionToCenter(latLng);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mapView != null) {
            // The helper is normally created in initView. This branch only builds it when absent;
            // the device marker is placed once the map view is initialised.
            if (mAMapHelper == null) {
                mAMapHelper = new AMapHelper(getContext(), mapView, searchHandler, false);
                mAMapHelper.setFence(false);
                mAMapHelper.setCustomMapListener(this);
            }
            // Click listener reads the device from the clicked view's tag; views without a tag are
            // ignored.
            GuideInfoWindowAdapter infoWindowAdapter = new GuideInfoWindowAdapter(getContext(), R.layout.window_guide_info_2);
            infoWindowAdapter.setOnClickListener(v -> {
                if (v.getTag() != null) {
                    MachineDTOListBean deviceObject = (MachineDTOListBean) v.getTag();
                    switch (v.getId()) {
                        case R.id.btn_go:
                            // The extra keys "lat", "long" and "toAddress" must match what
                            // MapNavigationActivity reads.
                            Intent intent = new Intent(getActivity(), MapNavigationActivity.class)
                                    .putExtra("lat", deviceObject.getLatitude())
                                    .putExtra("long", deviceObject.getLongitude())
                                    .putExtra("toAddress", deviceObject.getAddress());
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
            // savedInstanceState is handed over so the map view can restore state saved in
            // onSaveInstanceState.
            mAMapHelper.initaMapView(savedInstanceState, infoWindowAdapter);
            mapView.getMap().setInfoWindowAdapter(infoWindowAdapter);
            // Runs after initaMapView so the marker is placed on an initialised map.
            updatePosition(deviceObject);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // Saves map view state into the same bundle that onActivityCreated later passes to
            // initaMapView.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Hides the soft keyboard 500 ms after each resume.
        searchHandler.postDelayed(() -> {
            hideSoftInput();
        }, 500);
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
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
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
        // The location and enlarge buttons are made visible only once the map reports that it has
        // loaded.
        toMyLocation.setVisibility(View.VISIBLE);
        enlarge.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapLongClick(double latitude, double longitude) {

    }

    @Override
    public boolean onMarkerClick(Object object) {
        return false;
    }

    @Override
    public void onMarkerDrag(double latitude, double longitude, Object object) {

    }

    @Override
    public void onMapReady() {

    }


    /**
     * On API 23 and later both coarse and fine location must be granted at run time; below that
     * they are granted at install, so the location is read directly.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                    ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationUtils.getBestLocation(getContext());
            } else {
                // Request code 1 is the value onRequestPermissionsResult checks for.
                requestPermissions(new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            mCurrentLocation = LocationUtils.getBestLocation(getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Results follow the order of the request array: index 0 is coarse and index 1 is
            // fine.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationUtils.getBestLocation(getContext());
            }
        }
    }

    @Override
    public void receiveEvent(Event event) {
        super.receiveEvent(event);
    }
}
