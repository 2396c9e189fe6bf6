/*
 * Shows a list of map apps for navigating to the destination given by the intent extras toAddress,
 * lat and long. initAdapter builds two parallel lists, display names and
 * MapNavigationUtils.MapNavType values, so a clicked position identifies the app to open.
 * adjustLayoutParams anchors the window full-width at the bottom of the screen. Every choice in
 * the list finishes the activity.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.telvatia.android.R;
import com.telvatia.android.common.util.MapNavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationActivity extends BaseActivity {

    @BindView(R.id.lv_nav_name)
    ListView lvNavName;
    private String toAddress;
    /**
     * Filled in step with types, index for index. The click handler maps a list position to a type
     * through this pairing.
     */
    private List<String> names = new ArrayList<>();
    private List<MapNavigationUtils.MapNavType> types = new ArrayList<>();
    private LatLng latLng;

    @Override
    protected String getActivityDescription() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_navigation);
        ButterKnife.bind(this);
        toAddress = getIntent().getStringExtra("toAddress");
        // A missing lat or long becomes 0.
        double toAddrLat = getIntent().getDoubleExtra("lat",0);
        double toAddrLon = getIntent().getDoubleExtra("long",0);
        latLng = new LatLng(toAddrLat,toAddrLon);
        initAdapter();
        adjustLayoutParams();
    }

    private void initAdapter() {

        // Each installed app adds one name and its matching type, in the order Baidu, Gaode,
        // Tencent.
        if (MapNavigationUtils.haveBaiduMap(this)) {
            names.add(getString(R.string.map_name_baidu));
            types.add(MapNavigationUtils.MapNavType.baidu);
        }

        if (MapNavigationUtils.haveGaodeMap(this)) {
            names.add(getString(R.string.map_name_gaode));
            types.add(MapNavigationUtils.MapNavType.gaode);
        }

        if (MapNavigationUtils.haveTencentMap(this)) {
            names.add(getString(R.string.map_name_tencent));
            types.add(MapNavigationUtils.MapNavType.tencent);
        }

        // The custom entry, which opens the browser map, is offered only when none of the three
        // apps is installed.
        if (names.isEmpty()) {
            names.add(getString(R.string.map_name_custom));
            types.add(MapNavigationUtils.MapNavType.custom);
        }

        // Cancel is always the last entry. Its type idle only finishes the activity.
        names.add(getString(android.R.string.cancel));
        types.add(MapNavigationUtils.MapNavType.idle);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.item_map_navigation,names);
        lvNavName.setAdapter(adapter);
        lvNavName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with only Gaode installed, the lists are [Gaode, Cancel], so position 0
                // gives gaode and position 1 gives idle.
                MapNavigationUtils.MapNavType type = types.get(position);
                switch (type) {
                    case baidu:
                        MapNavigationUtils.openBaiduMap(MapNavigationActivity.this,latLng,toAddress);
                        finish();
                        break;
                    case gaode:
                        MapNavigationUtils.openGaodeMap(MapNavigationActivity.this,latLng,toAddress);
                        finish();
                        break;
                    case tencent:
                        MapNavigationUtils.openTentcentMap(MapNavigationActivity.this,latLng,toAddress);
                        finish();
                        break;
                    case custom:
                    case browser:
                        // The destination point and address are passed for both coordinate/address
                        // argument pairs of openBrowserMap.
                        MapNavigationUtils.openBrowserMap(MapNavigationActivity.this,latLng,toAddress,latLng,toAddress);
                        finish();
                        break;
                    case idle:
                    default:
                        finish();
                        break;
                }
            }
        });
    }

    private void adjustLayoutParams() {
        Window window = getWindow();
        // Bottom gravity with full width and wrap-content height makes the window a strip at the
        // bottom of the screen, sized to the list.
        window.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
