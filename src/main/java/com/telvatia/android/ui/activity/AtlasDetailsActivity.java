/*
 * Shows one atlas entry passed in by intent, with a structure image sized to a third of the screen
 * height above a paged list of its parts. onCreate binds views, initView reads the AtlasBean, sets
 * up the list and image and fetches page 1, and initListener wires refresh, load-more and item
 * taps. Refresh and load-more share currentPage and isRefresh, and each getPart response is
 * checked against the page it asked for before it touches the list. Tapping the image opens
 * PreviewPictureActivity, and tapping a part whose stop flag is set opens a replacement dialog.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.AtlasBean;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.DevicePartBean;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.ui.adapter.DevicePartAdapter;
import com.telvatia.android.ui.dialog.AtlasPartReplaceDialog;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图册详情
 */

public class AtlasDetailsActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout SwipeRefreshLayout;
    @BindView(R.id.recycler_public)
    RecyclerView recyclerPublic;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.iv_atlas_structure_pic)
    ImageView ivAtlasStructurePic;

    private DevicePartAdapter mAdapter;
    /**
     * The entry received under the "partInfo" extra; its fid and pid select the parts, and its url
     * is both the header image and the preview source.
     */
    private AtlasBean partBean;
    private Context mContext;
    /**
     * Page number of the latest request, starting at 1; refresh resets it to 1, load-more raises
     * it before fetching, and failure paths can lower it again.
     */
    private int currentPage = 1;
    /**
     * True when the latest request came from pull-to-refresh, so that the failure paths leave
     * currentPage at 1 instead of stepping it back.
     */
    private boolean isRefresh;
    private AtlasPartReplaceDialog replaceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlas_details);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Expects the caller to put an AtlasBean under "partInfo", as AtlasHomeActivity does; the
        // cast and the getItemName call below depend on it.
        partBean = (AtlasBean) getIntent().getSerializableExtra("partInfo");
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(partBean.getItemName());
        toolbar.setNavigationIcon(R.drawable.back);
        mAdapter = new DevicePartAdapter(R.layout.item_atlas_part);
        // Hands the RecyclerView, the SwipeRefreshLayout, the adapter and a background colour to
        // RecyclerViewHelper together.
        RecyclerViewHelper.initRecyclerViewV(mContext,recyclerPublic,SwipeRefreshLayout,false,2,R.color.bg_color,mAdapter);
        replaceDialog = new AtlasPartReplaceDialog(mContext);
        // 设置结构图图片
        Global.getScreenSize(mContext);
        // Global.getScreenSize runs first, so Global.SCREEN_HEIGHT is read only after that call.
        LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) ivAtlasStructurePic.getLayoutParams();
        // Evaluates left to right as (SCREEN_HEIGHT * 1) / 3 in integer arithmetic, so 1920 gives
        // 640; the params object is edited in place while still in onCreate.
        params.height = Global.SCREEN_HEIGHT * 1/3;
        Glide.with(mContext)
                .load(partBean.getUrl())
                .into(ivAtlasStructurePic);
        // The first fetch uses the initial page 1 with isRefresh still false.
        getPart();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh turns load-more off and restarts from page 1, so a pending load-more
                // response for a higher page fails the page check in getPart and is dropped.
                isRefresh = true;
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                getPart();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // currentPage is advanced before the request; onError and an error-flagged onNext
                // step it back, so the next attempt asks for the same page.
                isRefresh = false;
                currentPage++;
                getPart();
            }
        },recyclerPublic);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The bounds check keeps a position outside the current data, for example after a
                // refresh replaced the list, from reaching get().
                if(mAdapter.getData() != null && position >= 0 && position < mAdapter.getData().size()){
                    // Only parts whose stop flag is exactly "Y" open the dialog; calling equals on
                    // the literal also handles a null flag.
                    if("Y".equals(mAdapter.getData().get(position).getStop())){
                        replaceDialog.showDialog(mAdapter.getData().get(position));
                    }

                }
            }
        });
    }

    /**
     * 获取零件列表
     */
    private void getPart() {
        Map<String, String> paramMap = new HashMap<>();
        // Sends fid and pid from the atlas entry, the current page, and a fixed page size of 10.
        paramMap.put("fid", partBean.getFid());
        paramMap.put("pid", partBean.getPid());
        paramMap.put("pageNum", String.valueOf(currentPage));
        paramMap.put("pageSize", "10");
        // A response for a page that is no longer current (superseded by a refresh) is ignored.
        final int requestedPage = currentPage;
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getPart(paramMap,
                new BaseSubscriber<BaseRspObject<PageRspObject<DevicePartBean>>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        alertToast(e.getMessage().toString());
                        SwipeRefreshLayout.setRefreshing(false);
                        // Only a load-more failure rolls the page back and marks the adapter's
                        // load-more as failed; a refreshed page 1 keeps its number.
                        if(!isRefresh){
                            currentPage--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(BaseRspObject<PageRspObject<DevicePartBean>> dataBean) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        // Both the load-more and refresh indicators are ended before the body is
                        // examined.
                        mAdapter.loadMoreComplete();
                        SwipeRefreshLayout.setRefreshing(false);
                        if (dataBean != null && !dataBean.isError()) {
                            if (dataBean.getData().getList() != null && !dataBean.getData().getList().isEmpty()) {
                                toggleEmptyView(false);
                                // Page 1 replaces the adapter data, and any later page is appended
                                // to it.
                                if(currentPage  == 1){
                                    mAdapter.setNewData(dataBean.getData().getList());
                                }else {
                                    mAdapter.addData(dataBean.getData().getList());
                                }
                                // When the page just shown equals the server's page count, as with
                                // page 3 of 3, load-more is closed; at page 2 of 3 the next scroll
                                // to the end asks for page 3.
                                if(currentPage == dataBean.getData().getPages()){
                                    mAdapter.loadMoreEnd();
                                }

                            } else {
                                // An empty first page swaps in the empty view with the no-data
                                // text, while an empty later page only ends load-more.
                                if(currentPage == 1){
                                    toggleEmptyView(true);
                                    tvEmpty.setText(R.string.no_data);
                                }else {
                                    mAdapter.loadMoreEnd();
                                }

                            }

                        }else {
                            // A response flagged as an error is handled like a failed load: the
                            // page is rolled back unless it came from a refresh.
                            if(!isRefresh){
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     *  切换空布局视图开关
     */
    private void toggleEmptyView(boolean show) {
        // Shows exactly one of the list and the empty placeholder.
        recyclerPublic.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.iv_atlas_structure_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_atlas_structure_pic:
                LocalMedia media = new LocalMedia();
                media.setPath(partBean.getUrl());
                List<LocalMedia> list = new ArrayList<>();
                list.add(media);
                // DoubleUtils.isFastDoubleClick drops a second tap that comes too soon, so one tap
                // opens one preview.
                if (!DoubleUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(mContext, PreviewPictureActivity.class);
                    // The single-item list of the header image is sent as a Serializable extra.
                    intent.putExtra("previewSelectList", (Serializable) list);
                    intent.putExtra("position", 0);                // 预览图片下标
                    startActivity(intent);
                    overridePendingTransition(R.anim.a5, 0);
                }
                break;
        }
    }

    @Override
    protected String getActivityDescription() {
        // Label that BaseActivity hands to TCAgent in onResume and onPause for page tracking.
        return "图册详情";
    }
}
