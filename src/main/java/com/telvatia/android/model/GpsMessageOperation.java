/*
 * GPS usage figures for one unit: run days and start count, working hours, working state, and its
 * position down to province, city and address.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * GPS 统计信息
 */
@Data
public class GpsMessageOperation implements Serializable {

    private String gpsNo;
    /** 开机天数 */
    private String workOrAllDay;
    /** 开机次数 */
    private int runoffCount;
    private double sliceWorkDurationHour;
    private double sliceWorkDurationMaxHour;
    /** 工况 */
    private String jobWorkState;
    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String address;
}
