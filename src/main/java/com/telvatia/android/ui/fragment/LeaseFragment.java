/*
 * Shows the user's own lease listings in a paged, pull-to-refresh list, and lets each row be
 * deleted, edited, messaged or given a new rent status. getMyRent fetches one page at a time using
 * the shared currentPage counter. Refresh, the EventBus update event and a successful status
 * change set that counter back to 1, while load-more advances it. Its callbacks replace the list
 * for page 1 and append for later pages. Delete goes through a confirm dialog to deleteMyrent, and
 * a status change goes through an action sheet that stores rentType before updateStatus sends it.
 * The fragment registers with EventBus while building its view and unregisters in onDestroy.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的出租
 */
public class LeaseFragment extends BaseMainFragment {


    @BindView(R.id.recycler_public)
    RecyclerView recyclerView;

    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;

    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    private LeaseRentsAdapter mAdapter;

    /**
     * Set to true by pull-to-refresh and to false by load-more; after a failed request it decides
     * whether the load-more footer is moved to its failure state.
     */
    private boolean isRefresh;
    /**
     * The 1-based page sent as pageNum, also read by the response callbacks to choose between
     * replacing and appending rows.
     */
    private int currentPage = 1;
    private ConfirmDialog deleteDialog;
    /**
     * The status chosen in the action sheet, which updateStatus reads from this field rather than
     * from an argument, so it has to be set before updateStatus runs.
     */
    private String rentType = "";
    private Context mContext;

    public static LeaseFragment newInstance() {
        Bundle args = new Bundle();
        LeaseFragment fragment = new LeaseFragment();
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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mAdapter = new LeaseRentsAdapter(R.layout.list_item_lease, 1, 1);
        RecyclerViewHelper.initRecyclerViewV(mContext, recyclerView, SwipeRefreshLayout, false, 10, R.color.line_color, mAdapter);
        // The spinner is turned on before the first page 1 request so the initial load looks like
        // a refresh; onNext or onError turns it off.
        SwipeRefreshLayout.setRefreshing(true);
        getMyRent();

    }

    private void initLinstener() {
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is switched off during a refresh so that scrolling cannot advance
                // currentPage while page 1 is reloading.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getMyRent();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page is advanced before the request; onError or an error response steps it
                // back so the next attempt asks for the same page again.
                currentPage++;
                getMyRent();
            }
        }, recyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A negative position means the tapped row is no longer in the adapter, so the
                // click is ignored.
                if (position >= 0) {
                    LeaseBean.ListBean listBean;
                    switch (view.getId()) {
                        case R.id.tv_delete_lease://删除租赁信息
                            showDeleteDialog(mAdapter.getItem(position).getLeaseId());
                            break;
                        case R.id.tv_edit_lease://编辑
                            startActivity(new Intent(mContext, ReleaseRentInfoActivity.class)
                                    .putExtra("key_rent_info", 1)
                                    .putExtra("key_leaseId", mAdapter.getItem(position).getLeaseId()));
                            break;
                        case R.id.tv_leave_msg://租赁留言
                            startActivity(new Intent(mContext, LeavingMsgActivity.class)
                                    .putExtra("key_leaseId", mAdapter.getItem(position).getLeaseId()));
                            break;
                        case R.id.tv_update_status://修改状态
                            listBean = mAdapter.getData().get(position);
                            // Rows without a rent status get no action sheet, because the sheet's
                            // items depend on that status.
                            if (!TextUtils.isEmpty(listBean.getRentStatus())) {
                                updateStatusDialog(position, listBean.getRentStatus());
                            }
                            break;
                    }

                }
            }
        });
    }

    private void showDeleteDialog(final String leaseId) {
        // A new dialog is built on each tap, and the lease id is captured for onConfirm, so
        // confirming deletes the row that was tapped.
        deleteDialog = new ConfirmDialog(mContext);
        deleteDialog.showDialog(getResources().getString(R.string.txt_is_delete));
        deleteDialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                deleteMyrent(leaseId);
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PublicEventBean event) {
        // Other event keys are ignored; a matching key reloads page 1 without changing isRefresh.
        if (!TextUtils.isEmpty(event.eventKey) && event.eventKey.equals("eventbuskey_updatelease")){
            currentPage = 1;
            getMyRent();
        }
    }

    private void getMyRent() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "1");
        // The coordinates come from static fields on MyRentActivity, so each request sends
        // whatever values were last stored there.
        paramMap.put("longitude", String.valueOf(MyRentActivity.mLongitude));
        paramMap.put("latitude", String.valueOf(MyRentActivity.mLatitude));
        paramMap.put("pageNum", String.valueOf(currentPage));
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi()
                .getMyLeaseList(paramMap, new BaseSubscriber<BaseRspObject<PageRspObject<LeaseBean.ListBean>>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Example: page 3 is in flight and the user pulls to refresh, so
                        // currentPage becomes 1; when the page 3 reply arrives, requestedPage is 3
                        // and not 1, so it is dropped.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        // A failed refresh keeps the old rows; a failed load-more steps the page
                        // back, never below 1, and puts the footer into its failure state.
                        if (!isRefresh) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<LeaseBean.ListBean>> leaseBean) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        if (leaseBean != null && !leaseBean.isError()) {
                            if (leaseBean.getData() == null
                                    || leaseBean.getData().getList() == null
                                    || leaseBean.getData().getList().isEmpty()) {
                                // An empty page 1 switches to the empty view, while an empty later
                                // page means the previous page was the last one.
                                if (currentPage == 1) {
                                    toggleEmptyView(true);
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                toggleEmptyView(false);
                                if (currentPage == 1) {
                                    mAdapter.setNewData(leaseBean.getData().getList());
                                } else {
                                    mAdapter.addData(leaseBean.getData().getList());
                                }
                                // getPages holds the total page count: with 3 pages, receiving
                                // page 3 ends load-more, so page 4 is never requested.
                                if (currentPage == leaseBean.getData().getPages().intValue()) {
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            // A response the server marks as an error is handled like a failed
                            // load-more.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void deleteMyrent(final String leaseId) {
        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi()
                .deleteRent(leaseId, new BaseSubscriber<BaseRspObject>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        if (baseRspObject != null && !baseRspObject.isError()) {
                            alertToast(R.string.txt_delete_success);
                            // The row is removed locally by id instead of reloading, which keeps
                            // the pages already loaded.
                            mAdapter.removeLease(leaseId);
                        } else if (baseRspObject != null) {
                            alertToast(baseRspObject.getMsg());
                        }

                    }
                });
    }

    private void updateStatusDialog(final int position, final String curStatus) {
        ActionSheet.createBuilder(mContext, getFragmentManager())
                .setTag("machine_status")
                .setOtherButtonTitles(getStatusArry(curStatus))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Example: with status "1" the sheet shows [title, renting, rent ended],
                        // so index 1 gives rentType "2" and index 2 gives "3"; with any other
                        // status the sheet shows [title, rent ended], and index 1 gives "3".
                        if ("1".equals(curStatus)) {//未租赁的 出租状态为2或3
                            rentType = String.valueOf(index + 1);

                        } else {//如果是"租赁中"状态的设备，出租状态为3
                            rentType = "3";

                        }
                        // Index 0 is the title item, so tapping it sends no request, even though
                        // rentType has already been overwritten.
                        if (index != 0) { //0为标题项，不修改状态
                            updateStatus(position);
                        }

                    }
                })
                .setCancelButtonTitle(android.R.string.cancel)
                .show();
    }

    private void updateStatus(final int position) {
        // The body carries only rentStatus; the lease id is passed separately and is read from the
        // adapter at the saved position.
        JSONObject object = new JSONObject();
        try {
            object.put("rentStatus", rentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi()
                .applyRent(mAdapter.getItem(position).getLeaseId(), object, new BaseSubscriber<BaseRspObject<IntegralActivityBean>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        if (baseRspObject != null && !baseRspObject.isError()) {
                            alertToast(R.string.txt_request_success);
                            // On success, page 1 is reloaded so the row shows its new status.
                            currentPage = 1;
                            getMyRent();
                        } else if (baseRspObject != null) {
                            alertToast(baseRspObject.getMsg());
                        }
                    }
                });
    }

    private String[] getStatusArry(String status) {
        List<String> list = new ArrayList<>();
        // The title item is added first so that action sheet indices line up with the mapping in
        // onOtherButtonClick.
        list.add("修改出租状态");
        if ("1".equals(status)) {
            list.add(mContext.getResources().getString(R.string.txt_renting));
        }
        list.add(mContext.getResources().getString(R.string.txt_rentend));
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    /**
     * True shows the empty view and hides the list; false does the reverse.
     */
    private void toggleEmptyView(boolean b) {
        recyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, which checks isRegistered so that recreating
        // the view does not register the fragment twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getFragmentDescription() {
        return "我的出租";
    }
}
