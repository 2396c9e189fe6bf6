/*
 * Lets the user pick an address on a map and returns it to the caller. onCreate reads the starting
 * address from the LOCATION extra, sets up the TextureMapView, and hands the view and
 * searchHandler to AMapLocationHelper. Address results arrive in searchHandler as what == 1.
 * Location updates arrive through the LocationMapListener callbacks. Pressing ok returns
 * currentAddress under LOCATION. The navigation button, back key and onDestroy each deactivate the
 * helper. The map view's lifecycle calls are forwarded from the activity's own.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.dornelio.apis.AMapLocationHelper;
import com.telvatia.android.R;
import com.melrinia.apis.common.LocationMapListener;

/**
 * 地图
 */
public class MapActivity extends BaseActivity implements LocationMapListener {

    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String LOCATION = "LOCATION";
    private static final String TAG = "MapActivity";
    /**
     * The ok button passes this to setResult as the result code. A caller must compare resultCode
     * against it, not only the request code.
     */
    public static final int CHOOSE_LOCATION_REQUEST_CODE = 11;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.amap)
    TextureMapView amap;
    @BindView(R.id.location)
    ImageView location;
    @BindView(R.id.main_content)
    RelativeLayout mainContent;
    @BindView(R.id.cur_address)
    TextView curAddress;
    @BindView(R.id.ok)
    TextView ok;

    AMapLocationHelper mAMapLocationHelper;
    LatLng curLatLng;
    /**
     * Starts as the LOCATION extra, which is null when absent. Each address result replaces it,
     * and ok returns it.
     */
    String currentAddress = "";
    /**
     * Becomes true after the first location update, so the map is centred on the device only once.
     */
    private boolean initLocationFlag = false;

    public static Intent newIntent(Context context, String position) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(LOCATION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentAddress = getIntent().getStringExtra(LOCATION);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);

        // The map view receives the saved state before the helper initialises it below.
        amap.onCreate(savedInstanceState);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAMapLocationHelper != null) {
                    mAMapLocationHelper.deactivate();
                }
                finish();
            }
        });

        if (mAMapLocationHelper == null) {
            mAMapLocationHelper = new AMapLocationHelper(this, amap, currentAddress, searchHandler);
            mAMapLocationHelper.setLocationMapListener(this);
        }

        mAMapLocationHelper.initaMapView(savedInstanceState);
        mAMapLocationHelper.showCenterMarker();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * curAddress directly.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 地址检索结果
                case 1:
                    // msg.obj's text becomes both the shown address and the value ok returns.
                    currentAddress = msg.obj.toString();
                    curAddress.setText(currentAddress);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected String getActivityDescription() {
        return getString(R.string.title_map);
    }

    @OnClick({R.id.location, R.id.ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.location:
                if (mAMapLocationHelper != null) {
                    mAMapLocationHelper.moverLocationToCenter();
                }
                break;
            case R.id.ok:
                Intent intent = new Intent();
                intent.putExtra(LOCATION, currentAddress);
                setResult(CHOOSE_LOCATION_REQUEST_CODE, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back deactivates the helper and finishes, but the key event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAMapLocationHelper != null) {
                mAMapLocationHelper.deactivate();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCameraChange(float zoom, double lat, double lng) {

    }

    @Override
    public void onLocationChanged(String address, double lat, double lng) {
        // Example: the first update centres the map and sets the flag, so every later update skips
        // this block and leaves the user's panning alone.
        if (!initLocationFlag && mAMapLocationHelper != null) {
            mAMapLocationHelper.moverLocationToCenter();
            initLocationFlag = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAMapLocationHelper != null) {
            mAMapLocationHelper.deactivate();
        }
        // The map view is destroyed after the helper that uses it has been deactivated.
        amap.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        amap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        amap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is saved into the bundle that amap.onCreate receives when the activity
        // is recreated.
        amap.onSaveInstanceState(outState);
    }
}
