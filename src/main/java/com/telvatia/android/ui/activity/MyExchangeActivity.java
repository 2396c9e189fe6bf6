/*
 * Lists the user's exchange records as a paged list with pull-to-refresh and load-more, asking for
 * ten items per request. Both gestures lead to getMyExchange, which reads the shared currentPage
 * and isRefresh fields: a refresh resets the page to 1, and a load-more moves it forward by one.
 * Each reply either replaces the list (page 1), appends to it or shows the empty view, and then
 * tells the adapter's load-more footer whether more pages remain. Leaving through the toolbar
 * arrow can first post an event so another screen can react.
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
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MyExchangeBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.ui.adapter.MyExchangeAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

public class MyExchangeActivity extends BaseActivity {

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
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    /**
     * True when the latest request came from pull-to-refresh and false when it came from
     * load-more; the callbacks use it to decide whether a failure must roll currentPage back.
     */
    private boolean isRefresh;
    /**
     * 1-based page of the most recent request; a load-more advances it before sending, not after
     * the reply.
     */
    private int currentPage = 1;
    private MyExchangeAdapter mAdapter;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchange);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.txt_my_exchange));
        toolbar.setNavigationIcon(R.drawable.back);
        mAdapter = new MyExchangeAdapter(R.layout.item_myexchange);
        RecyclerViewHelper.initRecyclerViewV(mContext, recyclerPublic, SwipeRefreshLayout, false, 20,R.color.bg_color, mAdapter);
        // isRefresh is still false here, so a failure of this first request takes the load-more
        // branch: currentPage drops to 0, and the next load-more asks for page 1 again.
        getMyExchange();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认成功后进入本页时，返回前发送事件通知刷新
                Boolean formConfirmSuccess = getIntent().getBooleanExtra("confirmSuccess",false);
                if (formConfirmSuccess){
                    // Sent before finish() so a listener for this key learns of the confirmation
                    // as this screen closes; without the extra, it just finishes.
                    EventBusUtil.sendEvent(new Event<>(new PublicEventBean(
                            "eventbuskey_myExchangeConfrimSuccessBack")));
                    finish();
                }else {
                    finish();
                }
            }
        });

        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is turned off so it cannot start while page 1 is being fetched again.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getMyExchange();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                currentPage++;
                getMyExchange();
            }
        }, recyclerPublic);
    }

    public void getMyExchange(){
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNum", String.valueOf(currentPage));
        paramMap.put("pageSize", "10");

        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        // For example, if a load-more for page 3 is followed by a refresh, currentPage becomes 1,
        // so the page-3 reply no longer matches requestedPage and is dropped.
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getMyExchange(paramMap,
                new BaseSubscriber<BaseRspObject<PageRspObject<MyExchangeBean>>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        // Only a failed load-more needs its page rolled back and its adapter footer
                        // reset. A failed refresh just stops the spinner.
                        if (!isRefresh) {
                            currentPage--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<MyExchangeBean>> dataBean) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        // The footer is reset first because every reply that passes the page check
                        // ends the current load attempt.
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        // A null or error body counts as a failure; a load-more rolls the page
                        // back so that the same page is asked for next time.
                        if (dataBean == null || dataBean.isError()) {
                            if (!isRefresh) {
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                            return;
                        }

                        // An empty page 1 means there are no records, so the empty view replaces
                        // the list; an empty later page only closes the footer.
                        if (dataBean.getData().getList()==null || dataBean.getData().getList().isEmpty()) {
                            if (currentPage==1) {
                                toggleEmptyView(true);
                                tvEmpty.setText(R.string.txt_integral_exchange_empty);
                            }else {
                                mAdapter.loadMoreEnd();
                            }
                            return;
                        }

                        toggleEmptyView(false);

                        // Page 1 replaces the adapter's rows, which is how a refresh clears old
                        // data; later pages are appended.
                        if (currentPage == 1){
                            mAdapter.setNewData(dataBean.getData().getList());
                        } else {
                            mAdapter.addData(dataBean.getData().getList());
                        }

                        // getPages is the total page count; for example, with 3 pages, the reply
                        // for page 3 switches the footer to its end state.
                        if (currentPage == dataBean.getData().getPages()) {
                            mAdapter.loadMoreEnd();
                        }
                    }
                });
    }

    private void toggleEmptyView(boolean isShow) {
        // Every non-empty reply calls this with false, so records arriving after an empty page 1
        // bring the list back.
        recyclerPublic.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_my_exchange);
    }
}
