/*
 * Lists the atlases of one device as an expandable list of groups and their entries, and opens
 * AtlasDetailsActivity for a tapped entry. initView reads the deviceId extra, attaches the adapter
 * and sends a single request, whose response either fills the adapter or switches to the empty
 * view. The child click handler looks up the tapped entry in the adapter's data source and passes
 * it under the "partInfo" key that AtlasDetailsActivity reads.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.AtlasGroupList;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.GroupPageRspObject;
import com.telvatia.android.ui.adapter.AtlasGroupAdapter;
import com.telvatia.android.ui.widget.SlideBar.AZSideBarView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AtlasHomeActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.sidebar_atlas)
    AZSideBarView sidebarAtlas;
    @BindView(R.id.recycleview_atlas)
    ExpandableListView recycleviewAtlas;

    private AtlasGroupAdapter mAdapter;
    private Context mContext;
    /**
     * The empty default is replaced in initView by the "deviceId" extra, which is null when the
     * intent does not carry it.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlas_home);
        ButterKnife.bind(this);
        initView();
        initListener();

    }

    private void initView() {
        deviceId = getIntent().getStringExtra("deviceId");
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_atlas);
        toolbar.setNavigationIcon(R.drawable.back);

        mAdapter = new AtlasGroupAdapter(this);
        recycleviewAtlas.setAdapter(mAdapter);
        // The atlas list is fetched once, when the screen is created.
        getAlats();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycleviewAtlas.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index straight into the adapter's data source,
                // so they must match the list that setDataSource last installed.
                startActivity(new Intent(mContext, AtlasDetailsActivity.class)
                        .putExtra("partInfo", (Serializable) mAdapter.getDataSource().get(groupPosition).getList().get(childPosition)));
                // Returning true reports the child click as handled.
                return  true;
            }
        });

    }

    /**
     * 获取图册数据
     */
    private void getAlats() {
        Map<String, String> paramMap = new HashMap<>();
        // Everything is requested in one call as page 1 with a page size of 1000; this screen has
        // no load-more.
        paramMap.put("pageNum", "1");
        // The device id is sent under the parameter name licenseId.
        paramMap.put("licenseId", deviceId);
        paramMap.put("pageSize","1000");
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getAtlas(paramMap,
                new BaseSubscriber<BaseRspObject<GroupPageRspObject<AtlasGroupList>>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // An error only shows a toast, and the list and empty view keep their
                        // current state.
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BaseRspObject<GroupPageRspObject<AtlasGroupList>> dataBean) {
                        // A null or error-flagged response changes nothing on screen.
                        if (dataBean != null && !dataBean.isError()) {
                            if (dataBean.getData().getDataList() != null && !dataBean.getData().getDataList().isEmpty()) {
                                mAdapter.setDataSource(dataBean.getData().getDataList());
                            } else {
                                // An empty group list hides the expandable list and shows the
                                // no-data placeholder.
                                toggleEmptyView(true);
                                tvEmpty.setText(R.string.no_data);
                            }

                        }
                    }
                });
    }

    /**
     *  切换空布局视图开关
     */
    private void toggleEmptyView(boolean show) {
        recycleviewAtlas.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getActivityDescription() {
        // Label that BaseActivity reports to TCAgent for page tracking.
        return "图册首页";
    }
}
