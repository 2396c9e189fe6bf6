/*
 * Province, city and area levels parsed from the bundled JSON; the picker shows a province by its
 * name.
 */
package com.telvatia.android.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

import lombok.Data;

/**
 * 省市区选择器数据 (assets/ProvinceCityArea.json): a province with its cities and their areas.
 */
@Data
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> cityList;

    /** 选择器显示的文字 */
    public String getPickerViewText() {
        // Only the province level implements IPickerViewData; CityBean and AreaBean do not.
        return name;
    }

    @Data
    public static class CityBean {
        private String name;
        private List<AreaBean> areaList;
    }

    @Data
    public static class AreaBean {
        private String name;
    }
}
