/*
 * Shows a device list grouped by server-side groups, loading the group headers first and then
 * device pages per group, with a search mode that puts every match into one group. The view is
 * bound and built in onCreateView, then loadGroups fetches the headers; a successful result
 * rebuilds groups and clicks the first row, which leads through headerClick to loadData for a page
 * of that group. The fragment keeps one request in flight through mSubscription and one shared
 * queryMap, and each loader sets its own keys and removes the others'. Pull-to-refresh, a cleared
 * search box and an event bus message with data 1 rebuild the list; onRefresh(MachineDTOListBean)
 * swaps a single edited device in place.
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
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MachinePageRspObject;
import com.telvatia.android.ui.activity.DeviceDetailNewActivity;
import com.telvatia.android.ui.adapter.section.ExpandableDevicesAdapter;
import com.telvatia.android.ui.adapter.section.GroupDeviceItem;
import com.telvatia.android.ui.widget.LinEHomeRefreshLayout;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

@BindEventBus
public class IncDeviceListFragment extends BaseMainFragment {
    private static final String TAG = "IncDeviceListFragment";

    public final static String KEY_PAGE_NUMBER = "pageNum";
    public final static String KEY_GROUP_ID = "groupId";
    public final static String KEY_PAGE_SIZE = "pageSize";
    public final static String KEY_MACHINE_NUMBER = "machineNumber";
    /**
     * Request code passed with the device detail screen; the result is delivered to the hosting
     * activity, because the activity starts it rather than this fragment.
     */
    public static final int REQUEST_DEVICE_UPDATE = 100;
    public static final int RESULT_REFRESH = 101;
    @BindView(R.id.main_content)
    ViewGroup mainContent;
    @BindView(R.id.bottom_map_btn)
    View bottomMapBtn;
    @BindView(R.id.SwipeRefreshLayout)
    LinEHomeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.inc_devices)
    ImageView incDevices;
    @BindView(R.id.pull_to_refresh_tips)
    TextView pullToRefreshTips = null;
    /**
     * Set when a pull-to-refresh starts a reload and reset by hideRefresh in every network
     * callback, so a second pull while one is running only stops the animation.
     */
    boolean isRefresh = false;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.scrollview_empty_img)
    ScrollView scrollviewEmptyImg;
    @BindView(R.id.list_mode_layout)
    RelativeLayout listModeLayout;
    @BindView(R.id.search_column)
    LinearLayout searchColumn;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    private ExpandableDevicesAdapter mDeviceListAdapter;
    private boolean isHidden = false;
    /**
     * Query parameters shared by loadData and searchData: a group page uses pageNum, groupId and
     * pageSize, a search uses only machineNumber, and each method removes the other mode's keys
     * before sending.
     */
    private HashMap<String, Object> queryMap = new HashMap<>();
    /*筛选key*/
    private String searchKey = "";
    /**
     * Only the latest request is kept, and each loader unsubscribes it first, so a slower earlier
     * response is dropped.
     */
    private Subscription mSubscription = null;
    /**
     * The same list object is handed to the adapter, so clearing or refilling it changes what the
     * adapter holds before the next notify call.
     */
    private List<GroupDeviceItem> groups = new ArrayList<>();

    public static IncDeviceListFragment newInstance() {
        Bundle args = new Bundle();
        IncDeviceListFragment fragment = new IncDeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isFirstIndexFragment() {
        return true;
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
        // Sets the host window's pixel format to translucent before the layout is inflated.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View v = inflater.inflate(R.layout.fragment_device_list, container, false);
        // Binding must come before initView and loadGroups, which use the bound views.
        ButterKnife.bind(this, v);
        initView();
        // Runs after initView because loadGroups clears focus on searchAutoComplete, which
        // initSearchView looks up.
        loadGroups();
        return v;
    }

    private void initView() {
        initListView();
        initSearchView();
        toggleEmptyView(false);
    }

    private void initListView() {
        scrollviewEmptyImg.setVisibility(View.GONE);
        searchColumn.setVisibility(View.VISIBLE);
        listModeLayout.setVisibility(View.VISIBLE);
        SwipeRefreshLayout.initUI();
        incDevices.setVisibility(View.GONE);
        // The adapter is built over the shared groups list; the third argument is passed as true
        // here.
        mDeviceListAdapter = new ExpandableDevicesAdapter(getActivity(), groups, true);
        mDeviceListAdapter.setOnDeviceClickListener(new ExpandableDevicesAdapter.OnDeviceClickListener() {
            @Override
            public void deviceClick(int index, MachineDTOListBean item) {
                // The device is flagged with setInc(true) before it is put into the intent, so the
                // detail screen receives the flag.
                item.setInc(true);
                Intent intent = DeviceDetailNewActivity.newIntent(getContext(), item);
                getActivity().startActivityForResult(intent, REQUEST_DEVICE_UPDATE);
            }

            @Override
            public void headerClick(int parentPosition) {
                // Tapping a header requests a page for that group; if pageNum is already in
                // queryMap this asks for the group's stored next page rather than page 1.
                loadData(parentPosition);
            }

            @Override
            public void managementClick(int postion) {

            }

            @Override
            public void loadMoreClick(int parentPosition, int childPosition) {
                // Guards against a position that no longer exists after the list was cleared by a
                // refresh or a search.
                if (groups != null && parentPosition < groups.size()) {
                    boolean hasNextPage = groups.get(parentPosition).isHasNextPage();
                    if (hasNextPage) {
                        loadData(parentPosition);
                    } else {
                        // With no further page only the load-more animation is stopped and no
                        // request is sent.
                        SwipeRefreshLayout.finishLoadmore();
                    }
                }
            }
        });
        SwipeRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Calls the fragment's own no-argument onRefresh; the qualified name is needed
                // because the inner adapter class also has an onRefresh method.
                IncDeviceListFragment.this.onRefresh();
            }
        });
        RecyclerViewHelper.initRecyclerViewV(getContext(), recyclerView, null, false, 0, R.color.line_color, mDeviceListAdapter);
        // Ties the pull gestures to the RecyclerView so refresh and load-more follow its
        // scrolling.
        SwipeRefreshLayout.setTargetView(recyclerView);
    }

    /**
     * Starts a list mode with one empty group so that searchData can fill index 0; the id is set
     * to -100 for this local group.
     */
    private void initOneItemGroup(String title) {
        List<MachineDTOListBean> list = new ArrayList<>();
        GroupDeviceItem mGroupDeviceItem = new GroupDeviceItem(title, -100, list);
        groups.add(mGroupDeviceItem);
    }

    /**
     * The search view's text field, looked up by framework id name; the loaders clear its focus
     * along with the search view.
     */
    View searchAutoComplete;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initSearchView() {
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        Resources res = Resources.getSystem();
        // The search view's inner parts are found by looking up the platform's resource ids by
        // name, then their backgrounds are removed.
        int id = res.getIdentifier("search_plate", "id", "android");
        View view = searchView.findViewById(id);
        view.setBackground(null);
        id = res.getIdentifier("submit_area", "id", "android");
        view = searchView.findViewById(id);
        view.setBackground(null);
        id = res.getIdentifier("search_button", "id", "android");
        view = searchView.findViewById(id);
        id = res.getIdentifier("search_src_text", "id", "android");
        searchAutoComplete = searchView.findViewById(id);
        LogUtils.LOGD(getFragmentDescription(), "search_button id = " + id);
        LogUtils.LOGD(getFragmentDescription(), "search_button view ==null" + (view == null));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { // 提交内容
                // A submit first resets the list to the single search group, then searchData fills
                // that group.
                cleanList(true);
                searchKey = query;
                searchData(searchKey);
                LogUtils.LOGD(TAG, "submit = " + query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) { // 输入内容
                LogUtils.LOGD(TAG, "onQueryTextChange = " + newText);
                searchKey = newText;
                // Only an emptied box triggers a reload; typed text is stored in searchKey but
                // nothing is fetched until submit or refresh.
                if (TextUtils.isEmpty(newText)) {
                    cleanList(false);
                    loadGroups();
                    // The keyboard is hidden half a second after the reload starts, posted through
                    // searchHandler.
                    searchHandler.postDelayed(() -> {
                        hideSoftInput();
                    }, 500);
                }
                return false;
            }
        });
    }

    /**
     * Used only to post delayed work; handleMessage handles no message codes.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
            super.handleMessage(msg);
        }

    };

    private void loadGroups() {
        searchView.clearFocus();
        searchAutoComplete.clearFocus();
        // Without a logged-in state no request is made and the refresh animation is not started.
        if (parseLoginStatus()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi()
                    .getIncGroupList(new BaseSubscriber<BaseRspObject<List<GroupDeviceItem>>>(getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(IncDeviceListFragment.this.getContext(), e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<List<GroupDeviceItem>> baseRspObject) {
                            hideRefresh();
                            // On an error response the list view is shown and the existing groups
                            // are kept.
                            if (baseRspObject == null || baseRspObject.isError()) {
                                toggleEmptyView(false);
                                return;
                            }
                            List<GroupDeviceItem> groupList = baseRspObject.getData();
                            // An empty group list returns early, so the placeholder group added by
                            // cleanList stays on screen.
                            if (groupList == null || groupList.size() <= 0) {
                                return;
                            }
                            // The server groups replace everything in groups, including any
                            // placeholder group from cleanList.
                            cleanGroups();
                            addEmptyListToGroupItem(groupList);
                            mDeviceListAdapter.initSourceList(groups);
                            mDeviceListAdapter.notifyParentDataSetChanged(true);
                            // Opens the first group automatically once the rows are laid out.
                            firstHeaderPerformClick();
                        }
                    });
            SwipeRefreshLayout.showStartAnimation();
        }
    }

    private void loadData(int groupIndex) {
        searchView.clearFocus();
        searchAutoComplete.clearFocus();
        // Each group page asks for five devices, and the search number is removed so the group
        // query is not filtered.
        queryMap.put(KEY_PAGE_SIZE, 5);
        queryMap.remove(KEY_MACHINE_NUMBER);
        if (groups == null || groupIndex >= groups.size()) {
            return;
        }
        // Only the first page request after a reset starts at 1; once pageNum is present every
        // later call, for any group, uses that group's stored next page, and onRefresh or
        // searchData remove the key to start over.
        if (!queryMap.containsKey(KEY_PAGE_NUMBER)) {
            queryMap.put(KEY_PAGE_NUMBER, 1);
        } else {
            // 查下一页
            queryMap.put(KEY_PAGE_NUMBER, groups.get(groupIndex).getNextPage());
        }
        // The group id is taken from the list at request time; the response callback indexes
        // groups with the same groupIndex.
        queryMap.put(KEY_GROUP_ID, groups.get(groupIndex).getId());
        if (parseLoginStatus()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi()
                    .getIncMachinesList(queryMap, new BaseSubscriber<BaseRspObject<MachinePageRspObject>>(getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(IncDeviceListFragment.this.getContext(), e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<MachinePageRspObject> baseRspObject) {
                            hideRefresh();
                            if (baseRspObject == null || baseRspObject.isError()) {
                                return;
                            }
                            MachinePageRspObject machinePageRspObject = baseRspObject.getData();
                            if (machinePageRspObject == null) {
                                return;
                            }
                            boolean hasNextPage = machinePageRspObject.isHasNextPage();
                            ArrayList<MachineDTOListBean> list = (ArrayList<MachineDTOListBean>) machinePageRspObject.getMachineDTOList();
                            if (list == null) return;
                            toggleEmptyView(false);
                            int lastSize = 0;
                            // The group may have been cleared by a refresh or search while the
                            // request was running, in which case the page is dropped.
                            if (groups == null || groups.get(groupIndex) == null || groups.get(groupIndex).mList == null) {
                                return;
                            }
                            if (hasNextPage) {
                                // The next page number is stored only when the server reports more
                                // pages, so the last known number stays otherwise.
                                groups.get(groupIndex).setNextPage(machinePageRspObject.getNextPage());
                            }
                            groups.get(groupIndex).setHasNextPage(hasNextPage);
                            // Keeps the placeholder row last: on the first page the list is empty,
                            // so a placeholder with id -1 is added and five devices go in at index
                            // 0, giving devices 0 to 4 and the placeholder at 5; on the next page
                            // size is 6, lastSize is 5, and five more devices are inserted at 5,
                            // so the placeholder moves to index 10.
                            if (groups.get(groupIndex).mList.size() > 1) {
                                lastSize = groups.get(groupIndex).mList.size() - 1;
                            } else {
                                addLoadMoreItem(groups.get(groupIndex).mList);
                            }
                            groups.get(groupIndex).mList.addAll(lastSize, list);
                            mDeviceListAdapter.initSourceList(groups);
                            mDeviceListAdapter.notifyParentDataSetChanged(true);
                        }
                    });
            SwipeRefreshLayout.showStartAnimation();
        }
    }

    /**
     * Searches by machine number across groups, with no page or page size sent; the result goes
     * into group 0, which cleanList(true) creates before each call.
     */
    private void searchData(String machineNumber) {
        queryMap.put(KEY_MACHINE_NUMBER, machineNumber);
        queryMap.remove(KEY_PAGE_NUMBER);
        queryMap.remove(KEY_GROUP_ID);
        // Removing the page keys also means the next group page after the search starts again at
        // page 1.
        queryMap.remove(KEY_PAGE_SIZE);
        searchView.clearFocus();
        searchAutoComplete.clearFocus();
        if (parseLoginStatus()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            mSubscription = RetrofitClient.getInstance(getContext(), Global.HOST_API)
                    .createBaseApi()
                    .getIncMachinesList(queryMap, new BaseSubscriber<BaseRspObject<MachinePageRspObject>>(getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            Toast.makeText(IncDeviceListFragment.this.getContext(), e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseRspObject<MachinePageRspObject> baseRspObject) {
                            hideRefresh();
                            if (baseRspObject == null || baseRspObject.isError()) {
                                return;
                            }
                            MachinePageRspObject machinePageRspObject = baseRspObject.getData();
                            if (machinePageRspObject == null) {
                                return;
                            }
                            ArrayList<MachineDTOListBean> list = (ArrayList<MachineDTOListBean>) machinePageRspObject.getMachineDTOList();
                            if (list == null) return;
                            toggleEmptyView(false);
                            // Matches are appended to the single search group and its count is set
                            // to the number returned.
                            groups.get(0).mList.addAll(list);
                            groups.get(0).setMachineNum(list.size());
                            mDeviceListAdapter.initSourceList(groups);
                            mDeviceListAdapter.notifyParentDataSetChanged(true);
                            // The search group is expanded so results show without tapping the
                            // header.
                            mDeviceListAdapter.expandParent(0);
                        }
                    });
            SwipeRefreshLayout.showStartAnimation();
        }
    }

    /**
     * Switches between the list and the empty view; true shows the empty view and hides the list.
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
    public void onDestroy() {
        // Clears group data and cancels the pending request so no callback refers to the destroyed
        // fragment's list.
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
     * Responds to a pull-to-refresh or a refresh event; while a refresh is already running, or
     * when not logged in, it just stops the animation.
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
                // Dropping pageNum makes the next group page request start from page 1.
                queryMap.remove(KEY_PAGE_NUMBER);
                isRefresh = true;
                // An empty searchKey reloads the groups; otherwise the current search is repeated.
                if (TextUtils.isEmpty(searchKey)) {
                    cleanList(false);
                    loadGroups();
                } else {
                    cleanList(true);
                    searchData(searchKey);
                }
            }
        }
    }

    /**
     * Empties groups and gives the adapter a fresh empty list, then adds one group whose title
     * depends on whether a search follows.
     */
    private void cleanList(boolean isSearch) {
        cleanGroups();
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.initSourceList(new ArrayList<>());
            mDeviceListAdapter.notifyParentDataSetChanged(false);
        }
        if (isSearch) {
            initOneItemGroup("全部结果");
        } else {
            initOneItemGroup("未分组");
        }
    }

    /**
     * Each group's device list is cleared before the group list, so lists still referenced
     * elsewhere are emptied too.
     */
    private void cleanGroups() {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).mList != null) {
                    groups.get(i).mList.clear();
                }
            }
            groups.clear();
        }
    }

    /**
     * Each server group gets a new empty device list and next page 1 before it is added; null
     * entries are skipped.
     */
    private void addEmptyListToGroupItem(List<GroupDeviceItem> groupList) {
        for (int i = 0; i < groupList.size(); i++) {
            GroupDeviceItem mGroupDeviceItem = groupList.get(i);
            if (mGroupDeviceItem == null) continue;
            mGroupDeviceItem.mList = new ArrayList<>();
            mGroupDeviceItem.setNextPage(1);
            groups.add(mGroupDeviceItem);
        }
    }

    /**
     * Adds one entry with machine id -1 only when the list is empty, so it is never added twice to
     * the same group.
     */
    private void addLoadMoreItem(List<MachineDTOListBean> list) {
        if (list == null) return;
        if (list.size() == 0) {
            MachineDTOListBean mLoadMoreBean = new MachineDTOListBean();
            mLoadMoreBean.setMachineId(-1);
            list.add(mLoadMoreBean);
        }
    }

    /**
     * Replaces the first device, in any group, whose machine id equals the given one and redraws;
     * the search stops at that first match and nothing changes if none is found.
     */
    public void onRefresh(MachineDTOListBean dtoListBean) {
        if (Global.isEmpty(groups) || dtoListBean == null) return;
        for (int i = 0; i < groups.size(); i++) {
            GroupDeviceItem mGroupDeviceItem = groups.get(i);
            if (mGroupDeviceItem == null || mGroupDeviceItem.mList == null) continue;
            for (int j = 0; j < mGroupDeviceItem.mList.size(); j++) {
                MachineDTOListBean item = mGroupDeviceItem.mList.get(j);
                if (item == null) continue;
                if (item.getMachineId() == dtoListBean.getMachineId()) {
                    mGroupDeviceItem.mList.set(j, dtoListBean);
                    mDeviceListAdapter.notifyParentDataSetChanged(true);
                    return;
                }
            }
        }
    }

    /**
     * isRefresh is reset at once, while the animations are stopped through post so they end after
     * the current UI pass.
     */
    private void hideRefresh() {
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.finishRefreshing();
                SwipeRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Posted so the click happens after the adapter's new rows are laid out; if no row exists yet
     * nothing is clicked, and any exception is only logged.
     */
    private void firstHeaderPerformClick() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (recyclerView.getChildCount() > 0) {
                        recyclerView.getChildAt(0).performClick();
                    }
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, e.getMessage());
                }
            }
        });
    }

    @OnClick(R.id.bottom_map_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bottom_map_btn:
                // Switches the activity's pager to its second page.
                ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void receiveEvent(Event event) {
        super.receiveEvent(event);
        if (event == null) return;
        // Only event data equal to the Integer 1 triggers a reload.
        if (event.getData().equals(1)) {
            onRefresh();
        }
    }
}
