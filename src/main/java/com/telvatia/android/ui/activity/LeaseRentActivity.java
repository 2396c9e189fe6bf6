/*
 * Shows a paged list of lease or rent listings that the user narrows with a four-tab drop-down
 * menu, pull-to-refresh and load-more. onCreate runs initView, initLinstener and initDropDownMenu
 * in that order. initView creates the adapter and loads the string arrays that the other two read,
 * then starts the location lookup whose result triggers the first list request. Each filter change
 * writes a field, resets currentPage to 1 and calls getLeaseList, which builds its request from
 * those fields. The response callbacks compare the page they asked for with currentPage to drop
 * stale replies and to roll back a failed page.
 */
package com.telvatia.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornelio.apis.LocationHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LocationUtils;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.ObjectUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.LeaseBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.ProvinceCityLocalBean;
import com.telvatia.android.model.RequestParamBean;
import com.telvatia.android.ui.adapter.LeaseRentsAdapter;
import com.telvatia.android.ui.widget.DropDownMenu.DropDownMenu;
import com.telvatia.android.ui.widget.DropDownMenu.GirdDropDownAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;
import com.melrinia.apis.common.LocationMapListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//租售页面
public class LeaseRentActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.recycler_rent)
    RecyclerView recyclerRent;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.iv_right)
    ImageView ivTelvaTiaLogo;
    @BindView(R.id.tv_right)
    TextView tvMyRent;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    /**
     * Offers the sort options; updateSortList switches its list between the type "1" and type "2"
     * sets, and its positions index sort or rentSort to match.
     */
    private GirdDropDownAdapter sortAdapter;
    private GirdDropDownAdapter rentAdapter;
    /**
     * Tab labels; headers[0] also labels position 0 of the type list, and headers[3] is the sort
     * fallback label.
     */
    private String headers[];
    private String rentinfo[];
    private String sort[];
    private String rentSort[];
    private Context mContext;
    /**
     * One view per header tab, in the same order; the second and third are empty lists because
     * those tabs open other activities instead.
     */
    private List<View> popupViews = new ArrayList<>();
    private LeaseRentsAdapter mAdapter;
    /**
     * Either "1" or "2"; sent as the request type, passed to the detail screen, and used to pick
     * which sort array a sort position indexes.
     */
    private String rentType = "1";
    /**
     * Set to empty when the "all" machine type is chosen; the model is taken as returned.
     */
    private String machineType = "";
    private String machineModel = "";
    /**
     * Stays empty until getChooseSort matches a label; the order defaults to descending.
     */
    private String sortType = "";
    private String sortOrder = "desc";


    private LocationHelper mHelper;
    /**
     * Null until an area is picked; the province becomes empty when the all-province entry is
     * chosen.
     */
    private String provinceName;
    private String cityName;
    /**
     * Both stay 0 until a position is known, and onLocationChanged relies on that pair of zeros to
     * load only for the first fix.
     */
    private double mLongitude;
    private double mLatitude;

    /**
     * 1-based page; load-more raises it before the request, and failed load-more responses lower
     * it again.
     */
    private int currentPage = 1;

    /**
     * True after pull-to-refresh and false after load-more; filter changes leave it as it was, and
     * onError rolls back the page only when it is false.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease_rent);
        ButterKnife.bind(this);
        initView();
        initLinstener();
        initDropDownMenu();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_rease_rent);
    }

    private void initView(){
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_rease_rent);
        tvMyRent.setVisibility(View.VISIBLE);
        ivTelvaTiaLogo.setVisibility(View.GONE);
        tvMyRent.setText(R.string.txt_mine_rent);


        toolbar.setNavigationIcon(R.drawable.back);

        mHelper = new LocationHelper(this, true);
        headers = getResources().getStringArray(R.array.lease_screen_condtion);
        rentinfo = getResources().getStringArray(R.array.lease_type);
        sort = getResources().getStringArray(R.array.lease_screen_type);
        rentSort = getResources().getStringArray(R.array.rent_screen_type);

        mAdapter = new LeaseRentsAdapter(R.layout.list_item_lease, 0,1);
        RecyclerViewHelper.initRecyclerViewV(mContext, recyclerRent, SwipeRefreshLayout, false, 10, R.color.line_color, mAdapter);
        // The spinner covers the wait for location and the first page; onNext or onError clears
        // it.
        SwipeRefreshLayout.setRefreshing(true);

        mHelper.setLocationMapListener(mapListener);
        // The first list request comes from this location path, not directly from onCreate.
        getCurrentLocation();
    }


    private void initLinstener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is turned off so a scroll cannot advance currentPage while page 1
                // reloads.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getLeaseList();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page advances before the request; onError and onNext step it back if that
                // page fails.
                currentPage++;
                getLeaseList();
            }
        }, recyclerRent);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(LeaseRentActivity.this,RentInfoDetailsActivity.class)
                        .putExtra("rentType",rentType)
                        .putExtra("leaseId",mAdapter.getItem(position).getLeaseId()));
            }
        });

        mDropDownMenu.setSecondTabListener(new DropDownMenu.SecondTabOnclckCallBack() {
            @Override
            public void secondTabOnclick() {
                // Request codes 1001 (machine type) and 1000 (area) are matched in
                // onActivityResult.
                mDropDownMenu.closeMenu();
                startActivityForResult(new Intent(LeaseRentActivity.this, ChooseMachineTypeActivity.class), 1001);
            }
        });
        mDropDownMenu.setThirdTabOnclckCallBack(new DropDownMenu.ThirdTabOnclckCallBack() {
            @Override
            public void thirdTabOnclick() {
                mDropDownMenu.closeMenu();
                startActivityForResult(new Intent(LeaseRentActivity.this, ChooseAreaActivity.class)
                        .putExtra("key_choose_area", 2), 1000);
            }
        });
    }

    private void initDropDownMenu() {
        final ListView rentView = new ListView(this);
        rentAdapter = new GirdDropDownAdapter(this, Arrays.asList(rentinfo));
        rentView.setDividerHeight(0);
        rentView.setAdapter(rentAdapter);

        final ListView sortview = new ListView(this);
        sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sort));
        sortview.setDividerHeight(0);
        sortview.setAdapter(sortAdapter);

        // The order must match headers, because setDropDownMenu pairs each header with the view at
        // the same index.
        popupViews.add(rentView);
        popupViews.add(new ListView(this,null));
        popupViews.add(new ListView(this,null));
        popupViews.add(sortview);

        //租机信息、求机信息
        rentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String text;
                // Position 0 shows the header label rather than rentinfo[0]; any other position
                // shows its own entry.
                if (position == 0){
                    text = headers[0];
                }else {
                    text = rentinfo[position];
                }
                // The current sort tab text is read so the chosen sort can be kept when the type
                // changes.
                String tabString = mDropDownMenu.getTabTextByPosition(6);
                if (getResources().getString(R.string.txt_rent_info).equals(text)){//求机信息页面
                    sortAdapter.updateSortList("2");
                    // For type "2", these three sorts are not kept: the tab and sortType fall back
                    // to latest release, with item 0 checked.
                    if (getResources().getString(R.string.txt_nearest_distance).equals(tabString)||
                            getResources().getString(R.string.txt_mini_workhour).equals(tabString)||
                            getResources().getString(R.string.txt_height_workhour).equals(tabString)){
                        mDropDownMenu.setTabTextByPosition(getResources().getString(R.string.txt_last_time), 6);
                        getChooseSort(getResources().getString(R.string.txt_last_time));
                        sortAdapter.setCheckItem(0);
                    }else {
                        getChooseSort(tabString);
                        sortAdapter.setCheckItem(tabString);
                    }
                }else {//租机信息页面
                    // For type "1", the sort from the tab is kept and re-checked in the restored
                    // list.
                    getChooseSort(tabString);
                    sortAdapter.updateSortList("1");
                    sortAdapter.setCheckItem(tabString);
                }
                rentAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(text);
                // Only the rent-info label gives type "2". Every other label, including the
                // header shown for position 0, gives "1".
                rentType = getResources().getString(R.string.txt_rent_info).equals(text) ? "2" : "1";
                mDropDownMenu.closeMenu();
                // The adapter is given the new type as an int, e.g. "2" becomes 2.
                mAdapter.setLeaseType(Integer.valueOf(rentType));

                currentPage = 1;
                getLeaseList();
            }
        });
        //按最新发布，按离我最近，按工时最小，按工时最大，按价格最低，按价格最高
        sortview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String tabString;
                // sort is read for type "1" and rentSort for any other type, matching the list
                // updateSortList last loaded into sortAdapter.
                if ("1".equals(rentType)){
                    if (position < 0){
                        tabString = headers[3];
                    }else {
                        tabString = sort[position];
                    }
                }else {
                    if (position < 0){
                        tabString = headers[3];
                    }else {
                        tabString = rentSort[position];
                    }
                }
                sortAdapter.setCheckItem(position);
                getChooseSort(tabString);
                mDropDownMenu.setTabText(tabString);
                mDropDownMenu.closeMenu();

                // A new sort restarts paging, so onNext replaces the list instead of appending to
                // it.
                currentPage = 1;
                getLeaseList();
            }
        });

        //init context view
        TextView contentView = new TextView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //init dropdownview
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

    }

    /**
     * 设置排序方式
     * @param chooseSort
     */
    private void getChooseSort(String chooseSort){
        // Maps a sort label to sortType and sortOrder, e.g. the lowest-price label gives "price"
        // and "asc". An empty or unmatched label, such as a header label, leaves the previous
        // values in place.
        if (!TextUtils.isEmpty(chooseSort)){
            if (chooseSort.equals(getResources().getString(R.string.txt_last_time))){//按最新发布
                sortType = "releaseTime";
                sortOrder = "desc";
            } else if (chooseSort.equals(getResources().getString(R.string.txt_nearest_distance))){//按离我最近
                sortType = "distance";
                sortOrder = "asc";
            } else if (chooseSort.equals(getResources().getString(R.string.txt_lowest_price))){//按价格最低
                sortType = "price";
                sortOrder = "asc";
            } else if (chooseSort.equals(getResources().getString(R.string.txt_heightest_price))){//按价格最高
                sortType = "price";
                sortOrder = "desc";
            } else if (chooseSort.equals(getResources().getString(R.string.txt_mini_workhour))){//按工时最小
                sortType = "workHour";
                sortOrder = "asc";
            } else if (chooseSort.equals(getResources().getString(R.string.txt_height_workhour))){//按工时最大
                sortType = "workHour";
                sortOrder = "desc";
            }
        }
    }


    /**
     * Builds every request from the current filter fields. Coordinates go out as text, e.g. "0.0"
     * before any fix, and requestPage records which page this call was made for.
     */
    private void getLeaseList() {
        RequestParamBean.LeaseRentParamBean paramBean = new RequestParamBean.LeaseRentParamBean();
        paramBean.setType(rentType);
        paramBean.setProvince(provinceName);
        paramBean.setCity(cityName);
        paramBean.setLongitude(String.valueOf(mLongitude));
        paramBean.setLatitude(String.valueOf(mLatitude));
        paramBean.setSortBy(sortType);
        paramBean.setOrder(sortOrder);
        paramBean.setMachineModel(machineModel);
        paramBean.setMachineType(machineType);
        paramBean.setPageNum(String.valueOf(currentPage));
        final int requestPage = currentPage;
        // The param bean is turned into a map by ObjectUtils.getMapByObject before it is passed to
        // the API.
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getLeaseList(
                ObjectUtils.getMapByObject(paramBean), new BaseSubscriber<BaseRspObject<PageRspObject<LeaseBean.ListBean>>>(mContext) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.getMessage().toString());
                SwipeRefreshLayout.setRefreshing(false);
                // Only a failed load-more rolls back, and only while the page is still current:
                // page 3 failing leaves currentPage at 2, but a reset to 1 in the meantime is left
                // alone.
                if (!isRefresh) {
                    mAdapter.loadMoreFail();
                    if (requestPage > 1 && requestPage == currentPage) {
                        currentPage--;
                    }
                }
            }

            @Override
            public void onNext(BaseRspObject<PageRspObject<LeaseBean.ListBean>> leaseBean) {
                // A response for a page other than the current one belongs to an earlier request.
                if (requestPage != currentPage) {
                    return;
                }
                // These two calls run before the error check, so the load-more footer and spinner
                // are cleared on both paths.
                mAdapter.loadMoreComplete();
                SwipeRefreshLayout.setRefreshing(false);
                // A null or error response counts as a failed page, and currentPage drops by one
                // unless it is already 1.
                if (leaseBean == null || leaseBean.isError()) {
                    mAdapter.loadMoreFail();
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    return;
                }

                // An empty first page shows the empty view, while an empty later page only ends
                // load-more.
                if (leaseBean.getData().getList() == null || leaseBean.getData().getList().isEmpty()) {
                    if (currentPage == 1) {
                        toggleEmptyView(true);
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    toggleEmptyView(false);
                    // Page 1 replaces the adapter data, and each later page is appended to it.
                    if (currentPage == 1) {
                        mAdapter.setNewData(leaseBean.getData().getList());
                    } else {
                        mAdapter.addData(leaseBean.getData().getList());
                    }

                    // getPages is the total page count, e.g. with 3 pages, receiving page 3 stops
                    // further load-more calls.
                    if (currentPage==leaseBean.getData().getPages()){
                        mAdapter.loadMoreEnd();
                    }

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing, so the filters and list stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null && data.hasExtra("key_choose_province_intent")) {
                    ProvinceCityLocalBean.AreaBean localBean = (ProvinceCityLocalBean.AreaBean) data.getSerializableExtra("key_choose_province_intent");
                    // The all-province entry clears the province and puts the all-province label
                    // on the tab; any other area shows province and area name joined. The area
                    // name is sent as the city in both cases.
                    provinceName = getResources().getString(R.string.all_province).equals(localBean.getProvinceName()) ? "" : localBean.getProvinceName();
                    cityName = localBean.getAreaName();
                    mDropDownMenu.setTabText(getResources().getString(R.string.all_province).equals(localBean.getProvinceName()) ? getResources().getString(R.string.all_province) : provinceName + cityName);

                    currentPage = 1;
                    getLeaseList();
                }

            } else if (1001 == requestCode) {
                // Both extras must be present, or the result is ignored.
                if (data != null && data.hasExtra("key_choose_machinetype") && data.hasExtra("key_choose_machine_model")) {
                    String machineTypeName = data.getStringExtra("key_choose_machinetype");
                    // The tab shows the raw type name joined with the model, even when the type
                    // field was cleared for "all".
                    machineType = getResources().getString(R.string.all).equals(machineTypeName) ? "" : machineTypeName;
                    machineModel = data.getStringExtra("key_choose_machine_model");

                    mDropDownMenu.setTabText(machineTypeName + machineModel);
                    currentPage = 1;
                    getLeaseList();

                }
            }
        }
    }


    private LocationMapListener mapListener = new LocationMapListener() {
        @Override
        public void onCameraChange(float zoom, double latitude, double longitude) {

        }

        @Override
        public void onLocationChanged(String address, final double lattitude, final double longtude) {
            // Only the first position is used: once either coordinate is non-zero, including one
            // set from getBestLocation, later fixes are ignored and trigger no request.
            if (mLongitude == 0 && mLatitude == 0){
                mLatitude = Global.formatTwo(lattitude);
                mLongitude = Global.formatTwo(longtude);
                getLeaseList();
            }

        }
    };

    /**
     * With permission granted, the last known location is used straight away. Without one, the
     * helper is started and the result arrives in mapListener. If permission is refused, the list
     * is requested without a position.
     */
    private void getCurrentLocation(){
        getRxPermissions().request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Location location = LocationUtils.getBestLocation(LeaseRentActivity.this);
                            if (location != null) {
                                mLatitude = Global.formatTwo(location.getLatitude());
                                mLongitude = Global.formatTwo(location.getLongitude());
                                getLeaseList();
                            } else if (mHelper != null) {
                                mHelper.startLocation();
                            }
                        } else {
                            getLeaseList();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure from the permission stream is only logged, so no list request
                        // follows from it.
                        LogUtils.LOGD("LocationTag", "false");
                    }
                });
    }


    /**
     * Shows either the list or the empty view, never both at once.
     */
    private void toggleEmptyView(boolean show) {
        recyclerRent.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @OnClick({R.id.tv_right, R.id.iv_empty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // MyRentActivity opens only when parseLoginStatus returns true.
                if (parseLoginStatus()){
                    startActivity(new Intent(LeaseRentActivity.this,MyRentActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped after the base class finishes its own teardown.
        mHelper.stopLocation();
    }
}
