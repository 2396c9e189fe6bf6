/*
 * Lists either provinces or the cities of one province, parsed with Gson from
 * ProvinceCityJsonBean.json, which is loaded through JsonUtil. The caller sets areaType, and
 * provinceName when listing cities, then calls setAreaData, which replaces the adapter's data.
 * convert reads areaType again to decide which rows show the arrow.
 */
package com.telvatia.android.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.telvatia.android.R;
import com.telvatia.android.common.util.JsonUtil;
import com.telvatia.android.model.ProvinceCityLocalBean;

import java.util.ArrayList;

/**
 *
 * 选择省市
 */
public class ChooseAreaAdapter extends BaseQuickAdapter<ProvinceCityLocalBean.AreaBean, com.chad.library.adapter.base.BaseViewHolder> {

    /**
     * Any value other than 0 or 1 makes setAreaData leave the current data unchanged and makes
     * convert skip the arrow step.
     */
    public int areaType;  // 0 省份 1 城市
    public int fromType;  // 2 时在省份列表前加入“全部省份”
    /**
     * Compared with equals against each province name when the city list is built.
     */
    public String provinceName = "";

    public ChooseAreaAdapter(Context context, @LayoutRes int layoutResId,int fromType) {
        super(layoutResId);
        // Assigned here so setAreaData can load the file and read strings before any row has been
        // created.
        mContext = context;
        this.fromType = fromType;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ProvinceCityLocalBean.AreaBean item) {
        if (item != null) {
            helper.setText(R.id.tv_area, item.getAreaName());
            if (areaType == 0) {
                if (item.isHaveChild()) {
                    // In this library setGone(id, true) makes the view visible, so only provinces
                    // that have child entries show the arrow.
                    helper.setGone(R.id.iv_can_click, true);
                } else {
                    helper.setGone(R.id.iv_can_click, false);
                }
            } else if (1 == areaType) {
                // City rows never show the arrow.
                helper.setGone(R.id.iv_can_click, false);
            }
        }
    }

    /**
     * 获取本地的json,设置adapter的data
     */
    public void setAreaData() {
        Gson gson = new Gson();
        // The whole file is read and parsed again on every call.
        ProvinceCityLocalBean mBean = gson.fromJson(JsonUtil.getJson(mContext, "ProvinceCityJsonBean.json"), ProvinceCityLocalBean.class);
        if (areaType == 0) {
            //省
            ArrayList<ProvinceCityLocalBean.AreaBean> areaBeans = new ArrayList<>();
            // With fromType 2, an extra entry without children goes to position 0, so it shows no
            // arrow and every province moves down one position.
            if (fromType == 2 ) {
                ProvinceCityLocalBean.AreaBean bean = new ProvinceCityLocalBean.AreaBean();
                bean.setAreaName(mContext.getResources().getString(R.string.all_province));
                bean.setHaveChild(false);
                areaBeans.add(bean);
            }
            for (ProvinceCityLocalBean.ProvincesBean provincesBean : mBean.getProvinces()) {
                ProvinceCityLocalBean.AreaBean bean = new ProvinceCityLocalBean.AreaBean();
                bean.setAreaName(provincesBean.getProvinceName());
                bean.setHaveChild(true);
                areaBeans.add(bean);
            }

            setNewData(areaBeans);

        } else if (1 == areaType) {
            //城市
            ArrayList<ProvinceCityLocalBean.AreaBean> areaBeans = new ArrayList<>();

            // Only the first province whose name matches is expanded, and break stops the scan.
            // With no match, an empty list is set.
            for (ProvinceCityLocalBean.ProvincesBean provincesBean : mBean.getProvinces()) {
                if (provinceName.equals(provincesBean.getProvinceName())) {
                    for(ProvinceCityLocalBean.ProvincesBean.CitiesBean citiesBean: provincesBean.getCities()){
                        ProvinceCityLocalBean.AreaBean bean = new ProvinceCityLocalBean.AreaBean();
                        bean.setAreaName(citiesBean.getCityName());
                        bean.setHaveChild(false);
                        // Coordinates are kept as strings built with String.valueOf from the
                        // parsed city values.
                        bean.setCityLng(String.valueOf(citiesBean.getCityLng()));
                        bean.setCityLat(String.valueOf(citiesBean.getCityLat()));
                        areaBeans.add(bean);
                    }
                    break;
                }
            }
            setNewData(areaBeans);
        }


    }
}
