/*
 * Shows a paged list of messages for the lease whose id arrives in the launching intent, loading
 * one page at a time from the server. Pull-to-refresh resets to page 1 and replaces the list,
 * while scrolling to the end asks for the next page and appends it. The fields currentPage and
 * isRefresh are shared between the request code and both response callbacks: they decide which
 * page is asked for, whether results replace or extend the list, and whether a failure rolls the
 * page back. An empty first page swaps the list for an empty placeholder.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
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
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.LeavingMsgBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.LeavingMsgAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

public class LeavingMsgActivity extends BaseActivity {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerPublic;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    /**
     * Page counter starting at 1; it is advanced before a load-more request and stepped back when
     * that request fails, so the next attempt asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * True while the pending request came from pull-to-refresh; the callbacks use it to decide
     * whether a failure should roll currentPage back.
     */
    private boolean isRefresh;
    private Context mContext;
    private LeavingMsgAdapter mAdapter;
    private String leaseId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaving_msg);
        ButterKnife.bind(this);
        initView();
        initLinstener();
    }

    private void initView() {
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_leaving_msg);
        toolbar.setNavigationIcon(R.drawable.back);
        // getStringExtra gives null when the extra is absent, replacing the empty-string default.
        leaseId = getIntent().getStringExtra("key_leaseId");
        mAdapter = new LeavingMsgAdapter(R.layout.item_leaving_msg);
        RecyclerViewHelper.initRecyclerViewV(this, recyclerPublic,
                SwipeRefreshLayout, true, mAdapter);
        // The spinner is switched on by hand because this first load is not started by a swipe
        // gesture.
        SwipeRefreshLayout.setRefreshing(true);
        getLeavingMsg();
    }

    private void initLinstener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is turned off so a scroll cannot start a next-page request while page
                // 1 is reloading.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getLeavingMsg();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // Example: after page 2 has loaded, this asks for page 3; if that fails, the
                // callbacks bring currentPage back to 2.
                currentPage++;
                getLeavingMsg();

            }
        }, recyclerPublic);
    }

    private void getLeavingMsg() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNum", String.valueOf(currentPage));
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi()
                .getLeavingMsg(leaseId, paramMap, new BaseSubscriber<BaseRspObject<PageRspObject<LeavingMsgBean.ListBean>>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Example: page 3 is in flight when a refresh sets currentPage to 1; the
                        // late page-3 result sees 3 != 1 and is dropped.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        // Only a load-more failure steps the page back; a failed refresh stays on
                        // page 1.
                        if (!isRefresh){
                            currentPage--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<LeavingMsgBean.ListBean>> dataBean) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        // The load-more footer is reset first; the branches below may then mark it
                        // as ended or failed.
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        if (dataBean != null && !dataBean.isError()) {
                            if (dataBean.getData().getList() != null && !dataBean.getData().getList().isEmpty()) {
                                toggleEmptyView(false);
                                // Page 1 (first load or refresh) replaces the list; any later page
                                // is appended.
                                if (currentPage == 1) {
                                    mAdapter.setNewData(dataBean.getData().getList());
                                } else {
                                    mAdapter.addData(dataBean.getData().getList());
                                }
                                // Example: with getPages() = 3, loading page 3 marks the list as
                                // ended so no further load-more fires.
                                if (currentPage == dataBean.getData().getPages()) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                // An empty first page shows the placeholder; an empty later page
                                // just ends paging.
                                if (currentPage == 1){
                                    toggleEmptyView(true);
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        }else{
                            // A null or error response is treated as a failed load: a load-more
                            // steps the page back before the footer shows the failure.
                            if (!isRefresh) {
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_leaving_msg);
    }

    /**
     * Exactly one of the list and the empty placeholder is visible after each call.
     */
    private void toggleEmptyView(boolean isShow) {
        recyclerPublic.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(!isShow ? View.GONE : View.VISIBLE);
    }
}
