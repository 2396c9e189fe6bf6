/*
 * Shows the user's points balance and a paged list of redeemable products, and opens the exchange
 * flow when a product is picked. Product pages of 10 are fetched with currentPage and isRefresh as
 * shared state: pull-to-refresh resets to page 1 and replaces the list, load-more advances one
 * page and appends, and a failed load-more steps the page back so the next attempt asks for the
 * same page. Each response is dropped if currentPage has moved since the request was sent. Tapping
 * a product stores it and its id, then shows a confirmation dialog whose confirm button opens the
 * order screen with that product. The balance is read again every time the activity resumes.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.CommodityListBean;
import com.telvatia.android.model.MyIntegralBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.IntegralCenterAdapter;
import com.telvatia.android.ui.dialog.ConfirmExchangeDialog;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralCenterActivity extends BaseActivity {
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(R.id.tv_integral_num) TextView tvIntegralNum;
    @BindView(R.id.iv_right) ImageView ivLGlogo;
    @BindView(R.id.toolbarTitle) TextView toolbarTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recycler_public) RecyclerView recyclerPublic;
    /**
     * The field shares its name with its class; in calls such as SwipeRefreshLayout.setRefreshing
     * the name resolves to this field, while new SwipeRefreshLayout.OnRefreshListener() still
     * names the nested type.
     */
    @BindView(R.id.SwipeRefreshLayout) SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.tv_integral_rules) TextView tvIntegralRules;
    @BindView(R.id.iv_empty) ImageView ivEmpty;
    @BindView(R.id.tv_empty) TextView tvEmpty;
    @BindView(R.id.empty_view) RelativeLayout emptyView;
    private IntegralCenterAdapter mAdapter;
    private Context mContext;
    private ConfirmExchangeDialog confirmDialog;//购买确认

    /**
     * Set together with productId by the last item tap; the confirm listener passes it on to the
     * order screen.
     */
    private CommodityListBean product;
    /**
     * 1-based page number sent as pageNum; it also decides whether a response replaces the list
     * (page 1) or appends to it.
     */
    private int currentPage = 1;
    /**
     * True for a pull-to-refresh request and false for load-more; only load-more failures roll
     * currentPage back.
     */
    private boolean isRefresh;
    /**
     * Id of the last tapped product, sent by integralExchange; empty until a product is tapped.
     */
    private String productId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_center);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.txt_integral_center));
        toolbar.setNavigationIcon(R.drawable.back);

        tvRight.setVisibility(View.VISIBLE);
        ivLGlogo.setVisibility(View.GONE);
        tvRight.setText(getResources().getString(R.string.txt_my_exchange));

        confirmDialog = new ConfirmExchangeDialog(mContext);

        // The adapter must exist before initListener runs, because that method attaches the click
        // and load-more listeners to it.
        mAdapter = new IntegralCenterAdapter(R.layout.item_integral_center);
        RecyclerViewHelper.initRecyclerViewG(mContext, recyclerPublic, true, mAdapter, 2);
        // The first page is requested here, before onCreate reaches initListener.
        getCommodityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the balance in onResume keeps it current after returning from any screen started
        // here.
        getMyIntegral();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmDialog.setOnConfirmClickListener(new ConfirmExchangeDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // Sends the product stored by the most recent tap under the "product" extra.
                startActivity(new Intent(mContext, IntergralConfrimOrderActivity.class).putExtra("product",product));
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The index is checked against the adapter data so a stale position cannot read
                // outside the list.
                if (mAdapter.getData() != null && position >= 0 && position < mAdapter.getData().size()) {
                    product = mAdapter.getData().get(position);
                    productId = mAdapter.getData().get(position).getProductId();
                    confirmDialog.showDialog();
                }
            }
        });

        //刷新
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Load-more is switched off for the refresh, so no later page is requested while
                // page 1 reloads.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getCommodityList();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page is advanced before the request: with page 2 shown, page 3 is requested,
                // and on failure the handlers step it back to 2.
                currentPage++;
                getCommodityList();
            }
        }, recyclerPublic);
    }

    /**
     * 积分兑换
     */
    private void integralExchange() {
        JSONObject param = new JSONObject();
        try {
            param.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the productId of the last tapped product; on success it toasts, opens the exchange
        // history and reloads the balance, otherwise it shows the server message or a generic data
        // error.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .integralExchange(param, new BaseSubscriber<BaseRspObject>(this) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject dataBean) {
                        if (dataBean != null) {
                            if (!dataBean.isError()) {
                                alertToast(getResources().getString(R.string.txt_integral_exchange_success));
                                startActivity(new Intent(mContext, MyExchangeActivity.class));
                                getMyIntegral();
                            } else {
                                alertToast(dataBean.getMsg());
                            }
                        } else {
                            alertToast(getResources().getString(R.string.txt_error_data));
                        }
                    }
                });
    }

    /**
     * 获取个人积分
     */
    private void getMyIntegral() {
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi()
                .getMyIntegral(new BaseSubscriber<BaseRspObject<MyIntegralBean>>(mContext) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject<MyIntegralBean> dataBean) {
                        if (dataBean != null) {
                            // The balance text changes only when the response carries data; a
                            // missing response body shows the data-error toast instead.
                            if (dataBean.getData() != null) {
                                tvIntegralNum.setText(dataBean.getData().getIntegration());
                            }
                        } else {
                            alertToast(R.string.txt_error_data);
                        }
                    }
                });
    }

    //获取积分兑换列表
    private void getCommodityList() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNum", String.valueOf(currentPage));
        paramMap.put("pageSize", "10");

        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getCommodity(paramMap, new BaseSubscriber<BaseRspObject<PageRspObject<CommodityListBean>>>(mContext) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // E.g. a load-more for page 3 still in flight when a refresh sets currentPage to 1
                // comes back with requestedPage 3, so it neither toasts nor rolls the page back.
                if (requestedPage != currentPage) {
                    return;
                }
                alertToast(e.getMessage().toString());
                SwipeRefreshLayout.setRefreshing(false);
                if (!isRefresh) {
                    // Undoes the page advanced by load-more so a retry asks for the same page; a
                    // failed refresh stays on page 1.
                    currentPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(BaseRspObject<PageRspObject<CommodityListBean>> dataBean) {
                if (requestedPage != currentPage) {
                    return;
                }
                // Load-more state is settled and the spinner stopped before the body is examined,
                // for both valid and error bodies.
                mAdapter.loadMoreComplete();
                SwipeRefreshLayout.setRefreshing(false);
                if (dataBean != null && !dataBean.isError()) {
                    if (dataBean.getData().getList() != null && !dataBean.getData().getList().isEmpty()) {
                        toggleEmptyView(false);
                        if (currentPage == 1) {  //第一页要刷新一下数据
                            mAdapter.setNewData(dataBean.getData().getList());
                        } else {
                            mAdapter.addData(dataBean.getData().getList());
                        }
                        // With 3 pages in total, the response for page 3 ends loading so no
                        // further load-more fires; pages 1 and 2 leave it open.
                        if (currentPage == dataBean.getData().getPages()) {
                            mAdapter.loadMoreEnd();
                        }
                    } else { //返回数据为空
                        if (currentPage == 1) {
                            // Only an empty first page shows the empty view; an empty later page
                            // just ends loading.
                            toggleEmptyView(true);
                            tvEmpty.setText(R.string.txt_exchange_empty);
                        } else { //没有下一页了
                            mAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    // An error body rolls back a load-more page the way onError does, then marks
                    // load-more as failed.
                    if (!isRefresh) {
                        currentPage--;
                    }
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    private void toggleEmptyView(boolean show) {
        // Swaps the list and the empty layout so exactly one of them is visible.
        recyclerPublic.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_integral_center);
    }

    /**
     * Three tappable views: my exchanges, the points record, and the rules page opened in
     * WebViewActivity with a title, the page address and type 0.
     */
    @OnClick({R.id.tv_right,  R.id.rel_my_integral, R.id.tv_integral_rules})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                startActivity(new Intent(mContext, MyExchangeActivity.class));
                break;
            case R.id.rel_my_integral:
                startActivity(new Intent(mContext, IntegralRecordActivity.class));
                break;
            case R.id.tv_integral_rules:
                startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.txt_integral_rules))
                        .putExtra("content", "http://rules.example/share/integrationRule.html")
                        .putExtra("type", 0));
                break;
            default:
                break;
        }

    }
}
