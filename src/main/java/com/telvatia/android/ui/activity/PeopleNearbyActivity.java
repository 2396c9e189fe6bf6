/*
 * Shows the people near a help request, both as markers on a map and as a paged list in a bottom
 * sheet. onCreate reads the request from the intent, builds the dialogs, the map helper and the
 * list adapter, then calls getNearPeople. Each page response fills the list and records provider
 * ids so a provider is placed only once. The new providers become cluster items, which are posted
 * to mHandler and drawn through the cluster overlay. A non-empty page starts a five-minute
 * countdown whose end offers a new search. Leaving with results asks whether a call was received:
 * confirming runs updateHelpStatus, while the other exits post the status event and finish.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.dornelio.apis.AMapHelper;
import com.dornelio.apis.cluster.ClusterItem;
import com.dornelio.apis.cluster.ClusterOverlay;
import com.dornelio.apis.cluster.RegionItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.NetworkUtil;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.NearlyPeopleBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.ReleaseHelpBean;
import com.telvatia.android.ui.adapter.NearlyPeopleAdapter;
import com.telvatia.android.ui.adapter.ServiceProviderInfoAdapter;
import com.telvatia.android.ui.dialog.ConfirmDialog;
import com.telvatia.android.ui.dialog.FaultDestriptionDialog;
import com.telvatia.android.ui.dialog.LoadingDialog;
import com.melrinia.apis.common.ClusterRender;
import com.melrinia.apis.common.CustomMapListener;
import com.melrinia.apis.common.LocationMapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes map and location callbacks from AMapHelper, but only the marker click has a body; it
 * returns true to consume the click.
 */
public class PeopleNearbyActivity extends BaseActivity implements CustomMapListener, LocationMapListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.iv_rescue_info)
    ImageView ivRescueInfo;
    @BindView(R.id.recycler_near_people)
    RecyclerView recyclerViewNearlyPeople;
    @BindView(R.id.service_map)
    TextureMapView serviceMap;
    @BindView(R.id.service_bottom_sheet)
    NestedScrollView serviceBottomSheet;
    @BindView(R.id.tv_remaintime)
    TextView tvRemainTime;
    @BindView(R.id.iv_refresh_rescue)
    ImageView ivRefreshRescue;

    /**
     * True from the start of getNearPeople until either callback runs; while it is set, the back
     * key finishes the screen without the phone prompt.
     */
    private boolean isLoadingDate;
    private AMapHelper mAMapHelper;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Message code shared by initMapData, which sends it, and mHandler, which turns it into
     * addMarkers.
     */
    private static final int ADD_MARKER = 101;
    /**
     * Cache of cluster circle drawables keyed by size level (clusterNum / 10); clearMarkers
     * empties it.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();
    /**
     * Provider id to bean for everyone already placed on the map, used to skip duplicates across
     * pages; cleared when page 1 is loaded again.
     */
    private HashMap<String, NearlyPeopleBean> mServiceProviderHashMap = new HashMap<>();

    /**
     * Appended to with each provider whose id was not yet in mServiceProviderHashMap.
     */
    private ArrayList<NearlyPeopleBean> mServiceProviders = new ArrayList<>();
    /**
     * Only the providers of the latest page whose ids were unseen; initMapData builds markers from
     * exactly this list.
     */
    private ArrayList<NearlyPeopleBean> mNewServiceProviders = new ArrayList<>();
    private ReleaseHelpBean releaseHelpBean;
    private NearlyPeopleAdapter mAdapter;
    /**
     * 1-based page sent as pageNum. Load-more increments it, the re-search dialogs reset it to 1,
     * and a failed request steps it back.
     */
    private int currentPage = 1;
    private ClusterOverlay mClusterOverlay;
    private ConfirmDialog reRescueDialog;
    private ConfirmDialog reNoDateRescueDialog;
    private CountDownTimer timer;
    private ConfirmDialog isReceivePhoneDialog;
    private FaultDestriptionDialog destriptionDialog;
    DisplayMetrics outMetrics;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_nearby);
        ButterKnife.bind(this);
        // Read under the same key newIntent writes; later code dereferences it without a check, so
        // the activity must be started with this extra.
        releaseHelpBean = (ReleaseHelpBean) getIntent().getSerializableExtra("releaseInfo");
        reRescueDialog = new ConfirmDialog(PeopleNearbyActivity.this);
        reNoDateRescueDialog = new ConfirmDialog(PeopleNearbyActivity.this);
        isReceivePhoneDialog = new ConfirmDialog(PeopleNearbyActivity.this);
        destriptionDialog = new FaultDestriptionDialog(PeopleNearbyActivity.this);
        loadingDialog = new LoadingDialog(PeopleNearbyActivity.this);
        //设置对话框外点击可以取消
        isReceivePhoneDialog.setCancelOutside(true);
        reRescueDialog.setCancelOutside(true);
        reNoDateRescueDialog.setCancelOutside(true);
        isReceivePhoneDialog.setDialogButtonType(ConfirmDialog.TYPE_YES_NO);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_people_nearly);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // The order matters: initView creates mAMapHelper and mAdapter, which initListener and the
        // map calls below use, and initCountDownTimer must run before getNearPeople because a
        // successful response calls timer.start().
        initView();
        initCountDownTimer();
        initListener();
        LatLng mHelpCenterLatLng = new LatLng(releaseHelpBean.getLatitude(), releaseHelpBean.getLongitude());
        mAMapHelper.setLocationMarkIcon(R.drawable.help_user_location);
        // This local adapter shadows the list adapter field; it only renders the map's info
        // windows.
        ServiceProviderInfoAdapter mAdapter = new ServiceProviderInfoAdapter(this);
        mAMapHelper.initaMapView(savedInstanceState, mAdapter);
        mAMapHelper.setAppointMark(mHelpCenterLatLng, null);
        mAMapHelper.movePositionToCenter(mHelpCenterLatLng);
        serviceMap.getMap().setInfoWindowAdapter(mAdapter);

        // Only warns; the request below is still sent, and a failure comes back through onError.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.exception_message_no_connection), Toast.LENGTH_SHORT).show();
        }
        getNearPeople();
    }

    private void initCountDownTimer() {
        // Runs for five minutes (300000 ms) with a tick each second.
        timer = new CountDownTimer(5*60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // formatLongToTime always returns "minutes:seconds", so the split yields two
                // parts; for example, 125000 ms gives "2:5", shown as 2 minutes and 5 seconds.
                String mTime = formatLongToTime(millisUntilFinished);
                String[] times = mTime.split(":");
                if (times != null && times.length == 2) {
                    tvRemainTime.setText(Html.fromHtml(getResources().getString(R.string.txt_surplus) + "<font color='red'>" + times[0] + "</font>"
                            + getResources().getString(R.string.txt_minute) + "<font color='red'>" + times[1] + "</font>"
                            + getResources().getString(R.string.txt_second)));
                }
            }

            @Override
            public void onFinish() {
                // Writes zeros explicitly because the last tick may fire before the remaining time
                // reaches zero.
                tvRemainTime.setText(Html.fromHtml(getResources().getString(R.string.txt_surplus) + "<font color='red'>" + 0 + "</font>"
                        + getResources().getString(R.string.txt_minute) + "<font color='red'>" + 0 + "</font>"
                        + getResources().getString(R.string.txt_second)));
                // Confirming this prompt reloads from page 1, through the listener set in
                // initListener.
                if (reRescueDialog != null) {
                    reRescueDialog.closeDialog();
                    reRescueDialog.showDialog(getResources().getString(R.string.txt_nopeople_rerescue_prompt));
                }
            }
        };
    }

    private String formatLongToTime(long mTime) {
        int minute = 0;
        // The cast applies to mTime before the division. For example, 299000 ms gives 299 s, then
        // 4 minutes and 59 seconds; below 60 s the minute stays 0 and the seconds pass through
        // unchanged.
        int second = (int) mTime / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        return minute + ":" + second;
    }

    @Override
    protected String getActivityDescription() {
        return "附近的人";
    }

    /**
     * Packs the request under the "releaseInfo" key that onCreate reads back.
     */
    public static Intent newIntent(Context context, ReleaseHelpBean releaseInfo) {
        Intent intent = new Intent(context, PeopleNearbyActivity.class);
        intent.putExtra("releaseInfo", releaseInfo);
        return intent;
    }

    private void initView() {
        outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The sheet starts hidden with a zero peek; onNext raises the peek once results arrive.
        mBottomSheetBehavior = BottomSheetBehavior.from(serviceBottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.setPeekHeight(0);

        if (mAMapHelper == null) {
            // mHandler is a field initializer, so it already exists when it is handed to the
            // helper here.
            mAMapHelper = new AMapHelper(this, serviceMap, mHandler, false);
            mAMapHelper.setCustomMapListener(this);
            mAMapHelper.setLocationMapListener(this);
            mAMapHelper.setFence(false);
            mAMapHelper.setDefaultZoomSize(14.0f);
        }
        // The list adapter's data also decides whether leaving shows the phone prompt or finishes
        // directly.
        mAdapter = new NearlyPeopleAdapter(R.layout.list_item_nearly_people);
        recyclerViewNearlyPeople.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewNearlyPeople.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerViewNearlyPeople.setAdapter(mAdapter);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no results there is nothing to confirm, so the screen posts the status
                // event and closes; otherwise it asks whether a call was received.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    EventBusUtil.sendEvent(new Event<PublicEventBean>(new PublicEventBean("eventbuskey_updaterescue_status")));
                    finish();
                } else {
                    isReceivePhoneDialog.showDialog(getResources().getString(R.string.txt_is_receive_rescue_phone));
                }
            }
        });
        // Both re-search prompts restart at page 1, so onNext replaces the list and clears the old
        // markers instead of appending.
        reRescueDialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                currentPage = 1;
                getNearPeople();
            }
        });
        reNoDateRescueDialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                currentPage = 1;
                getNearPeople();
            }
        });
        // updateHelpStatus finishes the screen only when the server accepts the update; on failure
        // the user stays here.
        isReceivePhoneDialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                updateHelpStatus();
            }
        });

        // Declining leaves without updating the status, though the status event is still posted.
        isReceivePhoneDialog.setOnCancelClickListener(new ConfirmDialog.OnCancelClickListener() {
            @Override
            public void onCancel() {
                EventBusUtil.sendEvent(new Event<PublicEventBean>(new PublicEventBean("eventbuskey_updaterescue_status")));
                finish();
            }
        });
        // The page is raised before the request; onError and a failed onNext lower it again, so
        // the next load-more retries the same page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                currentPage++;
                getNearPeople();
            }
        }, recyclerViewNearlyPeople);
    }

    private void getNearPeople() {
        isLoadingDate = true;
        loadingDialog.showDialog();
        tvRemainTime.setVisibility(View.GONE);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("emergencyInfoId", releaseHelpBean.getId());
        maps.put("longitude", String.valueOf(releaseHelpBean.getLongitude()));
        maps.put("latitude", String.valueOf(releaseHelpBean.getLatitude()));
        // Pages hold 10 items; onNext compares currentPage with the server's page count to end
        // load-more.
        maps.put("pageNum", String.valueOf(currentPage));
        maps.put("pageSize", "10");
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getNearPeople(maps,
                new BaseSubscriber<BaseRspObject<PageRspObject<NearlyPeopleBean>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        loadingDialog.closeDialog();
                        isLoadingDate = false;
                        ivRefreshRescue.setVisibility(View.VISIBLE);
                        // The sheet has to be made hideable first, because onNext makes it
                        // non-hideable while results are shown.
                        if (BottomSheetBehavior.STATE_HIDDEN != mBottomSheetBehavior.getState()) {
                            mBottomSheetBehavior.setHideable(true);
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                        alertToast(e.getMessage().toString());
                        // Rolls back the increment made by load-more; page 1 never drops below 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<NearlyPeopleBean>> nearPeopleBean) {
                        loadingDialog.closeDialog();
                        isLoadingDate = false;
                        // Called before any branch so the adapter leaves its loading state
                        // whatever the response holds.
                        mAdapter.loadMoreComplete();
                        if (nearPeopleBean == null || nearPeopleBean.isError()) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            alertToast(R.string.txt_error_data);
                        } else {
                            // When the response is not an error, its data is taken to be present,
                            // and its list is cast to ArrayList.
                            ArrayList<NearlyPeopleBean> mDatas = (ArrayList<NearlyPeopleBean>) nearPeopleBean.getData().getList();
                            if (mDatas != null && mDatas.size() > 0) {
                                ivRefreshRescue.setVisibility(View.GONE);
                                tvRemainTime.setVisibility(View.VISIBLE);
                                // start is called on every non-empty page, first or later.
                                timer.start();
                                toggleEmptyView(false);
                                // For page 1, the ids and markers are cleared before the data is
                                // replaced, so markers from an earlier search cannot remain.
                                if (currentPage == 1) {
                                    if (mServiceProviderHashMap != null) {
                                        mServiceProviderHashMap.clear();
                                        clearMarkers();
                                    }
                                    mAdapter.setNewData(mDatas);
                                } else {
                                    mAdapter.addData(mDatas);
                                }
                                if (mNewServiceProviders == null) {
                                    mNewServiceProviders = new ArrayList<>();
                                } else {
                                    mNewServiceProviders.clear();
                                }
                                for (int index = 0; index < mDatas.size(); index++) {
                                    // Deduplicates by id: if page 2 returns A and B and A was on
                                    // page 1, only B gets a marker, although the list still
                                    // receives both through addData.
                                    if (!mServiceProviderHashMap.containsKey(mDatas.get(index).getId())) {
                                        mServiceProviderHashMap.put(mDatas.get(index).getId(), mDatas.get(index));
                                        mNewServiceProviders.add(mDatas.get(index));
                                        mServiceProviders.add(mDatas.get(index));
                                    }
                                }
                                // The peek is a quarter of the screen height, e.g. 1920 px gives
                                // 480 px.
                                mBottomSheetBehavior.setPeekHeight(outMetrics.heightPixels / 4);
                                // Moves the sheet from hidden to collapsed only, and makes it
                                // non-hideable so it cannot be swiped away while there are
                                // results.
                                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                                    mBottomSheetBehavior.setHideable(false);
                                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                                initMapData();
                                // Ends load-more on the last page; with 3 pages, loading page 3
                                // stops further requests.
                                if (currentPage == nearPeopleBean.getData().getPages()) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                // An empty first page resets the list, the markers and the ids and
                                // offers a new search; an empty later page just ends load-more.
                                if (currentPage == 1) {
                                    ivRefreshRescue.setVisibility(View.VISIBLE);
                                    clearMarkers();
                                    mServiceProviderHashMap.clear();
                                    mAdapter.setNewData(new ArrayList<NearlyPeopleBean>());
                                    reNoDateRescueDialog.showDialog(getResources().getString(R.string.txt_rerescue_prompt));
                                    mBottomSheetBehavior.setHideable(true);
                                    toggleEmptyView(true);
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        }

                    }
                });
    }


    /**
     * Sends only the request id. On success it stops the map helper, posts the status event and
     * finishes; an error response toasts its message, while a null response is ignored.
     */
    private void updateHelpStatus() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", releaseHelpBean.getId());
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().updateHelpStatus(maps,
                new BaseSubscriber<BaseRspObject>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject info) {
                        if (info == null || info.isError()) {
                            if (info != null) {
                                alertToast(info.getMsg());
                            }
                        } else {
                            if (mAMapHelper != null) {
                                mAMapHelper.deactivate();
                            }
                            EventBusUtil.sendEvent(new Event<PublicEventBean>(new PublicEventBean("eventbuskey_updaterescue_status")));
                            finish();
                        }
                    }
                });
    }

    /**
     * Only hides or shows the list; no separate empty view is toggled.
     */
    private void toggleEmptyView(boolean isShow) {
        recyclerViewNearlyPeople.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Each new provider becomes a RegionItem with its address as title and the bean as payload.
     * The batch goes through mHandler rather than straight to addMarkers, so it is drawn after the
     * current callback returns.
     */
    private void initMapData() {
        if (mNewServiceProviders == null || mNewServiceProviders.isEmpty()) {
            return;
        }
        List<ClusterItem> markers = new ArrayList<>();
        for (int index = 0; index < mNewServiceProviders.size(); index++) {
            NearlyPeopleBean object = mNewServiceProviders.get(index);
            RegionItem regionItem = new RegionItem(object.getLatitude(), object.getLongitude(), object.getAddress(), "", object);
            markers.add(regionItem);
        }
        Message msg = Message.obtain();
        msg.what = ADD_MARKER;
        msg.obj = markers;
        mHandler.sendMessage(msg);
    }

    /**
     * The drawable cache is also emptied so circle sizes are rebuilt. Redraw is switched off
     * before clearing, and addMarkers switches it back on.
     */
    private void clearMarkers() {
        if (serviceMap == null) {
            return;
        }
        if (mBackDrawAbles != null && mBackDrawAbles.size() > 0) {
            mBackDrawAbles.clear();
        }
        if (mClusterOverlay != null) {
            mClusterOverlay.setCanReDraw(false);
            mClusterOverlay.clear();
            mClusterOverlay.deleteClusterItem();
            mClusterOverlay.updateClusterCount();
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapClick() {

    }

    @Override
    public boolean onMarkerClick(Object o) {
        return true;
    }

    @Override
    public void onMarkerDrag(double latitude, double longitude, Object o) {

    }

    @Override
    public void onCameraChange(float scale) {

    }

    @Override
    public void onCameraChange(float scale, double latitude, double longitude) {

    }

    @Override
    public void onMapLongClick(double latitude, double longitude) {

    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onLocationChanged(String s, double latitude, double longitude) {

    }

    /**
     * Refresh calls getNearPeople with currentPage as it stands, without resetting it.
     */
    @OnClick({R.id.iv_refresh_rescue, R.id.iv_rescue_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh_rescue:
                getNearPeople();
                break;
            case R.id.iv_rescue_info:
                destriptionDialog.showDialog(releaseHelpBean);
                break;
        }
    }

    /**
     * The overlay is created lazily on the first batch, then redraw is re-enabled after any
     * clearMarkers.
     */
    private void addMarkers(List<ClusterItem> mClusterItems) {
        if (mClusterItems == null || serviceMap == null) {
            return;
        }
        if (mClusterOverlay == null) {
            initClusterOverlay();
        }
        mClusterOverlay.setCanReDraw(true);
        mClusterOverlay.addMarkers(mClusterItems);
    }

    /**
     * Reuses the helper's overlay when one exists, otherwise asks the helper to create it; the
     * icon, redraw flag and renderer are applied each time.
     */
    private void initClusterOverlay() {
        if (mAMapHelper == null) {
            return;
        }
        if (mAMapHelper.getClusterOverlay() == null) {
            mAMapHelper.initClusterOverlay();
        }
        mClusterOverlay = mAMapHelper.getClusterOverlay();
        mClusterOverlay.setMarkIcon(R.drawable.help_release_location);
        mClusterOverlay.setCanReDraw(true);
        mClusterOverlay.setClusterRenderer(mClusterRender);
    }


    /**
     * Gives the overlay one circle drawable per cluster size through getCircleDrawable.
     */
    ClusterRender mClusterRender = new ClusterRender() {
        @Override
        public Drawable getDrawAble(int clusterNum) {
            return getCircleDrawable(clusterNum);
        }
    };

    // Circle size grows with every ten clustered items; drawables are cached per level
    private Drawable getCircleDrawable(int clusterNum) {
        int radius;
        BitmapDrawable bitmapDrawable = null;
        int level = (clusterNum/10);

        int circleSpacing = 4;

        int count = 36;

        int maxSize = 80;

        if (Global.isPad(this)) {
            count = 50;
            circleSpacing = 6;
            maxSize = 100;
        }

        // On a phone, clusterNum 25 gives level 2 and 4*2+36 = 44 dp, and the 80 dp cap is first
        // exceeded at level 12 (84). On a pad the formula is 6*level+50, so level 8 gives 98 and
        // level 9 is capped at 100.
        radius = circleSpacing * level + count;
        if (radius > maxSize) {
            radius = maxSize;
        }
        // The radius is converted from dp to pixels before the bitmap is drawn.
        radius = Global.dp2px(this, radius);

        // Keyed by level, so counts 20 to 29 share one drawable; levels past the cap get separate
        // entries of equal size.
        bitmapDrawable = (BitmapDrawable)mBackDrawAbles.get(level);

        int color = getResources().getColor(R.color.base_yellow);

        if (bitmapDrawable == null) {
            Bitmap bitmap = Global.drawCircle(radius, color);
            bitmapDrawable = new BitmapDrawable(null, bitmap);
            mBackDrawAbles.put(level, bitmapDrawable);
        }
        return bitmapDrawable;
    }

    /**
     * Created on the main thread with the no-argument constructor, so it handles ADD_MARKER there;
     * other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_MARKER:
                    addMarkers((List<ClusterItem>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The TextureMapView has to receive the activity's pause, and the matching resume and destroy
     * calls below.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (serviceMap != null) {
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

    /**
     * Cancelling the timer stops onFinish from showing a dialog after destruction, and removing
     * the handler's messages drops any pending ADD_MARKER for the destroyed map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAMapHelper != null) {
            mAMapHelper.deactivate();
        }
        if (serviceMap != null) {
            serviceMap.onDestroy();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Back collapses an expanded sheet first. During loading it closes the loading dialog, posts
     * the status event and finishes. Otherwise it behaves like the toolbar back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BottomSheetBehavior.STATE_EXPANDED == mBottomSheetBehavior.getState()) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (isLoadingDate) {
                EventBusUtil.sendEvent(new Event<PublicEventBean>(new PublicEventBean("eventbuskey_updaterescue_status")));
                loadingDialog.closeDialog();
                finish();
            } else {
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    EventBusUtil.sendEvent(new Event<PublicEventBean>(new PublicEventBean("eventbuskey_updaterescue_status")));
                    finish();
                } else {
                    isReceivePhoneDialog.showDialog(getResources().getString(R.string.txt_is_receive_rescue_phone));
                }
            }
            // Handled here: passing the key on would finish the screen behind the prompt.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
