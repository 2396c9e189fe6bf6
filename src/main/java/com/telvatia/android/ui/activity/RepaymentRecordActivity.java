/*
 * Shows a paged list of repayment reminders fetched from Global.HOST_API. Pull-to-refresh reloads
 * page 1, scrolling to the end requests the next page, and a push event from the event bus also
 * reloads page 1. All three paths set currentPage and then call getRepayMentRemind. Its callbacks
 * read currentPage and isRefresh to decide whether to replace or append rows, roll the page back
 * on failure, end loading or show the empty view.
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
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.RepaymentRemindBean;
import com.telvatia.android.ui.adapter.RepaymentRemindAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

@BindEventBus
public class RepaymentRecordActivity extends BaseActivity {
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerPublic;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    private RepaymentRemindAdapter mAdapter;
    /**
     * True while the running request came from pull-to-refresh; only onError reads it, to skip the
     * load-more rollback when the request was a refresh.
     */
    private boolean isRefresh;
    /**
     * The 1-based page index sent as pageNum; it is raised before a load-more request and lowered
     * again when that request fails.
     */
    private int currentPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_record);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView(){
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_repayment_remaind);
        toolbar.setNavigationIcon(R.drawable.back);
        mAdapter = new RepaymentRemindAdapter(R.layout.item_repayment_remind);
        RecyclerViewHelper.initRecyclerViewV(this, recyclerPublic, SwipeRefreshLayout, false, 20, R.color.line_color, mAdapter);

        // The spinner is turned on by hand because the first load is not started by a pull
        // gesture.
        SwipeRefreshLayout.setRefreshing(true);
        getRepayMentRemind();
    }
    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepaymentRecordActivity.this.finish();
            }
        });
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is switched off so that a scroll-triggered page request cannot start
                // while page 1 is reloading.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getRepayMentRemind();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // Incremented before the request so that requestedPage captures the new value;
                // after page 2 has loaded, this asks for page 3.
                currentPage++;
                getRepayMentRemind();
            }
        }, recyclerPublic);

    }

    @Override
    protected void receiveEvent(Event event) {
        super.receiveEvent(event);
        if (event != null && event.getData() instanceof PublicEventBean){
            PublicEventBean publicEvent = (PublicEventBean) event.getData();
            // Reloads from page 1 but leaves isRefresh as the last pull or load-more set it, so a
            // later error follows that earlier value.
            if (publicEvent.eventKey.equals("eventbuskey_push")){
                currentPage = 1;
                getRepayMentRemind();
            }
        }
    }
    private void getRepayMentRemind(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", String.valueOf(currentPage));
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getRepaymentRemind(paramsMap, new BaseSubscriber<BaseRspObject<PageRspObject<RepaymentRemindBean.ListBean>>>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // For example, if a refresh sets currentPage to 1 while page 3 is in flight, page
                // 3's callbacks see 3 != 1 and return without touching the list.
                if (requestedPage != currentPage) {
                    return;
                }
                alertToast(e.getMessage().toString());
                SwipeRefreshLayout.setRefreshing(false);
                // A failed load-more steps back so the next scroll retries the same page: a
                // failure on page 3 leaves currentPage at 2, and the next request asks for 3
                // again.
                if(isRefresh == false){
                    if(currentPage > 1){
                        currentPage--;
                    }
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(BaseRspObject<PageRspObject<RepaymentRemindBean.ListBean>> remindBean) {
                if (requestedPage != currentPage) {
                    return;
                }
                // The load-more spinner is cleared before the outcome is checked; an error
                // response below then marks the load as failed.
                mAdapter.loadMoreComplete();
                SwipeRefreshLayout.setRefreshing(false);
                if(remindBean == null || remindBean.isError()){
                    // Unlike onError, this rolls back whether or not the request was a refresh,
                    // and the guard keeps the page at 1 or above.
                    if(currentPage > 1){
                        currentPage--;
                    }
                    mAdapter.loadMoreFail();
                }else {
                    if(remindBean.getData().getList() != null && !remindBean.getData().getList().isEmpty()){
                        toggleEmptyView(false);
                        // Page 1 replaces all rows and later pages append to them.
                        if(currentPage == 1){
                            mAdapter.setNewData(remindBean.getData().getList());
                        }else {
                            mAdapter.addData(remindBean.getData().getList());
                        }
                        // With 3 pages in total, page 3's rows are appended and load-more is then
                        // ended so page 4 is never requested.
                        if(currentPage == remindBean.getData().getPages()){
                            mAdapter.loadMoreEnd();
                        }
                    }else {
                        // An empty page 1 means there are no reminders at all; an empty later page
                        // only ends load-more and keeps the rows already shown.
                        if(currentPage == 1){
                            toggleEmptyView(true);
                        }else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                }
            }
        });
    }
    /**
     * Shows either the list or the empty view, never both at once.
     */
    private void toggleEmptyView(boolean show) {
        recyclerPublic.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    @Override
    protected String getActivityDescription() {
        // Same string resource as the toolbar title.
        return getResources().getString(R.string.txt_repayment_remaind);
    }
}
