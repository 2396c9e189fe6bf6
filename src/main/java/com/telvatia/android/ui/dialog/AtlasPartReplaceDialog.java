/*
 * Shows a centered dialog listing the replacement records for one device part, loaded from the API
 * ten rows per page. showDialog reuses a single inflated view, binds the views, builds a fresh
 * adapter, wires the listeners and loads page 1. Pull-to-refresh restarts at page 1 and load-more
 * moves to the next page, and both go through getPartReplace. currentPage and isRefresh are shared
 * between the listeners and the response callbacks, which use them to replace or append rows, end
 * paging, or roll the page back after a failure. showDialog must run before any list callback,
 * because the adapter and the bound views only exist after it.
 */
package com.telvatia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DevicePartBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PartReplaceBean;
import com.telvatia.android.ui.adapter.PartReplaceAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

public class AtlasPartReplaceDialog {


    private Context mContext;
    @BindView(R.id.iv_atlas_close_dialog)
    ImageView ivAtlasCloseDialog;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerPublic;
    private PartReplaceAdapter mAdapter;
    /**
     * One-based page number sent as pageNum. It moves up before a load-more request and back down
     * when that request fails, so a retry asks for the same page.
     */
    private int currentPage = 1;

    /**
     * Inflated on the first showDialog and kept for later calls.
     */
    private View view;
    private Dialog mDialog;
    /**
     * Its stoptype and itemCode are sent as the target and itemCode parameters on every request of
     * this dialog.
     */
    private DevicePartBean partBean;
    /**
     * True when the latest request came from pull-to-refresh. onError reads it to decide whether
     * to mark a load-more failure.
     */
    private boolean isRefresh;


    public AtlasPartReplaceDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void showDialog(DevicePartBean partBeans) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_part_replace, null, false);
        }
        // The kept view may still sit in the previous dialog's content container. Detaching it
        // lets setContentView attach it again, since a view can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        partBean = partBeans;

        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mDialog.setContentView(view, params);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only for an Activity context that is not finishing or still has
        // window focus. Otherwise it is built but stays hidden.
        if (mContext instanceof Activity
                && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        // For example, a display 1080 px wide gives a dialog 864 px wide.
        p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        // Binding runs after the view is attached, on every call, so the annotated fields point at
        // the views of the kept layout.
        ButterKnife.bind(this, view);

        // A new adapter on each call, so rows from a part shown earlier are not carried over.
        mAdapter = new PartReplaceAdapter(R.layout.item_atlas_part_replace);
        RecyclerViewHelper.initRecyclerViewV(mContext, recyclerPublic, SwipeRefreshLayout
                , false, 20, R.color.bg_color, mAdapter);
        initListener();
        // Reset so a dialog reopened for another part starts at page 1 rather than where paging
        // last stopped.
        currentPage = 1;
        getPartReplace();
    }

    private void initListener() {
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is turned off while a refresh is running, so the two do not request
                // pages at the same time.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getPartReplace();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page moves up before the request. For example, after page 2 has loaded, the
                // next request sends pageNum 3.
                currentPage++;
                getPartReplace();
            }
        }, recyclerPublic);
    }

    private void getPartReplace() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("target", partBean.getStoptype());
        paramMap.put("itemCode", partBean.getItemCode());
        paramMap.put("pageNum", String.valueOf(currentPage));
        paramMap.put("pageSize", "10");
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi()
                .getPartReplace(paramMap, new BaseSubscriber<BaseRspObject<PageRspObject<PartReplaceBean>>>(mContext) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                if (requestedPage != currentPage) {
                    return;
                }
                Toast.makeText(mContext, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                SwipeRefreshLayout.setRefreshing(false);
                // Undo the advance from load-more so the next scroll asks for the same page again.
                // Page 1 never drops below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                // A failed refresh only stops the spinner. A failed load-more also marks the
                // adapter footer as failed.
                if (!isRefresh) {
                    mAdapter.loadMoreFail();
                }

            }

            @Override
            public void onNext(BaseRspObject<PageRspObject<PartReplaceBean>> dataBean) {
                if (requestedPage != currentPage) {
                    return;
                }
                // Called before the body is checked, so the loading footer stops in every branch.
                mAdapter.loadMoreComplete();
                SwipeRefreshLayout.setRefreshing(false);

                if (dataBean != null && !dataBean.isError()) {
                    if (dataBean.getData().getList() != null && !dataBean.getData().getList().isEmpty()) {
                        toggleEmptyView(false);
                        // The first page replaces the adapter data, so a refresh clears the old
                        // rows. Later pages are appended.
                        if (currentPage == 1) {
                            mAdapter.setNewData(dataBean.getData().getList());
                        } else {
                            mAdapter.addData(dataBean.getData().getList());
                        }
                        // Paging ends when the current page equals the page count the server
                        // reports. For example, with 3 pages, the third response calls
                        // loadMoreEnd.
                        if (currentPage == dataBean.getData().getPages()) {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty view with the no_data text. An empty
                        // later page only ends paging.
                        if (currentPage == 1) {
                            toggleEmptyView(true);
                            tvEmpty.setText(R.string.no_data);
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }

                } else {
                    // An error body is handled like a failed load-more: the page rolls back and
                    // the footer shows failure.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Shows exactly one of the list and the empty view.
     */
    private void toggleEmptyView(boolean isShow) {
        recyclerPublic.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.iv_atlas_close_dialog)
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.iv_atlas_close_dialog:
                closeDialog();
                break;

        }


    }

    public void closeDialog() {
        if (mDialog != null) {
            // Dismisses only while the Activity is not finishing.
            if (!((Activity) mContext).isFinishing()) {
                mDialog.dismiss();
            }
        }
    }



}
