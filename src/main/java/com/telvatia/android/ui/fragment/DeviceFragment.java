/*
 * Hosts the device tab: a NoScrollViewPager holding the device list page and the device map page,
 * created through the child fragment manager. When the tab is shown again, it refills the shared
 * toolbar with its own menu and asks the list page for getUserInfo. Both onRefresh methods forward
 * a reload to whichever of the two pages exist at the time, found by class through findPage.
 */
package com.telvatia.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.activity.DeviceBindActivity;
import com.telvatia.android.ui.activity.GroupManagerActivity;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.widget.NoScrollViewPager;

import java.util.Arrays;

/**
 * 我的设备：设备列表（第0页）与设备地图（第1页），两页由各自的按钮互相切换。
 */
public class DeviceFragment extends BaseMainFragment {
    /**
     * MainActivity handles this request: result 101 (bound or unbound) reloads the pages.
     */
    public static final int REQUEST_DEVICE_UPDATE = 100;

    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;

    /**
     * Use this instead of the constructor; it attaches an empty argument bundle.
     */
    public static DeviceFragment newInstance() {
        Bundle args = new Bundle();
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.my_device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device, container, false);
        ButterKnife.bind(this, v);
        // Swiping stays off so map gestures reach the map; the pages switch with their own buttons.
        viewPager.setNoScroll(true);
        // The order of the list fixes the page index: the list is page 0 and the map is page 1.
        // Creating the pages with the child fragment manager is what lets findPage find them among
        // this fragment's children.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(),
                Arrays.asList(DeviceListFragment.newInstance(), DevicesMapFragment.newInstance())));
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            addDeviceMenu();
            DeviceListFragment listFragment = findPage(DeviceListFragment.class);
            if (listFragment != null) {
                listFragment.getUserInfo();
            }
        }
    }

    /**
     * The tabs share MainActivity's toolbar, so each tab puts its own items there when shown.
     */
    private void addDeviceMenu() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Clearing first drops the items another tab put on the same toolbar, so they don't pile
        // up with this tab's menu.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.device_fragment_menu);
        toolbar.getMenu().findItem(R.id.bind_device).setOnMenuItemClickListener(item -> {
            // Both items act only when parseLoginStatus() returns true. Each listener returns true
            // either way, to mark the click as handled.
            if (parseLoginStatus()) {
                // Started from the activity, so its result 101 reaches MainActivity and then onRefresh().
                getActivity().startActivityForResult(DeviceBindActivity.newIntent(getActivity()), REQUEST_DEVICE_UPDATE);
            }
            return true;
        });
        toolbar.getMenu().findItem(R.id.group_management).setOnMenuItemClickListener(item -> {
            if (parseLoginStatus()) {
                // Started from the fragment without asking for a result, so nothing reloads when
                // group management closes.
                startActivity(new Intent(getActivity(), GroupManagerActivity.class));
            }
            return true;
        });
    }

    /**
     * Pages are looked up in the child fragment manager, so re-created pages are found too.
     */
    private <T extends Fragment> T findPage(Class<T> pageClass) {
        if (!isAdded()) {
            return null;
        }
        // Returns the first fragment of the given class, or null when none has been added yet,
        // such as before the pager creates that page.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return pageClass.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Reloads both pages; a page that does not exist yet is skipped.
     */
    public void onRefresh() {
        DeviceListFragment listFragment = findPage(DeviceListFragment.class);
        if (listFragment != null) {
            listFragment.onRefresh();
        }
        DevicesMapFragment mapFragment = findPage(DevicesMapFragment.class);
        if (mapFragment != null) {
            mapFragment.onRefresh();
        }
    }

    /**
     * Passes the same device to both pages for them to update with.
     */
    public void onRefresh(MachineDTOListBean dtoListBean) {
        DeviceListFragment listFragment = findPage(DeviceListFragment.class);
        if (listFragment != null) {
            listFragment.onRefresh(dtoListBean);
        }
        DevicesMapFragment mapFragment = findPage(DevicesMapFragment.class);
        if (mapFragment != null) {
            mapFragment.onRefresh(dtoListBean);
        }
    }
}
