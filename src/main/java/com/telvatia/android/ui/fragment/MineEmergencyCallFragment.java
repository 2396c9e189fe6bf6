/*
 * Shows a paged, pull-to-refresh list of emergency-call records of the kind selected by pageType,
 * fetched from the server ten at a time. Swipe refresh sets pageNum to 1 and load-more increments
 * it; both then call getMyRescume, whose callbacks replace the list on page 1, append on later
 * pages, and step pageNum back when a load fails. Tapping an item's call button stores that record
 * in callBean and shows a confirm dialog. Confirming sends a rescue-status update and opens the
 * dialer, and a successful update reloads page 1. initView must run before initLinstener, because
 * the listeners are attached to the adapter and dialog that initView creates.
 */
package com.telvatia.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.EmergencyCallBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.ui.adapter.EmergencyCallAdapter;
import com.telvatia.android.ui.dialog.ConfirmDialog;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;

@BindEventBus
public class MineEmergencyCallFragment extends BaseMainFragment {

    @BindView(R.id.recycler_public)
    RecyclerView recyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;

    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    /**
     * Read from the arguments in initView and passed to both the adapter and the list request; 0
     * and 1 pick the title, and 1 also reacts to a second event key.
     */
    private int pageType;
    /**
     * Set to true by swipe refresh and to false by load-more; onError uses it to decide whether to
     * undo the page step.
     */
    private boolean isRefresh = false;
    /**
     * One-based page shared by every request and callback; the callbacks compare against it to
     * drop stale responses.
     */
    private int pageNum = 1;
    private EmergencyCallAdapter mAdapter;
    private Context mContext;

    /**
     * Record from the most recent item-child click; the confirm listener and updateRescueStatus
     * both read it.
     */
    private EmergencyCallBean callBean;
    private ConfirmDialog phoneDiaolog;

    /**
     * The page type goes into the arguments under "pageType", so the fragment can rebuild it when
     * it is recreated.
     */
    public static MineEmergencyCallFragment newInstance(int pageType) {

        Bundle args = new Bundle();
        args.putInt("pageType",pageType);
        MineEmergencyCallFragment fragment = new MineEmergencyCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.public_recycleview_layout, container, false);
        // Assigned before initView, because the dialog, the list helper and the Retrofit client
        // all take this context.
        mContext = getActivity();
        ButterKnife.bind(this, v);
        initView();
        initLinstener();
        return v;
    }

    private void initView() {
        pageType = getArguments().getInt("pageType");
        phoneDiaolog = new ConfirmDialog(mContext);
        phoneDiaolog.setCancelOutside(true);
        mAdapter = new EmergencyCallAdapter(R.layout.list_item_emergency_call,pageType);
        // Attaches the adapter and swipe layout to the list, then loads page 1 straight away.
        RecyclerViewHelper.initRecyclerViewV(mContext,recyclerView,SwipeRefreshLayout,false,20,R.color.line_color,mAdapter);
        getMyRescume();

    }

    private void initLinstener() {
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Turns off load-more while page 1 is being fetched, so a load-more cannot raise
                // pageNum during the refresh.
                mAdapter.setEnableLoadMore(false);
                pageNum = 1;
                getMyRescume();

            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // Incremented before the request. If the request fails, the callbacks take it
                // back, so a failed page 3 leaves pageNum at 2 and the next load-more asks for 3
                // again.
                pageNum++;
                getMyRescume();
            }
        },recyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips negative positions, such as RecyclerView's -1 for an item no longer bound.
                if (position >= 0) {
                    callBean = (EmergencyCallBean) adapter.getData().get(position);
                    // Only the call button opens the dialog, but any child click still replaces
                    // callBean.
                    if(view.getId() == R.id.tv_rescum_him){
                        if (callBean != null) {
                            phoneDiaolog.showDialog("是否拨打电话联系求救者?");
                        }
                    }
                }

            }
        });

        phoneDiaolog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // If the phone number is empty, no status update is sent and no dialer opens.
                if (!TextUtils.isEmpty(callBean.getPhone())) {
                    updateRescueStatus();
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the user
                    // to place the call; it needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callBean.getPhone()));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void receiveEvent(Event event) {
        if (event != null && event.getData() instanceof PublicEventBean) {
            PublicEventBean eventBean = (PublicEventBean) event.getData();
            // The first key reloads any page type, and the second reloads only pageType 1. Any
            // other event only reaches the superclass.
            if (eventBean.eventKey.equals("eventbuskey_updaterescue_status")||
                    (pageType == 1&&eventBean.eventKey.equals("eventbuskey_myupdaterescue"))) {
                // Goes back to page 1 without touching isRefresh or the spinner, so the response
                // replaces the list through the page-1 branches.
                pageNum = 1;
                getMyRescume();
            }
        }
        super.receiveEvent(event);
    }

    private void getMyRescume() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pageNum", String.valueOf(pageNum));
        parameters.put("pageSize", "10");
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = pageNum;
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getMyRescume(pageType,parameters,
                new BaseSubscriber<BaseRspObject<PageRspObject<EmergencyCallBean>>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Example: a load-more for page 3 is in flight when a refresh sets pageNum
                        // to 1. The page-3 response sees 3 != 1 and returns, leaving the spinner
                        // and footer to the page-1 response.
                        if (requestedPage != pageNum) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        // A failed refresh keeps pageNum at 1, and only a failed load-more is
                        // rolled back and shows the footer's failure state.
                        if (!isRefresh){
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<EmergencyCallBean>> baseRspObject) {
                        if (requestedPage != pageNum) {
                            return;
                        }
                        // Clears the footer's loading state before branching; the later
                        // loadMoreFail or loadMoreEnd calls then override it.
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        // For an error response, the page is stepped back whether or not this was
                        // a refresh; unlike onError, this branch shows no toast.
                        if (baseRspObject == null || baseRspObject.isError()) {
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            mAdapter.loadMoreFail();
                        } else {
                            if(baseRspObject.getData().getList() == null || baseRspObject.getData().getList().isEmpty()){
                                // An empty page 1 hides the list in favour of the empty view, and
                                // an empty later page just ends load-more.
                                if (pageNum == 1){
                                    toggleEmptyView(true);
                                }else {
                                    mAdapter.loadMoreEnd();
                                }
                            }else {
                                toggleEmptyView(false);
                                if (pageNum == 1) {
                                    mAdapter.setNewData(baseRspObject.getData().getList());
                                }else {
                                    mAdapter.addData(baseRspObject.getData().getList());
                                }
                                // Compares against the server's page count. With pages = 3,
                                // reaching pageNum 3 ends load-more, while pageNum 2 leaves it
                                // open.
                                if(pageNum == baseRspObject.getData().getPages()){
                                    mAdapter.loadMoreEnd();
                                }
                            }
                        }

                    }
                });
    }

    private void updateRescueStatus() {
        HashMap<String, String> parameters = new HashMap<>();
        // Uses the record that was stored when the call button was tapped.
        parameters.put("id", callBean.getId());

        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().updateRescueStatus(parameters,
                new BaseSubscriber<BaseRspObject>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        if (baseRspObject == null || baseRspObject.isError()) {
                            alertToast(R.string.txt_error_data);
                        } else {
                            // After the status changes on the server, page 1 is reloaded so the
                            // list shows the new state.
                            pageNum = 1;
                            getMyRescume();
                        }
                    }
                });
    }

    /**
     * Shows either the list or the empty view, never both.
     */
    private void toggleEmptyView(boolean isShowEmpty) {
        recyclerView.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the refresh flag and ends the footer's loading state; stopping the spinner is posted
     * to the view's queue, so it runs on the UI thread after any pending layout.
     */
    private void hideRefresh() {
        isRefresh = false;
        SwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout.setRefreshing(false);
            }
        });
        mAdapter.loadMoreComplete();
    }

    @Override
    protected String getFragmentDescription() {
        String title = "";
        // Chooses the title by page type, and any value other than 0 or 1 falls back to the third
        // string.
        switch (pageType){
            case 0:
                title = getResources().getString(R.string.txt_mine_ask_for_help);
                break;
            case 1:
                title = getResources().getString(R.string.txt_my_salvation);
                break;
            default:
                title = getResources().getString(R.string.work_conditions);
                break;
        }
        return title;

    }

}
