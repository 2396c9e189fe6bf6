/*
 * Shows a paged list of approval reminders with pull-to-refresh and load-more. currentPage and
 * isRefresh are shared between the listeners and the response callbacks: a refresh resets to page
 * 1 and disables load-more, a load-more advances the page, and getApplyRemind requests the current
 * page. Page 1 replaces the adapter data and later pages are appended. The callbacks end load-more
 * on the last page, show the empty view when page 1 has no items, and step the page back when a
 * load-more fails.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MyMessageBeanNew;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.ApplyRemindAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 审批提醒
 */
public class ApplyRemindActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerPublic;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    private ApplyRemindAdapter applyRemindAdapter;

    // 当前页数
    private int currentPage = 1;
    // 是否是刷新操作
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_record);
        ButterKnife.bind(this);
        initView();
        initListener();
        getApplyRemind();
    }

    private void initView() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_approval_remind);
        toolbar.setNavigationIcon(R.drawable.back);
        applyRemindAdapter = new ApplyRemindAdapter(R.layout.item_apply_remind);
        RecyclerViewHelper.initRecyclerViewV(this, recyclerPublic, SwipeRefreshLayout, false, 20, R.color.line_color, applyRemindAdapter);
        // The spinner is shown before the first request in onCreate; both response callbacks turn
        // it off again.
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
                isRefresh = true;
                // Load-more is switched off while page 1 reloads, so reaching the list bottom
                // cannot start a later-page request in the meantime.
                applyRemindAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getApplyRemind();
            }
        });
        applyRemindAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page is advanced before the request is sent, which is why the failure paths
                // below decrement it again.
                currentPage++;
                getApplyRemind();
            }
        }, recyclerPublic);
    }

    private void getApplyRemind() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(currentPage));
        // The page is captured at send time so that each callback can tell whether its response
        // still matches the current page. Example: a load-more sends page 3, the user then pulls
        // to refresh and currentPage becomes 1; when the page-3 response arrives, requestedPage 3
        // differs from 1 and it is dropped.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(this,Global.HOST_API).createBaseApi()
                .getApplyRemind(map, new BaseSubscriber<BaseRspObject<PageRspObject<MyMessageBeanNew.CompanyApplyBean>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // A response for a page that is no longer current (superseded by a refresh) is ignored.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        SingleToast.showMiddleToast(ApplyRemindActivity.this, e.message);
                        SwipeRefreshLayout.setRefreshing(false);
                        // A failed pull-to-refresh only stops the spinner. A failed load-more also
                        // shows the adapter's failure footer and steps the page back so a retry requests it again.
                        if (!isRefresh) {
                            currentPage--;
                            applyRemindAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<MyMessageBeanNew.CompanyApplyBean>> remindBean) {
                        // A response for a page that is no longer current (superseded by a refresh) is ignored.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        // Clears the loading footer of a load-more; after a refresh it only resets
                        // that footer state.
                        applyRemindAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        // Only a non-null response that is not flagged as an error fills the list;
                        // otherwise the final else rolls back and shows the failure footer.
                        if (null != remindBean && !remindBean.isError()) {
                            if (null != remindBean.getData().getList() && !remindBean.getData().getList().isEmpty()) {
                                toggleEmptyView(false);
                                // Example: the response for page 1 replaces whatever is shown,
                                // while the response for page 2 is appended after the page-1
                                // items.
                                if (currentPage == 1) {
                                    applyRemindAdapter.setNewData(remindBean.getData().getList());
                                } else {
                                    applyRemindAdapter.addData(remindBean.getData().getList());
                                }
                                // getPages is the total page count; with 3 pages, the response for
                                // page 3 switches the footer to its end state so no further
                                // load-more is requested.
                                if (currentPage == remindBean.getData().getPages()) {
                                    applyRemindAdapter.loadMoreEnd();
                                }
                            } else {
                                // An empty first page means there is nothing at all to show, while
                                // an empty later page only means the list has ended.
                                if (currentPage == 1) {
                                    toggleEmptyView(true);
                                } else {
                                    applyRemindAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            // A refresh keeps page 1, but a load-more steps back so the next
                            // load-more request asks for the same page again.
                            if (!isRefresh) {
                                currentPage--;
                            }
                            applyRemindAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Exactly one of the list and the empty placeholder is visible at any time.
     */
    private void toggleEmptyView(boolean show) {
        recyclerPublic.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_approval_remind);
    }

}
