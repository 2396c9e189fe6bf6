/*
 * Shows the signed-in user's devices as expandable groups, loading the group headers with one
 * server call and each group's devices page by page with another. A search submit, a cleared query
 * or a pull-to-refresh empties the shared groups list, seeds it with one empty group, then reloads
 * the headers. When the headers arrive they replace that list, the adapter is handed the list
 * again and the first row of the list is clicked. Each new request cancels the one held in
 * mSubscription, so only the latest load can deliver. onResume also fetches the total device count
 * to choose between the list and an empty illustration.
 */
package com.telvatia.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MachinePageRspObject;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.activity.DeviceDetailNewActivity;
import com.telvatia.android.ui.activity.IncDevicesActivity;
import com.telvatia.android.ui.activity.ManageGroupActivity;
import com.telvatia.android.ui.adapter.section.ExpandableDevicesAdapter;
import com.telvatia.android.ui.adapter.section.GroupDeviceItem;
import com.telvatia.android.ui.widget.LinEHomeRefreshLayout;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

@BindEventBus
public class DeviceListFragment extends BaseMainFragment {
    private static final String TAG = "DeviceListFragment";

    /**
     * Keys of the request query. loadData fills all four in the field queryMap, while loadGroups
     * sends only the machine-number key in a map of its own.
     */
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_PAGE_NUMBER = "pageNum";
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_MACHINE_NUMBER = "machineNumber";
    /**
     * Passed to the host activity's startActivityForResult, so the result is delivered to the
     * activity's onActivityResult, not to this fragment's.
     */
    public static final int REQUEST_DEVICE_UPDATE = 100;

    @BindView(R.id.main_content)
    ViewGroup mainContent;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    LinEHomeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.pull_to_refresh_tips)
    TextView pullToRefreshTips = null;
    @BindView(R.id.inc_devices)
    FloatingActionButton incDevices;
    @BindView(R.id.bottom_map_btn)
    View bottomMapBtn;
    /**
     * Set when a pull-to-refresh starts a reload and cleared by hideRefresh when any request ends,
     * so a second pull during a load only closes the indicator.
     */
    boolean isRefresh = false;//防止多次刷新
    /**
     * Set by receiveEvent so that the next onResume clicks the first header once and then clears
     * the flag.
     */
    private boolean isClickFirstItem = false;
    private ExpandableDevicesAdapter mDeviceListAdapter;
    /**
     * Kept between loadData calls. Whether it still holds the page-number key decides if the next
     * device request asks for page 1 or for the group's own next page. onRefresh removes the key.
     */
    private HashMap<String, Object> queryMap = new HashMap<>();
    /**
     * Current query text, sent as the machine-number filter by both loaders. An empty string means
     * no filter.
     */
    private String searchKey = "";
    /**
     * Holds the request currently in flight. Each loader unsubscribes it before starting its own,
     * so a stale header or page response cannot overwrite newer data.
     */
    private Subscription mSubscription = null;

    /**
     * handleMessage only defers to the base class. The handler is used in onQueryTextChange to
     * post the delayed keyboard hide.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    @Override
    protected boolean isFirstIndexFragment() {
        return true;
    }

    @BindView(R.id.list_mode_layout)
    RelativeLayout listModeLayout;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.scrollview_empty_img)
    ScrollView scrollviewEmptyImg;
    @BindView(R.id.search_column)
    LinearLayout searchColumn;
    @BindView(R.id.iv_empty_ad)
    ImageView ivEmptyAd;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * The model list owned by this fragment and shared with the adapter. Each group's mList holds
     * its loaded devices and, once a page has arrived, one load-more item at the end.
     */
    private List<GroupDeviceItem> groups = new ArrayList<>();

    @BindView(R.id.searchView)
    SearchView searchView;

    /**
     * The SearchView's inner text field, found by its platform id in initSearchView. loadGroups
     * and loadData clear its focus, so it must be set before either runs.
     */
    View searchAutoComplete;

    public static DeviceListFragment newInstance() {
        Bundle args = new Bundle();
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.my_device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This changes the pixel format of the whole host window, not only this fragment's views.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        View v = inflater.inflate(R.layout.fragment_device_list, container, false);

        // Views must be bound before initView uses them. initSearchView must run before
        // loadGroups, which dereferences searchAutoComplete.
        ButterKnife.bind(this,v);
        initView();
        loadGroups();
        return v;

    }

    private void initView(){
        initListView();
        initSearchView();
        // Starts with the list visible and the empty view hidden until a response decides
        // otherwise.
        toggleEmptyView(false);
    }

    private void initListView(){
        SwipeRefreshLayout.initUI();
        // The adapter receives the same groups instance, so clearing or editing groups affects
        // what it shows until initSourceList is called again.
        mDeviceListAdapter = new ExpandableDevicesAdapter(getActivity(),groups);
        mDeviceListAdapter.setOnDeviceClickListener(new ExpandableDevicesAdapter.OnDeviceClickListener() {
            @Override
            public void deviceClick(int index, MachineDTOListBean item) {

                Intent intent = DeviceDetailNewActivity.newIntent(getContext(),item);
                // Started from the activity with REQUEST_DEVICE_UPDATE. An updated item can later
                // be merged back through onRefresh(MachineDTOListBean).
                getActivity().startActivityForResult(intent,REQUEST_DEVICE_UPDATE);


            }

            @Override
            public void headerClick(int parentPosition) {
                // Tapping a group header requests that group's next page of devices.
                // parentPosition indexes groups.
                loadData(parentPosition);
            }

            @Override
            public void managementClick(int parentPosition) {
                // An out-of-range position, for example from a row that is left over after groups
                // has been cleared, is ignored.
                if (groups == null || parentPosition >= groups.size()) {
                    return;
                }

                // Names of all groups in list order, so the manage screen can show or check
                // against them alongside the tapped group's id.
                List<String> groupNameList = new ArrayList<>();
                if (groups != null && !groups.isEmpty()) {
                    for (GroupDeviceItem item : groups) {
                        groupNameList.add(item.getName());
                    }
                }

                int groupId = groups.get(parentPosition).getGroupId();
                Intent intent = new Intent(getActivity(), ManageGroupActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("group_id", groupId);
                mBundle.putSerializable("group_list", (Serializable) groupNameList);
                intent.putExtras(mBundle);

                startActivity(intent);
            }

            @Override
            public void loadMoreClick(int parentPosition,int childPosition) {
                if (groups == null || parentPosition >= groups.size()) {
                    return;
                }

                // The load-more row either requests the next page or, when the server has reported
                // the last page, only closes the footer indicator.
                boolean hasNextPage = groups.get(parentPosition).isHasNextPage();

                if(hasNextPage){
                    loadData(parentPosition);
                }else {
                    SwipeRefreshLayout.finishLoadmore();
                }
            }
        });
        SwipeRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // Routes a pull-down to the public onRefresh(), which also handles a refresh that
                // is already running.
                DeviceListFragment.this.onRefresh();
            }
        });
        RecyclerViewHelper.initRecyclerViewV(getContext(), recyclerView, null, false, 0, R.color.line_color, mDeviceListAdapter);
        SwipeRefreshLayout.setTargetView(recyclerView);
    }

    /**
     * Appends a group with id -100 and no devices, so one header is shown while the real headers
     * load. cleanGroups removes it when they arrive.
     */
    private void initOneItemGroup(String title){
        List<MachineDTOListBean> list = new ArrayList<>();
        GroupDeviceItem mGroupDeviceItem = new GroupDeviceItem(title,-100,list);
        groups.add(mGroupDeviceItem);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {

        // The add-devices button first follows the stored admin flag. getUserInfo can later change
        // it from the server's user data.
        boolean isShowCompany = SharedPreferenceUtil.getBooleanValue("user_data", "groupAdmin");
        if (isShowCompany) {
            incDevices.setVisibility(View.VISIBLE);
        } else {
            incDevices.setVisibility(View.GONE);
        }

        searchView.setIconifiedByDefault(false);

        // The SearchView's inner parts are looked up by name in the system resources. The
        // backgrounds of the plate and submit area are cleared to remove the default underline.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("search_plate", "id", "android");
        View view = searchView.findViewById(id);
        view.setBackground(null);

        id = res.getIdentifier("submit_area", "id", "android");
        view = searchView.findViewById(id);
        view.setBackground(null);

        id = res.getIdentifier("search_button", "id", "android");
        // This lookup of the search button is only used by the log line below.
        view = searchView.findViewById(id);

        id = res.getIdentifier("search_src_text", "id", "android");
        searchAutoComplete = searchView.findViewById(id);

        LogUtils.LOGD(getFragmentDescription(), "search_button id = " + id);
        LogUtils.LOGD(getFragmentDescription(), "search_button view ==null"+(view==null));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit the list is reset with the search-titled empty group before the
                // filtered headers are requested. Returning false keeps the SearchView's default
                // handling.
                cleanList(true);
                searchKey = query;
                loadGroups();
                LogUtils.LOGD(TAG, "submit = " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + newText);
                // Every keystroke updates searchKey, but a reload happens only when the text
                // becomes empty. That restores the unfiltered groups and hides the keyboard 500 ms
                // later.
                searchKey = newText;
                if (TextUtils.isEmpty(newText)) {
                    cleanList(false);
                    loadGroups();
                    searchHandler.postDelayed(()-> {
                        hideSoftInput();

                    },500);

                }
                return false;
            }
        });
    }


    /**
     * Does nothing for a signed-out user. Errors are ignored, and on success the user is stored in
     * the application-wide field and the add-devices button follows its admin flag.
     */
    public void getUserInfo() {
        if (!Navigator.getInstance(getActivity()).isUserLogin()) {
            return;
        }

        RetrofitClient.getInstance(getActivity(), Global.HOST_API).createBaseApi().getUserInfo(new BaseSubscriber<BaseRspObject<UserObject>>(getActivity()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {

            }

            @Override
            public void onNext(BaseRspObject<UserObject> baseRspObject) {
                if (baseRspObject == null || baseRspObject.isError()) {
                    return;
                }

                UserObject userObject = baseRspObject.getData();
                if (userObject != null) {
                    AndroidApplication.loginUserObject = userObject;
                    incDevices.setVisibility(userObject.getGroupAdmin() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Asks for the user's total device count. A count above zero shows search, list and map
     * button. Zero, or a missing count, shows the empty illustration and hides the list. The map
     * button becomes INVISIBLE rather than GONE, so it keeps its space.
     */
    public void getTotalMachines() {
        if (!Navigator.getInstance(getActivity()).isUserLogin()) {
            return;
        }

        RetrofitClient.getInstance(getActivity(), Global.HOST_API).createBaseApi().getTotalMachines(new BaseSubscriber<BaseRspObject<Integer>>(getActivity()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.getMessage());
            }

            @Override
            public void onNext(BaseRspObject<Integer> baseRspObject) {
                if (!baseRspObject.isError()){
                    if(baseRspObject != null && baseRspObject.getData() != null){
                        Integer machineNumbers = baseRspObject.getData();
                        if (machineNumbers != null && machineNumbers > 0) {
                            scrollviewEmptyImg.setVisibility(View.GONE);
                            searchColumn.setVisibility(View.VISIBLE);
                            listModeLayout.setVisibility(View.VISIBLE);
                            SwipeRefreshLayout.setVisibility(View.VISIBLE);
                            bottomMapBtn.setVisibility(View.VISIBLE);
                        } else {
                            scrollviewEmptyImg.setVisibility(View.VISIBLE);
                            searchColumn.setVisibility(View.GONE);
                            listModeLayout.setVisibility(View.VISIBLE);
                            SwipeRefreshLayout.setVisibility(View.GONE);
                            bottomMapBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                }else{
                    alertToast(baseRspObject.getMsg());
                }

            }
        });
    }

    /**
     * Requests the group headers filtered by searchKey. It needs a signed-in user and a valid
     * login status, and it cancels any running request first. The refresh animation starts after
     * the call has been issued.
     */
    private void loadGroups() {
        if (!Navigator.getInstance(getActivity()).isUserLogin()) {
            return;
        }

        searchView.clearFocus();
        searchAutoComplete.clearFocus();
        if (!parseLoginStatus()) {

            return;
        }

        tvEmpty.setText(R.string.no_data);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        // A local map that shadows the field, so the header request leaves the paging state in the
        // field queryMap untouched.
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put(KEY_MACHINE_NUMBER, searchKey);

        mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API).createBaseApi().searchLinEHomeGroupList(queryMap, new BaseSubscriber<BaseRspObject<List<GroupDeviceItem>>>(getContext()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                hideRefresh();
                Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseRspObject<List<GroupDeviceItem>> baseRspObject) {
                hideRefresh();
                // An error leaves groups as they are and only makes sure the list rather than the
                // empty view is visible.
                if(baseRspObject == null || baseRspObject.isError()){
                    toggleEmptyView(false);
                    return;
                }

                List<GroupDeviceItem> groupList = baseRspObject.getData();

                if(groupList != null && groupList.size()>0){
                    toggleEmptyView(false);
                    cleanGroups();
                    //如果是search，空列表item的删掉
                    if (!TextUtils.isEmpty(searchKey)) {
                        // Removing index i shifts the next group down, so i-- checks the same
                        // index again. With machine counts [0, 0, 3], i=0 is removed twice and the
                        // group with 3 ends up at index 0.
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i).getMachineNum()==0) {
                                groupList.remove(i);
                                i--;
                            }

                        }
                    }

                    //添加空的设备列表到分组中
                    addEmptyListToGroupItem(groupList);
                    // The adapter is given groups again, now holding the fresh headers, each with
                    // an empty device list.
                    mDeviceListAdapter.initSourceList(groups);
                    mDeviceListAdapter.notifyParentDataSetChanged(true);
                    // The click is posted, so it runs after the adapter's rows have been laid out.
                    firstHeaderPerformClick();
                }else {
                    // A null or empty header list shows the empty view. groups still holds the
                    // empty group seeded by cleanList.
                    toggleEmptyView(true);
                }
            }
        });

        SwipeRefreshLayout.showStartAnimation();
    }


    /**
     * Loads the next page of devices for groups[groupIndex] into that group's mList, using the
     * field queryMap so the paging state carries over between calls.
     */
    private void loadData(int groupIndex) {

        if (!Navigator.getInstance(getActivity()).isUserLogin()) {
            return;
        }

        searchView.clearFocus();
        searchAutoComplete.clearFocus();
        // Page size is fixed at 5. The machine-number key is removed here and set again below from
        // searchKey.
        queryMap.put(KEY_PAGE_SIZE, 5);
        queryMap.remove(KEY_MACHINE_NUMBER);
        if(groups == null || groupIndex >= groups.size()){
            return ;
        }


        // The page key is shared by all groups. After a refresh the first call asks for page 1,
        // and later calls use the tapped group's nextPage, which starts at 1. For example, tapping
        // group A sends page 1, and then tapping group B sends B's nextPage, still 1.
        if (!queryMap.containsKey(KEY_PAGE_NUMBER)) {
            queryMap.put(KEY_PAGE_NUMBER, 1);
        } else {
            queryMap.put(KEY_PAGE_NUMBER, groups.get(groupIndex).getNextPage());
        }


        queryMap.put(KEY_GROUP_ID, groups.get(groupIndex).getGroupId());
        queryMap.put(KEY_MACHINE_NUMBER, searchKey);

        // Login status is checked only after the query has been built, so the query keeps its new
        // values even when no request is sent.
        if (!parseLoginStatus()) {

            return;
        }

        tvEmpty.setText(R.string.no_data);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        mSubscription = RetrofitClient.getInstance(getContext(),Global.HOST_API).createBaseApi().getLinEHomeMachinesList(queryMap,new BaseSubscriber<BaseRspObject<MachinePageRspObject>>(getContext()) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                hideRefresh();
                Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseRspObject<MachinePageRspObject> baseRspObject) {
                hideRefresh();
                if(baseRspObject == null || baseRspObject.isError()){
                    return ;
                }
                MachinePageRspObject machinePageRspObject = baseRspObject.getData();
                if(machinePageRspObject == null){
                    return;
                }
                boolean hasNextPage = machinePageRspObject.isHasNextPage();
                List<MachineDTOListBean> list = machinePageRspObject.getMachineDTOList();
                if (list != null) {
                    toggleEmptyView(false);
                    int lastSize = 0;
                    if (groups != null && groups.get(groupIndex) != null
                            && groups.get(groupIndex).mList != null) {

                            // nextPage only advances when the server reports more pages. Otherwise
                            // hasNextPage=false makes later load-more taps just close the footer.
                            if(hasNextPage){
                                groups.get(groupIndex).setNextPage(machinePageRspObject.getNextPage());
                            }
                            groups.get(groupIndex).setHasNextPage(hasNextPage);
                            // New devices go before the trailing load-more item. For an empty list
                            // the item is added first and the page is inserted at 0: [] becomes
                            // [more], then [d1..d5, more]. With six entries the next page is
                            // inserted at 5, still before more.
                            if (groups.get(groupIndex).mList.size() > 1) {
                                lastSize = groups.get(groupIndex).mList.size() - 1;
                            } else {//添加load more进空列表
                                addLoadMoreItem(groups.get(groupIndex).mList);
                            }
                            groups.get(groupIndex).mList.addAll(lastSize, list);
                            mDeviceListAdapter.initSourceList(groups);
                            mDeviceListAdapter.notifyParentDataSetChanged(true);

                    }

                }
            }
        });

        SwipeRefreshLayout.showStartAnimation();

    }

    /**
     * The list and the empty view are mutually exclusive. true shows the empty view.
     */
    private void toggleEmptyView(boolean show) {
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Replays the first-header click requested by receiveEvent, then refreshes the device
        // count on every resume.
        if (isClickFirstItem) {
            firstHeaderPerformClick();
            isClickFirstItem = false;
        }
        getTotalMachines();
    }

    @Override
    public void onDestroy() {
        // Clears the model and cancels the running request, so no callback touches the views after
        // destruction.
        cleanGroups();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * If a refresh is already running it only closes the indicator. Otherwise it drops the page
     * key so the next device load starts at page 1, seeds the group matching the search state and
     * reloads the headers. A bad login status only closes the indicator.
     */
    public void onRefresh() {
        if (isRefresh) {
            if (!parseLoginStatus()) {
                hideRefresh();
            } else {
                hideRefresh();
            }

        } else {
            if (!parseLoginStatus()) {

                hideRefresh();
            } else {
                queryMap.remove(KEY_PAGE_NUMBER);

                isRefresh = true;

                if (TextUtils.isEmpty(searchKey)) {
                    cleanList(false);
                } else {
                    cleanList(true);
                }
                loadGroups();
            }

        }
    }

    /**
     * Empties groups and gives the adapter a fresh empty list, then seeds one empty group. Its
     * fixed title differs depending on whether a search is active.
     */
    private void cleanList(boolean isSearch) {

        cleanGroups();

        if (mDeviceListAdapter != null) {

            mDeviceListAdapter.initSourceList(new ArrayList<>());
            mDeviceListAdapter.notifyParentDataSetChanged(false);
        }

        if (isSearch) {
            initOneItemGroup("\u5168\u90e8\u7ed3\u679c");
        } else {
            initOneItemGroup("\u672a\u5206\u7ec4");

        }


    }

    private void cleanGroups() {
        if (groups != null) {
            // Each group's device list is cleared before groups itself, because these lists are
            // the same objects the adapter was given.
            for (int i = 0; i < groups.size(); i++) {

                if (groups.get(i).mList != null) {
                    groups.get(i).mList.clear();
                }
            }
            groups.clear();
        }
    }

    /**
     * 为每个分组加入一个新的空设备列表，并加入group
     *
     * @param groupList
     */
    private void addEmptyListToGroupItem(List<GroupDeviceItem> groupList) {

        // Gives each non-null group a fresh device list and nextPage 1, then appends it to groups
        // in server order. A null or empty input shows the empty view instead.
        if (groupList != null && !groupList.isEmpty()) {
            for (int i = 0; i < groupList.size(); i++) {
                GroupDeviceItem mGroupDeviceItem = groupList.get(i);
                if (mGroupDeviceItem != null) {
                    mGroupDeviceItem.mList = new ArrayList<>();
                    mGroupDeviceItem.setNextPage(1);
                    groups.add(mGroupDeviceItem);
                }

            }
        } else {
            toggleEmptyView(true);
        }

    }

    /**
     * 添加一项加载更多进列表
     *
     * @param list
     */
    private void addLoadMoreItem(List<MachineDTOListBean> list) {

        // Machine id -1 marks the load-more row. It is added only to an empty list, so a list
        // never gets a second one.
        if (list != null && list.size() == 0) {
            MachineDTOListBean mLoadMoreBean = new MachineDTOListBean();
            mLoadMoreBean.setMachineId(-1);
            list.add(mLoadMoreBean);
        }
    }

    /**
     * Replaces the first device in any group whose machine id matches the given item, then
     * refreshes the adapter and stops. A second copy in another group is not updated, and no match
     * changes nothing.
     */
    public void onRefresh(MachineDTOListBean dtoListBean) {
        if(Global.isEmpty(groups) || dtoListBean == null){
            return;
        }

        for (int i = 0;i< groups.size();i++ ) {
            GroupDeviceItem mGroupDeviceItem = groups.get(i);
            if(mGroupDeviceItem==null || mGroupDeviceItem.mList ==null){
                continue;
            }
            for(int j = 0; j< mGroupDeviceItem.mList.size();j++){
                MachineDTOListBean item = mGroupDeviceItem.mList.get(j);
                if(item!=null && item.getMachineId() == dtoListBean.getMachineId()){
                    mGroupDeviceItem.mList.set(j,dtoListBean);
                    mDeviceListAdapter.notifyParentDataSetChanged(true);
                    return;
                }
            }
        }

    }

    private void hideRefresh() {
        // The flag is cleared at once. Stopping the header and footer animations is posted to the
        // layout's queue, so it runs on the UI thread.
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.finishRefreshing();
                SwipeRefreshLayout.finishLoadmore();
            }
        });

    }


    private void firstHeaderPerformClick() {

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // If no row is laid out yet, or the list is empty, nothing is clicked.
                if (recyclerView.getChildCount() > 0) {
                    recyclerView.getChildAt(0).performClick();

                }

            }
        });
    }

    @OnClick({ R.id.bottom_map_btn, R.id.inc_devices})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bottom_map_btn:
                // The map button switches the host activity's ViewPager to page 1. The other
                // button opens the add-devices screen.
                ViewPager viewPager = (ViewPager)getActivity().findViewById(R.id.view_pager);
                viewPager.setCurrentItem(1);

                break;
            case R.id.inc_devices:
                startActivity(new Intent(getActivity(), IncDevicesActivity.class));
                break;
        }
    }

    @Override
    public void receiveEvent(Event event) {
        super.receiveEvent(event);

        // Only an event whose data equals Integer 1 triggers a refresh, and it also marks the
        // first header to be clicked on the next onResume.
        if(event != null && event.getData().equals(1)){
            onRefresh();
            isClickFirstItem = true;
        }
    }
}
