/*
 * Lists the machines returned by the initRepair request, either for browsing or, when launched in
 * choose mode, for picking one device to hand back to the caller as an activity result.
 * Pull-to-refresh, scrolling to the end of the list and an event-bus event whose data equals 1 all
 * lead to loadData. It fetches the whole list in one request and gives the same new list to
 * deviceList and to the adapter. The ok button reads the adapter's selected position and looks it
 * up in deviceList, so both must hold the same list in the same order.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MachineRspObject;
import com.telvatia.android.ui.adapter.DeviceListAdapter;

import java.util.ArrayList;

/**
 * function:设备列表
 */
@BindEventBus
public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "DeviceDetailActivity";
    /**
     * Boolean intent extra read in onCreate; when it is absent the screen opens in browse mode.
     */
    public static final String CHOOSE_MODE = "CHOOSE_MODE";
    /**
     * Passed as the result code of setResult when a device is chosen, so the caller compares
     * resultCode against this value.
     */
    public static final int DEVICE_CHOOSE_REQUEST_CODE = 1;
    /**
     * Result extra that carries the chosen MachineDTOListBean.
     */
    public static final String DEVICE_CHOOSED = "DEVICE_CHOOSED";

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
    DeviceListAdapter mDeviceListAdapter;
    MachineDTOListBean deviceObject;
    LinearLayoutManager layoutManager;
    /**
     * Set by onRefresh while a load is pending and cleared by hideRefresh; onRefresh starts no new
     * load while it is true.
     */
    boolean isRefresh = false;
    private boolean canLoadMore = true;     //是否允许加载更多
    private int lastVisibleItemPosition = 0;//标记上次滑动位置
    /**
     * Rows currently shown; replaced by the server list on success and read both for the empty
     * check and to look up the chosen device.
     */
    ArrayList<MachineDTOListBean> deviceList = new ArrayList<>();
    boolean isChoose = false;
    @BindView(R.id.ok)
    TextView ok;
    int selectIndex = -1;

    public static Intent newIntent(Context context, boolean chooseMode) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.putExtra(CHOOSE_MODE, chooseMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChoose = getIntent().getBooleanExtra(CHOOSE_MODE, false);
        setContentView(R.layout.activity_device_list);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        // In choose mode the title changes and the ok button is shown; otherwise the button is
        // hidden.
        if (isChoose) {
            toolbarTitle.setText(getResources().getString(R.string.choose_device));
            ok.setVisibility(View.VISIBLE);
        } else {
            toolbarTitle.setText(getResources().getString(R.string.device_list));
            ok.setVisibility(View.GONE);
        }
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

    @Override
    protected String getActivityDescription() {
        return getString(R.string.choose_device);
    }

    private void initListView() {
        //下拉刷新
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the initial load starts after the adapter below is attached, with the spinner
        // visible during it.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mDeviceListAdapter = new DeviceListAdapter(this);
        // The adapter's selection mode follows the choose flag.
        mDeviceListAdapter.setEdit(isChoose);
        recyclerView.setAdapter(mDeviceListAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = 0;
                if (recyclerView.getAdapter() != null) {
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                }
                int visibleItemCount = recyclerView.getChildCount();
                // loadData here fetches the whole list, not a next page. Nothing in this class
                // sets canLoadMore back to true, so this end-of-list reload runs at most once.
                if (canLoadMore && (newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisibleItemPosition == totalItemCount - 1) && (visibleItemCount > 0)) {
                    canLoadMore = false;
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first attached child's top is at or
                // below the list's top edge.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                SwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Clears isRefresh at once and stops the spinner on a posted runnable.
     */
    private void hideRefresh() {
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void toggleEmptyView(boolean show) {
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    private void loadData() {
        // One request returns every machine; no page number is sent.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().initRepair(new BaseSubscriber<BaseRspObject<MachineRspObject>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                Toast.makeText(DeviceListActivity.this, e.message, Toast.LENGTH_LONG).show();
                // A failure clears the refresh state and switches to the empty view.
                hideRefresh();
                toggleEmptyView(true);
            }

            @Override
            public void onNext(BaseRspObject<MachineRspObject> baseRspObject) {
                hideRefresh();
                if (baseRspObject != null && !baseRspObject.isError()) {
                    MachineRspObject mMachineRspObject = baseRspObject.getData();
                    // A null data object or a null machine list leaves the previous deviceList and
                    // rows unchanged.
                    if (mMachineRspObject != null) {
                        ArrayList<MachineDTOListBean> mMachineList = (ArrayList<MachineDTOListBean>) mMachineRspObject.getMachineDTOList();
                        if (mMachineList != null) {
                            // The same list object goes to the field and to the adapter, which
                            // keeps the adapter's selected index valid for deviceList.get in
                            // onViewClicked.
                            deviceList = mMachineList;
                            mDeviceListAdapter.setDataList(deviceList);
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                // The empty view follows deviceList when the stream completes, so an empty
                // successful list shows the placeholder and a non-empty one hides it.
                toggleEmptyView(deviceList.isEmpty());
            }
        });
    }

    private void testData() {

        MachineDTOListBean deviceObject1 = new MachineDTOListBean();
        deviceObject1.setMachineNumber("VLGE666678H443214");
        deviceObject1.setLatitude(36.72);
        deviceObject1.setLongitude(117.28);
        deviceObject1.setType("2");
        deviceObject1.setModleCode("E660F");
        deviceObject1.setChannel("挖掘机");
        deviceObject1.setServiceProvider("示例服务商甲");
        deviceList.add(deviceObject1);
        MachineDTOListBean deviceObject2 = new MachineDTOListBean();
        deviceObject2.setMachineNumber("VLGE777778H4438879");
        deviceObject2.setLatitude(36.06);
        deviceObject2.setLongitude(120.39);
        deviceObject2.setType("2");
        deviceObject2.setModleCode("AA00D8");
        deviceObject2.setChannel("装载机");
        deviceObject2.setServiceProvider("示例服务商乙");
        deviceList.add(deviceObject2);
        MachineDTOListBean deviceObject3 = new MachineDTOListBean();
        deviceObject3.setMachineNumber("VLGE888878H446722");
        deviceObject3.setLatitude(38.62);
        deviceObject3.setLongitude(111.94);
        deviceObject3.setType("1");
        deviceObject3.setModleCode("C50140");
        deviceObject3.setChannel("重机");
        deviceObject3.setServiceProvider("示例服务商乙");
        deviceList.add(deviceObject3);
        mDeviceListAdapter.addDataList(deviceList);
        if (isChoose) {
            mDeviceListAdapter.setSelectIndex(selectIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // If parseLoginStatus reports false, the spinner stops and no request is sent.
        if (!parseLoginStatus()) {
            hideRefresh();
            return;
        }
        // While a load is pending, further pulls or events are ignored.
        if (!isRefresh) {
            isRefresh = true;
            loadData();
        }
    }

    @OnClick(R.id.ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ok:
                if (mDeviceListAdapter != null) {
                    int selectIndex = mDeviceListAdapter.getSelectIndex();
                    // -1 means no device has been selected yet
                    if (deviceList != null && selectIndex >= 0 && selectIndex < deviceList.size()) {
                        MachineDTOListBean selectDevice = deviceList.get(selectIndex);
                        if (selectDevice != null) {
                            // Returns the chosen device to the caller and closes; an out-of-range
                            // selection or a null entry leaves the screen open with no result set.
                            Intent intent = new Intent();
                            intent.putExtra(DEVICE_CHOOSED, selectDevice);
                            setResult(DEVICE_CHOOSE_REQUEST_CODE, intent);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void receiveEvent(Event event) {
        super.receiveEvent(event);
        // Only events whose data equals the Integer 1 trigger a reload, and onRefresh's login and
        // pending-load checks still apply.
        if (event != null && event.getData().equals(1)) {
            onRefresh();
        }
    }
}
