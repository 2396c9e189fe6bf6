/*
 * Groups request-parameter beans as nested static classes; LeaseRentParamBean holds every
 * lease-list filter, sort and paging value as a String, coordinates and page number included.
 */
package com.telvatia.android.model;

import lombok.Data;

/**
 * 请求参数；字段名即查询参数名（经 ObjectUtils.getMapByObject 转为 Map）
 */
public class RequestParamBean {

    /**
     * 租赁列表查询参数（GET leases）
     */
    @Data
    public static class LeaseRentParamBean {
        private String type;
        private String province;
        private String city;
        private String longitude;
        private String latitude;
        private String sortBy;
        private String order;
        private String machineModel;
        private String machineType;
        private String pageNum;
    }
}
