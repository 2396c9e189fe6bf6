/*
 * Shows one of two paged lists in a single RecyclerView: the bind-audit list or the
 * maintenance-reminder list, chosen once from the "isBingAudit" intent extra. initView picks the
 * adapter and title and requests page 1. Swipe-to-refresh resets currentPage to 1 and fetches
 * again. The adapter's load-more listener raises currentPage and fetches the next page. A push
 * event also reloads page 1. Both fetch methods share currentPage and isRefresh. Their callbacks
 * replace or append adapter data, roll the page back after failures, and show the empty view when
 * page 1 has no items.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.BindAduitRemindBean;
import com.telvatia.android.model.MainTainRemindBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.ui.adapter.BindAduitRemindAdapter;
import com.telvatia.android.ui.adapter.MaintainRemindAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定审核列表和维保提醒列表
 */
@BindEventBus
public class MaintainRemindActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerPublic;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    /**
     * 1-based page of the latest request. Load-more raises it before fetching, and failed
     * load-mores lower it again, never below 1.
     */
    private int currentPage = 1;
    //加载第一页而非下拉加载
    private boolean isRefresh;
    /**
     * Read once in initView. It fixes the adapter, fetch method, title and description for the
     * activity's whole life.
     */
    private boolean isBingAudit;
    /**
     * Both adapters are created, but only the one matching isBingAudit is attached to the
     * RecyclerView and receives data.
     */
    private MaintainRemindAdapter mAdapter;
    private BindAduitRemindAdapter mBindAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_remind);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        // A missing extra gives false, which selects the maintenance-reminder list.
        isBingAudit = getIntent().getBooleanExtra("isBingAudit",false);
        mAdapter = new MaintainRemindAdapter(R.layout.item_maintain_remind);
        mBindAdapter = new BindAduitRemindAdapter(R.layout.item_maintain_remind);
        if (isBingAudit) {
            //绑定审核列表
            toolbarTitle.setText(getString(R.string.txt_bind_remaind));
            getBindAduitList();
            //展示列表
            RecyclerViewHelper.initRecyclerViewV(this, recyclerPublic,SwipeRefreshLayout,false, 20, R.color.line_color, mBindAdapter);
        }else {
            //维保提醒列表
            getRemind();
            toolbarTitle.setText(R.string.txt_maintain_remaind);
            //展示列表
            RecyclerViewHelper.initRecyclerViewV(this, recyclerPublic,SwipeRefreshLayout,false, 20, R.color.line_color, mAdapter);
        }
        // Shows the spinner for the first load. Each fetch callback switches it off again.
        SwipeRefreshLayout.setRefreshing(true);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Lets the error callbacks tell a pull-down reload, which keeps the page at 1,
                // from a load-more, which rolls the page back.
                isRefresh = true;
                (isBingAudit ? mBindAdapter : mAdapter).setEnableLoadMore(false);
                // Load-more was switched off just above, so reaching the list's end does not start
                // a next-page request while page 1 reloads.
                currentPage = 1;
                if (isBingAudit){
                    getBindAduitList();
                }else {
                    getRemind();
                }
            }
        });
        (isBingAudit ? mBindAdapter : mAdapter).setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // Example: with pages 1 and 2 shown, currentPage becomes 3 before the request. A
                // failure sets it back to 2, so the next attempt asks for 3 again.
                currentPage++;
                if (isBingAudit){
                    getBindAduitList();
                }else {
                    getRemind();
                }
            }
        }, recyclerPublic);
    }

    @Override
    protected void receiveEvent(Event event) {
        super.receiveEvent(event);
        // Events whose payload is not a PublicEventBean are ignored.
        if (event == null || !(event.getData() instanceof PublicEventBean)) {
            return;
        }
        PublicEventBean eventBean = (PublicEventBean)event.getData();
        // Only the push key triggers a reload. It always restarts from page 1 in whichever mode is
        // active.
        if (eventBean.eventKey.equals("eventbuskey_push")){
            currentPage = 1;
            if (isBingAudit){
                getBindAduitList();
            }else {
                getRemind();
            }
        }
    }

    /**
     * 获取维保提醒列表
     */
    private void getRemind() {
        // pageNum is the only parameter sent. The page count comes back in the response as
        // getPages().
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(currentPage));
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getMainTainRemind(map, new BaseSubscriber<BaseRspObject<PageRspObject<MainTainRemindBean.ListBean>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Example: page 3 is requested, then a pull-down sets currentPage to 1.
                        // When the page-3 reply arrives, 3 != 1, so it is dropped and not appended
                        // to the fresh list.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        // A failed refresh keeps the current list and page 1. A failed load-more
                        // steps the page back and marks the adapter's load-more as failed.
                        if (!isRefresh) {//此处是为了上拉加载
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<MainTainRemindBean.ListBean>> remindBean) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        // The adapter's loading state is ended before the body is examined, so
                        // each branch below starts from a finished load.
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        // A null or error body lowers the page when it is above 1 and marks
                        // load-more as failed.
                        if (remindBean == null || remindBean.isError()) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                        } else {
                            // An empty page 1 means there is nothing at all, so the empty view
                            // replaces the list. An empty later page only ends load-more.
                            if (remindBean.getData().getList() == null || remindBean.getData().getList().isEmpty()) {
                                if (currentPage == 1) {
                                    toggleEmptyView(true);
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                toggleEmptyView(false);
                                // Page 1 (first load, refresh or push) replaces the adapter data.
                                // Any later page is appended.
                                if (currentPage == 1) {
                                    mAdapter.setNewData(remindBean.getData().getList());
                                } else {
                                    mAdapter.addData(remindBean.getData().getList());
                                }
                                // Example: getPages() returns 4. After page 4 arrives, currentPage
                                // == 4 and load-more ends, so page 5 is never requested.
                                if (currentPage == remindBean.getData().getPages()) {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取绑定审核列表
     */
    private void getBindAduitList() {
        // Same paging and callback logic as getRemind, but it calls getBindRemind and feeds
        // mBindAdapter. A change to one method usually needs the same change in the other.
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(currentPage));
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getBindRemind(map, new BaseSubscriber<BaseRspObject<PageRspObject<BindAduitRemindBean.ListBean>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Drops replies for a page that a refresh or push has since replaced, as
                        // in getRemind.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        if (!isRefresh) {//此处是为了上拉加载
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            // Marks load-more as failed on the bind-audit adapter, the one
                            // attached in this mode.
                            mBindAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<BindAduitRemindBean.ListBean>> remindBean) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        mBindAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        if (remindBean == null || remindBean.isError()) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mBindAdapter.loadMoreFail();
                        } else {
                            if (remindBean.getData().getList() == null || remindBean.getData().getList().isEmpty()) {
                                if (currentPage == 1) {
                                    toggleEmptyView(true);
                                } else {
                                    mBindAdapter.loadMoreEnd();
                                }
                            } else {
                                toggleEmptyView(false);
                                if (currentPage == 1) {
                                    mBindAdapter.setNewData(remindBean.getData().getList());
                                } else {
                                    mBindAdapter.addData(remindBean.getData().getList());
                                }
                                if (currentPage == remindBean.getData().getPages()) {
                                    // Stops load-more once the last page reported by the server is
                                    // shown.
                                    mBindAdapter.loadMoreEnd();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 数据为空
     *
     * @param isEmpty
     */
    private void toggleEmptyView(boolean isEmpty) {
        // Exactly one of the list and the empty view is visible. GONE is used so the hidden one
        // takes no layout space.
        recyclerPublic.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getActivityDescription() {
        // The description follows the same mode switch as the toolbar title set in initView.
        return isBingAudit ? getResources().getString(R.string.txt_bind_remaind):getResources().getString(R.string.txt_maintain_remaind);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
