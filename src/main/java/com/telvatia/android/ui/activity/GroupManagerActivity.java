/*
 * Lists the user's device groups, filters them with a search box, and opens ManageGroupActivity to
 * add or edit a group. loadGroups fetches the list on create, on every resume and on
 * pull-to-refresh. It stores the server list in groupDataList and groupList, and the display
 * strings "name  (count)" in localGroupNameList, in the same order. Search filters those display
 * strings into the adapter. A row click maps the clicked text back through
 * localGroupNameList.indexOf to its entry in groupDataList. One Subscription is held at a time; it
 * is cancelled before each new request and in onDestroy.
 */
package com.telvatia.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.ui.adapter.SearchGroupAdapter;
import com.telvatia.android.ui.adapter.section.GroupDeviceItem;
import com.telvatia.android.ui.widget.LinEHomeRefreshLayout;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class GroupManagerActivity extends BaseActivity {

    private final static String TAG = "UpdateGroupActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.SwipeRefreshLayout)
    LinEHomeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView rvGroup;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_add_group)
    TextView tvAddGroup;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;


    private SearchGroupAdapter groupAdapter;

    /**
     * The SearchView's internal text field, found by initSearchView. loadGroups clears its focus,
     * so initSearchView must run before the first loadGroups call.
     */
    View searchAutoComplete;

    /**
     * The groups as returned by the server. Its indexes match localGroupNameList, which the
     * row-click handler relies on.
     */
    List<GroupDeviceItem> groupDataList;

    //群组列表
    List<GroupDeviceItem> groupList;

    /**
     * Display strings built in loadGroups, in the same order as groupDataList; this is the source
     * for local search and for mapping rows back to groups.
     */
    List<String> localGroupNameList;

    /**
     * The request in flight, if any; it is cancelled before a new request starts and when the
     * activity is destroyed.
     */
    private Subscription mSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group);
        ButterKnife.bind(this);
        // initView and initSearchView must both run before loadGroups, which uses the refresh
        // layout, the adapter and searchAutoComplete.
        initView();
        initSearchView();
        loadGroups();
    }

    private void initView() {
        SwipeRefreshLayout.initUI();
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.group_management));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Adding a group sends only the existing names and no "group_id".
        tvAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> groupNameList = new ArrayList<>();
                if (groupList != null && !groupList.isEmpty()) {
                    for (GroupDeviceItem groupDeviceItem : groupList) {
                        groupNameList.add(groupDeviceItem.getName());
                    }
                }
                Intent intent = new Intent(GroupManagerActivity.this, ManageGroupActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("group_list", (Serializable) groupNameList);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.lg_ic_more));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        groupAdapter = new SearchGroupAdapter(this, R.layout.item_single_textview_left);
        RecyclerViewHelper.initRecyclerViewV(this, rvGroup, null, false, 2, R.color.line_color, groupAdapter);
        SwipeRefreshLayout.setTargetView(rvGroup);
        SwipeRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadGroups();
            }
        });
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                }
            }
        });

        // Each tap on a row's text opens ManageGroupActivity for that row's group, unless no
        // groups are loaded.
        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (groupDataList != null && !groupDataList.isEmpty() && position >= 0) {
                    switch (view.getId()) {
                        case R.id.tv_item_left:
                            // The adapter may hold a filtered list: find the row's group by its text.
                            position = localGroupNameList.indexOf(groupAdapter.getItem(position));
                            // Group id 0 marks ungrouped devices; the toast says they cannot be
                            // edited, and no screen is opened.
                            if (groupDataList.get(position).getGroupId() == 0) {
                                alertToast("尚未分组不可编辑");
                                return;
                            }
                            List<String> groupNameList = new ArrayList<>();
                            if (groupList != null && !groupList.isEmpty()) {
                                for (GroupDeviceItem groupDeviceItem : groupList) {
                                    groupNameList.add(groupDeviceItem.getName());
                                }
                            }
                            Intent intent = new Intent(GroupManagerActivity.this, ManageGroupActivity.class);
                            Bundle mBundle = new Bundle();
                            // Sends "group_id" together with the full name list, so
                            // ManageGroupActivity gets the group to edit along with the existing
                            // names.
                            mBundle.putInt("group_id", groupDataList.get(position).getGroupId());
                            mBundle.putSerializable("group_list", (Serializable) groupNameList);
                            intent.putExtras(mBundle);
                            startActivity(intent);

                            break;
                    }
                }
            }
        });
    }

    private void initSearchView() {
        searchView.setIconifiedByDefault(false);

        //消除searchview边界线
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("search_plate", "id", "android");
        View view = searchView.findViewById(id);
        view.setBackground(null);

        id = res.getIdentifier("submit_area", "id", "android");
        view = searchView.findViewById(id);
        view.setBackground(null);

        // The search button is looked up only for the debug log below.
        id = res.getIdentifier("search_button", "id", "android");
        view = searchView.findViewById(id);


        id = res.getIdentifier("search_src_text", "id", "android");
        searchAutoComplete = searchView.findViewById(id);
        LogUtils.LOGD(getActivityDescription(), "search_button id = " + id);
        LogUtils.LOGD(getActivityDescription(), "search_button view ==null" + (view == null));
        // Filtering runs on submit and on every text change. Returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                localSearchGroup(query);
                LogUtils.LOGD(TAG, "query = " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogUtils.LOGD(TAG, "onQueryTextChange = " + newText);
                localSearchGroup(newText);
                LogUtils.LOGD(TAG, "query = " + newText);
                return false;
            }
        });
    }


    /**
     * Filters the display strings with a case-sensitive contains, so the count suffix matches too:
     * "Farm  (3)" matches both "Farm" and "(3)". An empty query shows every group, and no match
     * shows the empty view.
     */
    private void localSearchGroup(String search) {
        if (localGroupNameList == null || localGroupNameList.isEmpty()) {
            toggleEmptyView(true);
        } else {
            // Empties the adapter before filtering. setNewData then shows the filtered list, while
            // localGroupNameList itself is never changed here.
            groupAdapter.getData().clear();
            groupAdapter.notifyDataSetChanged();

            List<String> searchList = new ArrayList<>();
            if (TextUtils.isEmpty(search)) {
                searchList.addAll(localGroupNameList);
            } else {
                for (String chatInfo : localGroupNameList) {
                    if (chatInfo.contains(search)) {
                        searchList.add(chatInfo);
                    }
                }
            }

            if (searchList.isEmpty()) {
                toggleEmptyView(true);
            } else {
                toggleEmptyView(false);
                groupAdapter.setNewData(searchList);
            }
        }
    }

    /**
     * Clears focus from the search field before each load. Nothing is requested unless
     * parseLoginStatus returns true.
     */
    private void loadGroups() {
        searchView.clearFocus();
        searchAutoComplete.clearFocus();
        if (parseLoginStatus()) {
            searchView.clearFocus();
            // Cancels any earlier request. On first start, onCreate and onResume both call this
            // method, so the onCreate request is cancelled by the one from onResume.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            mSubscription = RetrofitClient.getInstance(GroupManagerActivity.this, Global.HOST_API).createBaseApi()
                    .getLinEHomeGroupList(new BaseSubscriber<BaseRspObject<List<GroupDeviceItem>>>(this) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            hideRefresh();
                            SingleToast.showMiddleToast(GroupManagerActivity.this, e.message);
                        }

                        @Override
                        public void onNext(BaseRspObject<List<GroupDeviceItem>> baseRspObject) {
                            hideRefresh();
                            if (baseRspObject == null || baseRspObject.isError()) {
                                toggleEmptyView(true);
                            } else {
                                // groupDataList and groupList end up as the same list object from
                                // the response, and localGroupNameList is rebuilt from scratch.
                                groupDataList = baseRspObject.getData();
                                localGroupNameList = new ArrayList<>();
                                toggleEmptyView(false);
                                groupList = baseRspObject.getData();
                                if (groupList != null && groupList.size() > 0) {
                                    List<String> groupNameList = new ArrayList<>();
                                    for (GroupDeviceItem groupDeviceItem : groupList) {
                                        // The display form is the name, two spaces, and the
                                        // machine count in parentheses, for example "Yard  (5)".
                                        groupNameList.add(groupDeviceItem.getName() + "  (" + groupDeviceItem.getMachineNum() + ")");
                                    }
                                    // The adapter gets its own list, so clearing adapter data
                                    // during a search never empties localGroupNameList.
                                    localGroupNameList.addAll(groupNameList);
                                    groupAdapter.setNewData(groupNameList);
                                } else {
                                    toggleEmptyView(true);
                                }
                            }
                        }
                    });
            // The refresh animation starts after the request is issued; hideRefresh stops it in
            // both callbacks.
            SwipeRefreshLayout.showStartAnimation();
        }
    }

    private void hideRefresh() {
        // Posting runs the finish calls on the layout's message queue after the current work
        // completes.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.finishRefreshing();
                SwipeRefreshLayout.finishLoadmore();
            }
        });
    }


    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    private void toggleEmptyView(boolean show) {
        rvGroup.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the callbacks from reaching this activity's views after it is
        // destroyed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refetches the list after returning from ManageGroupActivity.
        loadGroups();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.group_management);
    }
}
