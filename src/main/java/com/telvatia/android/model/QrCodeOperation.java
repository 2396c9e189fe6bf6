/*
 * Answer to an anti-counterfeit code lookup: status code, how often and when first queried, and
 * the part's number, name and sale price.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 零件防伪码查询结果（JSSDK/queryCode）
 */
@Data
public class QrCodeOperation implements Serializable {
    //null 查询失败，"-1" 记录不存在，"1000" 成功
    private String errorCode;
    //已查询次数
    private int verificationNums;
    //首次查询时间
    private String verificationTime;
    private String partNumber;
    private String partName;
    private double salePrice;
}
