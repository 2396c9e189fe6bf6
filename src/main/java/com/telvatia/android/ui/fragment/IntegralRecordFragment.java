/*
 * Shows a paged list of point records, either income or expense depending on the
 * "key_integral_record" argument. Each request asks the server for ten records of one page:
 * pull-to-refresh resets to page 1, and load-more advances the page number before requesting. A
 * response is applied only if its page is still the current one; a failed load-more rolls the page
 * number back so the same page is asked for again next time. An empty first page swaps the list
 * for an empty view whose text matches the record type.
 */
package com.telvatia.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telvatia.android.model.IntegralRecordBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.IntegralRecordAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

public class IntegralRecordFragment extends BaseMainFragment {


    @BindView(R.id.recycler_public)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;

    private IntegralRecordAdapter mAdapter;

    /**
     * One-based page number, reset by refresh, advanced by load-more and rolled back when a
     * load-more fails.
     */
    private int currentPage = 1;
    /**
     * Tells a failed refresh from a failed load-more, since only the latter rolls the page back.
     */
    private boolean isRefresh = false;
    /**
     * Read from the arguments; a fragment from newInstance has none, so getInt yields 0.
     */
    private int pageType;//(0-支出 1-收入)
    private Context mContext;

    public static IntegralRecordFragment newInstance() {
        Bundle args = new Bundle();
        IntegralRecordFragment fragment = new IntegralRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.public_recycleview_layout, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, v);
        initView();
        initLinstener();
        return v;

    }

    private void initView() {

        if (getArguments() != null) {
            pageType = getArguments().getInt("key_integral_record");
        }
        mAdapter = new IntegralRecordAdapter(R.layout.item_integral_pay, pageType);
        RecyclerViewHelper.initRecyclerViewV(mContext, recyclerView, SwipeRefreshLayout, false, 2, R.color.line_color,
                mAdapter);
        // The first page is requested at once with the refresh spinner showing.
        SwipeRefreshLayout.setRefreshing(true);
        getMyIncome();
    }

    private void initLinstener() {
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is switched off while a refresh resets to page 1.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getMyIncome();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page advances before the request; on failure it is rolled back.
                currentPage++;
                getMyIncome();
            }
        }, recyclerView);
    }

    private void getMyIncome() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", String.valueOf(pageType));
        paramMap.put("pageNum", String.valueOf(currentPage));
        paramMap.put("pageSize", "10");
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient
                .getInstance(mContext, Global.HOST_API).createBaseApi().getMyRecord(paramMap, new BaseSubscriber<BaseRspObject<PageRspObject<IntegralRecordBean>>>(mContext) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                if (requestedPage != currentPage) {
                    return;
                }
                alertToast(e.getMessage().toString());
                SwipeRefreshLayout.setRefreshing(false);
                if (!isRefresh) {
                    // Rollback example: a failed request for page 3 returns currentPage to 2, so
                    // the next load-more asks for page 3 again.
                    currentPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(BaseRspObject<PageRspObject<IntegralRecordBean>> recordBean) {
                if (requestedPage != currentPage) {
                    return;
                }
                mAdapter.loadMoreComplete();
                SwipeRefreshLayout.setRefreshing(false);
                if (recordBean != null && !recordBean.isError()) {
                    if (recordBean.getData() != null && recordBean.getData().getList() != null && !recordBean.getData().getList().isEmpty()) {
                        toggleEmptyView(false);
                        // Page 1 replaces the adapter's data; later pages are appended.
                        if (currentPage == 1) {
                            mAdapter.setNewData(recordBean.getData().getList());
                        } else {
                            mAdapter.addData(recordBean.getData().getList());
                        }
                        // Reaching the server's page count, e.g. page 3 of 3, marks the end of the
                        // list.
                        if (currentPage == recordBean.getData().getPages()) {
                            mAdapter.loadMoreEnd();
                        }
                    } else if (currentPage == 1) {
                        toggleEmptyView(true);
                        if (pageType == 1) {
                            tvEmpty.setText(R.string.txt_integral_income_empty);
                        } else {
                            tvEmpty.setText(R.string.txt_integral_pay_empty);
                        }
                    } else {
                        // An empty later page means there is nothing more to load.
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // An error response rolls back the page only for load-more, but both cases
                    // mark load-more as failed.
                    if (!isRefresh) {
                        currentPage--;
                    }
                    mAdapter.loadMoreFail();
                }

            }


        });
    }

    private void toggleEmptyView(boolean show) {
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getFragmentDescription() {
        // The same label is returned whatever pageType is.
        return "我的积分-收入";
    }

}
