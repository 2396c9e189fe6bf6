/*
 * Shows a paged list of maintenance articles, ten per request, with pull-to-refresh and
 * scroll-to-end paging, and opens an item's article in WebViewActivity when it is tapped.
 * onRefresh and the scroll listener both call loadData, which picks the page from shared state:
 * isRefresh, canLoadMore, pageIndex, and pageCount from the last reply. The first page is loaded
 * by posting a refresh once the layout is attached. The callbacks fill the adapter and then reopen
 * paging or clear the refresh flag, so the guards let the next request through.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.ReleaseDTOListBean;
import com.telvatia.android.ui.adapter.OperationListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OperationKnowledgeListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener
        ,OperationListAdapter.OnItemClickListener {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    private static final String TAG = "OperationKnowledgeListActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;

    // Bool value which stores whether the data is being reloaded in onRefresh function
    private boolean isRefresh = false;
    /**
     * Set to false while a load-more is in flight so that further idle scroll events at the end
     * send no duplicates; every load-more reply or early exit sets it back to true.
     */
    private boolean canLoadMore = true;
    /**
     * Adapter position of the last visible row; it is updated on each scroll and compared with the
     * item count when scrolling stops.
     */
    private int lastVisibleItemPosition = 0;

    LinearLayoutManager layoutManager;
    OperationListAdapter mOperationListAdapter;

    ArrayList<ReleaseDTOListBean> mDTOList = new ArrayList<>();

    int pageIndex = 1;
    /**
     * Total page count from the latest reply; it is 0 until the first reply arrives.
     */
    int pageCount = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, OperationKnowledgeListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_knowledge_list);
        ButterKnife.bind(this);

        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.srv_maintenance_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initListView();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.srv_maintenance_label);
    }

    private void initListView() {
        SwipeRefreshLayout.setColorSchemeResources(R.color.base_yellow, R.color.colorPrimaryDark);
        SwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner and the first load start after layout; onRefresh sets isRefresh,
        // so this first request loads page 1.
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mOperationListAdapter = new OperationListAdapter(this);
        mOperationListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mOperationListAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = 0;
                if (recyclerView.getAdapter() != null) {
                    totalItemCount = recyclerView.getAdapter().getItemCount();
                }
                int visibleItemCount = recyclerView.getChildCount();
                // Paging starts only when scrolling has stopped with the final item visible, no
                // refresh is running and no load-more is pending; for example, with 10 items,
                // lastVisibleItemPosition must be 9.
                if (canLoadMore && !isRefresh && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                    canLoadMore = false;

                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItemTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstItemTop = recyclerView.getChildAt(0).getTop();
                }
                // Pull-to-refresh is allowed only while the first attached child's top is not
                // above the list's top edge; otherwise a downward pull scrolls the list.
                SwipeRefreshLayout.setEnabled(firstItemTop >= 0);

                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadData() {
        // A refresh always restarts at page 1; a load-more moves one page forward and stops past
        // the last page the server reported.
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex = pageIndex + 1;
            // For example, with pageCount 3 and pageIndex 3, the next attempt makes pageIndex 4,
            // shows the toast and sends nothing; pageIndex stays above pageCount, so later
            // attempts stop here as well until a refresh resets it.
            if (pageIndex > pageCount) {
                Toast.makeText(this, getResources().getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                canLoadMore = true;
                return;
            }
        }

         Map<String, String> maps = new HashMap<>();
        // Fixed filter values sent with every request; only pageNum changes between calls.
        maps.put("func", "\u64cd\u4f5c\u4fdd\u517b");
        maps.put("status", "\u5df2\u53d1\u5e03");
        maps.put("pageNum", String.valueOf(pageIndex));
        maps.put("pageSize", "10");
        RetrofitClient.getInstance(this).createBaseApi().getOperation(maps,
                new BaseSubscriber<BaseRspObject<PageRspObject<ReleaseDTOListBean>>>(this) {
                    @Override
                    public void onNext(BaseRspObject<PageRspObject<ReleaseDTOListBean>> baseRspObject) {
                        // A null or error body is handled like a failure: a load-more undoes its
                        // page step and reopens paging, and hideRefresh ends any refresh.
                        if (baseRspObject == null || baseRspObject.isError()) {
                            if (!isRefresh) {
                                pageIndex = pageIndex - 1;
                                canLoadMore = true;
                            }
                            hideRefresh();
                            return;
                        }

                        PageRspObject pageRspObject = baseRspObject.getData();
                        // The server's page number and page count overwrite the local values, so
                        // paging follows what was actually returned.
                        pageCount = pageRspObject.getPages();
                        pageIndex = pageRspObject.getPageNum();
                        if (isRefresh) {
                            // A refresh replaces the adapter's rows; a load-more appends to them.
                            mOperationListAdapter.setDataList((ArrayList<ReleaseDTOListBean>) pageRspObject.getList());
                            SwipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    SwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            // Clearing isRefresh lets the scroll listener page again and lets the
                            // next pull start a new refresh.
                            isRefresh = false;
                        } else {
                            mOperationListAdapter.addDataList((ArrayList<ReleaseDTOListBean>) pageRspObject.getList());
                            canLoadMore = true;
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(OperationKnowledgeListActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        // A failed page is asked for again at the next scroll to the end.
                        if (!isRefresh) {
                            pageIndex = pageIndex - 1;
                            canLoadMore = true;
                        }
                        hideRefresh();
                    }
                });
    }

    private void hideRefresh() {
        // Clears the flag at once, while the spinner change is queued on the view's message loop.
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override/* 监听返回键 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // A pull while a refresh is still running is ignored, so only one page-1 request from this
        // path is outstanding.
        if (!isRefresh) {
            isRefresh = true;
            loadData();
        }
    }

    @Override
    public void onOperationClick(int releaseId) {
        // The article is identified by appending releaseId to a fixed address passed as the
        // content extra; the title comes from a string resource.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getResources().getString(R.string.operation_and_maintenance));
        intent.putExtra("content", "http://portal.example/wx/fwcx/article.html?releaseId=" + releaseId);
        intent.putExtra("type", 0);
        startActivity(intent);
    }
}
