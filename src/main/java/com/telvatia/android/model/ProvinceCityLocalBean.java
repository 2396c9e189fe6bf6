/*
 * Provinces and their cities with coordinates, parsed from a bundled file, plus AreaBean, a flat
 * row for the region list.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 本地省市数据（assets/ProvinceCityJsonBean.json）
 */
@Data
public class ProvinceCityLocalBean implements Serializable {

    private List<ProvincesBean> provinces;

    @Data
    public static class ProvincesBean implements Serializable {
        private String provinceName;
        private List<CitiesBean> cities;

        @Data
        public static class CitiesBean implements Serializable {
            private String cityName;
            /**
             * City coordinates are doubles here but AreaBean holds them as strings, so copying a
             * city into a row needs a conversion.
             */
            private double cityLng;
            private double cityLat;
        }
    }

    /**
     * 选择地区列表的一行，也作为选择结果（Serializable extra）返回
     */
    @Data
    public static class AreaBean implements Serializable {
        private String provinceName;
        private String areaName;
        //省份下是否还有城市
        private boolean haveChild;
        private String cityLat;
        private String cityLng;
    }
}
