/*
 * Shows the user's own seek-rent listings, requested with type "2", in a paged pull-to-refresh
 * list, and lets each row be deleted, edited, messaged or closed. getMyRent is the one loader.
 * Pull-to-refresh, the event bus and a successful status change reset currentPage to 1 and call
 * it, while load-more advances currentPage before calling it. Its callbacks replace or append
 * adapter data depending on that page. currentPage and isRefresh are shared state read by those
 * callbacks, and each response is dropped unless its page still matches currentPage. Delete and
 * status changes go to the server first and touch the list only on a non-error response.
 */
package com.telvatia.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.IntegralActivityBean;
import com.telvatia.android.model.LeaseBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.ui.activity.LeavingMsgActivity;
import com.telvatia.android.ui.activity.MyRentActivity;
import com.telvatia.android.ui.activity.ReleaseRentInfoActivity;
import com.telvatia.android.ui.adapter.LeaseRentsAdapter;
import com.telvatia.android.ui.dialog.ConfirmDialog;
import com.telvatia.android.ui.widget.ActionSheet;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的求租列表
 */

public class SeekRentFragment extends BaseMainFragment {

    /**
     * True while a pull-to-refresh request is in flight; onError reads it to skip the load-more
     * rollback, since a refresh always asks for page 1.
     */
    private boolean isRefresh = false;
    /**
     * 1-based page number sent as pageNum; load-more raises it before the request and a failed
     * load-more lowers it back, so a retry asks for the same page.
     */
    private int currentPage = 1;
    private LeaseRentsAdapter mAdapter;
    private Context mContext;
    private ConfirmDialog deleteDialog;
    private String rentType = "";
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    public static SeekRentFragment newInstance() {
        Bundle args = new Bundle();
        SeekRentFragment fragment = new SeekRentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getFragmentDescription() {
        return "我的求租";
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
        // Guarded because EventBus rejects a second registration of the same subscriber.
        // onCreateView runs again whenever the view is recreated, and the fragment stays
        // registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mAdapter = new LeaseRentsAdapter(R.layout.list_item_lease, 1, 2);
        RecyclerViewHelper.initRecyclerViewV(mContext, recyclerView, SwipeRefreshLayout, false, 10, R.color.line_color, mAdapter);
        // Shows the spinner for the first load; getMyRent's callbacks turn it off on both success
        // and error.
        SwipeRefreshLayout.setRefreshing(true);
        getMyRent();
    }

    private void initLinstener() {
        // 下拉刷新
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is disabled so the list cannot ask for a next page while page 1 is
                // being reloaded.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getMyRent();
            }
        });
        // 上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // With pages 1 and 2 shown, this asks for page 3; if that request fails,
                // currentPage drops back to 2, so the next load-more asks for page 3 again.
                currentPage += 1;
                getMyRent();
            }
        }, recyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A negative position has no item behind it, so the click is dropped before any
                // getItem call.
                if (position < 0)
                    return;

                switch (view.getId()) {
                    case R.id.tv_delete_lease:// 删除
                        showDeleteDialog(mAdapter.getItem(position).getLeaseId());
                        break;
                    case R.id.tv_edit_lease:// 编辑
                        // The edit and message screens receive only the lease id; nothing in this
                        // list changes here.
                        startActivity(new Intent(mContext, ReleaseRentInfoActivity.class)
                                .putExtra("key_rent_info", 2)
                                .putExtra("key_leaseId", mAdapter.getItem(position).getLeaseId()));
                        break;
                    case R.id.tv_leave_msg:// 留言
                        startActivity(new Intent(mContext, LeavingMsgActivity.class)
                                .putExtra("key_leaseId", mAdapter.getItem(position).getLeaseId()));
                        break;
                    case R.id.tv_update_status:// 更改修改状态
                        String str = mAdapter.getData().get(position).getRentStatus();
                        // Only listings whose rentStatus is "2" open the status sheet; any other
                        // value, including null or empty, makes the tap do nothing.
                        if (!TextUtils.isEmpty(str) && "2".equals(str)) {
                            updateStatusDialog(position);
                        }
                        break;
                }

            }
        });

    }

    /**
     * The lease id is captured when the dialog opens. The row is removed only after the server
     * confirms the delete.
     */
    private void showDeleteDialog(String id) {
        final String leaseId = id;
        // A new dialog is built on every delete tap and kept in deleteDialog.
        deleteDialog = new ConfirmDialog(mContext);
        deleteDialog.showDialog("确认删除？");
        deleteDialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                deleteMyrent(leaseId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PublicEventBean event) {
        // Events with an empty key, or with any other key, are ignored; a matching event restarts
        // from page 1 without setting isRefresh or showing the spinner.
        if (!TextUtils.isEmpty(event.eventKey)) {
            if (event.eventKey.equals("eventbuskey_updaterent")) {// 求租列表更新
                currentPage = 1;
                getMyRent();
            }

        }
    }

    private void getMyRent() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Sends the coordinates held in MyRentActivity's static fields as they are at request
        // time, plus the page to fetch.
        paramMap.put("type", "2");
        paramMap.put("longitude", String.valueOf(MyRentActivity.mLongitude));
        paramMap.put("latitude", String.valueOf(MyRentActivity.mLatitude));
        paramMap.put("pageNum", String.valueOf(currentPage));
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi()
                .getMyLeaseList(paramMap, new BaseSubscriber<BaseRspObject<PageRspObject<LeaseBean.ListBean>>>(mContext) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // For example, a load-more for page 3 that is still pending when a refresh
                        // resets currentPage to 1 is dropped here, so it cannot roll back the page
                        // or append rows to the fresh list.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        // Only a load-more rolls back the page and marks load-more failed; a
                        // failed refresh just stops the spinner, and page 1 is never lowered.
                        if (!isRefresh) {
                            if (currentPage > 1) {
                                currentPage -= 1;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<LeaseBean.ListBean>> leaseBean) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        // Load-more state and the spinner are cleared before the body is examined,
                        // so they end whatever the response holds.
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        if (null != leaseBean && !leaseBean.isError()) {
                            if (null != leaseBean.getData() && null != leaseBean.getData().getList()
                                    && !leaseBean.getData().getList().isEmpty()) {
                                toggleEmptyView(false);

                                // Page 1 replaces the adapter data, so a refresh or an event
                                // reload drops the pages shown earlier; later pages are appended.
                                if (currentPage == 1) {
                                    mAdapter.setNewData(leaseBean.getData().getList());
                                } else {
                                    mAdapter.addData(leaseBean.getData().getList());
                                }
                                // 数据全部加载完毕
                                if (currentPage == leaseBean.getData().getPages()) {
                                    // With pages = 3, reaching page 3 ends load-more, while pages
                                    // 1 and 2 leave the list open for more.
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                // An empty page 1 shows the empty view; an empty later page only
                                // ends load-more and keeps the rows already shown.
                                if (currentPage == 1) {
                                    toggleEmptyView(true);
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            // An error response is handled like a failed load-more even on page 1,
                            // where currentPage stays at 1.
                            if (currentPage > 1) {
                                currentPage -= 1;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void deleteMyrent(final String id) {
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi()
                .deleteRent(id, new BaseSubscriber<BaseRspObject>(mContext) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        if (baseRspObject != null && !baseRspObject.isError()) {
                            alertToast(R.string.txt_delete_success);
                            // The adapter is given the lease id, not a row position, captured when
                            // the dialog opened.
                            mAdapter.removeLease(id);
                        } else if (baseRspObject != null) {
                            // A null response shows no message at all.
                            alertToast(baseRspObject.getMsg());
                        }
                    }
                });
    }

    private void updateStatusDialog(final int position) {
        String[] status = {"修改求租状态", "结束"};
        ActionSheet.createBuilder(mContext, getFragmentManager())
                .setTag("machine_status")
                .setOtherButtonTitles(status)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the "修改求租状态" entry and does nothing; only index 1, "结束",
                        // sends the update.
                        if (index == 0) {
                            return;
                        } else {
                            // The position was captured when the sheet opened; updateStatus looks
                            // up the item at that position only when it sends.
                            updateStatus(position);
                        }
                    }
                })
                .setCancelButtonTitle(android.R.string.cancel)
                .show();
    }

    private void updateStatus(final int position) {
        JSONObject object = new JSONObject();
        try {
            // The request body holds only rentStatus "3", sent for the "结束" choice.
            object.put("rentStatus", "3");// 结束
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi().applyRent(mAdapter.getItem(position).getLeaseId(), object, new BaseSubscriber<BaseRspObject<IntegralActivityBean>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        if (baseRspObject != null && !baseRspObject.isError()) {
                            alertToast(R.string.txt_request_success);
                            // On success the list reloads from page 1, so the new status comes
                            // from the server rather than being edited locally; isRefresh keeps
                            // its current value.
                            currentPage = 1;
                            getMyRent();
                        } else if (baseRspObject != null) {
                            alertToast(baseRspObject.getMsg());
                        }
                    }
                });
    }

    private void toggleEmptyView(boolean empty) {
        // The list and the empty view are shown one at a time, never together.
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void hideRefresh() {
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView, matching a registration that lasts
        // across view recreations; the isRegistered check in initView keeps it to a single
        // registration.
        EventBus.getDefault().unregister(this);
    }

}
