/*
 * Full lease listing, also used as the publish screen's draft: machine data, terms, place, contact
 * and images.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 租赁信息详情（leases/{leaseId}），发布页也用它暂存正在编辑的内容
 */
@Data
public class RentDetailsBean implements Serializable {
    //1 出租，2 求租
    private int type;
    private String quantity;
    private String machineNumber;
    private String machineModel;
    private String brands;
    private String machineType;
    //出厂年份
    private int factoryYear;
    //"0" 无操作手，"1" 有
    private String hasOperator;
    //截止日期 yyyy-MM-dd
    private String deadline;
    private String province;
    private String city;
    /**
     * Position is kept as strings here, unlike the double coordinates in ReleaseHelpBean.
     */
    private String longitude;
    private String latitude;
    private String workHour;
    private String price;
    private String description;
    private String contacts;
    private String phone;
    //图片地址，逗号分隔
    private String imgs;
    //发布页：已上传的图片数
    private int picNum;
    //发布页：截止日期的年、月（1 起）、日
    private int year;
    /**
     * With month counted from 1, a deadline on the fifth of March gives month 3 and day 5, not
     * month 2 as java.util.Calendar would use.
     */
    private int month;
    private int day;
}
