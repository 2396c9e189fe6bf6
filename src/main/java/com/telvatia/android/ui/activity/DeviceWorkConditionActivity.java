/*
 * Shows a device's working conditions on three tabbed pages for day, week and month, each a
 * DeviceWorkConditionFragment built from the same device bean passed in the launching Intent.
 * onCreate reads the bean and the period, then runs initView, initFragment and initLinstener in
 * that order. Those steps rely on the bound views and on device and timePeriod already being set.
 * The period picks the opening tab: 7 opens the second page, 30 the third, and any other value
 * opens the first.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.fragment.DeviceWorkConditionFragment;
import com.telvatia.android.ui.widget.NoScrollViewPager;

import java.util.ArrayList;

public class DeviceWorkConditionActivity extends BaseActivity {
    public static final String DEVICE_DATA = "DEVICE_VIN";
    private static final String TAG = "DeviceOperatorListActivity";
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    ViewPagerAdapter mViewPagerAdapter;

    private MachineDTOListBean device;
    private ArrayList<DeviceWorkConditionFragment> fragmentsList;
    /**
     * Starts as three null entries; initFragment replaces it with the day, week and month titles
     * before passing it to the adapter.
     */
    private String[] mTabs = new String[3];
    private int timePeriod;//选择的时间

    /**
     * The DEVICE_DATA extra holds the whole serialized MachineDTOListBean, not a string. The
     * "timePeriod" key must match the one read in onCreate.
     */
    public static Intent newIntent(Context context, MachineDTOListBean device,int timePeriod) {
        Intent intent = new Intent(context, DeviceWorkConditionActivity.class);
        intent.putExtra(DEVICE_DATA, device);
        intent.putExtra("timePeriod", timePeriod);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_tablayout);
        ButterKnife.bind(this);
        // Without the device extra, only the layout is shown: no tabs, fragments or back listener
        // are set up.
        if (getIntent().getSerializableExtra(DEVICE_DATA) != null) {
            device = (MachineDTOListBean) getIntent().getSerializableExtra(DEVICE_DATA);
            // A missing timePeriod extra defaults to 0, which leaves the day tab selected.
            timePeriod=getIntent().getIntExtra("timePeriod",0);
            initView();
            initFragment();
            initLinstener();
        }
    }

    private void initView() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.work_conditions);
        toolbar.setNavigationIcon(R.drawable.back);
        viewpager.setNoScroll(true);
    }

    private void initFragment() {
        fragmentsList = new ArrayList<>();
        if (fragmentsList.isEmpty()) {
            // Indices 0, 1 and 2 line up with the day, week and month titles below, so each pager
            // position pairs fragment i with mTabs[i].
            fragmentsList.add(DeviceWorkConditionFragment.newInstance(0, device));
            fragmentsList.add(DeviceWorkConditionFragment.newInstance(1, device));
            fragmentsList.add(DeviceWorkConditionFragment.newInstance(2, device));
            ArrayList<String> titles = new ArrayList<>();

            // mTabs still holds nulls here, but setupWithViewPager below rebuilds the tabs from
            // the adapter, which receives the final titles.
            tabLayout.addTab(tabLayout.newTab().setText(mTabs[0]));
            titles.add(getResources().getString(R.string.day));

            tabLayout.addTab(tabLayout.newTab().setText(mTabs[1]));
            titles.add(getResources().getString(R.string.week));

            tabLayout.addTab(tabLayout.newTab().setText(mTabs[2]));
            titles.add(getResources().getString(R.string.month));

            if (titles != null) {
                mTabs = titles.toArray(new String[titles.size()]);
            }
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, mTabs);
            viewpager.setAdapter(mViewPagerAdapter);
            tabLayout.setupWithViewPager(viewpager);

            // timePeriod 7 gives position 1 (week), 30 gives 2 (month), and any other value,
            // including the default 0, stays on 0 (day); the bound check passes for all three
            // because mTabs has three titles.
            int position = 0;
            if(timePeriod==7){
                position = 1;
            }else if(timePeriod==30){
                position = 2;
            }
            if (position < mTabs.length) {
                viewpager.setCurrentItem(position);
            }
        }
    }

    private void initLinstener() {
        // The toolbar back icon calls onBackPressed, so it behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.work_conditions);
    }
}
