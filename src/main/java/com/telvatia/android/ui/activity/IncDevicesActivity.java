/*
 * Hosts a two-page pager whose page 0 is a device list fragment and page 1 a device map fragment,
 * built through an inner adapter that caches each page's fragment by position. The adapter records
 * the fragment the pager actually instantiates, including one the fragment manager restored, so
 * later getItem calls hand back that instance instead of building a new one. When a started screen
 * returns with request code 100 and the user is logged in, the activity fetches page 0 through the
 * adapter and refreshes it, either plainly or with device data carried in the result.
 * createFragment and onActivityResult both overwrite the shared currentFragment field with the
 * fragment they last looked up.
 */
package com.telvatia.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.dialog.ProgressbarDialog;
import com.telvatia.android.ui.fragment.IncDeviceListFragment;
import com.telvatia.android.ui.fragment.IncDevicesMapFragment;
import com.telvatia.android.ui.widget.NoScrollViewPager;

import java.util.HashMap;

public class IncDevicesActivity extends BaseActivity {
    private static final String TAG = IncDevicesActivity.class.getSimpleName();
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;

    /**
     * Created in initView and set to null in onDestroy; onActivityResult reads it, so a result is
     * expected to arrive between those two points.
     */
    private PageAdapter mPageAdapter = null;

    Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inc_devices);
        ButterKnife.bind(this);
        // initActionBar runs before initView and also creates the progress dialog kept in the
        // inherited linEHomeProgressDialog field.
        initActionBar();
        initView();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.inc_devices);
    }


    private void initActionBar() {
        // The toolbar's own title is blanked so only the toolbarTitle text view shows the screen
        // name.
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.inc_devices));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        linEHomeProgressDialog= new ProgressbarDialog(this);
    }

    private void initView() {
        viewPager.setNoScroll(true);
        // The count of 2 matches the two positions createFragment can build; any higher position
        // reaches the default case and yields null.
        mPageAdapter = new PageAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(mPageAdapter);
    }

    public class PageAdapter extends FragmentPagerAdapter {
        private int num;

        /**
         * Position-to-fragment cache filled by both instantiateItem and createFragment; entries
         * are never removed, not even in destroyItem.
         */
        private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<Integer, Fragment>();

        public PageAdapter(FragmentManager fm, int pagerCount) {
            super(fm);
            num = pagerCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Keeps the fragment the pager shows, also one the fragment manager restored without
         * getItem, so that getItem serves that one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentHashMap.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return num;
        }

        private Fragment createFragment(int pos) {
            // A cached fragment wins, and a new one is built only for a position not yet seen;
            // e.g. getItem(0) after page 0 is shown returns that same list fragment.
            currentFragment = mFragmentHashMap.get(pos);
            if (null == currentFragment) {
                switch (pos) {
                    case 0:
                        currentFragment = IncDeviceListFragment.newInstance();
                        break;
                    case 1:
                        currentFragment = IncDevicesMapFragment.newInstance();
                        break;
                    default:
                        break;
                }
                mFragmentHashMap.put(pos, currentFragment);
            }
            return currentFragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless the navigator reports a logged-in user.
        if (Navigator.getInstance(this).isUserLogin()) {
            if (100 == requestCode) {
                // getItem(0) returns the list fragment the pager shows rather than a new one once
                // the page has been built or restored.
                currentFragment = mPageAdapter.getItem(0);
                if (null != currentFragment) {
                    // 101 asks for a plain reload; -1, the platform's RESULT_OK, carries a
                    // MachineDTOListBean under "DEVICE_DATA" that goes to the list fragment.
                    if (101 == resultCode) {
                        // The cast holds because createFragment builds position 0 as an
                        // IncDeviceListFragment.
                        IncDeviceListFragment deviceFragment = (IncDeviceListFragment) currentFragment;
                        deviceFragment.onRefresh();
                    } else if (-1 == resultCode) {
                        IncDeviceListFragment deviceFragment = (IncDeviceListFragment) currentFragment;
                        MachineDTOListBean dtoListBean = (MachineDTOListBean) data.getSerializableExtra("DEVICE_DATA");
                        deviceFragment.onRefresh(dtoListBean);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        mPageAdapter = null;
        super.onDestroy();
    }
}
