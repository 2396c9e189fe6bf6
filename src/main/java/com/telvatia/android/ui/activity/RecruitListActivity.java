/*
 * Shows a paged list of recruitment entries with pull-to-refresh and load-more, and opens a
 * sign-up screen for an entry whose deadline check passes. initView sets up the list and starts
 * the first page fetch. initListener then wires refresh, load-more and item clicks, and all of
 * these end in getRecruitList. The currentPage and isRefresh fields are the state these triggers
 * share with the request callbacks. The triggers set them before calling getRecruitList, and the
 * callbacks read them to decide whether to replace or append data, step the page back, or show the
 * empty view.
 */
package com.telvatia.android.ui.activity;

import android.content.Intent;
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
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.NewChaineRecruitBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.RecruitListAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecruitListActivity extends BaseActivity {
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerPublic;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    private RecruitListAdapter mAdapter;

    /**
     * True when the latest request came from pull-to-refresh; false for load-more and for the
     * first load.
     */
    private boolean isRefresh;
    /**
     * One-based page index of the latest request. The callbacks compare against it to drop stale
     * responses.
     */
    private int currentPage = 1;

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
        toolbarTitle.setText(R.string.srv_recruit_label);
        toolbar.setNavigationIcon(R.drawable.back);

        mAdapter = new RecruitListAdapter(R.layout.item_recruit_list);
        // The adapter must exist before initListener runs, because initListener registers the
        // load-more and item-click listeners on it.
        RecyclerViewHelper.initRecyclerViewV(this, recyclerPublic, SwipeRefreshLayout, false, 10, R.color.line_color, mAdapter);

        // Shows the spinner for the first fetch; both response callbacks turn it off.
        SwipeRefreshLayout.setRefreshing(true);
        getRecruitList();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is turned off while page 1 reloads, so scrolling to the bottom can't
                // raise currentPage in the middle of a refresh.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getRecruitList();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page is advanced before the request is sent; onError and a null response
                // step it back.
                currentPage++;
                getRecruitList();
            }
        }, recyclerPublic);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens sign-up only for an entry with a non-empty deadline for which
                // DateUtil.compareDate returns true, given the formatted deadline and today's
                // date. Any other tap does nothing.
                if (mAdapter.getItem(position) != null &&
                        mAdapter.getItem(position).getDeadline() != null &&
                        !mAdapter.getItem(position).getDeadline().isEmpty()
                        && DateUtil.compareDate(DateUtil.formatDateString(mAdapter.getItem(position).getDeadline()), DateUtil.formatDateString(DateUtil.formatDateToDay(new Date())))) {
                    // The whole entry goes into the extra under "key_machine_recruit_id", and
                    // RecruitSignUpActivity reads it back with getSerializableExtra.
                    startActivity(new Intent(RecruitListActivity.this, RecruitSignUpActivity.class).putExtra("key_machine_recruit_id", mAdapter.getItem(position)));
                }

            }
        });
    }

    private void getRecruitList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(currentPage));
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getRecruitList(map, new BaseSubscriber<BaseRspObject<PageRspObject<NewChaineRecruitBean>>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());

                        SwipeRefreshLayout.setRefreshing(false);

                        // Only a load-more request has a pending load-more state to mark as
                        // failed.
                        if (!isRefresh) {
                            mAdapter.loadMoreFail();
                        }

                        // A failed load-more steps the page back so a retry asks for the same page,
                        // and keeps the loaded list. Any other failure shows the empty view.
                        if (!isRefresh && currentPage > 1) {
                            currentPage--;
                        } else {
                            toggleEmptyView(true);
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<NewChaineRecruitBean>> pageObject) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        // Hides the empty view first; below, only an empty first page turns it
                        // back on.
                        toggleEmptyView(false);

                        if (pageObject != null) {
                            if (pageObject.getData() != null
                                    && pageObject.getData().getList() != null
                                    && !pageObject.getData().getList().isEmpty()) {

                                // Page 1 replaces the list, which covers a refresh; later pages
                                // are appended.
                                if (currentPage == 1) {
                                    mAdapter.setNewData(pageObject.getData().getList());
                                } else {
                                    mAdapter.addData(pageObject.getData().getList());
                                }

                                // Reaching the last page stops further load-more. For example,
                                // with pages = 3, loading ends once page 3 arrives.
                                if (currentPage == pageObject.getData().getPages()) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                if (currentPage == 1) {
                                    // 当前没有可报名的招募信息
                                    toggleEmptyView(true);
                                } else {
                                    // An empty later page also means there is nothing more to
                                    // load.
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            // A null response is handled like a failed load-more: the page steps
                            // back so a retry asks for the same page again.
                            if (!isRefresh && currentPage > 1) {
                                currentPage--;
                            }
                            alertToast(R.string.no_data);
                        }
                    }
                });
    }

    /**
     * The list and the empty view are always set to opposite visibility.
     */
    private void toggleEmptyView(boolean isEmpty) {
        recyclerPublic.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.srv_recruit_label);
    }

}
