/*
 * A points-shop product: id, name, seller, points cost held as a string, and image URL.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 积分商品
 */
@Data
public class CommodityListBean implements Serializable {

    private String productId;
    private String name;
    /** 商家 */
    private String provider;
    /** 所需积分 */
    private String integration;
    private String imgUrl;
}
