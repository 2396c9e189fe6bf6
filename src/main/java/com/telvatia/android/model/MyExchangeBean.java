package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 我的积分兑换记录
 */
@Data
public class MyExchangeBean implements Serializable {
    //兑换单号
    private String exChangeId;
    //订单号
    private String orderId;
    //商品名称
    private String name;
    //商家
    private String provider;
    //消耗积分
    private String integration;
    //物流公司
    private String logisticsCompany;
    //快递单号
    private String courierNo;
    private String createTime;
    //0 待发货，1 已发货，2 已完成
    private String status;
    private String imgUrl;
}
