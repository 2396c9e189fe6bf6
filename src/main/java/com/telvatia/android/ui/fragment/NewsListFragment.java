/*
 * Shows a paged news list from the API inside a pull-to-refresh layout, and opens a tapped item's
 * link in WebViewActivity. onCreateView binds the views and calls initView, which sets queryMap to
 * a page size of 10 with no page number, then calls loadData for page 1. loadData and both
 * refresh-layout callbacks share queryMap, hasNextPage and isRefresh. Each successful response
 * stores the next page number in queryMap and load-more sends it. onRefresh removes it, so the
 * next request starts again at page 1. Every response and error path ends in hideRefresh, which
 * clears isRefresh and stops both spinners.
 */
package com.telvatia.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.NewsInfo;
import com.telvatia.android.ui.activity.WebViewActivity;
import com.telvatia.android.ui.adapter.NewsAdapter;
import com.telvatia.android.ui.widget.LinEHomeRefreshLayout;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

@BindEventBus
public class NewsListFragment extends BaseMainFragment {
    private static final String TAG = "NewsListFragment";
    /**
     * Query keys sent with each news request; whether KEY_PAGE_NUMBER is present in queryMap
     * decides whether loadData starts from page 1 or continues from the stored page.
     */
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_PAGE_NUMBER = "pageNum";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.SwipeRefreshLayout)
    LinEHomeRefreshLayout SwipeRefreshLayout;
    /**
     * 是否有上一次刷新，防止刷新请求重复
     */
    boolean isRefresh = false;
    private NewsAdapter mNewsAdapter;
    /**
     * 发送网络请求的查询map
     */
    private HashMap<String, Object> queryMap = new HashMap<>();
    /**
     * 是否还有下一页
     */
    private boolean hasNextPage = false;
    /**
     * Handle of the news request in flight; loadData unsubscribes the previous one before starting
     * another, and onDestroy unsubscribes it so no callback runs after the fragment is destroyed.
     */
    private Subscription mSubscription = null;
    /**
     * Replaced by the news list of each successful response; onRefresh clears it before asking for
     * page 1 again.
     */
    private List<NewsInfo.NewsInfoItem> mSourceList = new ArrayList<>();

    public NewsListFragment() {
    }

    @Override
    protected boolean isFirstIndexFragment() {
        return true;
    }

    public static NewsListFragment newInstance() {
        Bundle args = new Bundle();
        NewsListFragment fragment = new NewsListFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        View v = inflater.inflate(R.layout.fragment_news_list, container, false);
        ButterKnife.bind(this, v);
        initView();
        return v;
    }

    private void initView() {
        initListView();
        // The list is shown and the empty view hidden before any data arrives; nothing in this
        // class switches to the empty view later.
        toggleEmptyView(false);
        // The page size is fixed at 10 items, and func is sent unchanged with every request.
        queryMap.put(KEY_PAGE_SIZE, 10);
        queryMap.put("func", 11);
        // With no page number in the map, loadData starts from page 1, the same state onRefresh
        // creates.
        queryMap.remove(KEY_PAGE_NUMBER);
        loadData();
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        SwipeRefreshLayout.initUI();
        // A pull-down forwards to the fragment's onRefresh. A pull-up loads the page stored in
        // queryMap only when the last response reported a next page; otherwise it just stops the
        // load-more spinner.
        SwipeRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                NewsListFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (hasNextPage) {
                    loadData();
                } else {
                    refreshLayout.finishLoadmore();
                }

            }
        });
        mNewsAdapter = new NewsAdapter(R.layout.news_list_item);
        // Each tap opens WebViewActivity with the item's link as content and type 0, and the title
        // is always the latest-news string.
        mNewsAdapter.setOnNewsItemClickListener(new NewsAdapter.OnNewsItemClickListener() {
            @Override
            public void onClick(int viewId, NewsInfo.NewsInfoItem newsInfoItem) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", getString(R.string.latest_news));
                intent.putExtra("content", newsInfoItem.getLinkUrl());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        RecyclerViewHelper.initRecyclerViewV(getContext(), recyclerView, null, false, 0, R.color.white, mNewsAdapter);
        SwipeRefreshLayout.setTargetView(recyclerView);
    }

    /**
     * Requests the page held in queryMap and defaults to page 1 when none is stored. Without a
     * login it only stops the spinners and returns, before any request is made. Each new request
     * replaces the previous subscription, so only the latest response can change hasNextPage,
     * queryMap or the adapter.
     */
    private void loadData() {
        if (!queryMap.containsKey(KEY_PAGE_NUMBER)) {
            queryMap.put(KEY_PAGE_NUMBER, 1);
        }
        if (!parseLoginStatus()) {
            hideRefresh();
            return;
        }
        tvEmpty.setText(R.string.no_more_data);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        mSubscription = RetrofitClient.getInstance(getActivity(), Global.HOST_API).createBaseApi()
                .getLatestNews(queryMap, new BaseSubscriber<BaseRspObject<NewsInfo>>(getActivity()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        hideRefresh();
                        alertToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRspObject<NewsInfo> baseRspObject) {
                        hideRefresh();
                        if (!baseRspObject.isError()) {
                            if (baseRspObject != null) {
                                if (baseRspObject.getData() != null){
                                    NewsInfo newsInfo = baseRspObject.getData();
                                    // Example: a response with hasNextPage true and nextPage 3
                                    // stores 3, so the next load-more sends pageNum 3. With
                                    // hasNextPage false the old number stays in the map, but
                                    // load-more no longer calls loadData.
                                    hasNextPage = newsInfo.isHasNextPage();
                                    if (hasNextPage) {
                                        queryMap.put(KEY_PAGE_NUMBER, newsInfo.getNextPage());
                                    }
                                    //获取新闻数据
                                    mSourceList = newsInfo.getNewsList();//返回数据的原集合
                                    // A null or empty news list leaves the adapter untouched, so
                                    // the items already on screen stay there.
                                    if (mSourceList != null && mSourceList.size() > 0) {
                                        mNewsAdapter.initSourceList(mSourceList);
                                    }
                                }
                            }
                        } else {
                            alertToast(baseRspObject.getMsg());
                        }
                    }
                });
        // The start animation runs after the request is issued; the matching finish calls come
        // from hideRefresh in the callbacks above.
        SwipeRefreshLayout.showStartAnimation();
    }


    /**
     * true shows only the empty view and false shows only the list, so the two are never visible
     * together.
     */
    private void toggleEmptyView(boolean toggle) {
        recyclerView.setVisibility(toggle ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(toggle ? View.VISIBLE : View.GONE);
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
        if (mSubscription != null){
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Public so the refresh listener can call it. While a refresh is flagged as running, another
     * pull only stops the spinners. Otherwise it drops the page number and clears mSourceList, so
     * the reload starts from page 1.
     */
    public void onRefresh() {
        if (!isRefresh) {
            queryMap.remove(KEY_PAGE_NUMBER);
            cleanList();
            isRefresh = true;
            loadData();
        } else {
            hideRefresh();
        }
    }


    private void cleanList() {
        if (mSourceList != null) {
            mSourceList.clear();
        }
    }

    /**
     * Clears isRefresh so the next pull is accepted again. It posts the spinner stops to the
     * layout's queue so they run on the UI thread. Both refreshing and load-more are finished
     * because either gesture may have started the request.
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
}
