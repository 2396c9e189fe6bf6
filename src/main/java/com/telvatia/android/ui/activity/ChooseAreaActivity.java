/*
 * Lets the user pick a province and then a city, and returns the choice to the caller. The intent
 * extra key_choose_area sets the adapter's starting level. While the adapter's areaType is 0, a
 * click records the province and switches the adapter to level 1; a click at level 1 returns an
 * AreaBean with the city name, province name and coordinates. Picking the all_province entry at
 * either level returns at once, with only that name set as the province.
 */
package com.telvatia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.ProvinceCityLocalBean;
import com.telvatia.android.ui.adapter.ChooseAreaAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;

public class ChooseAreaActivity extends BaseActivity {
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_area)
    RecyclerView recyclerArea;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    /**
     * The click handler below changes its areaType and provinceName fields directly.
     */
    private ChooseAreaAdapter mAdapter;
    /**
     * Holds the province chosen at level 0. It stays empty when the screen opens straight at a
     * nonzero level, so the returned bean then carries an empty province name.
     */
    private String provinceName ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        ButterKnife.bind(this);
        initView();
        initLinstener();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_choose_area);
    }

    private void initView() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_choose_area);
        // A missing key_choose_area extra gives 0, the province level.
        mAdapter= new ChooseAreaAdapter(this, R.layout.list_item_choose_area, getIntent().getIntExtra("key_choose_area", 0));
        RecyclerViewHelper.initRecyclerViewV(this, recyclerArea, null, true, mAdapter);
        mAdapter.setAreaData();
    }

    private void initLinstener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Compares by displayed text, so this branch is taken only when the item's name
                // exactly matches the all_province string resource.
                if(getResources().getString(R.string.all_province).equals(mAdapter.getItem(position).getAreaName())){
                    ProvinceCityLocalBean.AreaBean  mAreaBean = new ProvinceCityLocalBean.AreaBean();
                    mAreaBean.setProvinceName(getResources().getString(R.string.all_province));
                    setResult(Activity.RESULT_OK, new Intent().putExtra("key_choose_province_intent", mAreaBean));
                    finish();
                }else {
                    if(0 == mAdapter.areaType){
                        // The province is stored both here and in the adapter. areaType becomes 1
                        // before setAreaData is called again, so the next click takes the else
                        // branch below.
                        provinceName= mAdapter.provinceName=  mAdapter.getItem(position).getAreaName();
                        mAdapter.areaType = 1;
                        mAdapter.setAreaData();
                    }else {
                        ProvinceCityLocalBean.AreaBean mAreaBean = new ProvinceCityLocalBean.AreaBean();
                        mAreaBean.setAreaName(mAdapter.getItem(position).getAreaName());
                        mAreaBean.setProvinceName(provinceName);
                        mAreaBean.setCityLat(mAdapter.getItem(position).getCityLat());
                        mAreaBean.setCityLng(mAdapter.getItem(position).getCityLng());
                        // Both exits return RESULT_OK with key_choose_province_intent. Leaving
                        // through the toolbar sets no result, so the caller gets RESULT_CANCELED.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("key_choose_province_intent", mAreaBean));
                        finish();
                    }
                }
            }
        });

    }
}
