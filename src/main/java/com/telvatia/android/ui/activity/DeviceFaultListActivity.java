/*
 * Shows the alarm records of one machine passed in through the launching intent, with
 * pull-to-refresh and page-by-page loading as the list is scrolled to its end. Both onRefresh and
 * the scroll listener lead to loadData. When the machine's detail reports getIfLxDevice, loadData
 * builds a single row from that detail; otherwise it requests a 10-row page from
 * getDeviceNotification. The flags isRefresh, canLoadMore, isLastPage and pageIndex are shared
 * between the request and its callbacks: isRefresh chooses between replacing and appending rows,
 * canLoadMore blocks a second load-more until the first ends, and pageIndex is rolled back when a
 * load-more fails. A toolbar action opens the repair screen for the same machine.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DeviceFaultObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.DeviceFaultListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * function:故障列表
 */

public class DeviceFaultListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "DeviceFaultListActivity";
    /**
     * Intent extra key under which newIntent stores the machine and onCreate reads it back as a
     * Serializable.
     */
    public static final String DEVICE_OBJECT = "DEVICE_OBJECT";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    DeviceFaultListAdapter mDeviceFaultListAdapter;
    MachineDTOListBean deviceObject;
    LinearLayoutManager layoutManager;
    private  int lastVisibleItemPosition = 0;//标记上次滑动位置
    ArrayList<DeviceFaultObject> faultList = new ArrayList<>();
    MenuItem repairMenu;
    /**
     * True from the moment onRefresh starts a load until hideRefresh or the success path clears
     * it; onRefresh ignores calls while it is set, and the response callbacks read it to choose
     * between replacing and appending rows.
     */
    boolean isRefresh = false;
    private boolean canLoadMore = true;     //是否允许加载更多
    /**
     * One-based page number of the last page requested; loadData sets it to 1 on refresh or
     * increments it on load-more, and a successful response overwrites it with the page number the
     * server reports.
     */
    int pageIndex = 1;
    /**
     * Copied from the last successful page; while it is true, a load-more shows a toast instead of
     * sending a request.
     */
    boolean isLastPage = false;

    public static Intent newIntent(Context context, MachineDTOListBean deviceObject) {
        Intent intent = new Intent(context, DeviceFaultListActivity.class);
        intent.putExtra(DEVICE_OBJECT, deviceObject);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceObject = (MachineDTOListBean) getIntent().getSerializableExtra(DEVICE_OBJECT);
        // Without the machine extra no layout is inflated and no binding or loading happens, so
        // every bound view field stays null.
        if(deviceObject != null){
            setContentView(R.layout.activity_device_fault);
            ButterKnife.bind(this);
            toolbar.setTitle("");
            toolbarTitle.setText(getResources().getString(R.string.device_alarm_info));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            initListView();
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.device_alarm_info);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_repair, menu);
        repairMenu = menu.findItem(R.id.action_repair);
        // A menu item with its own action view sends clicks to that view rather than to
        // onOptionsItemSelected, which is why the repair screen is opened from both places.
        repairMenu.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = DeviceRepairActivity.newIntent(DeviceFaultListActivity.this, deviceObject);
                startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_repair://和上面item的id相对应的id
                Intent intent = DeviceRepairActivity.newIntent(DeviceFaultListActivity.this, deviceObject);
                startActivity(intent);

        }
        return false;
    }


    private void initListView(){
        //下拉刷新
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after initListView has attached the layout manager and adapter below;
        // the first request's callbacks then find mDeviceFaultListAdapter ready, and the spinner
        // shows during the initial load.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mDeviceFaultListAdapter = new DeviceFaultListAdapter(this);
        recyclerView.setAdapter(mDeviceFaultListAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = 0;
                if (recyclerView.getAdapter() != null) {
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                }
                int visibleItemCount = recyclerView.getChildCount();
                // Fires only when scrolling stops with the last adapter row visible, e.g. 10 rows
                // loaded and findLastVisibleItemPosition returning 9. The check visibleItemCount >
                // 0 keeps an empty list, where both sides are -1, from triggering it. canLoadMore
                // is cleared first so repeated idle events cannot request another page before the
                // callbacks re-arm it.
                if (canLoadMore && (newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisibleItemPosition == totalItemCount - 1) && (visibleItemCount > 0)) {
                    canLoadMore = false;
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh stays enabled only while the first attached child's top edge is
                // at or below the list's top, so a downward drag from mid-list scrolls instead of
                // refreshing.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                SwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                lastVisibleItemPosition =  layoutManager.findLastVisibleItemPosition();
            }

        });
    }

    /**
     * Clears isRefresh at once but stops the spinner on a posted runnable, so callers must read
     * isRefresh before calling this.
     */
    private void hideRefresh(){
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void toggleEmptyView(boolean show){
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show){
            emptyTip.setText(R.string.no_alarm);
        }
    }

    private void loadData(){
        if(deviceObject != null){
            // For such a device no request is made: the single row comes from warning fields
            // already held in the machine detail.
            if(deviceObject.getDetail() != null && deviceObject.getDetail().getIfLxDevice()) {
                hideRefresh();
                loadLxData();
            } else {
                // Example: after pages 1 and 2 have loaded, a load-more moves pageIndex to 3 and
                // requests pageNum=3, while a refresh resets it to 1 whatever was loaded before.
                if (isRefresh) {
                    pageIndex = 1;
                } else {
                    if (isLastPage) {
                        Toast.makeText(this, getResources().getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                        // canLoadMore is re-armed here because no callback will run to do it.
                        canLoadMore = true;
                        return;
                    } else {
                        pageIndex++;
                    }
                }
                Map<String, String> map = new HashMap<>();
                // A missing machine number is sent as an empty licenseId, and every page is
                // requested with 10 rows.
                map.put("licenseId", TextUtils.isEmpty(deviceObject.getMachineNumber()) ? "" : deviceObject.getMachineNumber());
                map.put("pageSize", "10");
                map.put("pageNum", String.valueOf(pageIndex));

                RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getDeviceNotification(map, new BaseSubscriber<BaseRspObject<PageRspObject<DeviceFaultObject>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(DeviceFaultListActivity.this, e.message,Toast.LENGTH_LONG).show();
                        // isRefresh is tested before hideRefresh clears it. A failed refresh shows
                        // the empty view; a failed load-more undoes the increment, e.g. pageIndex
                        // 3 back to 2, so the next scroll to the end retries the same page.
                        if (isRefresh) {
                            toggleEmptyView(true);
                        } else {
                            pageIndex--;
                            canLoadMore = true;
                        }
                        hideRefresh();
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<DeviceFaultObject>> baseRspObject) {
                        if (baseRspObject != null && !baseRspObject.isError()) {
                            PageRspObject mPageRspObject = baseRspObject.getData();
                            // The server's page number replaces the local counter, and only page 1
                            // decides whether the empty view shows, so an empty later page leaves
                            // earlier rows visible.
                            isLastPage = mPageRspObject.isLastPage();
                            pageIndex = mPageRspObject.getPageNum();
                            if (pageIndex == 1) {
                                toggleEmptyView(mPageRspObject.getList() == null || mPageRspObject.getList().isEmpty());
                            }
                            // A refresh replaces the rows; a load-more appends them and re-arms
                            // canLoadMore.
                            if (isRefresh) {
                                mDeviceFaultListAdapter.setDataList((ArrayList<DeviceFaultObject>) mPageRspObject.getList());
                                SwipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SwipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                                isRefresh = false;
                            } else {
                                mDeviceFaultListAdapter.addDataList((ArrayList<DeviceFaultObject>) mPageRspObject.getList());
                                canLoadMore = true;
                            }
                            hideRefresh();
                        } else if (!isRefresh) {
                            pageIndex--;
                            canLoadMore = true;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Clears the spinner and isRefresh when the request stream completes,
                        // which also covers a refresh whose response carried an error.
                        hideRefresh();
                    }
                });
            }
        }
    }

    /**
     * Requires getDetail to be non-null, which loadData checks first. It builds at most one row
     * from the detail's warning message, code and time, and an empty warning message shows the
     * empty view instead.
     */
    private void loadLxData(){
        DeviceFaultObject faultObject = new DeviceFaultObject();
        if(TextUtils.isEmpty(deviceObject.getDetail().getWarnMsg())){
            toggleEmptyView(true);
        } else {
            faultObject.setWarnMsg(deviceObject.getDetail().getWarnMsg());
            faultObject.setWarnCode(deviceObject.getDetail().getWarnCode());
            faultObject.setTime(deviceObject.getDetail().getWarningTime());
            List<DeviceFaultObject> list = new ArrayList<>();
            list.add(faultObject);
            mDeviceFaultListAdapter.setDataList(list);
        }
    }

    @Override
    public void onRefresh() {
        // If parseLoginStatus reports false, the spinner is cleared and nothing loads.
        if(!parseLoginStatus()){
            hideRefresh();
            return;
        }
        // A pending refresh makes this a no-op, so the posted initial refresh and a user pull
        // cannot send two page-1 requests together.
        if(!isRefresh) {
            isRefresh = true;
            loadData();
        }
    }
}
