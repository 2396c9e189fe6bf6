/*
 * Hosts two rent tabs, a lease list and a seek-rent list, in a ViewPager linked to the TabLayout,
 * with a "+" toolbar action that opens ReleaseRentInfoActivity. On creation it also asks for
 * location permissions and stores the coordinates in the static mLatitude and mLongitude fields.
 * It uses a cached best location when one exists; otherwise it starts LocationHelper, whose
 * listener fills the same fields later. initView registers that listener with the helper before
 * getCurrentLocation can start it.
 */
package com.telvatia.android.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornelio.apis.LocationHelper;
import com.telvatia.android.R;
import com.telvatia.android.common.util.LocationUtils;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.fragment.BaseMainFragment;
import com.telvatia.android.ui.fragment.LeaseFragment;
import com.telvatia.android.ui.fragment.SeekRentFragment;
import com.melrinia.apis.common.LocationMapListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class MyRentActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_right)
    ImageView ivTelvatia;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    ViewPagerAdapter mViewPagerAdapter;
    private ArrayList<BaseMainFragment> fragmentsList;
    /**
     * Holds the two tab titles; its entries stay null until initFragment replaces the array with
     * the resource strings.
     */
    private String[] mTabs = new String[2];
    private LocationHelper mHelper;

    /**
     * Static, so the last coordinates outlive this activity and can be read without an instance;
     * they stay 0.0 until a location arrives, and a denied permission leaves them unchanged.
     */
    public static double mLatitude;
    public static double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_tablayout);
        ButterKnife.bind(this);
        initView();
        initFragment();
        initLinstener();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_mine_rent);
    }

    private void initView() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_mine_rent);
        tvRight.setVisibility(View.VISIBLE);
        ivTelvatia.setVisibility(View.GONE);
        tvRight.setText("+");
        tvRight.setTextSize(20);
        toolbar.setNavigationIcon(R.drawable.back);
        mHelper = new LocationHelper(this, true);
        mHelper.setLocationMapListener(mapListener);
        getCurrentLocation();
    }

    private void initFragment() {
        fragmentsList = new ArrayList<>();
        if (fragmentsList.isEmpty()) {
            fragmentsList.add(LeaseFragment.newInstance());
            fragmentsList.add(SeekRentFragment.newInstance());

            ArrayList<String> titles = new ArrayList<>();
            // These tabs are created before mTabs holds any titles; setupWithViewPager below
            // removes them and rebuilds the tabs from the adapter.
            tabLayout.addTab(tabLayout.newTab().setText(mTabs[0]));
            titles.add(getResources().getString(R.string.txt_rent));
            tabLayout.addTab(tabLayout.newTab().setText(mTabs[1]));
            titles.add(getResources().getString(R.string.txt_seek_rent));
            if (titles != null) {
                mTabs = titles.toArray(new String[titles.size()]);
            }
            // Titles and fragments share the same order: index 0 is lease and index 1 is
            // seek-rent.
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, mTabs);
            viewpager.setAdapter(mViewPagerAdapter);
            tabLayout.setupWithViewPager(viewpager);
        }
    }

    private LocationMapListener mapListener = new LocationMapListener() {

        @Override
        public void onLocationChanged(String address, double latitude, double longitude) {
            // 使用定位回调的坐标赋值
            mLatitude = latitude;
            mLongitude = longitude;
        }

        @Override
        public void onCameraChange(float zoom, double latitude, double longitude) {
        }
    };


    private void initLinstener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getCurrentLocation() {
        getRxPermissions().request("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // A cached location fills the fields at once; a fresh fix is requested
                            // only when none exists, and its result arrives through mapListener.
                            Location location = LocationUtils.getBestLocation(MyRentActivity.this);
                            if (location != null) {
                                mLatitude = location.getLatitude();
                                mLongitude = location.getLongitude();
                            } else {
                                if (mHelper != null) {
                                    mHelper.startLocation();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the permission request are swallowed, which leaves the
                    // coordinates as they were.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked(View view) {
        // Only the "+" view is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.tv_right:
                startActivity(new Intent(this, ReleaseRentInfoActivity.class));
                break;
        }
    }
}
